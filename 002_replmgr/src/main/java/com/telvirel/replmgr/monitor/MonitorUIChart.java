/*
 * Plots each monitor element as a line over time. createChartComposite builds one per-second time
 * series per element inside a chart, and each update adds one point per series, stamped with the
 * current second. update does nothing until the chart has been created, because seriesCount stays
 * 0 until then.
 */
package com.telvirel.replmgr.monitor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;

public class MonitorUIChart extends MonitorUI_ {

    private TimeSeries[] mTimeSeries;
    private int          seriesCount;
    /**
     * Each series keeps at most this many points; adding one more drops the oldest.
     */
    private static final int MAX_ITEM_COUNT = 100;
    
    public MonitorUIChart(String[] elmtNames) {
        super(elmtNames);
    }
    
    public ChartComposite createChartComposite(Composite parent, String chartTitle, String yaxisName) {
        JFreeChart chart = createChart(chartTitle, yaxisName);
        return new ChartComposite( parent , SWT.NONE, chart, true );
    }

    private JFreeChart createChart(String chartTitle, String yaxisName) {

        String titleX       = "Time";
        
        seriesCount         = mElementNames.length;
        mTimeSeries         = new TimeSeries[seriesCount];
        TimeSeriesCollection timeSeriesCollection = new TimeSeriesCollection();
        for (int i = 0; i < seriesCount; i++) {
            mTimeSeries[i]  = new TimeSeries(mElementNames[i], Second.class);
            mTimeSeries[i].setMaximumItemCount(MAX_ITEM_COUNT);
            timeSeriesCollection.addSeries(mTimeSeries[i]);
        }

        DateAxis domainAxis     = new DateAxis(titleX);
        NumberAxis rangeAxis    = new NumberAxis(yaxisName);
        // Draws lines only, with no point shapes.
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
        XYPlot xyPlot = new XYPlot(timeSeriesCollection, domainAxis, rangeAxis, renderer);
        domainAxis.setAutoRange(true);
        // Zero margins let the lines reach both edges of the time axis.
        domainAxis.setLowerMargin(0.00D);
        domainAxis.setUpperMargin(0.00D);
        domainAxis.setTickLabelsVisible(true);
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        return new JFreeChart(chartTitle, null, xyPlot, true);
    }

    public void update(String[] elmtValues) {

        double value;
        for (int i = 0; i < seriesCount; i++) {
            try {
                // A value that is not a number, such as "N/A", is plotted as -1, the same as
                // NA_VALUE; "12.5" plots as 12.5.
                value = Double.valueOf(elmtValues[i]);
            } catch (NumberFormatException ne) {
                value = -1;
            }
            // addOrUpdate replaces an existing point, so two updates within the same second leave
            // only the later value.
            mTimeSeries[i].addOrUpdate(new Second(), value);
        }
    }

    public boolean close() {
        return true;
    }
}
