/*
 * Wraps three BlueNet authorization transactions (NPP001 lookup, NPP002 grant, NPP003 footprint
 * record) behind callback listeners. Each public method sends one request through the
 * BlueNetRequestUtils singleton with a RunUiThreadResultListener, then turns the response or error
 * into a call on one of the four nested abstract listener types. The
 * startAuthorizationAndFootprint methods chain the steps: lookup first, a consent dialog only when
 * no active grant is found, then the grant request, and the footprint only after permit. Grant and
 * footprint come in plain-field, encrypted-parameter and silent forms, and the lookup in plain and
 * encrypted forms. No request state is kept between calls; only the singleton reference is stored.
 */
package com.symetor.framework.bluenet.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.bluenet.BlueNetRequestUtils;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.bluenet.MbsNPP001Response;
import com.symetor.framework.transaction.bluenet.MbsNPP002Response;
import com.symetor.framework.transaction.bluenet.MbsNPP003Response;
import com.symetor.framework.ui.widget.CcbDialog;

import java.util.ArrayList;

/**
 * Stateless apart from the singleton, so one instance can serve overlapping requests, because
 * every result is routed through the listener objects passed to each call.
 */
public class AuthorizationController {

    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static AuthorizationController instance;

    private AuthorizationController() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each see null and build separate
     * instances.
     */
    public synchronized static AuthorizationController getInstance() {
        if (null == instance) {
            instance = new AuthorizationController();
        }
        return instance;
    }

    // 查询客户是否已经授过权

    /**
     * 查询客户是否授过权
     *
     * @param context                   上下文context对象
     * @param Cst_Nm                    客户姓名
     * @param Crdt_TpCd                 凭证类型
     * @param Crdt_No                   凭证号码
     * @param Ctfn_TpCd                 证件类型
     * @param CoPlf_ID                  授权登录平台相关的客户标识
     * @param checkAuthorizedListener   查询客户是否已经授过权的处理结果的监听器
     */
    public void checkAuthorized(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd, @NonNull String Crdt_No, @NonNull String Ctfn_TpCd,
                                @NonNull String CoPlf_ID, final CheckAuthorizedListener checkAuthorizedListener) {
        // Sends the NPP001 lookup with the plain customer fields and the fixed value "3". The
        // outcome reaches checkAuthorizedListener through exactly one of the branches below, or
        // through none when an error goes to the base handler.
        BlueNetRequestUtils.getInstance().requestMbsNPP001(context, Cst_Nm, Crdt_TpCd, Crdt_No,
                Ctfn_TpCd, CoPlf_ID, "3", new RunUiThreadResultListener<MbsNPP001Response>(context) {
                    @Override
                    public void onResult(MbsNPP001Response mbsNPP001Response, Exception e) {
                        // The response's CTFN_GROUP list holds one record per grant that the
                        // lookup returned.
                        ArrayList<MbsNPP001Response.CTFN_GROUP> ctfn_group = mbsNPP001Response.CTFN_GROUP;
                        // A null or empty list counts as "not authorized", so a customer with no
                        // records goes straight to isCustomerUnauthorized and never to the
                        // platform branch.
                        if (ctfn_group == null || ctfn_group.size() == 0) {
                            checkAuthorizedListener.isCustomerUnauthorized();
                        } else {
                            // A record counts only if its Ctfn_TpCd equals the requested one
                            // ignoring case and its strtUsInd is "1". For example, with Ctfn_TpCd
                            // "a1" and records {A1, "0"}, {A1, "1"}, the first record is skipped
                            // and the second one matches.
                            for (MbsNPP001Response.CTFN_GROUP records : mbsNPP001Response.CTFN_GROUP) {
                                if (records.Ctfn_TpCd.equalsIgnoreCase(Ctfn_TpCd) && "1".equalsIgnoreCase(records.strtUsInd)) {
                                    // Returning here stops the scan, so a list with several
                                    // matching records still yields only one isCustomerAuthorized
                                    // call.
                                    checkAuthorizedListener.isCustomerAuthorized();
                                    return;
                                }
                            }
                            // Reached only when the list has records and none of them matched, for
                            // instance records of another certificate type or with strtUsInd other
                            // than "1".
                            checkAuthorizedListener.isCustomerUnauthorized();
                        }
                    }

                    @Override
                    public void handleTransException(Exception e) {
                        // Only a TransactionException can take the platform branch, because only
                        // that type carries a code.
                        if (e instanceof TransactionException) {
                            String code = ((TransactionException) e).getCode();
                            // A code equal to the literal compared here is reported as
                            // isPlatformUnauthorized. Every other code falls through to the base
                            // class, which does not notify checkAuthorizedListener.
                            if (code.equalsIgnoreCase("")) {
                                checkAuthorizedListener.isPlatformUnauthorized();
                            } else {
                                super.handleTransException(e);
                            }
                        } else {
                            // Errors that are not a TransactionException get the default handling
                            // from the base class, and no callback on checkAuthorizedListener.
                            super.handleTransException(e);
                        }
                    }
                });
    }

    /**
     * 查询客户是否授过权（密文参数）
     *
     * @param context                   上下文context对象
     * @param appName                   应用名
     * @param appVersion                应用版本号
     * @param ccbParam1                 客户信息密文
     * @param Ctfn_TpCd                 证件类型
     * @param checkAuthorizedListener   查询客户是否已经授过权的处理结果的监听器
     */
    public void checkAuthorizedForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion, @NonNull String ccbParam1, @NonNull String Ctfn_TpCd,
                                          final CheckAuthorizedListener checkAuthorizedListener) {
        // Same decision logic as checkAuthorized, but the customer identity travels only inside
        // ccbParam1. Ctfn_TpCd is not sent with the request; it is used only locally to filter the
        // returned records.
        BlueNetRequestUtils.getInstance().requestMbsNPP001ForEncrypt(context, appName, appVersion, ccbParam1,
                new RunUiThreadResultListener<MbsNPP001Response>(context) {
                    @Override
                    public void onResult(MbsNPP001Response mbsNPP001Response, Exception e) {
                        ArrayList<MbsNPP001Response.CTFN_GROUP> ctfn_group = mbsNPP001Response.CTFN_GROUP;
                        if (ctfn_group == null || ctfn_group.size() == 0) {
                            checkAuthorizedListener.isCustomerUnauthorized();
                        } else {
                            for (MbsNPP001Response.CTFN_GROUP records : mbsNPP001Response.CTFN_GROUP) {
                                if (records.Ctfn_TpCd.equalsIgnoreCase(Ctfn_TpCd) && "1".equalsIgnoreCase(records.strtUsInd)) {
                                    checkAuthorizedListener.isCustomerAuthorized();
                                    return;
                                }
                            }
                            checkAuthorizedListener.isCustomerUnauthorized();
                        }
                    }

                    @Override
                    public void handleTransException(Exception e) {
                        if (e instanceof TransactionException) {
                            String code = ((TransactionException) e).getCode();
                            if (code.equalsIgnoreCase("")) {
                                checkAuthorizedListener.isPlatformUnauthorized();
                            } else {
                                super.handleTransException(e);
                            }
                        } else {
                            super.handleTransException(e);
                        }
                    }
                });
    }

    /**
     *  记录客户的足迹
     * @param context                   上下文context对象
     * @param Cst_Nm                    客户姓名
     * @param Crdt_TpCd                 凭证类型
     * @param Crdt_No                   凭证号码
     * @param Ctfn_TpCd                 证件类型
     * @param CoPlf_ID                  授权登录平台相关的客户标识
     * @param Pltfrm_Nm                 授权登录平台名称
     * @param recodeFootPrintListener   查记录客户的足迹的处理结果的监听器
     */
    public void recordFootPrint(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd, @NonNull String Crdt_No, @NonNull String Ctfn_TpCd,
                                @NonNull String CoPlf_ID, @NonNull String Pltfrm_Nm, final RecodeFootPrintListener recodeFootPrintListener) {
        // Records a footprint from the plain customer and platform fields. The listener receives
        // true on a result and false when the error dialog path runs.
        BlueNetRequestUtils.getInstance().requestMbsNPP003(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd,
                CoPlf_ID, Pltfrm_Nm, new RunUiThreadResultListener<MbsNPP003Response>(context) {
                    // The base error path is hooked here: the base dialog is shown first, then
                    // failure is reported, so callers see the result after the dialog has been
                    // raised.
                    @Override
                    protected void showErrDialog(Context context, String title, String errMsg) {
                        super.showErrDialog(context, title, errMsg);
                        recodeFootPrintListener.isRecordSuccess(false);
                    }

                    // Any delivered result counts as success; the response body is not inspected.
                    @Override
                    public void onResult(MbsNPP003Response mbsNPP003Response, Exception e) {
                        recodeFootPrintListener.isRecordSuccess(true);
                    }
                });
    }

    /**
     *  记录客户的足迹（密文参数）
     * @param context                   上下文context对象
     * @param appName                   应用名
     * @param appVersion                应用版本号
     * @param ccbParam3                 客户信息密文
     * @param recodeFootPrintListener   查记录客户的足迹的处理结果的监听器
     */
    public void recordFootPrintForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion, @NonNull String ccbParam3,
                                          final RecodeFootPrintListener recodeFootPrintListener) {
        // Encrypted counterpart of recordFootPrint. All customer data travels in ccbParam3, and
        // the success and failure mapping is the same.
        BlueNetRequestUtils.getInstance().requestMbsNPP003ForEncrypt(context, appName, appVersion, ccbParam3,
                new RunUiThreadResultListener<MbsNPP003Response>(context) {
                    @Override
                    protected void showErrDialog(Context context, String title, String errMsg) {
                        super.showErrDialog(context, title, errMsg);
                        recodeFootPrintListener.isRecordSuccess(false);
                    }

                    @Override
                    public void onResult(MbsNPP003Response mbsNPP003Response, Exception e) {
                        recodeFootPrintListener.isRecordSuccess(true);
                    }
                });
    }

    /**
     * 静默记录足迹
     *
     * @param context 上下文context对象
     * @param Cst_Nm  客户姓名
     * @param Crdt_TpCd 凭证类型
     * @param Crdt_No  凭证号码
     * @param Ctfn_TpCd  证件类型
     * @param recodeFootPrintListener  静默记录足迹的结果监听器
     */
    public void recordFootPrintForSilent(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd, @NonNull String Crdt_No, @NonNull String Ctfn_TpCd,
                                         final RecodeFootPrintListener recodeFootPrintListener) {
        // The try block reports any exception thrown while building or sending the request as a
        // failed record, instead of letting it reach the caller.
        try {
            // When a required identity field is empty, the method only logs and returns. In that
            // case recodeFootPrintListener is never called, so callers must not wait for a result.
            if (TextUtils.isEmpty(Crdt_TpCd) || TextUtils.isEmpty(Crdt_No) || TextUtils.isEmpty(Ctfn_TpCd)) {
                MbsLogManager.logD("客户信息为空，足迹记录终止");
                return;
            }
            // Cst_Nm is not checked above, so an empty name is still sent. The fixed "1" and the
            // platform label are passed as given.
            BlueNetRequestUtils.getInstance().requestMbsNPP003ForSilent(context, Crdt_TpCd, Crdt_No, Ctfn_TpCd, Cst_Nm, "1", "示例平台",
                    new RunUiThreadResultListener<MbsNPP003Response>(context) {
                        // Unlike the other footprint methods, this override does not call super,
                        // so the base error dialog is not shown and the failure is only reported
                        // through the listener.
                        @Override
                        protected void showErrDialog(Context context, String title, String errMsg) {
                            recodeFootPrintListener.isRecordSuccess(false);
                        }

                        @Override
                        public void onResult(MbsNPP003Response mbsNPP003Response, Exception e) {
                            recodeFootPrintListener.isRecordSuccess(true);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            recodeFootPrintListener.isRecordSuccess(false);
        }

    }

    /**
     * 授权成功后记录足迹
     *
     * @param context                               上下文context对象
     * @param Cst_Nm                                 客户姓名
     * @param Crdt_TpCd                        凭证类型
     * @param Crdt_No                                凭证号码
     * @param Ctfn_TpCd                             证件类型
     * @param CoPlf_ID                              授权登录平台相关的用户标识
     * @param Pltfrm_Nm                            授权登录平台名称
     * @param authorizationAndFootprintListener 查询客户是否已经授权和记录足迹结果的监听器
     */
    public void startAuthorizationAndFootprint(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd, @NonNull String Crdt_No, @NonNull String Ctfn_TpCd,
                                               @NonNull String CoPlf_ID, @NonNull String Pltfrm_Nm, final AuthorizationAndFootprintListener authorizationAndFootprintListener) {
        // Entry point of the combined flow. AuthorizationAndFootprintListener receives at most one
        // success or fail, depending on which branch ends the chain.
        checkAuthorized(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, new CheckAuthorizedListener() {
            @Override
            public void isCustomerAuthorized() {
                authorizationAndFootprintListener.success();
            }

            @Override
            public void isCustomerUnauthorized() {
                // Only when no matching grant exists does the user see the consent dialog. Its
                // result decides whether the footprint is recorded.
                startRequestCustomerAuthorize(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, new RequestCustomerAuthorizeListener() {
                    @Override
                    public void deny() {
                        authorizationAndFootprintListener.fail();
                    }

                    @Override
                    public void permit() {
                        // The footprint is written only after the grant request has succeeded, so
                        // a recorded footprint always follows a completed grant in this flow.
                        recordFootPrint(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, new RecodeFootPrintListener() {
                            @Override
                            public void isRecordSuccess(boolean success) {
                                if (success) {
                                    authorizationAndFootprintListener.success();
                                } else {
                                    authorizationAndFootprintListener.fail();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void isPlatformUnauthorized() {
                // Treated as a final failure; no dialog is offered for this outcome.
                authorizationAndFootprintListener.fail();
            }
        });
    }

    /**
     * 授权成功后记录足迹（密文参数）
     *
     * @param context                               上下文context对象
     * @param appName                                 应用名
     * @param appVersion                              应用版本号
     * @param ccbParam1                                 客户信息密文（查询授权）
     * @param ccbParam2                             客户信息密文（申请授权）
     * @param ccbParam3                              客户信息密文（记录足迹）
     * @param labelIcon                            应用标签（icon）
     * @param labelName                            应用标签（名称）
     * @param Ctfn_TpCd                             证件类型
     * @param authorizationAndFootprintListener 查询客户是否已经授权和记录足迹结果的监听器
     */
    public void startAuthorizationAndFootprintForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion, @NonNull String ccbParam1, @NonNull String ccbParam2, @NonNull String ccbParam3,
                                                         @NonNull String labelIcon, @NonNull String labelName, @NonNull String Ctfn_TpCd, final AuthorizationAndFootprintListener authorizationAndFootprintListener) {
        // Same chain as startAuthorizationAndFootprint, using three separate encrypted payloads:
        // ccbParam1 for the lookup, ccbParam2 for the grant and ccbParam3 for the footprint.
        // labelIcon and labelName only affect the consent dialog.
        checkAuthorizedForEncrypt(context, appName, appVersion, ccbParam1, Ctfn_TpCd, new CheckAuthorizedListener() {
            @Override
            public void isCustomerAuthorized() {
                authorizationAndFootprintListener.success();
            }

            @Override
            public void isCustomerUnauthorized() {
                // Ctfn_TpCd is passed on so the dialog can check the certificate type against
                // certTypeMap and show its display name.
                startRequestCustomerAuthorizeForEncrypt(context, appName, appVersion, ccbParam2, labelIcon, labelName, Ctfn_TpCd, new RequestCustomerAuthorizeListener() {
                    @Override
                    public void deny() {
                        authorizationAndFootprintListener.fail();
                    }

                    @Override
                    public void permit() {
                        // Runs only after the NPP002 grant has returned a result. A failed
                        // footprint turns the whole flow into fail, even though the grant itself
                        // succeeded.
                        recordFootPrintForEncrypt(context, appName, appVersion, ccbParam3, new RecodeFootPrintListener() {
                            @Override
                            public void isRecordSuccess(boolean success) {
                                if (success) {
                                    authorizationAndFootprintListener.success();
                                } else {
                                    authorizationAndFootprintListener.fail();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void isPlatformUnauthorized() {
                authorizationAndFootprintListener.fail();
            }
        });
    }

    // 查询不到授权信息的时候，启动蓝网授权界面

    /**
     *  申请获取蓝网授权
     * @param context                        上下文
     * @param Cst_Nm                         客户姓名
     * @param Crdt_TpCd                凭证类型
     * @param Crdt_No                         凭证号码
     * @param Ctfn_TpCd                      证件类型
     * @param CoPlf_ID                       授权登录平台相关的客户标识
     * @param Pltfrm_Nm                      授权登录平台名称
     * @param requestCustomerAuthorizeListener  蓝网授权界面响应结果的处理监听器

     */
    public void startRequestCustomerAuthorize(final Context context, @NonNull final String Cst_Nm, @NonNull final String Crdt_TpCd, @NonNull final String Crdt_No, @NonNull final String Ctfn_TpCd,
                                              @NonNull final String CoPlf_ID, @NonNull final String Pltfrm_Nm, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {
        // An unknown certificate type is denied at once, before any dialog or request. The map
        // also supplies the name shown in the dialog content.
        if (!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)) {
            requestCustomerAuthorizeListener.deny();
            return;
        }
        // The dialog title and icon come from the host app itself. The encrypted variant takes
        // them from labelName and labelIcon instead.
        String appName = AppUtils.getAppName(context);
        Drawable appIcon = AppUtils.getAppIcon(context);
        // Cannot be null for a key that passed the check above, unless the map stores null values.
        String certTypeName = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);
        String title = appName + "申请获取权限";
        String content = "·使用身份验证信息（" + certTypeName + "）";
        // Both buttons dismiss the dialog before doing anything else. Only "允许" starts a network
        // request, so denying costs no round trip.
        CcbDialog.showDialogWithBlueNetAuhorize(context, "蓝网认证", title, "", "拒绝",
                new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                        requestCustomerAuthorizeListener.deny();
                    }
                },
                "允许", new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                        // The grant request reuses the caller's fields and adds the fixed "1".
                        // permit is called only once the server has answered.
                        BlueNetRequestUtils.getInstance().requestMbsNPP002(context, Cst_Nm, Crdt_TpCd, Crdt_No,
                                Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, "1", new RunUiThreadResultListener<MbsNPP002Response>(context) {
                                    // A failed grant shows the base error dialog and then maps to
                                    // deny, so the caller cannot tell a refusal by the user from a
                                    // failed request.
                                    @Override
                                    protected void showErrDialog(Context context, String title, String errMsg) {
                                        super.showErrDialog(context, title, errMsg);
                                        requestCustomerAuthorizeListener.deny();
                                    }

                                    @Override
                                    public void onResult(MbsNPP002Response mbsNPP002Response, Exception e) {
                                        // Any delivered result counts as granted; the response
                                        // fields are not read.
                                        requestCustomerAuthorizeListener.permit();
                                    }
                                });
                    }

                }, appIcon, content, false);
    }

    /**
     *  申请获取蓝网授权（密文参数）
     * @param context                        上下文
     * @param appName                         应用名
     * @param appVersion                      应用版本号
     * @param ccbParam                        客户信息密文
     * @param labelIcon                       应用icon
     * @param labelName                       应用名
     * @param Ctfn_TpCd                      证件类型
     * @param requestCustomerAuthorizeListener  蓝网授权界面响应结果的处理监听器
     */
    public void startRequestCustomerAuthorizeForEncrypt(final Context context, @NonNull final String appName, @NonNull final String appVersion, @NonNull final String ccbParam,
                                                        @NonNull String labelIcon, @NonNull String labelName, @NonNull final String Ctfn_TpCd, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {

        // Same early deny for an unknown certificate type as the plain variant. Here Ctfn_TpCd
        // serves only for that check and the display text, and is not sent.
        if (!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)) {
            requestCustomerAuthorizeListener.deny();
            return;
        }
        // The icon is resolved from the caller-supplied labelIcon rather than the app's own icon,
        // and the title uses labelName.
        Drawable appIcon = AppUtils.getAppIcon(context, labelIcon);
        String certTypeName = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);
        String title = labelName + "申请获取权限";
        String content = "·使用身份验证信息（" + certTypeName + "）";
        // Same dialog layout and button handling as startRequestCustomerAuthorize. Only the "允许"
        // request differs, carrying the encrypted ccbParam.
        CcbDialog.showDialogWithBlueNetAuhorize(context, "蓝网认证", title, "", "拒绝",
                new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                        requestCustomerAuthorizeListener.deny();
                    }
                },
                "允许", new CcbDialog.OnClickListenerDelegate() {
                    @Override
                    public void clickDelegate(Dialog dialog) {
                        dialog.dismiss();
                        // The customer identity travels only inside ccbParam; appName and
                        // appVersion are passed along with it.
                        BlueNetRequestUtils.getInstance().requestMbsNPP002ForEncrypt(context, appName, appVersion, ccbParam,
                                new RunUiThreadResultListener<MbsNPP002Response>(context) {
                                    @Override
                                    protected void showErrDialog(Context context, String title, String errMsg) {
                                        super.showErrDialog(context, title, errMsg);
                                        requestCustomerAuthorizeListener.deny();
                                    }

                                    @Override
                                    public void onResult(MbsNPP002Response mbsNPP002Response, Exception e) {
                                        requestCustomerAuthorizeListener.permit();
                                    }
                                });
                    }

                }, appIcon, content, false);


    }


    /**
     * 静默申请蓝网授权
     *
     * @param context  上下文
     * @param Cst_Nm   客户姓名
     * @param Crdt_TpCd  凭证类型
     * @param Crdt_No  凭证号码
     * @param Ctfn_TpCd 证件类型
     * @param CoPlf_ID  授权登录平台相关的用户标识
     * @param Pltfrm_Nm 授权登录平台名称
     * @param requestCustomerAuthorizeListener 响应结果的处理监听器
     */
    public void startRequestCustomerAuthorizeForSlient(final Context context, @NonNull final String Cst_Nm, @NonNull final String Crdt_TpCd, @NonNull final String Crdt_No, @NonNull final String Ctfn_TpCd,
                                                       @NonNull final String CoPlf_ID, @NonNull final String Pltfrm_Nm, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {

        // Still denies unknown certificate types before sending anything, so the silent path
        // accepts the same set of types as the dialog paths.
        if (!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)) {
            requestCustomerAuthorizeListener.deny();
            return;
        }
        String appName = AppUtils.getAppName(context);
        Drawable appIcon = AppUtils.getAppIcon(context);
        String certTypeName = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);
        String title = appName + "申请获取权限";
        String content = "·使用身份验证信息（" + certTypeName + "）";

        // Sends the grant request straight away with no consent dialog, using the same fields and
        // fixed "1" as the dialog path.
        BlueNetRequestUtils.getInstance().requestMbsNPP002(context, Cst_Nm, Crdt_TpCd, Crdt_No,
                Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, "1", new RunUiThreadResultListener<MbsNPP002Response>(context) {
                    // Unlike recordFootPrintForSilent, this override still calls super, so a
                    // failed grant shows the base error dialog before deny.
                    @Override
                    protected void showErrDialog(Context context, String title, String errMsg) {
                        super.showErrDialog(context, title, errMsg);
                        requestCustomerAuthorizeListener.deny();
                    }

                    @Override
                    public void onResult(MbsNPP002Response mbsNPP002Response, Exception e) {
                        requestCustomerAuthorizeListener.permit();
                    }
                });
    }

    /**
     * Result of a lookup. Each lookup calls at most one of the three methods, and none when the
     * error goes to the base handler.
     */
    public static abstract class CheckAuthorizedListener {
        public abstract void isCustomerAuthorized();

        public abstract void isCustomerUnauthorized();

        public abstract void isPlatformUnauthorized();
    }

    /**
     * Called with true when a footprint request returns a result, and with false on the error
     * dialog path or, in the silent variant, on a thrown exception.
     */
    public static abstract class RecodeFootPrintListener {
        public abstract void isRecordSuccess(boolean isSuccess);
    }

    /**
     * Final outcome of the combined flow. Every failure branch, whether platform unauthorized,
     * user denial, grant error or footprint error, collapses into fail.
     */
    public static abstract class AuthorizationAndFootprintListener {
        public abstract void success();

        public abstract void fail();
    }

    /**
     * Outcome of a consent request. deny covers an unknown certificate type, a tap on "拒绝" and a
     * failed grant request alike.
     */
    public static abstract class RequestCustomerAuthorizeListener {
        public abstract void permit();

        public abstract void deny();
    }


}
