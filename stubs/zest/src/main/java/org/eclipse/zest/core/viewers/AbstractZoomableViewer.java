// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import org.eclipse.jface.viewers.StructuredViewer;

public abstract class AbstractZoomableViewer extends StructuredViewer
{
  /** aZoom is a factor, 1.0 = 100 %. */
  public abstract void setZoom(double aZoom);

  public abstract double getZoom();
}
