package com.telvirel.base.sql.editor;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.custom.StyleRange;

/**
 * Damager and repairer that paints a whole region with one fixed attribute and does no token
 * scanning. setDocument must be called before getDamageRegion, which reads fDocument.
 */
public class NonRuleBasedDamagerRepairer implements IPresentationDamager, IPresentationRepairer
{
    /**
     * The document this object works on
     */
    protected IDocument fDocument;

    /**
     * The text attribute this object uses to display damages
     */
    protected TextAttribute fDefaultTextAttribute;

    /**
     * Creates a representation damager and a representation repairer for a
     * fixed text attribute.
     * 
     * @param defaultTextAttribute the text attribute
     */
    public NonRuleBasedDamagerRepairer(TextAttribute defaultTextAttribute)
    {
        // Fails fast on null, so createPresentation never has to handle a missing attribute.
        Assert.isNotNull(defaultTextAttribute);
        fDefaultTextAttribute = defaultTextAttribute;
    }

    /*
     * @see IPresentationDamager#setDocument(IDocument)
     */
    public void setDocument(IDocument document)
    {
        fDocument = document;
    }

    /**
     * Line length excludes the delimiter. An offset inside the delimiter therefore goes to the end
     * of the next line. For "ab\r\ncd", offset 3 gives 6. With no next line it gives the document
     * length.
     */
    protected int endOfLineOf(int offset) throws BadLocationException
    {

        IRegion info = fDocument.getLineInformationOfOffset(offset);

        if (offset <= info.getOffset() + info.getLength()) {
            return info.getOffset() + info.getLength();
        }

        int line = fDocument.getLineOfOffset(offset);

        try {
            info = fDocument.getLineInformation(line + 1);
            return info.getOffset() + info.getLength();
        }
        catch (BadLocationException x) {
            return fDocument.getLength();
        }
    }

    /*
     * @see IPresentationDamager#getDamageRegion(ITypedRegion, DocumentEvent, boolean)
     */
    public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e,
            boolean documentPartitioningChanged)
    {

        // A partitioning change can move partition bounds, so the whole partition is repainted.
        if (!documentPartitioningChanged) {
            try {

                IRegion info = fDocument.getLineInformationOfOffset(e.getOffset());
                // Damage starts no earlier than the edited line and never before the partition.
                int start = Math.max(partition.getOffset(), info.getOffset());

                // A null text is treated as a deletion, and the replaced length is used instead.
                int end = e.getOffset()
                        + (e.getText() == null ? e.getLength() : e.getText().length());

                if (info.getOffset() <= end && end <= info.getOffset() + info.getLength()) {
                    // optimize the case of the same line
                    end = info.getOffset() + info.getLength();
                }
                else {
                    end = endOfLineOf(end);
                }

                // Clipped so the region stays inside the partition. Offset 5, 3 chars inserted,
                // line 0..20, partition 0..12 gives end 12.
                end = Math.min(partition.getOffset() + partition.getLength(), end);
                return new Region(start, end - start);

            }
            catch (BadLocationException x) {
            }
        }

        // Also reached when an offset is rejected, falling back to repainting the whole partition.
        return partition;
    }

    /*
     * @see IPresentationRepairer#createPresentation(TextPresentation, ITypedRegion)
     */

    public void createPresentation(TextPresentation presentation, ITypedRegion region)
    {
        addRange(presentation, region.getOffset(), region.getLength(), fDefaultTextAttribute);
    }

    /**
     * Adds style information to the given text presentation.
     * 
     * @param presentation the text presentation to be extended
     * @param offset the offset of the range to be styled
     * @param length the length of the range to be styled
     * @param attr the attribute describing the style of the range to be styled
     */
    protected void addRange(TextPresentation presentation, int offset, int length, TextAttribute attr)
    {
        // A null attribute adds no style, so the range keeps the viewer's default look.
        if (attr != null) {
            presentation.addStyleRange(new StyleRange(offset, length, attr.getForeground(), attr
                    .getBackground(), attr.getStyle()));
        }
    }
}
