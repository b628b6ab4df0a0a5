/*
 * Singleton tree model of replications, grouped into ReplPair nodes by replication name under a
 * visible "Replication Pairs" node held by a hidden root. addRepl and removeRepl keep the tree and
 * the name-to-group map in step under the object's lock. setSelection mirrors a selection made
 * elsewhere into ReplView's tree and clears the propagatable flag while doing so. start()
 * registers the connection, map and property managers as selection listeners. Lookup methods find
 * the other replications in a group, such as the counterpart that MonitorDialog monitors.
 */
package com.telvirel.replmgr.model.repl;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.base.IReplListener;
import com.telvirel.replmgr.model.base.IViewerSelectionListener;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.Obj4Replication;
import com.telvirel.replmgr.model.map.MapModelMgr;
import com.telvirel.replmgr.model.property.PropModelMgr;
import com.telvirel.replmgr.views.ReplView;

import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.StructuredSelection;

public class ReplModelMgr implements IReplListener, IViewerSelectionListener {
	protected Logger mLogger = Logger.getLogger(this.getClass());
	private static final ReplModelMgr INSTANCE = new ReplModelMgr();
	
	/**
	 * Hidden root whose only entry is mTop, so the "Replication Pairs" node itself can appear in
	 * the tree.
	 */
	private ReplObjTop mInvisibleParent;
	private ReplObjTop mTop;
	private ArrayList<IViewerSelectionListener> mViewerSelectionListeners;
	/**
	 * False only while setSelection is changing the tree's selection, so isPropagatable() reports
	 * that the change came from this manager.
	 */
	private boolean mIsPropagatableEvent;
	
	/**
	 * Maps each exact replication name to its group node; TreeMap keeps the keys sorted.
	 */
	private TreeMap<String, ReplPair> mReplGroupList;

	/**
	 * ReplModelMgr를 가져온다. 
	 * @return ReplModelMgr
	 */
	public static ReplModelMgr getInstance() {
		return INSTANCE;
	}
	
	private ReplModelMgr() {
		// The top node must exist and be attached before init(), because init() clears its
		// entries.
		mInvisibleParent = new ReplObjTop(null, "Invisible");
		mTop = new ReplObjTop(mInvisibleParent, "Replication Pairs");
		mInvisibleParent.addEntry(mTop);
		
		init();
	}
	
	/**
	 * ViewerSelectionListener들을 생성한다.
	 */
	public void start() {
		this.initViewerSelectionListeners();
	}
	
	public AbstractNodeCollection getTop() {
		return mTop;
	}
	
	/**
	 * Cache를 clear하고 top을 초기화한다.
	 */
	private void init() {
		mTop.removeEntries();
		
		// A fresh map drops every cached group along with the cleared tree entries.
		mReplGroupList = new TreeMap<>();
	}
	
	/**
	 * View에서 선택된 Object들로 내부 Model을 조작하기 위해 Selection을 설정한다.
	 */
	public void setSelection(Object[] selectedObjs) {
		if (ReplView.mTreeViewer == null)
			return;
		
		// Reset at the end of the method.
		mIsPropagatableEvent = false;
		ArrayList<ReplPair> selectedPairs = new ArrayList<>(0);
		ArrayList<Obj4Replication> selectedRepls = new ArrayList<>(0);
		
		for (Object obj : selectedObjs) {
			if (obj instanceof Obj4Replication) {
				Obj4Replication replSelected = (Obj4Replication) obj;
				selectedRepls.add(replSelected);
				ReplPair replPair = mReplGroupList.get(replSelected.getName());
				// The contains check keeps a group from being listed twice when both replications
				// of one pair are selected.
				if (replPair != null && !selectedPairs.contains(replPair))
					selectedPairs.add(replPair);
			}
		}
		
		for (ReplPair replPair : selectedPairs)
			if (ReplView.mTreeViewer.isExpandable(replPair))
				ReplView.mTreeViewer.expandToLevel(replPair, 1);
		
		// The true argument asks the viewer to reveal the selection.
		ReplView.mTreeViewer.setSelection(new StructuredSelection(selectedRepls), true);
		mIsPropagatableEvent = true;
	}

	public ArrayList<IViewerSelectionListener> getViewerSelectionListeners() {
		return mViewerSelectionListeners;
	}
	
	/**
	 * ViewerSelectionListener들을 생성한다.
	 * start()에서 호출된다.
	 */
	public void initViewerSelectionListeners() {
		// Each call builds a new list, so calling start() again replaces the earlier listeners
		// rather than adding duplicates.
		mIsPropagatableEvent = true;
		
		mViewerSelectionListeners = new ArrayList<IViewerSelectionListener>(0);
		mViewerSelectionListeners.add(ConnModelMgr.getInstance());
		mViewerSelectionListeners.add(MapModelMgr.getInstance());
		mViewerSelectionListeners.add(PropModelMgr.getInstance());
	}
	
	public boolean isPropagatable() {
		return mIsPropagatableEvent;
	}

	/**
	 * Repl을 list에 추가한다.
	 * @param repl
	 */
	public synchronized void addRepl(Obj4Replication repl) {
		// Replications with the same name share one group; for example, two replications both
		// named "R1" end up as two entries under one ReplPair "R1".
		String replGroupName = repl.getName();
		
		ReplPair replGroup = mReplGroupList.get(replGroupName);
		if (replGroup == null) {
			replGroup = new ReplPair(mTop, replGroupName);
			mTop.addEntry(replGroup);
			mReplGroupList.put(replGroupName, replGroup);
		}
		replGroup.addEntry(repl);
	}
	
	/**
	 * 지정된 repl을 list에서 삭제한다
	 * @param repl
	 */
	public synchronized void removeRepl(Obj4Replication repl) {
		String replGroupName = repl.getName();
		
		ReplPair replGroup = mReplGroupList.get(replGroupName);
		// A replication whose name has no group is ignored.
		if (replGroup == null)
			return;

		replGroup.removeEntry(repl, true);
		// A group that becomes empty is removed from both the tree and the map, so a later addRepl
		// with that name creates it again.
		if (replGroup.getEntrySize() < 1) {
			mTop.removeEntry(replGroup, true);
			mReplGroupList.remove(replGroupName);
		}
	}
	
	/**
	 * 지정된 repl과 이름이 같은 repl들을 tree에서 refresh한다.
	 * @param repl
	 */
	public void updateReplStatus(Obj4Replication repl) {
		if (ReplView.mTreeViewer == null)
			return;
		
		Obj4Replication existingRepl = null;
		for (ReplPair replPairGroup : mReplGroupList.values()) {
			// The names are compared ignoring case here, while addRepl and removeRepl look groups
			// up by exact name.
			if (replPairGroup.getName().equalsIgnoreCase(repl.getName())) {
				for (AbstractNode exist : replPairGroup.getEntries()) {
					// Every entry of a group is cast, so groups must hold only Obj4Replication
					// nodes.
					existingRepl = (Obj4Replication)exist;
					if (repl.hasSameName(existingRepl)) {
						ReplView.mTreeViewer.refresh(existingRepl, true);
					}
				}
			}
		}
	}
	
	/**
	 * 지정된 repl과 group name이 같은 repl을 list에서 찾아서 가져온다.
	 * @param repl
	 * @return Obj4Replication
	 */
	public Obj4Replication getMatchedRepl(Obj4Replication repl) {
		for (ReplPair replPairGroup : mReplGroupList.values()) {
			if (replPairGroup.getName().equalsIgnoreCase(repl.getName())) {
				// Returns the first entry of the matching group that is not equal to repl, which
				// is the other side of a pair; returns null when the group holds only repl or no
				// group matches.
				for (AbstractNode refReplObj : replPairGroup.getEntries()) {
					if (!repl.equals(refReplObj)) {
						return (Obj4Replication)refReplObj;
					}
				}
			}
		}
		
		return null;
	}

	public Obj4Replication[] getReplsInGroup(ReplPair group) {
		// An empty group yields a zero-length array rather than null.
		if (group.getEntrySize() < 1)
			return new Obj4Replication[0];
		
		Obj4Replication[] replList = new Obj4Replication[group.getEntrySize()];
		
		AbstractNode[] replObjs = group.getEntries();
		// Copies the group's entries into a typed array of the same size, keeping their order.
		for (int i = 0; i < replList.length; i++)
			replList[i] = (Obj4Replication)replObjs[i];
		
		return replList;
	}
}
