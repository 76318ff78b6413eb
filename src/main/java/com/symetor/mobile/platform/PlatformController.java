/*
 * Static entry points that check request parameters, pass them to PlatformManager.doFetch and
 * report the outcome to a Callback. The two four-argument callInterface overloads run the fetch on
 * a new BackgroundThread and deliver the result through a Handler on the caller's Looper. The
 * JSON-string overload turns its JSON into a string map and delegates to the map overload. The
 * three-argument overload fetches on the calling thread and calls the callback before returning. A
 * failure reaches the callback as "01", "02" or "03", chosen by exception type, and the other
 * static methods forward to PlatformManager or write public parameters into Constants.
 */
package com.symetor.mobile.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.exception.ParseDataException;
import com.symetor.mobile.platform.exception.RequestParametersErrorException;
import com.symetor.mobile.platform.parse.json.JsonHelper;
import com.symetor.mobile.platform.utils.MbsLogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformController {

    /**
     * These are the Message.what codes the handler switches on; BackgroundThread sends only RESULT
     * or ERROR, and PROGRESS is handled as a no-op.
     */
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    private static final int MESSAGE_POST_ERROR = 0x3;

    /**
     * Each callInterface call replaces this with its own handler, but the worker posts to its
     * mReplyHandler field rather than reading this static.
     */
    private static Handler mHandler;

    /**
     * 请求接口 返回json字符串 <|br>
     *     1.配置库包含该接口，则根据配置方式发送请求 <|br>
     *     2.库未找到该交易，已选地址发送
     *
     * @param mContext   上下文
     * @param param 请求参数
     *
     * @param channel_url 配置库j_sys_paras 默认渠道url like key,
     *                    null交由平台管理
     * @param mCallback   请求结果的回调
     */
    public static void callInterface(Context mContext,
                                     HashMap<String, String> param, String channel_url,
                                     Callback mCallback) {

        MbsLogManager.logD("#PlatformController# callInterface");

        // The check happens before any thread starts, so the caller gets
        // RequestParametersErrorException on its own thread, and an empty map counts as invalid.
        if (mContext == null || param == null || param.isEmpty()) {
            throw new RequestParametersErrorException(
                    "Request parameters is null or empty",
                    new Throwable("Request parameters is null or empty"));
        }

        // A Handler built with no arguments binds to the calling thread's Looper, so this call
        // must come from a thread that has one. Each call keeps its own handler, and its worker
        // posts to that handler when it finishes.
        final Handler handler = mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // msg.obj is the Result built in BackgroundThread.run, and its mThread points back
                // to the worker, which holds the callback, the success flag and the error code.
                Result res = (Result) msg.obj;
                switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    if (res.mThread.mCallback != null) {
                        // mData is the varargs array built from the single doFetch result, so
                        // index 0 is that result, and isSuccess() is true on this path.
                        res.mThread.mCallback.onFinished(res.mThread.isSuccess(),
                                res.mData[0]);
                    }
                    break;

                case MESSAGE_POST_PROGRESS:
                    break;

                case MESSAGE_POST_ERROR:
                    // 异步网络访问出错时回调函数
                    if (res.mThread.mCallback != null) {
                        // This sends false and mErrorMsg, which is "01", "02" or "03" after an
                        // exception, or null when doFetch returned null without throwing, since
                        // run then sets no code.
                        res.mThread.mCallback.onFinished(res.mThread
                                        .isSuccess(),
                                res.mThread.mErrorMsg);
                    }
                    break;
                }
            }
        };

        BackgroundThread thread = new BackgroundThread(mContext, param,
                channel_url, mCallback);
        // The reply handler is set before start(), so it is in place before run can post to it.
        thread.mReplyHandler = handler;

        thread.start();
    }


    /**
     * 请求接口接口 返回json字符串 <|br>
     *     1.底层存在该接口，则根据配置方式发送请求 <|br>
     *     2.底层未找到该交易，已选地址发送
     *
     * @param mContext 上下文
     *
     * @param param  类型为json字符串，
     *                 注意：调用前，必须用JSONObject = new JSONObject(string)验证一下请求参数
     *
     * @param channel_url 配置库j_sys_paras 默认渠道url like key,
     *                    null交由平台管理
     * @param mCallback   请求结果的回调
     */
    public static void callInterface(Context mContext, String param,
                                     String channel_url, Callback mCallback) {
        try {
            JSONObject jsonObject = new JSONObject(param);

            // toMap yields Object values, and each one is stringified with toString so the map
            // overload can be reused unchanged.
            HashMap<String, Object> map = JsonHelper.toMap(jsonObject);
            HashMap<String, String> paramsMap = new HashMap<>(map.size());

            Set<String> set = map.keySet();
            for (String string : set) {
                paramsMap.put(string, map.get(string).toString());
            }
            PlatformController
                    .callInterface(mContext, paramsMap, channel_url, mCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is converted, so malformed input surfaces as the same exception
            // type the map overload throws for missing parameters.
            throw new RequestParametersErrorException("请求参数格式错误",
                    new Throwable("请求参数格式错误"));
        }
    }


    /**
     * 请求文件接口 返回文件json字符串 <|br>
     *     1.底层存在该接口，则根据配置方式发送请求 <|br>
     *     2.底层未找到该交易，已选地址发送
     *
     * @param mContext 上下文
     *
     * @param param  类型为HashMap<String, String>
     *
     * @param  mCallback   请求结果的回调
     */
    public static void callInterface(Context mContext,
                                     HashMap<String, String> param, Callback mCallback) {

        MbsLogManager.logD("#PlatformController# callInterface# 断点下载");

        if (mContext == null || param == null || param.isEmpty()) {
            throw new RequestParametersErrorException(
                    "Request parameters is null or empty",
                    new Throwable("Request parameters is null or empty"));
        }

        // The flag follows the same steps as BackgroundThread.run, but everything runs on the
        // caller's thread.
        AtomicBoolean mSucceed = new AtomicBoolean();

        String errorMsg = "";
        Object obj = null;

        try {
            // A null channel_url makes doFetch send an empty URL string to the chosen system.
            obj = PlatformManager.getInstance().doFetch(mContext, param,
                    null);
            mSucceed.set(true);
        } catch (ParseDataException e) {
            e.printStackTrace();
            // The error codes follow exception type: "02" for ParseDataException, "01" for
            // NetworkException and "03" for any other Exception.
            errorMsg = "02";
            mSucceed.set(false);
        } catch (NetworkException e) {
            e.printStackTrace();
            errorMsg = "01";
            mSucceed.set(false);
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "03";
            mSucceed.set(false);
        } finally {
            // A null result counts as failure even when nothing threw, and errorMsg is then still
            // "", so the callback receives (false, "").
            if (obj == null) {
                mSucceed.set(false);
            }
        }

        if (mSucceed.get()) {
            // The callback is invoked directly on this thread with no null check, so mCallback
            // must be non-null for this overload.
            mCallback.onFinished(mSucceed.get(), obj);
        } else {
            mCallback.onFinished(mSucceed.get(), errorMsg);
        }

    }


    private static boolean checkUIThread() {
        // This is true when the current thread is the main Looper's thread, judged by comparing
        // thread ids.
        return Thread.currentThread().getId() == Looper.getMainLooper()
                .getThread().getId();
    }

    public static String getSYSPARAS(Context context,
                                     String key) {
        // The manager loads the configuration database first if this is the first use.
        return PlatformManager.getInstance().getSYSPARAS(context, key);
    }

    public static String getCookies(Context context, String channel_type) {
        // The returned string is a fixed cookie name, "=", and the per-channel cookie value.
        return PlatformManager.getInstance().getCookies(context, channel_type);
    }

    /**
     * The worker runs one doFetch away from the caller's thread and posts exactly one Result
     * message to mReplyHandler, and callInterface sets all of its fields before start().
     */
    private static class BackgroundThread extends Thread {

        private final AtomicBoolean mCancelled = new AtomicBoolean();
        /**
         * The flag is an AtomicBoolean, so the value written in run is visible when the handler
         * thread calls isSuccess().
         */
        private final AtomicBoolean mSucceed = new AtomicBoolean();

        public Context mContext;
        public HashMap<String, String> mParams;
        public Callback mCallback;
        public String mChannel_url;

        /**
         * This stays null on success and when doFetch returns null without throwing.
         */
        public String mErrorMsg;

        public Handler mReplyHandler;

        public BackgroundThread(Context mContext,
                                HashMap<String, String> mParams, String mChannel_url,
                                Callback mCallback) {
            this.mContext = mContext;
            this.mParams = mParams;
            this.mCallback = mCallback;
            this.mChannel_url = mChannel_url;
        }

        public boolean isCancelled() {
            return mCancelled.get();
        }

        public boolean isSuccess() {
            return mSucceed.get();
        }

        public void run() {
            Object obj = null;
            try {
                obj = PlatformManager.getInstance().doFetch(mContext,
                        mParams, mChannel_url);
                // The flag is set before the finally block, whose null check can turn it back to
                // false.
                mSucceed.set(true);
            } catch (ParseDataException e) {
                e.printStackTrace();
                mErrorMsg = "02";
                mSucceed.set(false);
            } catch (NetworkException e) {
                e.printStackTrace();
                mErrorMsg = "01";
                mSucceed.set(false);
            } catch (Exception e) {
                e.printStackTrace();
                mErrorMsg = "03";
                mSucceed.set(false);
            } finally {
                // The finally block posts once whether doFetch returned or threw an Exception, so
                // every call ends in one callback.
                if (obj == null) {
                    mSucceed.set(false);
                }

                // The thread itself is wrapped so the handler can read mCallback, isSuccess() and
                // mErrorMsg from the message.
                Result mResult = new Result(BackgroundThread.this, obj);

                if (isSuccess()) {
                    mReplyHandler.obtainMessage(MESSAGE_POST_RESULT, mResult)
                            .sendToTarget();
                } else {
                    mReplyHandler.obtainMessage(MESSAGE_POST_ERROR, mResult)
                            .sendToTarget();
                }
            }
        }
    }

    /**
     * The object carries the worker and its data as a varargs array; with the single argument
     * passed in run, mData has length 1.
     */
    private static class Result<Data> {

        public BackgroundThread mThread;
        public Data[] mData;

        public Result(BackgroundThread mThread, Data... data) {
            this.mThread = mThread;
            this.mData = data;
        }
    }

    public static boolean setMBSPubPara(HashMap<String, String> pubPara) {
        // A null map returns false, and any non-null map, even an empty one, proceeds.
        if (pubPara == null || pubPara.size() < 0) {
            return false;
        }

        // Each of the four keys is copied into a static Constants field, and a missing or null
        // value is stored as "".
        Constants.MBS_SKEY = pubPara.get("SKEY") == null ? ""
                : pubPara.get("SKEY");
        Constants.MBS_MBSKEY = pubPara.get("MBSKEY") == null ? ""
                : pubPara.get("MBSKEY");
        Constants.MBS_USERID = pubPara.get("USERID") == null ? ""
                : pubPara.get("USERID");
        Constants.MBS_BRANCHID = pubPara.get("BRANCHID") == null ? ""
                : pubPara.get("BRANCHID");

        return true;
    }

    /**
     * When success is true, response is the fetched object; when it is false, response is an error
     * code string as described in BackgroundThread.run.
     */
    public interface Callback {
        public void onFinished(boolean success, Object response);
    }

    /**
     * 配置数据库信息
     *
     * @param context
     * @param tables            需要初始化的表的名称数组
     * @param db_current_version 需要初始化的配置库的版本号
     * @param localResponse   非信通交易本地响应报文
     */
    public static void initConfig(Context context, List<String> tables, int db_current_version, HashMap<String, String> localResponse) {
        PlatformManager.getInstance().initConfig(context, tables, db_current_version, localResponse);
    }

    /**
     * 提交任务给网络请求线程池
     *
     * @param runnable
     */
    public static void runThreadControl(Runnable runnable) {
        // The Runnable goes to the shared Platform_ThreadPools pool instead of a dedicated thread.
        PlatformManager.getInstance().runThread(runnable);
    }
}
