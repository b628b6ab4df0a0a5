/*
 * Collection node that holds child nodes in a name-sorted list and fills that list lazily through
 * the subclass's createChildren. Listeners are stored only on the root: add, remove and fire all
 * climb the parent chain. The root then calls each INodeListener with itself as the collection and
 * passes along the node that changed. Removing entries empties nested collections depth-first and
 * clears their own listener lists.
 */
package com.telvirel.replmgr.model.base;

import com.telvirel.base.common.SystemProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.runtime.ListenerList;

/**
 * 상속 관계:
 *   AbstractNode
 *     AbstractNodeCollection
 */
public abstract class AbstractNodeCollection extends AbstractNode {
    /**
     * Kept sorted by addEntry. It is never null once the constructor has run, because
     * removeEntries allocates it.
     */
    protected ArrayList<AbstractNode>   mEntries;
    protected ListenerList              mListenerList;
    /**
     * refresh resets this to false before rebuilding the children.
     */
    protected boolean                   mIsChildrenCreated;
    protected boolean                   mIsExpanded;

	public AbstractNodeCollection(AbstractNodeCollection aParent, String aName) {
		super(aParent, aName);
		// mEntries is still null at this point, so removeEntries only allocates an empty list and
		// returns without firing any event.
		removeEntries();
	}
	
    public abstract boolean createChildren();        

    public AbstractNode getEntry( String aName )
    {
        AbstractNode retNode = null;
        Iterator lIter = null;
        // 항목이 비어 있으면 자식을 먼저 생성한다.
        if ( mEntries.size() < 1 )
        {
            // Lazy fill. A collection that stays empty calls createChildren again on every lookup.
            createChildren();
        }
        
        lIter = mEntries.iterator();
        // Returns the first case-insensitive name match, or null if nothing matches. A null aName
        // throws once any entry is checked.
        while ( retNode == null && lIter.hasNext() )
        {
            AbstractNode curNode = (AbstractNode)lIter.next();
            if ( aName.equalsIgnoreCase(curNode.getName()) )
            {
                retNode = curNode;
            }
        }
        return retNode;
    }

	public boolean hasChildren() {
        boolean isExistChild = false;
        if ( getEntrySize() > 0 )
        {
            isExistChild = true;
        }
        return isExistChild;
	}
	
	public AbstractNode[] getEntries() {
	    // Returns a fresh array, so callers can iterate it while entries are added or removed.
	    return mEntries.toArray(new AbstractNode[mEntries.size()]);
	}

    /**
     * Clears the flag and all children (firing one change event), then rebuilds through
     * createChildren.
     */
    public void refresh() {
        mIsChildrenCreated = false;
        removeEntries();
        createChildren();
    }
    
	public int getEntrySize() {
		return mEntries.size();
	}
	
	/**
	 * Only a node whose parent is null keeps a list. Any other node forwards the listener upward,
	 * so listeners always end up on the root. The list is created on first add.
	 */
	public void addNodeListener(INodeListener aListener) { 
		if ( mParent != null ) {
			mParent.addNodeListener(aListener);
		} else {
			if ( mListenerList == null ) {
				mListenerList = new ListenerList();
			} //if
			mListenerList.add(aListener);
		} //if
	} //addNodeListener
	
	/**
	 * When the last listener goes, the list is dropped, and fireNodeChanged then skips
	 * notification.
	 */
	public void removeNodeListener(INodeListener aListener) { 
		if ( mParent != null ) {
			mParent.removeNodeListener(aListener);
		} else {
			if ( mListenerList != null ) {
				mListenerList.remove(aListener);
				if ( mListenerList.isEmpty() ) {
					mListenerList = null;
				} //if
			} //if
		} //if
	} //removeNodeListener
	

	/**
	 * Clears only this node's own list, which holds entries only if the node had no parent when
	 * listeners were added.
	 */
	public void removeNodeListeners() {
        if(mListenerList == null) return;
        mListenerList.clear();
        mListenerList = null;
    }

	
	/**
	 * Re-sorts after every add and allows duplicates, since this is a plain ArrayList. The event
	 * names the added node, not this collection. The node's own parent field is left as set by its
	 * constructor.
	 */
	public void addEntry(AbstractNode aNode) { 
		mEntries.add(aNode);
		Collections.sort(mEntries);
		fireNodeChanged (aNode);
	}
	
	/**
	 * Does nothing on an empty list. A removed child collection loses its own listeners. Removal
	 * matches by equals. When aFire is true, the event names this collection.
	 */
	public void removeEntry(AbstractNode aNode, boolean aFire) {
        if ( mEntries.size() < 1 ) return;
		
        if ( aNode instanceof AbstractNodeCollection ) {
            ((AbstractNodeCollection)aNode).removeNodeListeners();
        } //if
		mEntries.remove(aNode);
		if ( aFire ) fireNodeChanged (this);
		
	}

	public void removeEntries() {
		if (mEntries == null) {
			mEntries = new ArrayList<AbstractNode>(0);
			return;
		} //if - mEntries == null
		if ( mEntries.size() < 1 ) return;
		// Iterates over a copy because removeEntry changes mEntries. Iterating mEntries directly
		// would throw ConcurrentModificationException.
		ArrayList<AbstractNode> lTempList = new ArrayList<AbstractNode> (mEntries);
		
		// 처음부터 삭제하지 않고, list를 따로 만들어서 삭제한다.
		AbstractNode curNode = null;
		Iterator lIter = lTempList.iterator();
		while ( lIter.hasNext() ) {
			curNode = (AbstractNode) lIter.next();
			// Child collections are emptied recursively first; every entry then goes through
			// removeEntry, so subclasses tell their listeners.
			if ( curNode instanceof AbstractNodeCollection ) {
				((AbstractNodeCollection)curNode).removeEntries();
			}
			removeEntry(curNode, false);
		} //while()
		// A single event for the whole batch follows the loop, because each removeEntry call was
		// told not to fire.
		mEntries.clear();
		fireNodeChanged (this);
	}
	
	public void stateChanged() {  
        fireNodeChanged (this);  
	}
	
	/**
	 * Climbs to the root before notifying. For example, child collection C under root R calling
	 * fireNodeChanged(x) reaches listener.nodeChanged(R, x), so the collection argument is always
	 * the root. getListeners returns a snapshot array.
	 */
	public void fireNodeChanged(AbstractNode aAffectedNode) {
		if ( mParent == null ) {
			if ( mListenerList != null && !mListenerList.isEmpty() ) {
				for ( Object lListener : mListenerList.getListeners() ) {
					if ( lListener instanceof INodeListener ) {
						((INodeListener)lListener).nodeChanged(this, aAffectedNode);
					} //if
				} //for
			}
		} else {
          mParent.fireNodeChanged(aAffectedNode);
		} //if
	} //fireNodeChanged
	
	
	public String toString() {
		StringBuffer lBuf = new StringBuffer(super.toString());
		// Guards the call made from the AbstractNode constructor, which runs before mEntries
		// exists. After that, each child's text is appended recursively.
		if(mEntries == null) {
			return lBuf.toString();
		}
		for (AbstractNode curNode : mEntries) {
			lBuf.append(curNode.toString());
			lBuf.append(SystemProperty.NEW_LINE);
		} //for
		return lBuf.toString();
	}
	
}
