/*
 * Supplies text, icons and colours for a Zest graph whose nodes are ReplDb databases and whose
 * edges join pairs of them. Nodes show the model's label and a started or stopped image, and turn
 * green when connected. For each edge, the ReplConn is found through the source database by
 * remote. Its sender status picks the line style. Its gap, compared with thresholds from
 * PrefMgr4Map, picks the colour and width. Colours and the preference manager are static and
 * shared by every instance.
 */
package com.telvirel.replmgr.views;

import com.telvirel.base.common.ArekaColor;
import com.telvirel.replmgr.model.conn.ReplConstant;
import com.telvirel.replmgr.model.map.ReplConn;
import com.telvirel.replmgr.model.map.ReplDb;
import com.telvirel.replmgr.plugin.ImageCacheMgr;
import com.telvirel.replmgr.plugin.ReplMgrPlugin;
import com.telvirel.replmgr.preferences.PrefMgr4Map;

import org.apache.log4j.Logger;
import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.zest.core.viewers.EntityConnectionData;
import org.eclipse.zest.core.viewers.IEntityConnectionStyleProvider;
import org.eclipse.zest.core.viewers.IEntityStyleProvider;

public class MapLabelProvider extends LabelProvider implements IEntityStyleProvider,
        IEntityConnectionStyleProvider
{
    private Logger mLogger = Logger.getLogger(this.getClass());
    
    private final Image dbImage_start = ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_AI_START.getFileName());
    private final Image dbImage_stop = ImageCacheMgr.getInstance().getImage(ReplMgrPlugin.IMAGE.IMG_AI_STOP.getFileName());

    private static final int GAP_STATE_NONE = 0;
    private static final int GAP_STATE_WARNING = 1;
    private static final int GAP_STATE_CRITICAL = 2;
    private static final Color COLOR_WARNING = new Color(Display.getCurrent(), 0xFF, 0xD4, 0x00);
    private static final Color COLOR_CRITICAL = ArekaColor.TABLE_RED;
    private static final Color COLOR_SELECTED_NODE = new Color(Display.getCurrent(), 0x87, 0xCE, 0xFA);

    /**
     * Indexed by the GAP_STATE_ values, so each entry must keep the position of its constant;
     * index 0 (none) gives null.
     */
    private static final Color[] mGapColors = {
        null,
        COLOR_WARNING,
        COLOR_CRITICAL,
    };

    private static final PrefMgr4Map mPrefMgr4Map = PrefMgr4Map.getInstance();

    /**
     * Returns each model object's own label. Edge data gets empty text, so no label is drawn on
     * connections. Any other type throws, and a null element throws NullPointerException from
     * getClass().
     */
    @Override
    public String getText(Object element)
    {
        if (element instanceof ReplDb)
        {
            return ((ReplDb) element).getLabel();
        }
        else if (element instanceof ReplConn)
        {
            return ((ReplConn) element).getLabel();
        }
        else if (element instanceof EntityConnectionData)
        {
            // Nothing
            return "";
        }

        throw new RuntimeException("Wrong type: " + element.getClass().toString());
    }

    /**
     * Only ReplDb nodes get an icon, chosen by isConnected(); connections and edges get null.
     */
    @Override
    public Image getImage(Object element)
    {
        if (element instanceof ReplDb)
        {
            if (((ReplDb) element).isConnected())
            {
                return this.dbImage_start;
            }
            return this.dbImage_stop;
        }
        
        return null;
    }

    @Override
    public Color getNodeHighlightColor(Object entity)
    {
        return COLOR_SELECTED_NODE;
    }

    @Override
    public Color getBorderColor(Object entity)
    {
        return null;
    }

    @Override
    public Color getBorderHighlightColor(Object entity)
    {
        return null;
    }

    @Override
    public int getBorderWidth(Object entity)
    {
        return 0;
    }

    /**
     * Defaults to gray. ReplDb uses green when connected and ReplConn uses green when started, so
     * any other type stays gray.
     */
    @Override
    public Color getBackgroundColour(Object element)
    {
        Color bgColor = ArekaColor.TABLE_GRAY;
        
        if (element instanceof ReplDb)
        {
            if (((ReplDb) element).isConnected())
            {
                bgColor = ArekaColor.TABLE_GREEN_BG;
            }
        }
        else if (element instanceof ReplConn)
        {
            if (((ReplConn) element).isStarted())
            {
                bgColor = ArekaColor.TABLE_GREEN_BG;
            }
        }
        
        return bgColor;
    }    

    @Override
    public Color getForegroundColour(Object element)
    {
        return null;
    }

    @Override
    public IFigure getTooltip(Object element)
    {
        return null;
    }

    @Override
    public boolean fisheyeNode(Object entity)
    {
        return false;
    }

    /**
     * When no ReplConn is found between src and dest, the status is taken as STATUS_STOP, so the
     * edge gets the stopped style. An unknown status falls to 0.
     */
    @Override
    public int getConnectionStyle(Object src, Object dest)
    {        
        int style;

        // sender status -> Zest connection style flags
        switch (getReplConnStatus(src, dest))
        {
            case ReplConstant.STATUS_STOP:
                style = 18;
                break;
            case ReplConstant.STATUS_RUN:
                style = 2;
                break;
            case ReplConstant.STATUS_RETRY:
                style = 34;
                break;
            default:
                style = 0;
        }

        return style;
    }

    /**
     * Works because getGapAlarmState only returns 0 to 2, the indexes of mGapColors.
     */
    @Override
    public Color getColor(Object src, Object dest)
    {
        return mGapColors[getGapAlarmState(src, dest)];
    }

    /**
     * Maps none, warning and critical to widths 1, 2 and 3.
     */
    @Override
    public int getLineWidth(Object src, Object dest)
    {
        // line gets wider with the gap alarm state
        return getGapAlarmState(src, dest) + 1;
    }

    @Override
    public Color getHighlightColor(Object src, Object dest)
    {
        return null;
    }

    /**
     * @return None, Warning, Critical
     */
    private int getGapAlarmState(Object src, Object dest)
    {
        int gapState = GAP_STATE_NONE;

        // if not running, not check
        ReplConn replConn = getReplConn(src, dest);
        if ((getReplConnStatus(replConn) == ReplConstant.STATUS_RUN) && (mPrefMgr4Map.getUseGapAlarm()))
        {
            // replConn is not null here, because a null connection reports STATUS_STOP and fails
            // the running check above.
            int gapSize = replConn.getGap();

            if (gapSize >= mPrefMgr4Map.getGapCritical())
            {
                gapState = GAP_STATE_CRITICAL;
            }
            else if (gapSize >= mPrefMgr4Map.getGapWarning())
            {
                gapState = GAP_STATE_WARNING;
            }
        }

        return gapState;
    }

    private int getReplConnStatus(Object src, Object dest)
    {
        ReplConn replConn = getReplConn(src, dest);

        return getReplConnStatus(replConn);
    }

    /**
     * Null-safe: a missing connection reads as stopped, so callers don't need their own null
     * checks.
     */
    private int getReplConnStatus(ReplConn replConn)
    {
        return null == replConn ? ReplConstant.STATUS_STOP : replConn.getSenderStatus();
    }

    /**
     * Returns null unless both ends are ReplDb; otherwise it returns whatever the source's lookup
     * by remote yields. The direction matters, since the search runs from src toward dest.
     */
    private ReplConn getReplConn(Object src, Object dest)
    {
        ReplConn targetRC = null;
        if (src instanceof ReplDb && dest instanceof ReplDb)
        {
            ReplDb srcRD = (ReplDb) src;
            ReplDb destRD = (ReplDb) dest;
            
            targetRC = srcRD.findReplConnByRemote(destRD);
            
            // Guarded so the log string is built only when debug output is on, since this runs for
            // every edge style query.
            if (mLogger.isDebugEnabled())
            {
            	mLogger.debug("ReplConn: " + (targetRC == null ? null : targetRC.getName())
            			+ " : [Src] " + srcRD.getName() + " -> [Dest] " + destRD.getName());
            }
        }
        
        return targetRC;
    }
}
