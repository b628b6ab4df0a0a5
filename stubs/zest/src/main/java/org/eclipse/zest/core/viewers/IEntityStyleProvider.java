// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;

/** Node styles; a null colour or tooltip means the viewer's default. */
public interface IEntityStyleProvider
{
  Color getNodeHighlightColor(Object aEntity);

  Color getBorderColor(Object aEntity);

  Color getBorderHighlightColor(Object aEntity);

  int getBorderWidth(Object aEntity);

  Color getBackgroundColour(Object aEntity);

  Color getForegroundColour(Object aEntity);

  IFigure getTooltip(Object aEntity);

  boolean fisheyeNode(Object aEntity);
}
