/*
 * Action that shows the DDL of selected replication objects next to the DDL of their matched
 * counterparts in an Eclipse compare dialog. selectionChanged fills mReplList from a
 * multi-selection of replication objects and fills mMatchedReplList with their matches from
 * ReplModelMgr. It enables the action only when every selected object has a match. run then builds
 * one DDL text per list with getSchema through ExportDDLMgr and opens CompareUI with both texts.
 * The two lists set in selectionChanged are the state run depends on.
 */
package com.telvirel.replmgr.actions;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.common.DbVersion;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.base.db.IDbConstants;
import com.telvirel.base.sql.exportDDL.ExportDDLMgr;
import com.telvirel.replmgr.actions.model.DiffInput;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.conn.Obj4Table;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;

import java.util.ArrayList;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class Repl2CompareDDL4ReplObjAction 
    extends Template4ReplAction {

    /** ACTION ID */
    public static final String ID = Repl2CompareDDL4ReplObjAction.class.getName();

    /** Data Model */
    private DataModel mDataModel;
    
    /** Repl Objects matched to the selected ones */
    private ArrayList<Obj4Replication> mMatchedReplList;
    
    /**
     * Constructor
     */
    public Repl2CompareDDL4ReplObjAction(
        IWorkbenchWindow workbenchWindow, 
        TreeViewer treeViewer, 
        String id) {
        
        super(
            workbenchWindow, 
            treeViewer, 
            id);
    }

    @Override
    public void selectionChanged(
        IWorkbenchPart aWorkbenchPart, 
        ISelection aSelection) {
        
        boolean enabled = false;
        
        // A single selection never enables this action; only multi-selections of replication
        // objects do.
        if (isMultipleSelect(aSelection)) {
            
            if (isReplObjSelected(aSelection)) {
                
                // Both lists are rebuilt on each qualifying selection change and are read later by
                // run.
                mReplList = new ArrayList<Obj4Replication>(0);
                
                Object[] objSet = getISelectionAsObjects(aSelection);
                
                for (Object obj : objSet) {
                    // The cast relies on isReplObjSelected having accepted the whole selection.
                    Obj4Replication replObj = (Obj4Replication)obj;
                    mReplList.add(replObj);
                }
                
                mMatchedReplList = new ArrayList<Obj4Replication>(0);
                
                Obj4Replication matchedRepl = null;
                
                for (Obj4Replication replObj : mReplList) {
                    matchedRepl = ReplModelMgr.getInstance().getMatchedRepl(replObj);
                    
                    // A null result means no counterpart, and the object is left out of
                    // mMatchedReplList.
                    if (matchedRepl != null) {
                        mMatchedReplList.add(matchedRepl);
                    }
                }
                
                // Unmatched objects are skipped, so equal sizes mean every selected object has a
                // match. Index i in both lists then refers to one pair.
                enabled = (mReplList.size() == mMatchedReplList.size());
            }
        }
        
        setEnabled(enabled);
    }

    @Override
    protected String getQuery2Execute(String objName) {
        // This action runs no query; its work is done in run.
        return "";
    }

    /**
     * returns action's text.
     */
    @Override
    protected String getTextInternal() {
        return "Compare DDL";
    }

    /**
     * getting action's tooltip text.
     */
    @Override
    protected String getToolTipTextInternal() {
        return "Compare DDL between Replication Pair";
    }
    
    /**
     * getting action's image file name.
     */
    @Override
    protected String getImageFileName() {
        return ReplMgrPlugin.IMAGE.IMG_REPL_COMPARE_DDL.getFileName();
    }
    
    @Override
    public void run() {
        ExportDDLMgr exportDDLMgr = null;
        
        exportDDLMgr = ExportDDLMgr.getInstance();
        // The three options are set on the instance before both schemas are generated, so the
        // selected and the matched sides are exported with the same settings.
        exportDDLMgr.setOption4UseQuoteMark(false);
        exportDDLMgr.setOption4TableSpaceInfo(false);
        exportDDLMgr.setOption4IncludeSysIndex(false);
        
        String schema2Compare   = "";
        String replNames2Compare = "";
        String matchedSchema2Compare = "";
        
        try {
            replNames2Compare = getReplNames2Compare();
            mLogger.debug("Repl Names to compare: " + replNames2Compare);
            
            schema2Compare = getSchema(exportDDLMgr, mReplList);
            matchedSchema2Compare = getSchema(exportDDLMgr, mMatchedReplList);
            
            mLogger.debug("Selected Repl Schema: " + schema2Compare);
            mLogger.debug("Matched Repl Schema: " + matchedSchema2Compare);
            
            // The selected DDL and the matched DDL are passed as the two sides of the comparison,
            // each labelled with replNames2Compare.
            DiffInput data = 
                new DiffInput(
                    new CompareConfiguration(),
                    replNames2Compare,
                    schema2Compare,
                    replNames2Compare,
                    matchedSchema2Compare
                );
            
            CompareUI.openCompareDialog(data);
        } catch (ArekaException exception) {
            // A failed DDL export is only logged as a warning, and no compare dialog opens.
            mLogger.warn(exception.getMessage());
        }
    }
    
    /**
     * Joins the selected names with a comma and a space. Names R1 and R2 give "R1, R2", one name
     * gives just that name, and an empty list gives an empty string.
     */
    protected String getReplNames2Compare() {
        StringBuffer sb = new StringBuffer();
        
        int size = mReplList.size();
        
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            
            sb.append(mReplList.get(i).getName());
        }
        
        return sb.toString();
    }
    
    /**
     * Appends, per object, the replication DDL followed by the DDL of each of its own table entries.
     */
    protected String getSchema(ExportDDLMgr exportDDLMgr, 
        ArrayList<Obj4Replication> replList) throws ArekaException {
        
        StringBuffer sb = new StringBuffer();
        
        Session session = null;
        DbVersion dbVersion = null;
        
        int size = replList.size();
        AbstractNode[] entries = null;
        
        // Output follows list order. Both lists were filled in the same selection order, so the
        // two texts line up pair by pair.
        for (int i = 0; i < size; i++) {
            // Each object supplies its own DB version and session, so every object is exported
            // through its own connection.
            dbVersion = replList.get(i).getDbVersion();
            session = replList.get(i).getSession();
            
            sb.append(exportDDLMgr.getDdl(dbVersion, 
                IDbConstants.DBOBJ_TYPE_ENUM.Replication, 
                "", 
                session,
                "", 
                replList.get(i).getName()));
            
            // table entries are taken from the replication object of the list passed in
            entries = replList.get(i).getEntries();
            
            for (AbstractNode entry : entries) {
                // Every entry is cast to Obj4Table. A replication with two tables therefore adds
                // one Replication DDL block and two TableSet DDL blocks.
                Obj4Table tableObj = (Obj4Table)entry;
                
                sb.append(exportDDLMgr.
                    getDdl(dbVersion,
                    IDbConstants.DBOBJ_TYPE_ENUM.TableSet, 
                    "", 
                    session,
                    tableObj.getSchemaName(), 
                    tableObj.getTableName()));
            }
        }
        
        return sb.toString();
    }
}
