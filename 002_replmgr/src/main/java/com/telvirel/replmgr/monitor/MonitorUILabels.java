/*
 * Shows each monitor element as a title label and a right-aligned value in a two-column grid.
 * createLabels builds the widgets and fills each value with 15 underscores. update writes each
 * value as a grouped integer left-padded with underscores to that width, so createLabels must run
 * first. The title labels are not kept, so close disposes only the value labels.
 */
package com.telvirel.replmgr.monitor;

import com.telvirel.base.common.ArekaFont;
import com.telvirel.base.ui.Template4Dialog;

import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MonitorUILabels extends MonitorUI_ {
    private static final NumberFormat mNumFormat = NumberFormat.getInstance();

    private Label[]  mLbl4Values;
    /**
     * Width in characters of every value text, padding included.
     */
    private static final int mIntSize       = 15;
    
    public MonitorUILabels(String[] elmtNames) {
        super(elmtNames);
        mNumFormat.setParseIntegerOnly(true);
    }

    public Composite createLabels(Composite parent) {
        Composite resultComposite = new Composite(parent, SWT.NONE);
        resultComposite.setLayout(new GridLayout(2, true));
        resultComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        int idx = 0;
        mLbl4Values   = new Label[mElementNames.length];
        for (String label : mElementNames) {
            Template4Dialog.createLabel4Title(resultComposite, label + ": " );

            mLbl4Values[idx]       = new Label(resultComposite, SWT.RIGHT | SWT.SHADOW_IN);
            mLbl4Values[idx].setFont(ArekaFont.VALUE4LABEL);
            mLbl4Values[idx].setText(getUnderscore(mIntSize).toString());
            mLbl4Values[idx].setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
            idx++;
        }
        return resultComposite;
    }

    public void update(String[] elmtValues) {
        int elemCnt = mElementNames.length;
        // elmtValues must hold at least as many entries as there are element names.
        for (int i = 0; i < elemCnt; i++) {
            mLbl4Values[i].setText(getFormattedInt(elmtValues[i]));
        }
    }

    public boolean close() {
        boolean result = true;
        if (mLbl4Values != null) {
            for (Label l : mLbl4Values) {
                // The &= operator keeps going after a false, so every label is still passed to
                // disposeWidget.
                result &= Template4Dialog.disposeWidget(l);
            }
        }
        return result;
    }

    private StringBuffer getUnderscore(int ln) {
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < ln; i++) {
            bf.append('_');
        }
        return bf;
    }

    private String getFormattedInt(String strVal) {
        // A non-integer such as "12.5" or "N/A" shows as -1.
        int num = -1;
        try {
            num = Integer.parseInt(strVal);
        } catch (NumberFormatException e) {
            num = -1;
        }

        // The number is formatted with the default locale's grouping. In an English locale 1234567
        // becomes "1,234,567", nine characters, so six underscores are prepended to give
        // "______1,234,567". A result of 15 or more characters gets no padding, since
        // getUnderscore appends nothing for a count of zero or less.
        String strNum = mNumFormat.format(num);
        StringBuffer bfNum = new StringBuffer(getUnderscore(mIntSize - strNum.length()));
        bfNum.append(strNum);

        return bfNum.toString();
    }
}
