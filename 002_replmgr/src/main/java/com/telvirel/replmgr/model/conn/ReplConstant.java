/*
 * Shared status constants: STATUS_NAMES and IMAGE_SENDER_STATUS_NAMES are parallel arrays indexed
 * by the STATUS_* values, with STATUS_COUNT as their length and NA_INDEX and NA_NAME for unknown
 * states.
 */
package com.telvirel.replmgr.model.conn;

public class ReplConstant {
    public static final int NA_INDEX = -1;
    public static final String NA_NAME = "N/A";

    public static final String[] STATUS_NAMES = {
        "Stop",     // 0
        "Run",      // 1
        "Retry"    // 2
    };

    public static final int STATUS_STOP  = 0;
    public static final int STATUS_RUN   = 1;
    public static final int STATUS_RETRY = 2;
    public static final int STATUS_COUNT = 3;
    
    public static final String[] IMAGE_SENDER_STATUS_NAMES = {
        "IMAGE_SENDER_STOP",     // 0
        "IMAGE_SENDER_RUN",      // 1
        "IMAGE_SENDER_RETRY"     // 2
    };
}
