/*
 * Builds DDL text for the selected replication objects and shows it in Repl2ShowDDL4ReplObDialog.
 * selectionChanged copies the selected replications into mReplList. run then asks the ExportDDLMgr
 * singleton for each replication's DDL followed by the table-set DDL of each of its entries. All
 * of it goes into one buffer that the dialog displays.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.DbVersion;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2ShowDDL4ReplObjAction extends Template4ReplAction {

    public static final String ID = Repl2ShowDDL4ReplObjAction.class.getName();

    private DataModel mDataModel;

    
    public Repl2ShowDDL4ReplObjAction(final IWorkbenchWindow win, 
                            final TreeViewer theViewer,
                            final String theActionId) {
        super(win, theViewer, theActionId);
    }
    
    
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection theSelection) {
        
        boolean isEnabled = false;
        
        do {
            if (!(isMultipleSelect(theSelection) && isReplObjSelected(theSelection))) {
                isEnabled = false;
                break;
            }
            
            // mReplList is rebuilt from the selection on each qualifying change; each element is
            // cast to Obj4Replication.
            mReplList = new ArrayList<Obj4Replication>(0);
            Object objs[] = getISelectionAsObjects(theSelection);
            for(Object obj : objs) {
                mReplList.add((Obj4Replication) obj);
            }
            
            
            isEnabled = true;

        } while(false);
        
        setEnabled(isEnabled);
    }
    
    
    @Override
    protected String getQuery2Execute(String theReplicationName) {
        return "";
    }
    
    
    @Override
    protected String getTextInternal() {
        return "Show DDL";
    }
    
    
    @Override
    protected String getToolTipTextInternal() {
        return "Show DDL for the selected Replication Target Object(s)";
    }
    
    
    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_SHOW_DDL.getFileName();      
	}
    

	public void run () {
		StringBuffer sb = new StringBuffer();
		DbVersion dbVersion;
		Session session;
		ExportDDLMgr ddlMgr = ExportDDLMgr.getInstance();
		
		// These options are set on the shared manager before every export: no quote marks, no
		// tablespace information and no system indexes.
		ddlMgr.setOption4UseQuoteMark(false);
		ddlMgr.setOption4TableSpaceInfo(false);
		ddlMgr.setOption4IncludeSysIndex(false);
		
		int cnt = mReplList.size();
		
		// The try block wraps one replication at a time. An ArekaException appends its message in
		// place of the DDL, skips that replication's remaining tables and continues with the next
		// replication.
		for (int i = 0; i < cnt; i++) {
			try {			    
				dbVersion = mReplList.get(i).getDbVersion();
				session = mReplList.get(i).getSession();
				
				sb.append(ddlMgr.getDdl(dbVersion,
						                IDbConstants.DBOBJ_TYPE_ENUM.Replication,
						                "",
						                session,
						                "",
						                mReplList.get(i).getName()));
				
				for (AbstractNode node : mReplList.get(i).getEntries()) {
					// Each entry is cast to Obj4Table; the table-set DDL is requested by that
					// table's schema and table name.
					Obj4Table tbl = (Obj4Table) node;
					sb.append(ddlMgr.getDdl(dbVersion,
		                    IDbConstants.DBOBJ_TYPE_ENUM.TableSet,
		                    "",
		                    session,
		                    tbl.getSchemaName(),
		                    tbl.getTableName()));
				}
			} catch(ArekaException ae) {
			    sb.append(ae.getMessage());
			}
		}
		

		if (mLogger.isDebugEnabled()) {
			mLogger.debug(sb);			
		}

		// The dialog opens even when the buffer holds only error messages or nothing at all.
		Repl2ShowDDL4ReplObDialog showDDLDlg = new Repl2ShowDDL4ReplObDialog(sb.toString());
		showDDLDlg.open();
		
	}
	
	
}
