/*
 * Opens the private SQLite file and, on first use, builds it from a bundled SQL script before any
 * lookup. The first constructor checks for J_SYS_PARAS, and only when it is absent reads the
 * script into mTables and runs it. The second constructor stores statements the caller supplies
 * and leaves running initSystemDB to the caller. iniSys_paras and iniSys_txattrs then read both
 * tables into maps, and parameter values that are http(s) addresses are redirected when the
 * channel.server system property is set.
 */
package com.symetor.mobile.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 平台配置库：系统参数表 J_SYS_PARAS（渠道地址等）和交易属性表 J_SYS_TXATTR。
 * 库里还没有表时按资源 sql/platformsql 建库（每行一条语句，GBK）。
 */
public class DBUtil {

    private static final String DB_NAME = "ccb_platform.db";
    private static final String SQL_ASSET = "sql/platformsql";
    /**
     * 设置（Java 系统属性）：渠道服务器地址，如 http://127.0.0.1:8080；设置后配置库中每个
     * http(s) 地址的协议和主机换成它，路径不变
     */
    public static final String CHANNEL_SERVER = "channel.server";

    private final SQLiteDatabase mDatabase;
    /**
     * Filled only by the first constructor when the table is missing, or by the second
     * constructor; initSystemDB iterates it.
     */
    private List<String> mTables;

    public DBUtil(Context context) {
        mDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        // The presence of this one table decides whether the whole script runs.
        if (!hasTable("J_SYS_PARAS")) {
            mTables = readSql(context);
            initSystemDB();
        }
    }

    /**
     * @param tables 建库语句，每项一条
     */
    public DBUtil(Context context, List<String> tables) {
        mDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        mTables = tables;
    }

    /**
     * 在一个事务中执行全部建库语句，空行跳过
     */
    public boolean initSystemDB() {
        // One transaction: an SQLException rolls back every statement already run, because
        // endTransaction commits only after setTransactionSuccessful.
        mDatabase.beginTransaction();
        try {
            for (String sql : mTables) {
                // Trimming also removes the carriage return that a CRLF script leaves behind after
                // splitting on "\n".
                if (!TextUtils.isEmpty(sql.trim())) {
                    mDatabase.execSQL(sql.trim());
                }
            }
            mDatabase.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            MbsLogManager.logD("#DBUtil# initSystemDB " + e);
            return false;
        } finally {
            mDatabase.endTransaction();
        }
    }

    public HashMap<String, String> iniSys_paras() {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor cursor = mDatabase.rawQuery("SELECT PARA_KEY, PARA_VALUE FROM J_SYS_PARAS", null);
        try {
            while (cursor.moveToNext()) {
                // Duplicate PARA_KEY rows keep the last value read.
                map.put(cursor.getString(0), toChannelServer(cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    public HashMap<String, SYS_TXATTR> iniSys_txattrs() {
        HashMap<String, SYS_TXATTR> map = new HashMap<String, SYS_TXATTR>();
        Cursor cursor = mDatabase.rawQuery("SELECT TXCODE, CHANNEL_TYPE, PACKAGE_TYPE, CHARACTER_ENCODING,"
                + " SUBMIT_TYPE, URL, ACTION_BEFORE, ACTION_AFTER FROM J_SYS_TXATTR", null);
        try {
            while (cursor.moveToNext()) {
                SYS_TXATTR bean = new SYS_TXATTR();
                bean.setTxcode(cursor.getString(0));
                bean.setChannelType(cursor.getString(1));
                bean.setPakageType(cursor.getString(2));
                bean.setCharacterEncoding(cursor.getString(3));
                bean.setSubmitType(cursor.getString(4));
                bean.setUrl(cursor.getString(5));
                bean.setActionBefore(cursor.getString(6));
                bean.setActionAfter(cursor.getString(7));
                // URL is stored untouched here; only J_SYS_PARAS values go through
                // toChannelServer.
                map.put(bean.getTxcode(), bean);
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    private boolean hasTable(String table) {
        // The table name is bound as a parameter instead of being concatenated into the query.
        Cursor cursor = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> readSql(Context context) {
        try {
            InputStream input = context.getAssets().open(SQL_ASSET);
            // available() sets the buffer size; the loop keeps reading until the buffer is full or
            // the stream ends, and only the bytes actually read are decoded.
            byte[] array = new byte[input.available()];
            int read = 0;
            while (read < array.length) {
                int n = input.read(array, read, array.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            input.close();
            return Arrays.asList(new String(array, 0, read, "GBK").split("\n"));
        } catch (IOException e) {
            MbsLogManager.logD("#DBUtil# readSql " + e);
            // On a read failure an empty list comes back, so initSystemDB runs nothing and still
            // reports success.
            return new ArrayList<String>();
        }
    }

    private static String toChannelServer(String value) {
        String server = System.getProperty(CHANNEL_SERVER);
        // String.matches needs the whole value to match, ignoring case; any other value, a null
        // value or an unset property returns the value unchanged.
        if (TextUtils.isEmpty(server) || value == null || !value.matches("(?i)https?://.*")) {
            return value;
        }
        int path = value.indexOf('/', value.indexOf("//") + 2);
        return server + (path < 0 ? "" : value.substring(path));
    }
}
