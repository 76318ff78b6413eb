/*
 * Reads page-scoped text from a local SQLite database through one process-wide instance.
 * getInstance builds the open helper on CcbApplication, and the helper's onCreate runs the four
 * CREATE statements from CcbTipGlobal. Each read opens the writable database and queries by
 * PAGE_ID plus a code. It then hands the cursor to a tip.model class that extracts the field, and
 * closes the cursor in finally even if that class throws.
 */
package com.symetor.framework.tip.database;

import android.content.Context;

import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.ErrorCodeModel;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.tip.model.TipModel;

/**
 * 文案管理：按页面编号读错误码文案、提示文案和页面流程（库经企行金数据库类加密存储）
 */
public class CcbTipManager {

    private static CcbTipManager instance;

    private final CcbSQLiteOpenHelper mHelper;

    private CcbTipManager(Context context) {
        // onUpgrade is empty, so raising DB_VERSION runs no schema change; tables are made only by
        // onCreate.
        mHelper = new CcbSQLiteOpenHelper(context, CcbTipGlobal.DB_NAME, null, CcbTipGlobal.DB_VERSION) {
            @Override
            public void onCreate(CcbSQLiteDatabase db) {
                db.execSQL(CcbTipGlobal.ERROR_CODE_CREATE_SQL);
                db.execSQL(CcbTipGlobal.NAVIGATION_CREATE_SQL);
                db.execSQL(CcbTipGlobal.TIP_CREATE_SQL);
                db.execSQL(CcbTipGlobal.FLOW_ID_CREATE_SQL);
            }

            @Override
            public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 库建在 CcbApplication 的应用上
     */
    public static synchronized CcbTipManager getInstance() {
        if (instance == null) {
            instance = new CcbTipManager(CcbApplication.getInstance());
        }
        return instance;
    }

    /**
     * 文案库，写入下发的文案用
     */
    public CcbSQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * @return 页面 pageId 下错误码 errCode 的文案，没有时为 null
     */
    public String getFormatErrorMsg(String pageId, String errCode) {
        // Both keys are required; a null for either returns null without touching the database.
        if (pageId == null || errCode == null) {
            return null;
        }
        CcbCursor cursor = getDatabase().query(CcbTipGlobal.ERROR_CODE_TABLE, null,
                "PAGE_ID=? AND ERRCODE=?", new String[]{pageId, errCode}, null, null, null);
        try {
            // The model class decides which row and field it reads; this method only owns the
            // cursor's lifetime.
            return new ErrorCodeModel(cursor).getErrmsg();
        } finally {
            cursor.close();
        }
    }

    /**
     * @return 页面 pageId 下提示 tipId 的文案，没有时为 null
     */
    public String getFormatTipMsg(String pageId, String tipId) {
        if (pageId == null || tipId == null) {
            return null;
        }
        CcbCursor cursor = getDatabase().query(CcbTipGlobal.TIP_TABLE, null,
                "PAGE_ID=? AND TIPS_ID=?", new String[]{pageId, tipId}, null, null, null);
        try {
            return new TipModel(cursor).getTipmsg();
        } finally {
            cursor.close();
        }
    }

    /**
     * @return 页面流程，没有记录时各字段为 null
     */
    public FlowModel getFlowModelByPageId(String pageId) {
        // Returns a FlowModel object even when no row matches, so callers test its fields rather
        // than the reference.
        CcbCursor cursor = getDatabase().query(CcbTipGlobal.FLOW_ID_TABLE, null,
                "PAGE_ID=?", new String[]{pageId}, null, null, null);
        try {
            return new FlowModel(cursor);
        } finally {
            cursor.close();
        }
    }
}
