/*
 * Runs one replication monitor. A subclass supplies the title, the element names, the y-axis name,
 * the SQL and its parameters; this base holds one string value per element, fetches those values
 * and pushes them to a chart and a row of labels. The constructor builds the SQL and names, and
 * createUI builds the chart and labels. Each updateData call runs the query, copies the first row
 * into the values and redraws both views. createUI must run before updateData or updateUI, since
 * both views are dereferenced there; close closes whichever views exist.
 */
package com.telvirel.replmgr.monitor;

import com.telvirel.base.common.ArekaException;
import com.telvirel.base.datamodel.DataModel;
import com.telvirel.replmgr.connection.Session;
import com.telvirel.replmgr.meta.DbMeta;
import com.telvirel.replmgr.model.conn.Obj4Replication;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class MonitorObject_ {
    protected Logger           mLogger            = Logger.getLogger(getClass());

    // Excutable SQL type
    public static final int    MONITOR_SENDER_GAP = 0;
    public static final int    MONITOR_SENDER_XSN = 1;
    public static final int    MONITOR_RECEIVER_DML = 2;

    /**
     * Set to 3, one more than the highest type code above.
     */
    public static final int    MONITOR_COUNT      = 3;
    /**
     * Placeholder for a value not yet fetched or lost on an error; the chart plots it as -1.0 and
     * the labels show it as -1.
     */
    protected static final String NA_VALUE           = "-1";
    
    protected String           mReplName;
    protected String           mMonitorName;

    protected String[]         mElmtNames;
    protected String[]         mElmtValues;
    protected int              mElmtCount;
    
    protected String           mYaxisName;
    protected String           mSql;
    protected DataModel     mDataModel;
    protected MonitorUIChart   mChart;
    protected MonitorUILabels  mLabels;

    /**
     * The abstract getters run here, before a subclass's own field initializers, so they must not
     * read subclass instance fields. With a null object the name is "N/A", getQuery is not called
     * and the SQL stays empty.
     */
    public MonitorObject_(Obj4Replication obj4Replication) {
        if( obj4Replication != null ) {
            mReplName = obj4Replication.getName();
            mSql      = getQuery(obj4Replication.getDbMeta());  
        }
        else {
            mReplName = "N/A";
            mSql      = "";  
        }
        mMonitorName = getTitle();
        mElmtNames   = getElements();
        mYaxisName   = getYaxisName();
        
        // Must come after getElements, since the value array is sized from mElmtNames, which
        // therefore must not be null.
        initElmtValues();
    }

    public Composite createUI(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        mChart = new MonitorUIChart(mElmtNames);
        mChart.createChartComposite(composite, mMonitorName, mYaxisName).
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        mLabels = new MonitorUILabels(mElmtNames);
        mLabels.createLabels(composite).
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        return composite;
    }

    protected abstract String getTitle();
    protected abstract String[] getElements();
    protected abstract String getYaxisName();
    protected void initElmtValues() {
        mElmtCount = mElmtNames.length;
        mElmtValues = new String[mElmtCount];
        for (int i = 0; i < mElmtCount; i++) {
            mElmtValues[i] = NA_VALUE;
        }
    }

    protected abstract String getQuery(DbMeta dbMeta);

    /**
     * The &= operator evaluates both closes even after a false, so the chart is still closed when
     * the labels return false.
     */
    public boolean close() {
        boolean result = true;
        if (mLabels != null) {
            result &= mLabels.close();
        }
        if (mChart != null) {
            result &= mChart.close();
        }
        return result;
    }

    public void updateData(Session session) {
        if( null == session) {
            return;
        }
        String[] pars = getParams2GetData();
        mDataModel = new DataModel();
        try {
            // Only the first row is read, and its columns map by position to the elements, so the
            // query's first mElmtCount columns must be strings in element order. When setDataModel
            // returns false, the values from the previous call are kept, not reset.
            if ( session.setDataModel ("", mSql, pars, mDataModel) ) {
                Object[] rowArray = mDataModel.getDBRow(0);
                for (int i = 0; i < mElmtCount; i++) {
                    mElmtValues[i] = (String) rowArray[i];
                }
            }
        } catch (ArekaException e) {
            mLogger.warn("Fail to fetch data: " + e.getMessage());
            for (int i = 0; i < mElmtCount; i++) {
                mElmtValues[i] = NA_VALUE;
            }
        } catch (Exception e) {
            mLogger.warn("Fail to fetch data: " + e.getMessage());
            for (int i = 0; i < mElmtCount; i++) {
                mElmtValues[i] = NA_VALUE;
            }
        }
        // Runs after success and failure alike, so after an exception both views show -1 for every
        // element.
        updateUI();
    }

    protected abstract String[] getParams2GetData();

    public void updateUI() {
        mChart.update(mElmtValues);
        mLabels.update(mElmtValues);
    }
}
