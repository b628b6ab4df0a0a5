// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.layouts;

public interface LayoutStyles
{
  int NONE = 0;
  int NO_LAYOUT_NODE_RESIZING = 1;
  int ENFORCE_BOUNDS = 2;
}
