/*
 * Shows a UserMessage dialog from a thread other than the UI thread by handing the call to the
 * default SWT display.
 */
package com.telvirel.base.common;

import org.eclipse.swt.widgets.Display;

public class UserMsg4NonUIThread {

    int     mMsgType = UserMessage.MESSAGE_INFO;
    String  mMsgString = "Message has not been set yet.";
    Display mDisplay;

    public UserMsg4NonUIThread() {
        mDisplay = Display.getDefault();
    }

    public void opendMessageDialog( int aMessageType, String aMsgString ) {
        mMsgType = aMessageType;
        mMsgString = aMsgString;
        // syncExec blocks the caller until the dialog closes, and the dialog's result is dropped.
        mDisplay.syncExec( new Runnable() {
            @Override
            public void run() {
                UserMessage.opendMessageDialog( mMsgType, mMsgString );
            }
        });
    }
}
