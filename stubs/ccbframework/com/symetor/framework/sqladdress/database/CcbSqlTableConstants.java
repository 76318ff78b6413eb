/*
 * Stand-in for the bank's app framework (tables of the emergency configuration database): the framework is
 * not in this build, nor the tables' columns. Each table keeps its name and a plain row id; FUNC_CONFDEPLOY
 * also the two columns TextSqlActivity queries.
 */
package com.symetor.framework.sqladdress.database;

public class CcbSqlTableConstants {

    public static final String PT_TXATTR_CREATE_SQL = "CREATE TABLE IF NOT EXISTS PT_TXATTR (ID INTEGER PRIMARY KEY)";
    public static final String PT_TXCHECK_CREATE_SQL = "CREATE TABLE IF NOT EXISTS PT_TXCHECK (ID INTEGER PRIMARY KEY)";
    public static final String PT_URLATTR_CREATE_SQL = "CREATE TABLE IF NOT EXISTS PT_URLATTR (ID INTEGER PRIMARY KEY)";
    public static final String PT_DOMAINATTR_CREATE_SQL = "CREATE TABLE IF NOT EXISTS PT_DOMAINATTR (ID INTEGER PRIMARY KEY)";
    public static final String PAGE_USERDEPLOY_CREATE_SQL = "CREATE TABLE IF NOT EXISTS PAGE_USERDEPLOY (ID INTEGER PRIMARY KEY)";
    public static final String PAGE_COMMONDEPLOY_CREATE_SQL = "CREATE TABLE IF NOT EXISTS PAGE_COMMONDEPLOY (ID INTEGER PRIMARY KEY)";
    public static final String FUNC_CONFDEPLOY_CREATE_SQL = "CREATE TABLE IF NOT EXISTS FUNC_CONFDEPLOY"
            + " (ID INTEGER PRIMARY KEY, FUNC_ID TEXT, FUNC_STATUS TEXT)";
}
