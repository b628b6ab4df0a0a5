/*
 * Document that installs a FastPartitioner at construction, splitting its text into statement,
 * comment and hint partitions, with everything else default type.
 */
package com.telvirel.base.sql.editor;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;

public class SqlDocument extends Document
{
	public SqlDocument(String initData)
	{
		super(initData);

		IDocumentPartitioner partitioner = new FastPartitioner(
			new SqlPartitionScanner(),
			new String[]
			{
				SqlPartitionScanner.SQL_STMT,
				SqlPartitionScanner.SQL_COMMENT,
				SqlPartitionScanner.SQL_HINT
			}
		);

		// connect computes partitions for the initial text.
		partitioner.connect(this);
		setDocumentPartitioner(partitioner); 
	}

	public SqlDocument()
	{
		this("");
	}
}
