/*
 * A singleton that loads system parameters and transaction attributes through DBUtil and sends
 * each request to a BaseSystem implementation chosen by a channel code. doFetch looks for a txcode
 * key in the parameters. When one is present, its SYS_TXATTR supplies the channel code, the
 * character encoding and the before and after actions; when none is present,
 * PlatformUtils.checkNoTxcodeType picks channel "4", "5" or "6". The loaded maps, the current
 * SYS_TXATTR and the txcode sit in instance fields that every doFetch overwrites, and the static
 * getters return them. initConfig, or the first doFetch or getSYSPARAS call, loads the database.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.mobile.platform.actionflow.CallFilterFlow;
import com.symetor.mobile.platform.actionflow.CallISO_GBK;
import com.symetor.mobile.platform.actionflow.OperationFlow;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.db.DBUtil;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.system.B2BSystem;
import com.symetor.mobile.platform.system.B2CSystem;
import com.symetor.mobile.platform.system.BaseSystem;
import com.symetor.mobile.platform.system.CCBSystem;
import com.symetor.mobile.platform.system.JSSystem;
import com.symetor.mobile.platform.system.MBSSystem;
import com.symetor.mobile.platform.system.PICSystem;
import com.symetor.mobile.platform.system.VersionManageSystem;
import com.symetor.mobile.platform.threadpool.Platform_ThreadPools;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PlatformManager {
    /**
     * This zero-length array serves only as the monitor around the database load in doFetch.
     */
    private static byte[] lock = new byte[0];
    private static PlatformManager mManager;

    public static HashMap<String, String> getLocalResponse() {
        // The static getters read mManager directly, so getInstance must already have created it.
        return mManager.localResponse;
    }

    public static HashMap<String, String> getSysPara() {
        return mManager.mSysParas;
    }

    public static SYS_TXATTR getSysTxattr() {
        // This returns the attributes of the transaction handled by the most recent doFetch, or
        // null if that call had no txcode.
        return mManager.mSYS_TXATTR;
    }

    protected HashMap<String, String> localResponse;
    protected HashMap<String, String> mSysParas;
    protected HashMap<String, SYS_TXATTR> sys_TXATTR_map;

    protected Context mContext;
    protected AppInfo mAppInfo;
    protected DBUtil mDB;

    protected SYS_TXATTR mSYS_TXATTR;
    /**
     * 交易编号
     */
    protected String mTxcode;


    private PlatformManager() {

    }

    protected static PlatformManager getInstance() {
        // The instance is created on the first call, and the same one is returned after that.
        if (mManager == null) {
            mManager = new PlatformManager();
        }
        return mManager;
    }

    /**
     * The method returns the chosen system's response: request_Bitmap for channel "5",
     * request_VersionManage for "6" and request_String for the rest. ParseDataException and
     * NetworkException are rethrown as new instances, and any other exception is printed, leaving
     * null as the result.
     */
    protected Object doFetch(Context context,
                             HashMap<String, String> params, String channel_url) {

        if (mManager.mAppInfo == null) {
            // AppInfo is built once and shared with every BaseSystem through its static field.
            mManager.mAppInfo = AppInfo.getAppInfo(context);
            BaseSystem.mAppInfo = mManager.mAppInfo;
        }

        mManager.mContext = context;

        synchronized (lock) {
            // Under the lock, only the first caller that finds mDB null creates the DBUtil and
            // loads both maps.
            if (mManager.mDB == null) {

                MbsLogManager.logD("init DB....");

                mManager.mDB = new DBUtil(context);
                mSysParas = mManager.mDB.iniSys_paras();
                sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
            }
        }
        String channel_type, txcode = null;

        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            // The key match ignores case, so "TXCODE" also matches, and the first match in HashMap
            // iteration order wins.
            if ("txcode".equalsIgnoreCase(key)) {
                txcode = params.get(key);
                break;
            }
        }
        mManager.mTxcode = txcode;

        boolean isConvert = false;

        if (mManager.mTxcode == null) {

            // Clearing the attributes makes the encoding below fall back to UTF-8 and skips both
            // action stages.
            mSYS_TXATTR = null;

            int type = PlatformUtils.checkNoTxcodeType(params);
            // Type 1 routes to "5" (PICSystem), type 2 to "6" (VersionManageSystem) and any other
            // value to "4" (JSSystem).
            if (1 == type) {

                channel_type = "5";

            } else if (2 == type) {

                // 版本管理
                channel_type = "6";
            } else {
                channel_type = "4";
            }

        } else {

            // 拿到当前交易的交易属性表
            mSYS_TXATTR = sys_TXATTR_map.get(mManager.mTxcode);
            // The channel code and the package type come from the transaction's row in the
            // attribute map.
            channel_type = mSYS_TXATTR.getChannelType();

            String pack_type = mSYS_TXATTR.getPakageType();

            OperationFlow mFlow = new OperationFlow(mSYS_TXATTR);

            /*************************** 行为前处理 ************************************/

            HashMap<String, Class> mBeforeMap = mFlow.getActionBefore_Map();
            if (mBeforeMap.size() > 0) {
                for (String name : mBeforeMap.keySet()) {
                    // Only an action named CallFilterFlow, in any case, is applied, and it
                    // replaces params with its filtered map before a system is chosen.
                    if (name.equalsIgnoreCase("CallFilterFlow")) {

                        CallFilterFlow CallFilterFlow = new CallFilterFlow();
                        params = CallFilterFlow.excute(params);
                    }
                }
            }

            /*************************** 行为后处理 ************************************/

            // 后处理，目前只针对平台的UTF-8编码转GBK
            HashMap<String, Class> mAfterMap = mFlow.getActionAfter_Map();
            if (mAfterMap.size() > 0) {
                for (String name : mAfterMap.keySet()) {
                    // Only CallISO_GBK, in any case, is recognised, and its return value becomes
                    // isConvert, which is passed to request_String.
                    if (name.equalsIgnoreCase("CallISO_GBK")) {

                        CallISO_GBK callGBK = new CallISO_GBK();
                        isConvert = callGBK.excute();
                    }
                }
            }
        }

        Object obj = null;

        try {
            BaseSystem child_System = null;

            // Codes "0" to "6" each select one system factory, which receives the params after any
            // filtering.
            if (channel_type.equals("0")) {

                child_System = B2CSystem.getB2CSystem(context, params);

            } else if (channel_type.equals("1")) {

                child_System = B2BSystem.getB2BSystem(context, params);

            } else if (channel_type.equals("2")) {

                child_System = MBSSystem.getMBSSystem(context, params);

            } else if (channel_type.equals("3")) {

                child_System = CCBSystem.getCCBSystem(context, params);

            } else if (channel_type.equals("4")) {

                child_System = JSSystem.getJSSystem(context, params);
            } else if (channel_type.equals("5")) {
                child_System = PICSystem.getPicSystem(context, params);
            } else if (channel_type.equals("6")) {
                child_System = VersionManageSystem.getVersionManageSystem(context, params);
            }

            if (mSYS_TXATTR != null) {
                MbsLogManager.logD("#PlatfromManager# doFetch#"
                        + mSYS_TXATTR.toString());
            }

            // Requests without a txcode always use UTF-8, and others use the encoding stored for
            // their transaction.
            String encoded = (mSYS_TXATTR == null) ? "UTF-8"
                    : mSYS_TXATTR.getCharacterEncoding();

            if (channel_type.equals("5")) {
                // channel_url is a key into mSysParas rather than a URL, so null gives an empty
                // string and an unknown key gives null.
                obj = child_System
                        .request_Bitmap(
                                channel_url == null ? "" : mSysParas
                                        .get(channel_url), params);
            } else if (channel_type.equals("6")) {
                obj = child_System
                        .request_VersionManage(
                                channel_url == null ? "" : mSysParas
                                        .get(channel_url), params);
            } else {
                obj = child_System
                        .request_String(
                                channel_url == null ? "" : mSysParas
                                        .get(channel_url), params,
                                encoded, isConvert);
            }
        } catch (ParseDataException e) {
            e.printStackTrace();
            // New exceptions of the same types are thrown so PlatformController can map them to
            // "02" and "01".
            throw new ParseDataException();
        } catch (NetworkException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (Exception e) {
            // Other failures are only printed, so the method returns null, which callers treat as
            // failure.
            e.printStackTrace();
        }

        return obj;

    };

    protected String getCookies(Context context,
                                String channel_type) {

        String cookies = null;
        // The codes match doFetch for "0" to "5", and "6" or any unknown code gives an empty
        // value.
        if ("0".equals(channel_type)) {
            cookies = B2CSystem.getCookies();
        } else if ("1".equals(channel_type)) {
            cookies = B2BSystem.getCookies();
        } else if ("2".equals(channel_type)) {
            cookies = MBSSystem.getCookies();
        } else if ("3".equals(channel_type)) {
            cookies = CCBSystem.getCookies();
        } else if ("4".equals(channel_type)) {
            cookies = JSSystem.getCookies();
        } else if ("5".equals(channel_type)) {
            cookies = PICSystem.getCookies();
        }

        cookies = cookies == null ? "" : cookies;

        // For example, with no stored cookie the result is "CCBIBS1=".
        return "CCBIBS1=" + cookies;
    }

    public String getSYSPARAS(Context context, String key) {

        if (mManager.mAppInfo == null) {
            mManager.mAppInfo = AppInfo.getAppInfo(context);
            BaseSystem.mAppInfo = mManager.mAppInfo;
        }

        // The load repeats doFetch's lazy database setup, without the lock.
        if (mManager.mDB == null) {
            MbsLogManager.logD("init DB....");
            mManager.mDB = new DBUtil(context);
            mSysParas = mManager.mDB.iniSys_paras();
            sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
        }

        // A null key returns "", and a key that is not in the table returns null.
        return key == null ? "" : mSysParas.get(key);
    }

    public void initConfig(Context context, List<String> tables, int db_current_version, HashMap<String, String> localResponse) {

        // Shared preferences in the file INITDB_TX record the database version and whether the
        // last initialisation succeeded.
        SharedPreferences sp = context.getSharedPreferences(
                "INITDB_TX", Context.MODE_PRIVATE);

        getInstance().setLocalResponse(localResponse);
        boolean isExecuteSQL = sp.getBoolean("exeSuccess", false);
        int version_old = sp.getInt("PLATFORM_DB_VERSION", 1);

        // The stored version only ever rises: with 3 stored and 2 passed, 3 stays, and a fresh
        // install starts from a default of 1.
        if (version_old < db_current_version) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("PLATFORM_DB_VERSION", db_current_version);
            edit.commit();
        }
        // With null tables no new DBUtil is built, so loading is left to the first doFetch or
        // getSYSPARAS.
        if (tables != null) {
            mManager.mDB = new DBUtil(context, tables);
            boolean initSuccess = mManager.mDB.initSystemDB();
            // The result of initSystemDB is saved under exeSuccess, and both maps are reloaded
            // even when it reports failure.
            sp.edit().putBoolean("exeSuccess", initSuccess)
                    .commit();
            mSysParas = mManager.mDB.iniSys_paras();
            sys_TXATTR_map = mManager.mDB.iniSys_txattrs();
        }
    }

    public void runThread(Runnable runnable)
    {
        // Work goes to the shared pool, which is also what PlatformController.runThreadControl
        // reaches.
        Platform_ThreadPools.getInstance().submit(runnable);
    }

    public void setLocalResponse(HashMap<String, String> localResponse) {
        this.localResponse = localResponse;
    }

}
