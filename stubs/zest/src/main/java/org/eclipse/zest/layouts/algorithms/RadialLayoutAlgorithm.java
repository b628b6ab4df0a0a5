// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.layouts.algorithms;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.zest.layouts.LayoutAlgorithm;

/**
 * Places the nodes evenly round the centre of the area (a lone node in the centre), in
 * breadth-first order from the best-connected node, so that connected nodes sit side by side and
 * no connection passes through a third node. Nodes keep their sizes.
 */
public class RadialLayoutAlgorithm implements LayoutAlgorithm
{
  private static final double MARGIN = 10;

  /** Nodes are never resized and stay within reach of the area, so aStyles changes nothing. */
  public RadialLayoutAlgorithm(int aStyles)
  {
  }

  @Override
  public double[][] applyLayout(double[][] aSizes, int[][] aEdges, double aWidth, double aHeight)
  {
    int lCount = aSizes.length;
    List<List<Integer>> lNeighbours = new ArrayList<>();
    for ( int i = 0; i < lCount; i++ )
    {
      lNeighbours.add(new ArrayList<>());
    }
    for ( int[] lEdge : aEdges )
    {
      lNeighbours.get(lEdge[0]).add(lEdge[1]);
      lNeighbours.get(lEdge[1]).add(lEdge[0]);
    }
    List<Integer> lOrder = new ArrayList<>();
    while ( lOrder.size() < lCount )
    {
      int lStart = -1;
      for ( int i = 0; i < lCount; i++ )
      {
        if ( !lOrder.contains(i) && ( lStart < 0 || lNeighbours.get(i).size() > lNeighbours.get(lStart).size() ) )
        {
          lStart = i;
        }
      }
      ArrayDeque<Integer> lQueue = new ArrayDeque<>(List.of(lStart));
      lOrder.add(lStart);
      while ( !lQueue.isEmpty() )
      {
        for ( int lNext : lNeighbours.get(lQueue.poll()) )
        {
          if ( !lOrder.contains(lNext) )
          {
            lOrder.add(lNext);
            lQueue.add(lNext);
          }
        }
      }
    }

    double lMaxW = 0, lMaxH = 0;
    for ( double[] lSize : aSizes )
    {
      lMaxW = Math.max(lMaxW, lSize[0]);
      lMaxH = Math.max(lMaxH, lSize[1]);
    }
    // The radii fit the area, but stay large enough for neighbours on the ellipse not to overlap.
    double lRx = lCount < 2 ? 0 : Math.max(( aWidth - lMaxW ) / 2 - MARGIN, lCount * ( lMaxW + MARGIN ) / ( 2 * Math.PI ));
    double lRy = lCount < 2 ? 0 : Math.max(( aHeight - lMaxH ) / 2 - MARGIN, lCount * ( lMaxH + MARGIN ) / ( 2 * Math.PI ));
    double lCx = Math.max(aWidth / 2, MARGIN + lMaxW / 2 + lRx), lCy = Math.max(aHeight / 2, MARGIN + lMaxH / 2 + lRy);
    double[][] lResult = new double[lCount][];
    for ( int k = 0; k < lCount; k++ )
    {
      int lNode = lOrder.get(k);
      double lAngle = Math.PI + 2 * Math.PI * k / lCount;
      lResult[lNode] = new double[] { lCx + lRx * Math.cos(lAngle) - aSizes[lNode][0] / 2,
          lCy + lRy * Math.sin(lAngle) - aSizes[lNode][1] / 2 };
    }
    return lResult;
  }
}
