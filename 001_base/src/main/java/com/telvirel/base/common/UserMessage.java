/*
 * Builds user-facing message text and shows it in JFace dialogs. The get methods assemble tagged
 * text in a StringBuffer, and warnings and errors share one cause and action layout through
 * setMessageBody. The open methods turn a message type into a dialog icon, title and buttons, then
 * return the pressed button. Dialogs attach to the workbench display's active shell, so they must
 * run on the UI thread; UserMsg4NonUIThread arranges this for other threads.
 */
package com.telvirel.base.common;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class UserMessage {

    /**
     * Type codes for opendMessageDialog. Only INFO, WARN, QUESTION and ERROR have a dialog style,
     * so MESSAGE_FATAL reaches the throwing default branch of openMsgDialog.
     */
    public static final int MESSAGE_INFO       = 1;
    public static final int MESSAGE_WARN       = 2;
    public static final int MESSAGE_QUESTION   = 3;
    public static final int MESSAGE_ERROR      = 4;
    public static final int MESSAGE_FATAL      = 5;
    private static Logger   mLogger            = Logger.getLogger( UserMessage.class.getName() );

    /**
     * Trace for getWarnMessage("Low disk", "Quota reached", "Free space"): getNewLines(1), then
     * "[WARNING] Low disk". setMessageBody then adds getNewLines(2), "[CAUSE] Quota reached",
     * getNewLines(2), "[ACTION] Free space" and getNewLines(1).
     */
    public static String getWarnMessage( String aWarning, String aCause,
                                         String aAction ) {
        StringBuffer sWarn = new StringBuffer();
        sWarn.append( SystemProperty.getNewLines( 1 ) );
        sWarn.append( "[WARNING] " );
        sWarn.append( aWarning );

        setMessageBody( sWarn, aCause, aAction );
        return sWarn.toString();
    }

    public static String getErrorMessage( String aError, String aCause,
                                          String aAction ) {
        StringBuffer sError = new StringBuffer();
        sError.append( SystemProperty.getNewLines( 1 ) );
        sError.append( "[ERROR] " );
        sError.append( aError );
        setMessageBody( sError, aCause, aAction );
        return sError.toString();
    }

    private static void setMessageBody( StringBuffer aMsg, String aCause,
                                        String aAction ) {
        aMsg.append( SystemProperty.getNewLines( 2 ) );
        aMsg.append( "[CAUSE] " );
        aMsg.append( aCause );
        aMsg.append( SystemProperty.getNewLines( 2 ) );
        aMsg.append( "[ACTION] " );
        aMsg.append( aAction );
        aMsg.append( SystemProperty.getNewLines( 1 ) );
    }

    /**
     * Returns the index of the pressed button as given by MessageDialog.open, where 0 is OK and,
     * for a question, 1 is CANCEL. It stays -1 if open throws, since that exception is only
     * printed.
     */
    private static int openMsgDialog( int aMessageType, String aMsgString,
                                     Shell parentShell ) {
        final int style;
        final String title;
        String[] buttons = { "OK" };
        int defaultButton = 0;
        int result = -1;
        String errorMsg = "";

        // Each known type fixes both the icon style and the title. The default branch throws
        // instead of assigning, which is why style and title can be final without an initial
        // value.
        switch ( aMessageType ) {
            case MESSAGE_INFO:
                style = MessageDialog.INFORMATION;
                title = "Information";
                break;
            case MESSAGE_WARN:
                style = MessageDialog.WARNING;
                title = "Warning";
                break;
            case MESSAGE_QUESTION:
                style = MessageDialog.QUESTION;
                title = "Question";
                break;
            case MESSAGE_ERROR:
                style = MessageDialog.ERROR;
                title = "Error";
                break;
            default:
                // An unknown type is logged as a warning and then thrown as AssertionError, an
                // Error that catch blocks for Exception do not catch.
                errorMsg = "Unknown Message Type: " + aMessageType;
                mLogger.warn( errorMsg );
                throw new AssertionError( "Message Type: " + aMessageType
                                          + ", Message: " + errorMsg );
        }

        MessageDialog msgDialog = null;
        // Only a question gets a second button; otherwise both branches build the same dialog,
        // with OK as the default button.
        if ( aMessageType == MESSAGE_QUESTION ) {
            buttons = new String[] { "OK", "CANCEL" };
            msgDialog = new MessageDialog( parentShell, title, null,
                                           aMsgString, style,
                                           buttons, defaultButton );
        } else {
            msgDialog = new MessageDialog( parentShell, title, null,
                                           aMsgString, style,
                                           buttons, defaultButton );
        }

        try {
            result = msgDialog.open();
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parents the dialog on whichever shell is active on the workbench display at call time; SWT
     * allows this only on the UI thread.
     */
    public static int opendMessageDialog( int aMessageType, String aMsgString ) {
        return openMsgDialog( aMessageType, aMsgString,
                              PlatformUI.getWorkbench().getDisplay().getActiveShell() );
    }

    public static int openWarnMsgDlg( String aMsgString ) {
        return opendMessageDialog( UserMessage.MESSAGE_WARN, aMsgString );
    }

    public static int openWarnMsgDlg( String aWarning, String aCause,
                                      String aAction ) {
        return opendMessageDialog( UserMessage.MESSAGE_WARN,
                                   getWarnMessage( aWarning, aCause, aAction ) );
    }

    /**
     * Fixed text for a lost connection, with the action given as numbered steps between dashed
     * rules.
     */
    public static String getMessage4ConnectionLost() {
        StringBuffer sMsg = new StringBuffer();

        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "[WARN] Unable to reach Telvirel Instance" );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "[CAUSE] Connection to Telvirel has been lost." );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "[ACTION] Please take the following steps." );
        sMsg.append( SystemProperty.getNewLines( 1 ) );        
        sMsg.append( "---------------------------------------------------------------------------" );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "1. Check out Telvirel and Network is working properly.." );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "2. If everything is fine, then try to connect to Telvirel again." );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "---------------------------------------------------------------------------" );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "If this problem shows up repeatedly and you cannot figure out, please report it to ALTBASE support center with Telvirel Developer log file." );
        sMsg.append( SystemProperty.getNewLines( 1 ) );

        return sMsg.toString();
    }

    /**
     * Returns the buffer rather than a String so callers can append more. For head "H" and body
     * "B" it yields H, a horizontal rule, NEW_LINE, B, NEW_LINE, then another rule, both rules
     * coming from SystemProperty.
     */
    public static StringBuffer getCauseContent( String aHead,
                                                String aBody ) {
        StringBuffer sMsg = new StringBuffer( aHead );
        sMsg.append( SystemProperty.getHorizontalLine4MsgBox() );
        sMsg.append( SystemProperty.NEW_LINE );
        sMsg.append( aBody );
        sMsg.append( SystemProperty.NEW_LINE );
        sMsg.append( SystemProperty.getHorizontalLine4MsgBox() );

        return sMsg;
    }

    /**
     * Lists the vendor error code, SQLState and message on separate lines; StringBuffer appends a
     * null SQLState or message as the text "null".
     */
    public static String getMessage4SQLExceptionCAUSE( SQLException aSqlException ) {
        StringBuffer sMsg = new StringBuffer();

        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "SQLException occurrs" );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "* Code:" ).append( ( ( aSqlException.getErrorCode() ) ) );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "* SQLState:" ).append( aSqlException.getSQLState() );
        sMsg.append( SystemProperty.getNewLines( 1 ) );
        sMsg.append( "* Message:" ).append( aSqlException.getMessage() );
        sMsg.append( SystemProperty.getNewLines( 1 ) );

        return sMsg.toString();
    }
}
