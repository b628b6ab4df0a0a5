// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

public interface IZoomableWorkbenchPart
{
  AbstractZoomableViewer getZoomableViewer();
}
