/*
 * Holds the fixed label and tooltip strings for the replication manager's menu and toolbar
 * actions, grouped by the view or tree node they belong to. Each action usually has a pair of
 * constants, one for its visible label and one with a `_ToolTip` or `_Tooltip` suffix for its
 * hover text. Changing a value changes only the text the user sees, never what the action does.
 */
package com.telvirel.replmgr.actions;

/**
 * Only static constants live here, so the class is used by naming its fields, never by creating an
 * instance.
 */
public class ActionConstants {

    //
    // DbConnections View
    //
    public static final String DbConnections_ConnectAll                 = "Connect All";
    /**
     * Constants for the connections view as a whole; each label is followed by its tooltip, and
     * the `_Tooltip` spelling here differs in case from `_ToolTip` in most other pairs, so code
     * must use the exact field name.
     */
    public static final String DbConnections_ConnectAll_Tooltip         = "Connect to all databases";

    public static final String DbConnections_DisconnectAll              = "Disconnect All";
    public static final String DbConnections_DisconnectAll_Tooltip      = "Disconnect from all databases";

    /**
     * These start and stop labels share their text with the `DbConnection_`, `ReplPairs_` and
     * `ReplPair_` groups, but each group has its own field, so one view's wording can be changed
     * without touching the others.
     */
    public static final String DbConnections_StartAll                   = "Start All";
    public static final String DbConnections_StartAll_ToolTip           = "Start all Replication Object(s)";

    public static final String DbConnections_StopAll                    = "Stop All";
    public static final String DbConnections_StopAll_ToolTip            = "Stop all Replication Object(s)";

    public static final String DbConnections_QuickStartAll              = "Quick Start All";
    public static final String DbConnections_QuickStartAll_ToolTip      = "Quick Start all Replication Objects";

    /**
     * For this action the label and tooltip hold the same words.
     */
    public static final String DbConnections_NewDbConnection            = "New DB Connection";
    public static final String DbConnections_NewDbConnection_ToolTip    = "New DB Connection";

    //
    // DbConnection
    //
    public static final String DbConnection_Connect                 = "Connect";
    /**
     * Constants for a single selected DB connection node; the tooltips speak of the selection,
     * since these act on chosen connections and not on all of them.
     */
    public static final String DbConnection_Connect_Tooltip         = "Connect to selected databases";

    public static final String DbConnection_Disconnect              = "Disconnect";
    public static final String DbConnection_Disconnect_Tooltip      = "Disconnect from selected databases";

    public static final String DbConnection_Edit                    = "Edit";
    public static final String DbConnection_Edit_ToolTip            = "Edit the select DB Connection properties";

    public static final String DbConnection_Remove                  = "Remove";
    public static final String DbConnection_Remove_ToolTip          = "Remove the selected DB Connection(s)";

    public static final String DbConnection_StartAll                = "Start All";
    public static final String DbConnection_StartAll_ToolTip        = "Start all Replication Object(s)";

    public static final String DbConnection_StopAll                 = "Stop All";
    public static final String DbConnection_StopAll_ToolTip         = "Stop all Replication Object(s)";

    public static final String DbConnection_QuickStartAll           = "Quick Start All";
    public static final String DbConnection_QuickStartAll_ToolTip   = "Quick Start all Replication Objects";

    /**
     * The label says drop, but the tooltip says all objects are dropped, so the two texts describe
     * different scopes to the user.
     */
    public static final String DbConnection_Drop                    = "Drop Replication Object(s)";
    public static final String DbConnection_Drop_ToolTip            = "Drop all Replication Object(s)";

    public static final String DbConnection_Create                  = "Create Replication Object";
    public static final String DbConnection_Create_ToolTip          = "Create a new Replication Object";

    /**
     * Label and tooltip hold the same text for this action as well.
     */
    public static final String DbConnection_CreatePair              = "Create Replication Pair";
    public static final String DbConnection_CreatePair_ToolTip      = "Create Replication Pair";

    //
    // Repl Pair List
    //
    public static final String ReplPairs_StartAll                = "Start All";
    /**
     * This group defines labels only and has no tooltip constants, so any tooltip for these
     * actions must come from elsewhere.
     */
    public static final String ReplPairs_StopAll                 = "Stop All";
    public static final String ReplPairs_QuickStartAll           = "Quick Start All";

    public static final String ReplPairs_CreatePair              = "Create Replication Pair";

    //
    // Repl Replication Pair
    //
    public static final String ReplPair_StartAll               = "Start All";
    /**
     * Constants for one replication pair node, again in label and tooltip pairs.
     */
    public static final String ReplPair_StartAll_ToolTip       = "Start all Replication Object(s)";

    public static final String ReplPair_StopAll                = "Stop All";
    public static final String ReplPair_StopAll_ToolTip        = "Stop all Replication Object(s)";

    public static final String ReplPair_QuickStartAll          = "Quick Start All";
    public static final String ReplPair_QuickStartAll_ToolTip  = "Quick Start all Replication Object(s)";

    public static final String ReplPair_Drop                   = "Drop";
    public static final String ReplPair_Drop_ToolTip           = "Drop the selected Replication Pair(s)";

    //
    // Repl Object
    //
    public static final String ReplObj_Start                     = "Start";
    /**
     * Constants for individual replication objects; most tooltips refer to the selected objects.
     */
    public static final String ReplObj_Start_ToolTip             = "Start the selected Replication Object(s)";

    public static final String ReplObj_Stop                      = "Stop";
    public static final String ReplObj_Stop_ToolTip              = "Stop the selected Replication Object(s)";

    public static final String ReplObj_QuickStart                = "Quick Start";
    public static final String ReplObj_QuickStart_ToolTip        = "Quick Start the selected Replication Object(s)";

    /**
     * Sync and Sync Only differ in their tooltips: the first also starts replication after
     * syncing, and the second only syncs.
     */
    public static final String ReplObj_Sync                      = "Sync";
    public static final String ReplObj_Sync_ToolTip              = "Sync the selected Replication Object(s) and start Replication";

    public static final String ReplObj_SyncOnly                  = "Sync Only";
    public static final String ReplObj_SyncOnly_ToolTip          = "Sync the selected Replication Object(s)";

    public static final String ReplObj_EditTable                 = "Edit Table List";
    public static final String ReplObj_EditTable_ToolTip         = "Add/Remove Replication Target Tables";

    public static final String ReplObj_Drop                      = "Drop";
    public static final String ReplObj_Drop_ToolTip              = "Drop the selected Replication Object(s)";

    /**
     * For the monitor action the tooltip repeats the label.
     */
    public static final String ReplObj_Monitor                   = "Monitor";
    public static final String ReplObj_Monitor_ToolTip           = "Monitor";

    public static final String ReplObj_ShowDDL                   = "Show DDL";
    public static final String ReplObj_ShowDDL_ToolTip           = "Show DDL for the selected Replication Target Object(s)";

    public static final String ReplObj_CompareDDL                = "Compare DDL";
    public static final String ReplObj_CompareDDL_ToolTip        = "Compare DDL between Replication Pair";

    //
    // Replication Tables
    //
    public static final String Table_Remove                      = "Remove";
    /**
     * Constant for removing tables from the replication table list.
     */
    public static final String Table_Remove_ToolTip              = "Remove the selected table(s) from the replication table list";

    //
    // Preferences
    //
    public static final String JDBC_Edit                         = "JDBC Driver Manager";
    /**
     * Constant for the preferences entry, whose label and tooltip are the same.
     */
    public static final String JDBC_Edit_ToolTip                 = "JDBC Driver Manager";

}
