/*
 * Singleton holding the connection tree: an invisible root group above a "DB Connections" group
 * whose children are treated as database instances. It gathers replication objects across those
 * instances, indexes them by remote address with replication port, and connects all instances at
 * startup under a progress dialog. It also pushes selections into the connection view while
 * telling peer models whether to propagate. As the parentless root, the invisible group is where
 * node listeners registered anywhere in this tree are stored and where change events end.
 */
package com.telvirel.replmgr.model.conn;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.base.IReplListener;
import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.property.PropModelMgr;
import com.telvirel.replmgr.model.repl.ReplModelMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.storage.ReplStorageMgr;
import com.telvirel.replmgr.views.ConnView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * DB 접속 모델을 관리하는 싱글톤
 */
public class ConnModelMgr
    implements IReplListener, IViewerSelectionListener
{
    /**
     * Built eagerly at class load, so the tree exists before the first getInstance call.
     */
    private static final ConnModelMgr INSTANCE = new ConnModelMgr(); // ConnModelMgr 싱글톤 instance
    private Logger                    mLogger  = Logger.getLogger(getClass());
    /**
     * Root with a null parent, so it stores every node listener and receives every change event
     * climbing from below. mTop is added as its entry in the constructor.
     */
    private DbInstanceGroup mInvisibleParent;
    private DbInstanceGroup mTop;
    private ReplStorageMgr  mStorage = ReplStorageMgr.getInstance();

    private boolean                              mIsPropagatableEvent;
    private ArrayList<IViewerSelectionListener>  mViewerSelectionListeners;
    /**
     * Key is the remote address with replication port. Each value list may hold the same object
     * twice if addRepl is called twice.
     */
    private HashMap<String, ArrayList<Obj4Replication>>    mReplHashMap       = new HashMap<String, ArrayList<Obj4Replication>>();


    public static ConnModelMgr getInstance()
    {
        return INSTANCE;
    }
    
    private ConnModelMgr() {
    	mInvisibleParent = new DbInstanceGroup(null, "Invisible");
        mTop =  new DbInstanceGroup(mInvisibleParent, "DB Connections");
        // addEntry fires on the root here, but no listener can be registered yet, so nobody is
        // notified.
        mInvisibleParent.addEntry(mTop);
    }
    
    public AbstractNodeCollection getTop() {
    	return mTop;
    }

    /**
     * Each instance appends into the one shared list. The cast assumes every child of mTop is a
     * DbInstance.
     */
    public ArrayList<Obj4Replication> getReplicationList() {
        ArrayList<Obj4Replication> replicationList = new ArrayList<Obj4Replication> (0);
        for (AbstractNode curNode : mTop.getEntries()) {
            DbInstance curInstance = (DbInstance)curNode;
            curInstance.getReplications(replicationList);
        }
        return replicationList;
    }
    
    public Obj4Replication[] getReplications() {
        ArrayList<Obj4Replication> replicationList = getReplicationList();
        return replicationList.toArray(new Obj4Replication[replicationList.size()]);
    }
    
    /**
     * Skips the instance that equals aInstance, so a null aInstance excludes nothing.
     */
    public ArrayList<Obj4Replication> getReplicationListExceptMe(DbInstance aInstance) {
        ArrayList<Obj4Replication> replicationList = new ArrayList<Obj4Replication> (0);
        for (DbInstance curInstance : mTop.getDbInstances()) {
            if(curInstance.equals(aInstance)) continue;
            curInstance.getReplications(replicationList);
        }
        return replicationList;
    }
    
    public Obj4Replication[] getReplicationsExceptMe( DbInstance aInstance )
    {
        ArrayList<Obj4Replication> replicationList = getReplicationListExceptMe(aInstance);        
        return replicationList.toArray(new Obj4Replication[replicationList.size()]);
    }
    
    public DbInstance[] getDbInstances()
    {
        int count = 0;
        // Array size comes from the entry count, and each child is cast into the next slot.
        DbInstance[] instances = new DbInstance[mTop.getEntrySize()];
        for ( AbstractNode curNode : mTop.getEntries() )
        {
            instances[count++] = (DbInstance)curNode;
        }
        return instances;
        
    }
    
    /**
     * Keeps only instances whose isConnected is true, preserving mTop's name order.
     */
    public DbInstance[] getConnectedDbInstances()
    {
        ArrayList<DbInstance> instances = new ArrayList<DbInstance>(0);
        for ( DbInstance curInstance : getDbInstances() )
        {
            if(curInstance.isConnected())
            {
                instances.add(curInstance);
            }
        }
        return instances.toArray(new DbInstance[instances.size()]);
        
    }
    
    
    public DbInstance[] getDbInstancesExceptMe( DbInstance aInstance )
    {
        int count = 0;
        // 복제 대상의 수는 자신을 뺀 숫자만큼
        DbInstance[] instances = new DbInstance[mTop.getEntrySize()-1];
        
        
        for ( AbstractNode curNode : mTop.getDbInstances() ) {
            if ( curNode.equals(aInstance) ) continue;
            instances[count++] = (DbInstance)curNode;
        }

        return instances;
    }
    
    
    /**
     * Loads storage first, then runs the loop on the calling thread (fork false) with no cancel
     * button. Exceptions from the run are only printed. The selection listeners are initialized
     * afterward in every case.
     */
    public void connect()
    {
        ReplStorageMgr.getInstance().load();
        ProgressMonitorDialog pmd = new ProgressMonitorDialog(ReplMgrPlugin.getDefault().getShell());

        try
        {
            pmd.run(false, false, new IRunnableWithProgress()
            {
                public void run(IProgressMonitor aMonitor)
                    throws InvocationTargetException,
                           InterruptedException
                {
                    String taskName = "Connecting to ";
                    // Total work equals the number of instances, with one unit per instance. With
                    // ConnectOnStartup false, the loop still ticks each instance without
                    // connecting it.
                    aMonitor.beginTask("" + taskName + "Telvirel..." , mTop.getEntries().length);
                    boolean connectOnStartup = ReplMgrPlugin.getDefault().getPluginPreferences().getBoolean("ConnectOnStartup");
                    for ( AbstractNode curNode : mTop.getEntries() )
                    {
                        DbInstance curInstance = (DbInstance)curNode;
                        aMonitor.subTask(taskName + curInstance.getName());
                        if ( connectOnStartup ) curInstance.connect();
                        aMonitor.worked(1);
                    }
                    aMonitor.done();
                }
            });
        }
        catch ( InvocationTargetException e )
        {
            e.printStackTrace();
        } //try
        catch ( InterruptedException e )
        {
            e.printStackTrace();
        } //try

        initViewerSelectionListeners();
    }

	/**
	 * Creates the bucket on first use of a key, then appends the replication.
	 */
	public void addRepl(Obj4Replication replication) {
		String key = replication.getRemoteAddressWithReplPort();
        if (!mReplHashMap.containsKey(key)) {
        	mReplHashMap.put(key, new ArrayList<Obj4Replication> ());
        }
        mReplHashMap.get(key).add(replication);
	}

	/**
	 * Expects the key to have been added by addRepl. An emptied list stays in the map, so
	 * getReplsWithKey then returns an empty array.
	 */
	public void removeRepl(Obj4Replication replication) {
		String key = replication.getRemoteAddressWithReplPort();
		mReplHashMap.get(key).remove(replication);
	}

	public void updateReplStatus(Obj4Replication replication) {
	}

	/**
	 * An unknown key yields an empty array, never null.
	 */
	public Obj4Replication[] getReplsWithKey(String key) {
		ArrayList<Obj4Replication> lList = null;
		if (mReplHashMap.containsKey(key)) {
			lList = mReplHashMap.get(key);
		} else {
			lList = new ArrayList<Obj4Replication> (0);
		}
		return lList.toArray(new Obj4Replication[lList.size()]);
	}

        
	private void test_ReadFromStorage(DbInstanceGroup aParent){
        // 테스트용 DB 입력
        DbInstance ic = null;
        String[] lData = new String[9]; int count = 0;
        lData[count++] = new String("192.168.1.32");  // IP
        lData[count++] = new String("IPv4");          // IP type
        lData[count++] = new String("21135");            // Port
        lData[count++] = new String("mydb");          // DBNAME
        lData[count++] = new String("sys");           // ID
        lData[count++] = new String("manager");       // PW
        lData[count++] = new String("us7ascii");               // CHARSET
        lData[count++] = new String("Z:\\work\\altibase_trunk\\altibase_home\\lib\\Telvirel.jar");               // JARPATH
        ic = new DbInstance(aParent, lData);
        aParent.addEntry(ic);
        
        count = 0;
        lData = new String[9];
        lData[count++] = new String("192.168.1.32");  // IP
        lData[count++] = new String("IPv4");          // IP type
        lData[count++] = new String("21136");            // Port
        lData[count++] = new String("mydb");          // DBNAME
        lData[count++] = new String("sys");           // ID
        lData[count++] = new String("manager");       // PW
        lData[count++] = new String("us7ascii");               // CHARSET
        lData[count++] = new String("Z:\\work\\altibase_trunk2\\altibase_home\\lib\\Telvirel.jar");               // JARPATH
        ic = new DbInstance(aParent, lData);
        aParent.addEntry(ic);

	}

						
    @Override
    public void setSelection(Object[] objects)
    {
    	// Does nothing until the connection view has created its tree viewer.
    	if(ConnView.mTreeViewer == null) return;
    	// isPropagatable reports false while the viewer handles this selection, and is set back to
    	// true afterward.
    	mIsPropagatableEvent = false;
        ConnView.mTreeViewer.setSelection(new StructuredSelection(objects));
        mIsPropagatableEvent = true;
    }

    public ArrayList<IViewerSelectionListener> getViewerSelectionListeners()
    {
        return mViewerSelectionListeners;
    }

    /**
     * Replaces the list on each call, in the order replication, map, property. Until this first
     * runs, getViewerSelectionListeners returns null.
     */
    public void initViewerSelectionListeners()
    {
        mIsPropagatableEvent = true;
        mViewerSelectionListeners = new ArrayList<IViewerSelectionListener>(0);
        mViewerSelectionListeners.add(ReplModelMgr.getInstance());
        mViewerSelectionListeners.add(MapModelMgr.getInstance());
        mViewerSelectionListeners.add(PropModelMgr.getInstance());
    }
    
    public boolean isPropagatable()
    {
        return mIsPropagatableEvent;
    }

}
