// Replacement for the Zest graph viewer API, written for this project.
package org.eclipse.zest.core.viewers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * A node (no ends) or a connection (mSrc, mDest) shown by a GraphViewer, in unzoomed
 * coordinates. An item made for data the viewer does not show has no control and draws nothing.
 */
public class GraphItem
{
  private static final int DIRECTED = 2, DASH = 8, DOT = 16, DASH_DOT = 32;
  private static final int PAD = 5;

  final Object mData;
  private final Control mControl;
  boolean mHighlighted;
  String mText = "";
  String mTooltip;
  Image mImage;
  /** Text colour of a node, line colour of a connection. */
  Color mColor;
  Color mHighlightColor;
  Color mBackground;
  Color mBorderColor;
  Color mBorderHighlight;
  /** Border width of a node, line width of a connection. */
  int mWidth = 1;
  int mStyle;
  double mX, mY, mW, mH;
  private int mTextW, mTextH;
  GraphItem mSrc, mDest;
  /** A connection is laid out from the earlier node to the later one: true if mSrc is the later. */
  boolean mReversed;
  /** Sideways shift of a connection, and where along it its label sits (0 source, 1 dest). */
  double mOffset, mLabelAt = 0.5;

  GraphItem(Object aData, Control aControl)
  {
    this.mData = aData;
    this.mControl = aControl;
  }

  public void highlight()
  {
    setHighlighted(true);
  }

  public void unhighlight()
  {
    setHighlighted(false);
  }

  private void setHighlighted(boolean aHighlighted)
  {
    mHighlighted = aHighlighted;
    if ( mControl != null && !mControl.isDisposed() )
    {
      mControl.redraw();
    }
  }

  void measure(GC aGC)
  {
    Point lExtent = aGC.textExtent(mText, SWT.DRAW_DELIMITER);
    mTextW = lExtent.x;
    mTextH = lExtent.y;
    int lImageW = mImage == null ? 0 : mImage.getBounds().width + PAD;
    int lImageH = mImage == null ? 0 : mImage.getBounds().height;
    mW = lImageW + mTextW + 2 * PAD;
    mH = Math.max(mTextH, lImageH) + 2 * PAD;
  }

  /** {x1, y1, x2, y2} of a connection, from border to border. */
  private double[] line()
  {
    GraphItem a = mReversed ? mDest : mSrc, b = mReversed ? mSrc : mDest;
    double ax = a.mX + a.mW / 2, ay = a.mY + a.mH / 2, bx = b.mX + b.mW / 2, by = b.mY + b.mH / 2;
    double lLength = Math.max(1, Math.hypot(bx - ax, by - ay));
    double dx = ( bx - ax ) / lLength, dy = ( by - ay ) / lLength;
    ax -= dy * mOffset;
    ay += dx * mOffset;
    bx -= dy * mOffset;
    by += dx * mOffset;
    double ta = a.exit(ax, ay, dx, dy), tb = b.exit(bx, by, -dx, -dy);
    double[] p = { ax + dx * ta, ay + dy * ta, bx - dx * tb, by - dy * tb };
    return mReversed ? new double[] { p[2], p[3], p[0], p[1] } : p;
  }

  /** Distance from a point inside this node along (aDx, aDy) to its border. */
  private double exit(double aX, double aY, double aDx, double aDy)
  {
    double t = aDx == 0 && aDy == 0 ? 0 : Double.MAX_VALUE;
    if ( aDx != 0 )
    {
      t = Math.min(t, ( ( aDx > 0 ? mX + mW : mX ) - aX ) / aDx);
    }
    if ( aDy != 0 )
    {
      t = Math.min(t, ( ( aDy > 0 ? mY + mH : mY ) - aY ) / aDy);
    }
    return Math.max(0, t);
  }

  /** {x, y, w, h} of a connection's label. */
  private double[] labelBox(double[] p)
  {
    double x = p[0] + ( p[2] - p[0] ) * mLabelAt, y = p[1] + ( p[3] - p[1] ) * mLabelAt;
    return new double[] { x - mTextW / 2.0 - 2, y - mTextH / 2.0, mTextW + 4, mTextH };
  }

  boolean contains(double aX, double aY)
  {
    if ( mSrc == null )
    {
      return aX >= mX && aX <= mX + mW && aY >= mY && aY <= mY + mH;
    }
    double[] p = line(), b = labelBox(p);
    if ( !mText.isEmpty() && aX >= b[0] && aX <= b[0] + b[2] && aY >= b[1] && aY <= b[1] + b[3] )
    {
      return true;
    }
    double vx = p[2] - p[0], vy = p[3] - p[1], l2 = vx * vx + vy * vy;
    double t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ( ( aX - p[0] ) * vx + ( aY - p[1] ) * vy ) / l2));
    return Math.hypot(aX - p[0] - t * vx, aY - p[1] - t * vy) <= mWidth / 2.0 + 3;
  }

  private Color or(Color aColor, int aSystemColor)
  {
    return aColor != null ? aColor : mControl.getDisplay().getSystemColor(aSystemColor);
  }

  void paint(GC aGC)
  {
    if ( mSrc == null )
    {
      int x = (int) mX, y = (int) mY, w = (int) mW, h = (int) mH;
      aGC.setBackground(mHighlighted ? or(mHighlightColor, SWT.COLOR_YELLOW) : or(mBackground, SWT.COLOR_WIDGET_BACKGROUND));
      aGC.fillRoundRectangle(x, y, w, h, 8, 8);
      if ( mWidth > 0 )
      {
        aGC.setLineStyle(SWT.LINE_SOLID);
        aGC.setLineWidth(mWidth);
        aGC.setForeground(or(mHighlighted && mBorderHighlight != null ? mBorderHighlight : mBorderColor, SWT.COLOR_DARK_GRAY));
        aGC.drawRoundRectangle(x, y, w, h, 8, 8);
      }
      int tx = x + PAD;
      if ( mImage != null )
      {
        aGC.drawImage(mImage, tx, y + ( h - mImage.getBounds().height ) / 2);
        tx += mImage.getBounds().width + PAD;
      }
      aGC.setForeground(or(mColor, SWT.COLOR_BLACK));
      aGC.drawText(mText, tx, y + ( h - mTextH ) / 2, SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
      return;
    }
    double[] p = line();
    Color lColor = mHighlighted ? or(mHighlightColor, SWT.COLOR_BLUE) : or(mColor, SWT.COLOR_DARK_GRAY);
    aGC.setForeground(lColor);
    aGC.setBackground(lColor);
    aGC.setLineWidth(mWidth);
    aGC.setLineStyle(( mStyle & DOT ) != 0 ? SWT.LINE_DOT : ( mStyle & DASH_DOT ) != 0 ? SWT.LINE_DASHDOT
        : ( mStyle & DASH ) != 0 ? SWT.LINE_DASH : SWT.LINE_SOLID);
    double ex = p[2], ey = p[3];
    if ( ( mStyle & DIRECTED ) != 0 )
    {
      double lLength = Math.max(1, Math.hypot(p[2] - p[0], p[3] - p[1]));
      double ux = ( p[2] - p[0] ) / lLength, uy = ( p[3] - p[1] ) / lLength, s = 8 + 2 * mWidth;
      ex -= ux * s;
      ey -= uy * s;
      aGC.fillPolygon(new int[] { (int) p[2], (int) p[3], (int) ( ex - uy * s / 2 ), (int) ( ey + ux * s / 2 ),
          (int) ( ex + uy * s / 2 ), (int) ( ey - ux * s / 2 ) });
    }
    aGC.drawLine((int) p[0], (int) p[1], (int) ex, (int) ey);
    if ( !mText.isEmpty() )
    {
      double[] b = labelBox(p);
      aGC.setBackground(mControl.getBackground());
      aGC.fillRectangle((int) b[0], (int) b[1], (int) b[2], (int) b[3]);
      aGC.setForeground(mControl.getDisplay().getSystemColor(SWT.COLOR_BLACK));
      aGC.drawText(mText, (int) b[0] + 2, (int) b[1], SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT);
    }
  }
}
