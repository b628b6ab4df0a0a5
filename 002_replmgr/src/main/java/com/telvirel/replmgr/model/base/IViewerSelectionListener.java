/*
 * Contract for viewer-backed models that accept selections, list peer listeners, and report
 * whether selection events may propagate.
 */
package com.telvirel.replmgr.model.base;

import java.util.ArrayList;

public interface IViewerSelectionListener {

    void setSelection(Object[] objects);

    ArrayList<IViewerSelectionListener> getViewerSelectionListeners();

    void initViewerSelectionListeners();

    boolean isPropagatable();

}
