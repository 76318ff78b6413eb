/*
 * Holds the database name, version, table names and CREATE statements that CcbTipManager uses to
 * build and query its tables. Every column is TEXT and no table declares a key or unique
 * constraint, so several rows may share a PAGE_ID and code pair. IF NOT EXISTS lets the statements
 * run on a database that already has the tables.
 */
package com.symetor.framework.tip.global;

/**
 * 文案库的表：错误码、导航、提示、页面流程；列名与 tip.model 中各模型的 JSON 键相同
 */
public class CcbTipGlobal {

    public static final String DB_NAME = "ccb_tip.db";
    /**
     * Passed to CcbTipManager's open helper, whose onUpgrade does nothing.
     */
    public static final int DB_VERSION = 1;

    public static final String ERROR_CODE_TABLE = "PT_ERRCODE";
    public static final String NAVIGATION_TABLE = "PT_NAVIGATION";
    public static final String TIP_TABLE = "PT_TIP";
    public static final String FLOW_ID_TABLE = "PT_FLOWID";

    public static final String ERROR_CODE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + ERROR_CODE_TABLE
            + " (PAGE_ID TEXT, ERRCODE TEXT, ERRMSG TEXT, ERRTYPE TEXT, PRIV TEXT, STATUS TEXT,"
            + " UPD_TIMESTAMP TEXT, LANGAGE TEXT)";
    public static final String NAVIGATION_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + NAVIGATION_TABLE
            + " (PAGE_ID TEXT, ERRCODE TEXT, NAVTYPE TEXT, BUTTONFUNCID TEXT, BUTTONINDEX TEXT,"
            + " BUTTONTYPE TEXT, UPD_TIMESTAMP TEXT, STATUS TEXT)";
    public static final String TIP_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TIP_TABLE
            + " (PAGE_ID TEXT, TIPS_ID TEXT, TIPMSG TEXT, UPD_TIMESTAMP TEXT, STATUS TEXT, LANGAGE TEXT)";
    public static final String FLOW_ID_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + FLOW_ID_TABLE
            + " (PAGE_ID TEXT, CLASS_NAME TEXT, STATE TEXT, UPD_TIMESTAMP TEXT, DESCRIPTION TEXT)";
}
