/*
 * A test screen that copies rows from a standalone SQLite file into the emergency store, shows
 * formatted error messages, runs sample config lookups and copies the app's emergency database to
 * external storage. onCreate must run first: it builds the open helper and opens sqldb, which
 * queryTable reads. insert() walks tableName on a worker thread and calls queryTable for each
 * name. queryTable wraps every row in its table bean and hands it to
 * CcbSqlEmergencyManager2.insert. onDestroy closes the handles it finds non-null.
 */
package com.symetor.framework.sqladdress.test;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.sqlite.CcbCursor;
import com.symetor.common.sqlite.CcbSQLiteDatabase;
import com.symetor.common.sqlite.CcbSQLiteOpenHelper;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbGlobal;
import com.symetor.framework.database.CcbLiteOrmDBUtils;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.pageConfig.Bean.FunConfigEntity;
import com.symetor.framework.pageConfig.Utils.PageCfgUtils;
import com.symetor.framework.pageConfig.controller.FunConfigController;
import com.symetor.framework.sqladdress.database.CcbSqlEmergencyManager2;
import com.symetor.framework.sqladdress.database.CcbSqlTableConstants;
import com.symetor.framework.sqladdress.tableBean.FUNC_CONFDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_COMMONDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_DEPLOY;
import com.symetor.framework.sqladdress.tableBean.PAGE_USERDEPLOY;
import com.symetor.framework.sqladdress.tableBean.PT_DOMAINATTR;
import com.symetor.framework.sqladdress.tableBean.PT_ERRCODE;
import com.symetor.framework.sqladdress.tableBean.PT_NAVIGATION;
import com.symetor.framework.sqladdress.tableBean.PT_TIP;
import com.symetor.framework.sqladdress.tableBean.PT_TXATTR;
import com.symetor.framework.sqladdress.tableBean.PT_TXCHECK;
import com.symetor.framework.sqladdress.tableBean.PT_URLATTR;
import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.global.CcbTipGlobal;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.ui.view.CcbOnClickListener;
import com.symetor.framework.ui.widget.CcbEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextSqlActivity extends CcbActivity {

    private String TAG = TextSqlActivity.class.getSimpleName();

    TextView tv_content;
    Button btn_insert;
    Button btn_query;

    CcbSQLiteOpenHelper dbHelper;

    private CcbSQLiteDatabase sqldb;
    private CcbSQLiteDatabase redb;
    private CcbSQLiteDatabase wrdb;

    private CcbEditText errorEtId;
    private CcbEditText pageEtId;
    private Button errorBtn;
    private TextView errorTvId;

    /**
     * Sets the order in which insert() copies tables, and is spliced into the SQL in queryTable.
     * Each name must match a case in queryTable's switch, or that table's rows are read and none
     * are inserted.
     */
    String[] tableName = {"PT_TXATTR", "PT_TXCHECK", "PT_URLATTR", "PT_DOMAINATTR", "PAGE_USERDEPLOY", "PAGE_COMMONDEPLOY", "FUNC_CONFDEPLOY", "PT_ERRCODE", "PT_NAVIGATION", "PT_TIP", "PAGE_DEPLOY"};

    /**
     * Assigned in insert() by opening the helper's writable database, which runs the helper's
     * onCreate when the file is first created.
     */
    private CcbSQLiteDatabase writedb;
    private String dbfile;
    private CcbLiteOrmDBUtils ormdb;

    /**
     * Wires the error button: on each click it reads the error code and page id as typed, and
     * shows the string CcbTipManager formats for them. The page id is passed first, then the code.
     */
    private void init() {
        errorEtId = findViewById(R.id.errorEtId);
        pageEtId = findViewById(R.id.pageEtId);
        errorBtn = findViewById(R.id.errorBtnId);
        errorTvId = findViewById(R.id.errorTvId);
        errorBtn.setOnClickListener(new CcbOnClickListener() {
            @Override
            public void ccbOnClick(View v) {
                String errorCode = errorEtId.getText().toString();
                String pageId = pageEtId.getText().toString();
                String formatErrorMsg = CcbTipManager.getInstance().getFormatErrorMsg(pageId, errorCode);
                errorTvId.setText(formatErrorMsg);
            }
        });
        String initLog = "init: " + CcbTipManager.getInstance().getFlowModelByPageId("150010010002").getDescription();
    }

    public void delete(View v) {
        tv_content.setText("测试子线程");
    }

    /**
     * Opening writedb here, on the UI thread, creates my_ccb_trade_address.db and its tables
     * before the copy starts. The copy itself reads from sqldb, not from writedb.
     */
    public void insert(View v) {
        writedb = dbHelper.getWritableDatabase();
        // 显示加载进度条
        final ProgressDialog dialog = ProgressDialog.show(this, "请等待", "");
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Tables are copied one after another on this worker thread, in tableName order.
                for (int i = 0; i < tableName.length; i++) {
                    queryTable(tableName[i]);
                }

                // The text view is updated through runOnUiThread because Android views may only be
                // touched from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_content.setText("数据转换完成");
                    }
                });
                // Runs right after the text update is posted, not after it has run.
                dialog.dismiss();

            }


        }).start();

    }

    private SimpleDateFormat mDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sql);

        tv_content = findViewById(R.id.tv_content);

        // Gives each copied file a prefix of month and day, an underscore, then hour and minute,
        // in the default locale and time zone. Two copies made in the same minute get the same
        // name.
        mDateFormat = new SimpleDateFormat("MMdd_HHmm");

        init();

        // Helper for my_ccb_trade_address.db at version 1. Its onCreate runs only when the file
        // does not exist yet and creates eleven tables. onUpgrade is empty, so raising the version
        // number changes no schema.
        dbHelper = new CcbSQLiteOpenHelper(this, "my_ccb_trade_address.db", null, 1) {
            @Override
            public void onCreate(CcbSQLiteDatabase db) {
                db.execSQL(CcbSqlTableConstants.PT_TXATTR_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PT_TXCHECK_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PT_URLATTR_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PT_DOMAINATTR_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PAGE_USERDEPLOY_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.PAGE_COMMONDEPLOY_CREATE_SQL);
                db.execSQL(CcbSqlTableConstants.FUNC_CONFDEPLOY_CREATE_SQL);
                db.execSQL(CcbTipGlobal.ERROR_CODE_CREATE_SQL);
                db.execSQL(CcbTipGlobal.NAVIGATION_CREATE_SQL);
                db.execSQL(CcbTipGlobal.TIP_CREATE_SQL);
                db.execSQL(CcbTipGlobal.FLOW_ID_CREATE_SQL);
            }

            @Override
            public void onUpgrade(CcbSQLiteDatabase db, int oldVersion, int newVersion) {

            }
        };

        // 连接数据库
        dbfile = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + getPackageName() + "/databases/text_ccb_emergency.db";
        // Overwrites the internal path built on the line before, so only the file on external
        // storage is opened.
        dbfile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/text_ccb_emergency.db";
        // Creates an empty database file if none exists at that path. queryTable expects the
        // tables in tableName to be present in it.
        sqldb = CcbSQLiteDatabase.openOrCreateDatabase(dbfile, null);

    }


    /**
     * The null checks let the activity close only the handles that were actually opened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ormdb != null)
            ormdb.close();
        if (sqldb != null)
            sqldb.close();
    }


    public void initdb(View view) {
    }

    /**
     * Runs three lookups with fixed ids: a flow model, a common page config and a function config.
     * Each is stringified only when it is non-null. The results are kept only in local strings.
     */
    public void ormquery(View view) {
        FlowModel flowModelByPageId = null;
        flowModelByPageId = CcbTipManager.getInstance().getFlowModelByPageId("070130020001");
        if (flowModelByPageId != null) {
            String pageTextlog = flowModelByPageId.toString();
        }
        /**
         * 测试二代PageConfig表
         */
        CommonPageCfg commonPageCfgById = null;
        commonPageCfgById = PageCfgUtils.getInstance().getCommonPageCfgById("020000000000");
        if (commonPageCfgById != null) {
            String log = "删除后CommonPageCfg==============" + commonPageCfgById.toString() + "===========================\n";
        }

        FunConfigEntity funQueryEntityByFuncId = FunConfigController.getInstance().getFunQueryEntityByFuncId("09001001");
        if (funQueryEntityByFuncId != null) {
            String log = "删除后FunConfigEntity==============" + funQueryEntityByFuncId.toString() + "===========================\n";
        }
        // 根据条件查询所有FunConfig配置项funId=09001001 funStatus=1
        String[] whereKeySet = new String[]{"FUNC_ID", "FUNC_STATUS"};
        String[] whereValueSet = new String[]{"09001001", "1"};

        String log = "emergencyFuncConfdeploys==================\n"
                + CcbSqlEmergencyManager2.getInstance().getQueryByWhereAnd(FUNC_CONFDEPLOY.class, whereKeySet, whereValueSet).toString();

    }

    /**
     * 将应急数据库文件复制到SD卡
     *
     * @param v
     */
    public void query(View v) {
        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            // 将该应用程序的database文件输出到手机SDCard
            File file_ccb_trader_address = CcbApplication.getInstance().getDatabasePath("ccb_native_emergency.db");
            is = new FileInputStream(file_ccb_trader_address);
            File file = null;
            // In a UAT build the copy goes to /adbuat with a _uat suffix. Any other build goes to
            // /adbpro with a _pro suffix.
            if (CcbGlobal.isCcbVersionTypeEqualsUAT()) {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/adbuat",
                        mDateFormat.format(new Date()) + "ccb_native_emergency_uat.db");
            } else {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/adbpro",
                        mDateFormat.format(new Date()) + "ccb_native_emergency_pro.db");
            }

            // mkdirs builds the whole missing directory chain under external storage, so the
            // output stream can be opened.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Copies in 1 MiB chunks. Only count bytes are written each time because the last read
            // is usually partial. For example, a 2.5 MiB file gives reads of 1, 1 and 0.5 MiB,
            // then -1 ends the loop.
            byte[] buffer = new byte[1024 * 1024];
            int count = 0;
            while (-1 != (count = is.read(buffer))) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            // The streams are closed here and again in finally. Closing an already closed file
            // stream has no effect, so the finally block only matters when an exception skips
            // these lines.
            fos.close();
            is.close();
            tv_content.setText("db文件复制完成");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private CcbCursor c;


    /**
     * The table name is concatenated straight into the SQL, so only names taken from tableName are
     * expected here.
     */
    public void queryTable(String table) {
        CcbCursor cursor = sqldb.rawQuery("select * from " + table, null);
        // An empty table leaves the cursor with no row to read, so it is closed and nothing is
        // inserted.
        if (!cursor.moveToFirst()) {
            String log = "=======================moveToFirst===========================" + table;
            cursor.close();
            return;
        }

        // A do-while is used because moveToFirst has already put the cursor on the first row. Each
        // pass builds a bean from the current row before advancing.
        do {
            // The string switch picks the bean class that matches the table. A name with no case
            // reaches the end of the switch without inserting anything.
            switch (table) {
                case "PAGE_USERDEPLOY":
                    PAGE_USERDEPLOY userDeploy = new PAGE_USERDEPLOY(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(userDeploy);
                    break;
                case "PT_TXATTR":
                    PT_TXATTR txattr = new PT_TXATTR(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(txattr);
                    break;
                case "PT_TXCHECK":
                    PT_TXCHECK txcheck = new PT_TXCHECK(cursor);

                    CcbSqlEmergencyManager2.getInstance().insert(txcheck);
                    break;
                case "PT_URLATTR":
                    PT_URLATTR urlattr = new PT_URLATTR(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(urlattr);
                    break;
                case "PT_DOMAINATTR":
                    PT_DOMAINATTR domainattr = new PT_DOMAINATTR(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(domainattr);
                    break;
                case "PAGE_COMMONDEPLOY":
                    PAGE_COMMONDEPLOY commondeploy = new PAGE_COMMONDEPLOY(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(commondeploy);
                    break;
                case "FUNC_CONFDEPLOY":
                    FUNC_CONFDEPLOY confdeploy = new FUNC_CONFDEPLOY(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(confdeploy);
                    break;
                case "PT_ERRCODE":
                    PT_ERRCODE errcode = new PT_ERRCODE(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(errcode);
                    break;
                case "PT_NAVIGATION":
                    PT_NAVIGATION navigation = new PT_NAVIGATION(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(navigation);
                    break;
                case "PT_TIP":
                    PT_TIP pt_tip = new PT_TIP(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(pt_tip);
                    break;
                case "PAGE_DEPLOY":
                    PAGE_DEPLOY page_deploy = new PAGE_DEPLOY(cursor);
                    CcbSqlEmergencyManager2.getInstance().insert(page_deploy);
                    break;
            }
        } while (cursor.moveToNext());

        // Closed once every row has been handed to the emergency manager.
        cursor.close();
    }


}
