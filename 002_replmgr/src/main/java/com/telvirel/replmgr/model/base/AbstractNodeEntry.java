/*
 * Leaf node type that adds nothing to AbstractNode beyond passing the parent and name to its
 * constructor.
 */
package com.telvirel.replmgr.model.base;

/**
 * 상속 관계:
 *   AbstractNode
 *     AbstractNodeEntry
 */

public abstract class AbstractNodeEntry extends AbstractNode {

    public AbstractNodeEntry(AbstractNodeCollection aParent, String aName) {
        super(aParent, aName);

    }
    
}
