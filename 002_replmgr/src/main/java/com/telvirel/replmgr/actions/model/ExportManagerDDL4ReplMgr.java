/*
 * Declares an empty model class in the replication actions package.
 */
package com.telvirel.replmgr.actions.model;

public class ExportManagerDDL4ReplMgr {
}
