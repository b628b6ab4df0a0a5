// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/** getElements gives the nodes; getRelationships the connection data from one node to another. */
public interface IGraphEntityRelationshipContentProvider extends IStructuredContentProvider
{
  Object[] getRelationships(Object aSource, Object aDest);
}
