/*
 * Shows two text strings side by side in an Eclipse compare editor. The constructor stores a name
 * and content for each side. When the editor prepares its input, prepareInput wraps each side in a
 * DiffInputModel and asks the Eclipse Differencer for a two-way comparison. The viewer then reads
 * each side's text through getContents.
 */
package com.telvirel.replmgr.actions.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;

public class DiffInput extends CompareEditorInput {

	protected String mLeftName;
	protected String mLeftContent;

	protected String mRightName;
	protected String mRightContent;

	public DiffInput(final CompareConfiguration config, final String leftName,
			final String leftContent, final String rightName,
			final String rightContent) {
		super(config);
		mLeftName = leftName;
		mLeftContent = leftContent;
		mRightName = rightName;
		mRightContent = rightContent;
	}

	@Override
	protected Object prepareInput(IProgressMonitor pm)
			throws InvocationTargetException, InterruptedException {
		// A new Differencer is built per call, so prepareInput holds no state between runs.
		Differencer differencer = new Differencer();
		// The first argument false makes the comparison two-way, and the first null means no
		// common ancestor is given.
		return differencer.findDifferences(false, pm, null, null,
				new DiffInputModel(this.mLeftName, this.mLeftContent),
				new DiffInputModel(this.mRightName, this.mRightContent));
	}

	/**
	 * Each side is typed as TEXT_TYPE, so the compare framework treats its content as plain text.
	 */
	class DiffInputModel implements ITypedElement, IStreamContentAccessor {

		protected String mName = null;
		protected String mContent = null;

		public DiffInputModel(final String name, final String contents) {
			super();
			mName = name;
			mContent = contents;
		}

		public String getName() {
			return mName;
		}

		public Image getImage() {
			return null;
		}

		public String getType() {
			return ITypedElement.TEXT_TYPE;
		}

		public InputStream getContents() throws CoreException {
			// The string is encoded with the platform default charset, and each call returns a
			// fresh stream.
			return new ByteArrayInputStream(mContent.getBytes());
		}

	}

}
