/*
 * Wires SQL syntax coloring into a source viewer. It names the four partition content types the
 * viewer handles. It also builds a presentation reconciler that, for each of those types, rescans
 * damaged text with one shared, lazily created SqlCodeScanner. These content type names must match
 * those the document's partitioner produces.
 */
package com.telvirel.base.sql.editor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class SqlConfiguration extends SourceViewerConfiguration
{
	private ColorManager mColorManager;
	private SqlCodeScanner mSqlCodeScanner;

	public SqlConfiguration(ColorManager colorManager)
	{
		mColorManager = colorManager;
	}

	/**
	 * These four cover every type SqlDocument's partitioner can return: its three legal types plus
	 * the default type for unmatched text.
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer)
	{
		return new String[] {
			IDocument.DEFAULT_CONTENT_TYPE, SqlPartitionScanner.SQL_COMMENT, 
			SqlPartitionScanner.SQL_STMT,   SqlPartitionScanner.SQL_HINT
		};
	}

	/**
	 * Creates the scanner on the first call and returns the same one afterwards, so all four
	 * damager-repairers share it. Characters that no rule matches take the DEFAULT color through
	 * the default return token.
	 */
	protected SqlCodeScanner getSqlCodeScanner()
	{
		if (mSqlCodeScanner == null) 
		{
			mSqlCodeScanner = new SqlCodeScanner(mColorManager);
			mSqlCodeScanner.setDefaultReturnToken(
				new Token(new TextAttribute(mColorManager.getColor(ColorManager.DEFAULT)))
			);
		}

		return mSqlCodeScanner;
	}

	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
	{
		PresentationReconciler reconciler = new PresentationReconciler();

		DefaultDamagerRepairer damager;

		// DefaultDamagerRepairer implements both interfaces, so each content type registers one
		// instance in both roles. Comment and hint partitions are rescanned by the same code
		// scanner, whose own comment and hint rules color them.
		damager = new DefaultDamagerRepairer(getSqlCodeScanner());
		reconciler.setDamager(damager, SqlPartitionScanner.SQL_STMT);
		reconciler.setRepairer(damager, SqlPartitionScanner.SQL_STMT);

		damager = new DefaultDamagerRepairer(getSqlCodeScanner());
		reconciler.setDamager(damager, SqlPartitionScanner.SQL_HINT);
		reconciler.setRepairer(damager, SqlPartitionScanner.SQL_HINT);

		damager = new DefaultDamagerRepairer(getSqlCodeScanner());
		reconciler.setDamager(damager, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(damager, IDocument.DEFAULT_CONTENT_TYPE);

		damager = new DefaultDamagerRepairer(getSqlCodeScanner());
		reconciler.setDamager(damager, SqlPartitionScanner.SQL_COMMENT);
		reconciler.setRepairer(damager, SqlPartitionScanner.SQL_COMMENT);

		return reconciler;
	}
}
