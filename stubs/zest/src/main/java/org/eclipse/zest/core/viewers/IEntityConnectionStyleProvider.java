// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import org.eclipse.swt.graphics.Color;

/**
 * Connection styles by the node data at both ends; a null colour or a style of 0 means the
 * viewer's default. Style flags: 2 directed, 4 solid, 8 dash, 16 dot, 32 dash-dot.
 */
public interface IEntityConnectionStyleProvider
{
  int getConnectionStyle(Object aSrc, Object aDest);

  Color getColor(Object aSrc, Object aDest);

  Color getHighlightColor(Object aSrc, Object aDest);

  int getLineWidth(Object aSrc, Object aDest);
}
