/*
 * Shared constants for the replication actions: side indices, and the combo labels with the index
 * of each label.
 */
package com.telvirel.replmgr.actions.model;

public interface IReplicationConstant {

	public static final int LEFT_TABLE    = 0;
	public static final int RIGHT_TABLE   = 1;
	/**
	 * TOTAL is the number of sides, two: left and right.
	 */
	public static final int TOTAL         = 2;
	
	public static final String[] REPL_MODE_NAMES = new String[] { "Lazy",
			"Eager" };
	/**
	 * The mode indices are positions in REPL_MODE_NAMES, so 0 selects "Lazy".
	 */
	public static final int REPL_MODE_LAZY = 0;
	public static final int REPL_MODE_EAGER = 1;
	
	public static final String[] REPL_CONFLICT_COMBO_NAMES = new String[] {
			"None", "Master/Slave" };
	public static final int REPL_CONFLICT_COMBO_NONE = 0;
	public static final int REPL_CONFLICT_COMBO_MASTERSLAVE = 1;

	public static final String REPL_CONFLICT_NAME_NONE = "Host ";
	public static final String REPL_CONFLICT_NAME_MASTER = "Master";
	public static final String REPL_CONFLICT_NAME_SLAVE = "Slave";
	/**
	 * The order of the titles is none, master, slave.
	 */
	public static final String[] REPL_CONFLICT_TITLES = new String[] {
			REPL_CONFLICT_NAME_NONE, REPL_CONFLICT_NAME_MASTER,
			REPL_CONFLICT_NAME_SLAVE };
	
}
