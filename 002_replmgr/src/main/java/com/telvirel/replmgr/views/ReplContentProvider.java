/*
 * Supplies a tree viewer from a model of AbstractNodeCollection and AbstractNode objects. Roots
 * and children both come from a collection's getEntries, and a parent comes from the node's
 * getParent. Any other object yields null or no children.
 */
package com.telvirel.replmgr.views;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 트리 뷰를 위한 컨텐츠 제공자
 * 
 */
public class ReplContentProvider implements ITreeContentProvider
{

  public void dispose()
  {
  }

  public void inputChanged(Viewer aViewer, Object aOldInput, Object aNewInput)
  {
  }

  public Object[] getChildren(Object aParentElement)
  {
    // Only collections have children; leaf objects return null, and hasChildren returning false
    // keeps the viewer from asking for them.
    if ( aParentElement instanceof AbstractNodeCollection )
    {
      return ( (AbstractNodeCollection) aParentElement ).getEntries();
    }
    return null;
  }

  /**
   * 자식 객체에서 상위 객체를 가져온다.
   */
  public Object getParent(Object aElement)
  {
    if ( aElement instanceof AbstractNode )
    {
      return ( (AbstractNode) aElement ).getParent();
    }
    return null;
  }

  public boolean hasChildren(Object aElement)
  {
    // Relies on the collection's own hasChildren rather than on the length of its entries.
    if ( ( aElement instanceof AbstractNodeCollection ) && ( ( (AbstractNodeCollection) aElement ).hasChildren() ) )
    {
      return true;
    }
    return false;
  }

  /** 트리의 루트 아이템을 의미한다. 필수구현함수. */
  public Object[] getElements(Object aInputElement)
  {
    // The input itself must be a collection; its entries become the top-level items, just as
    // getChildren treats nested collections.
    if ( aInputElement instanceof AbstractNodeCollection )
    {
      return ( (AbstractNodeCollection) aInputElement ).getEntries();
    }
    return null;
  }

}
