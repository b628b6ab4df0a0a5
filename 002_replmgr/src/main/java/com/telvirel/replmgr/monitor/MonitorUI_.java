/*
 * Base for the monitor views: holds the element names and declares update, taking one value per
 * element, and close.
 */
package com.telvirel.replmgr.monitor;

import org.apache.log4j.Logger;

public abstract class MonitorUI_ {
    protected Logger    mLogger = Logger.getLogger(getClass());
    protected String[]  mElementNames;

    public MonitorUI_(String[] elmtNames) {
        this.mElementNames = elmtNames;
    }

    public abstract void update(String[] elmtValues);
    public abstract boolean close();
}
