// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.layouts;

public interface LayoutAlgorithm
{
  /**
   * Places nodes of the given sizes ({w, h}) in an area; aEdges holds {from, to} node indexes.
   * Returns the top-left corner {x, y} of each node.
   */
  double[][] applyLayout(double[][] aSizes, int[][] aEdges, double aWidth, double aHeight);
}
