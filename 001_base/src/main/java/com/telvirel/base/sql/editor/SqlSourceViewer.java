/*
 * Source viewer for SQL with a gray line-number column and syntax coloring. The constructor adds
 * the ruler column, then configures the viewer with a SqlConfiguration backed by its own
 * ColorManager.
 */
package com.telvirel.base.sql.editor;

import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class SqlSourceViewer extends SourceViewer
{
    public final static int STYLE = SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI;

    private LineNumberRulerColumn mRulerColumn = new LineNumberRulerColumn();
    private ColorManager mColorManager;

    private CompositeRuler mRuler;

    public SqlSourceViewer(Composite parent)
    {
        this(parent, new CompositeRuler(), STYLE);
    }

    public SqlSourceViewer(Composite parent, IVerticalRuler verticalRuler, int styles)
    {
        super(parent, verticalRuler, styles);

        // The ruler passed in must be a CompositeRuler, or this cast throws ClassCastException.
        mRuler = (CompositeRuler) verticalRuler;

        // Display.getCurrent() is null off the UI thread, so the viewer must be constructed on the
        // UI thread.
        mRulerColumn.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));

        mRuler.addDecorator(0, mRulerColumn);
        mColorManager = new ColorManager();
        SqlConfiguration conf = new SqlConfiguration(mColorManager);
        configure(conf);
    }

    /*
     * @see IWidget#dispose()
     */
    public void dispose()
    {
        // Disposes the ColorManager created in the constructor.
        mColorManager.dispose();
    }
}
