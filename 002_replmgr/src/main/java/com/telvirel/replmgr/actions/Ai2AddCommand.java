package com.telvirel.replmgr.actions;

import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.storage.ReplStorageMgr;

import org.eclipse.jface.window.Window;

/**
 * DB Instance 추가 메뉴 커맨드
 */
public class Ai2AddCommand {

    /**
     * Dialog 를 오픈하고, 추가된 DbInstance 객체를 반환함.
     * @return 추가된 DbInstance 객체
     * @throws Exception
     */
    public DbInstance run() throws Exception {

        Ai2AddDialog dialog = new Ai2AddDialog();

        int openResult = dialog.open();
        // Storage is written only after Save. On Cancel nothing is saved and the returned instance
        // is null.
        if(openResult == Window.OK) {
            ReplStorageMgr.getInstance().save();
        }

        return dialog.getDbInstance();
    }

}
