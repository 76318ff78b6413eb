/*
 * Runs a multi-step flow that provisions, notifies and deletes a card application on a Bluetooth
 * wristband's secure element. Most public entry points store the caller's context (activity,
 * handler, message code, ATR, SEID) in fields and hand a request to requestSender, passing the
 * private mhandler and a request code. mhandler sends each server reply to an analyze method by
 * that code. The method either forwards the text to the caller's netHandler through sendNetMessage
 * or reports through DebitApplyCallback. Script replies are run in a background task and answered
 * with the same code, repeating until the server sends zero scripts. The identity step must
 * succeed first, because it creates res, which later steps read.
 */
package com.symetor.card;

import CCB.NETBANK.SAFE.eSafeLib;

import a.Logger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import c.CardInfo2;
import c.CardInfoReader;
import c.DebitApplyCallback;
import c.HexUtil;
import c.NetConstants;
import c.ResponseParser;
import c.XmlMapParser;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.bean.BlueDevice;
import com.symetor.pboc.BlueToothPbocBsp;
import com.symetor.pboc.BlueToothTSP;
import com.symetor.pboc.PBOCBSP;
import com.symetor.pboc.PBOCDEVICE;
import com.symetor.pboc.PbocFactory;
import com.symetor.request.braceletDownLoadCardRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Only one flow runs at a time: each entry point overwrites the shared context fields, so replies
 * to an earlier request are handled with whatever activity, handler, callback and SEID were stored
 * last.
 */
public class BraceletDownLoadDebitCardImpl implements BraceletDownLoadDebitCard {

    /**
     * Set once by newInstance and never cleared, so every caller after the first shares the same
     * state.
     */
    private static BraceletDownLoadDebitCardImpl instance = null;
    /**
     * Holds the request parameters set through its setters (card type, fPan, phone, ATR,
     * timestamps); they persist between calls, so a later request reuses values that no call has
     * overwritten.
     */
    private braceletDownLoadCardRequest requestSender = new braceletDownLoadCardRequest();
    private Activity mActivity;
    /**
     * The caller's handler and its message code; sendNetMessage posts every forwarded result to
     * this pair.
     */
    private Handler netHandler;
    private int NetMsgwhat;
    public CCBWristBandInterface ccbapi;
    /**
     * Last secure-element id given to an entry point; the script loops reuse it for each follow-up
     * appLoad or deleteAPP request.
     */
    private String SEID_NEW;
    /**
     * Obtained from PbocFactory for dev just before scripts run; RunScript sends one script to the
     * band and returns its response text.
     */
    private PBOCBSP pboc;
    /**
     * Built on first use with 1048576 and the ccbapi current at that moment; later calls reuse it,
     * so it keeps that first band interface.
     */
    private PBOCDEVICE dev = null;
    /**
     * panInstCode and Dpan come from the identity reply, and the commit reply then replaces Dpan;
     * together with processId they are sent in every follow-up appLoad of the script loop.
     */
    private String panInstCode;
    private String processId;
    private String Dpan;
    private String ATR;
    /**
     * Fallback phone number, used when the identity reply has no phoneNum; only
     * CreditVerifyIDAndGetSMS sets it, so on the debit path the fallback stays the empty string
     * and fails the length check.
     */
    private String phoneNo = "";
    /**
     * Any failing script sets this false, and each new application or delete sets it true again; it
     * is read when the server sends zero scripts, to choose notify status "01" instead of "00".
     */
    private boolean isAppLoadSuccess = true;
    /**
     * Static, so it is shared by every instance; it is reset to 0 by a successful commit and then
     * replaced by each reply's batchSeq.
     */
    private static int batch = 0;
    /**
     * Created by analyzeUserIDVerifyResult on a successful identity reply and null before that;
     * verifyInfoAndappApply, CreditVerifyInfoAndappApply and applicationLoad read from it.
     */
    public response1001 res;
    public eSafeLib esafe;
    public String MP_CODE;
    public String APP_NAME;
    public String SEC_VERSION;
    public String SYS_CODE;
    public String appAid;
    /**
     * Card number and institution code for the delete flows; the delete script loops resend them
     * on every round.
     */
    public String newDpan;
    public String newpanInstCode;
    private String AID;
    /**
     * Receives the apply flow's progress, success and failures: code 1 carries the raw reply (or
     * the reply whose parsing failed), code 2 an empty reply, and code 3 a disconnected band.
     */
    private DebitApplyCallback DebitApplyCardCallBack;

    public BraceletDownLoadDebitCardImpl() {
    }


    @Override
    public void setLog(Boolean isLog) {
        // Both logger flags switch together; a null Boolean fails when it is unboxed here.
        if (isLog) {
            Logger.logEnabled = true;
            Logger.errorLogEnabled = true;
        } else {
            Logger.logEnabled = false;
            Logger.errorLogEnabled = false;
        }
    }


    /**
     * 单例 获得该类对象
     *
     * @param activity
     * @return BraceletDownLoadDebitCardImpl
     */
    public static BraceletDownLoadDebitCardImpl newInstance(Activity activity) {
        // Only the first call builds and verifies eSafeLib from its activity and configures the
        // endpoint and codes; later calls return the same instance and ignore their activity.
        if (instance == null) {
            eSafeLib esfelib = new eSafeLib(activity);
            esfelib.verify();
            instance = new BraceletDownLoadDebitCardImpl();
            instance.setLog(true);
            instance.setURL("https://wristband.example:442/gateway/CommonProxy?");//手环地址
            instance.setAPP_NAME("YOUR_APP_NAME");
            instance.setMP_CODE("01");
            instance.setSEC_VERSION(eSafeLib.getVersion());//安全控件相关（获取版本号）
            instance.setSYS_CODE("0760");
            instance.setEsafe(esfelib);
        }
        return instance;
    }

    /**
     * Only logs the configured URL; nothing is returned.
     */
    public void getURL() {
        Logger.info(requestSender.getWristURL());
    }

    /**
     * These accessors delegate to requestSender, so the values live there and not in the
     * same-named public fields of this class.
     */
    public String getAPP_NAME() {
        return requestSender.getAPP_NAME();
    }

    public void setAPP_NAME(String app_name) {
        requestSender.setAPP_NAME(app_name);
    }

    public String getSYS_CODE() {
        return requestSender.getSYS_CODE();
    }

    public void setSYS_CODE(String SYS_CODE) {
        requestSender.setSYS_CODE(SYS_CODE);
    }

    public String getSEC_VERSION() {
        return requestSender.getSEC_VERSION();
    }

    public void setSEC_VERSION(String SEC_VERSION) {
        requestSender.setSEC_VERSION(SEC_VERSION);
    }

    public String getMP_CODE() {
        return requestSender.getMP_CODE();
    }

    public void setMP_CODE(String MP_CODE) {
        requestSender.setMP_CODE(MP_CODE);
    }

    public void setURL(String url) {
        requestSender.setWristURL(url);
    }

    public eSafeLib getEsafe() {
        return requestSender.getEsafe();
    }

    public void setEsafe(eSafeLib esafe) {
        requestSender.setEsafe(esafe);
    }

    @Override
    public List<CardInfo2> getCardInfo(Activity activity, BlueDevice device, String localKey, String checksum) {
        // The local key and checksum go into the BlueToothTSP singleton before the read, and they
        // stay set for any later use of that singleton.
        BlueToothTSP tsp = BlueToothTSP.getInstance();
        tsp.setLocalkey(localKey);
        tsp.setChecksum(checksum);
        return CardInfoReader.read(activity, device);
    }

    //第一步通过手机号验证用户身份信息
    @Override
    public void verifyIDAndGetSMS(Activity mActivity, String Card_Type, String fPan, String PhoneNo, String Storage_Media_Type, String TimeStamp, Handler netHandler, int NetMsgwhat) {
        // The caller's handler and code are stored here, but this request's reply goes to
        // mhandler; only the later SMS step's reply reaches netHandler.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = NetMsgwhat;
        requestSender.setCardType(Card_Type);
        // Removes every space from the card number, e.g. "1234 5678" becomes "12345678".
        fPan = fPan.replace(" ", "");
        requestSender.setfPan(fPan);
        requestSender.setPhoneNo(PhoneNo);
        requestSender.setStorage_Media_Type(Storage_Media_Type);
        requestSender.setTimeStamp(TimeStamp);
        // Code 516 routes the reply to analyzeUserIDVerifyResult, which on success requests the
        // SMS step with 517.
        requestSender.verifyID(this.mActivity, mhandler, 516);

    }

    //第一步子流程单独调用接口，不与申请流程放在同一个流程
    @Override
    public void CreditVerifyIDAndGetSMS(Activity mActivity, String Card_Type, String fPan, String ValidDate, String Cvv2, String PhoneNo, String TimeStamp, String Storage_Media_Type, Handler netHandler, int NetMsgwhat) {
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = NetMsgwhat;
        // Kept as the fallback phone number in case the identity reply omits phoneNum.
        this.phoneNo = PhoneNo;
        requestSender.setCardType(Card_Type);
        fPan = fPan.replace(" ", "");
        requestSender.setfPan(fPan);
        requestSender.setPhoneNo(PhoneNo);
        requestSender.setValidDate(ValidDate);
        requestSender.setCvv2(Cvv2);
        requestSender.setStorage_Media_Type(Storage_Media_Type);
        requestSender.setTimeStamp(TimeStamp);
        requestSender.verifyID(this.mActivity, mhandler, 516);
    }


    //第二步验证输入的有效期和Cvvd
    @Override
    public void verifyInfoAndappApply(String Vcard_ValidDate, String Vcard_Cvd, String SEID_NEW, String Card_Type, String TimeStamp, String atr, CCBWristBandInterface ccbapi, Activity mActivity, DebitApplyCallback applycallback) {
        this.mActivity = mActivity;
        ATR = atr;
        this.ccbapi = ccbapi;
        this.SEID_NEW = SEID_NEW;
        this.DebitApplyCardCallBack = applycallback;
        this.ccbapi = ccbapi;
        // Sets step 1 and starts the ticker. Progress then counts from 0 and stops at 21, because
        // step 1 only increments while progress is at most 20.
        updateDownloadProgress(true, STEP_1);
        showOrDismissDownloadDialog(true);
        progress = 0;
        // Reads res, which must already exist from a successful identity reply; code 518 routes
        // the reply to analyzeCommitMessageAndappApplyResult.
        requestSender.verifyInfoAndappApply(Vcard_ValidDate, Vcard_Cvd, SEID_NEW, res.getPanInsCode(), res.getPhoneNum(), ATR, mActivity, mhandler, 518);
    }

    //第二步子流程单独调用接口，不与申请流程放在同一个流程
    @Override
    public void CreditVerifyInfoAndappApply(String Vcard_ValidDate, String Vcard_Cvd, String SEID_NEW, String Card_Type, String TimeStamp, String atr, CCBWristBandInterface ccbapi, Activity mActivity, DebitApplyCallback applycallback) {
        // Same sequence as verifyInfoAndappApply, with the same request code 518 and the same
        // reply handling.
        this.mActivity = mActivity;
        ATR = atr;
        this.ccbapi = ccbapi;
        this.SEID_NEW = SEID_NEW;
        this.DebitApplyCardCallBack = applycallback;
        this.ccbapi = ccbapi;
        updateDownloadProgress(true, STEP_1);
        showOrDismissDownloadDialog(true);
        progress = 0;
        requestSender.verifyInfoAndappApply(Vcard_ValidDate, Vcard_Cvd, SEID_NEW, res.getPanInsCode(), res.getPhoneNum(), ATR, mActivity, mhandler, 518);
    }

    //第三步下载脚本,就该方法进行下载脚本并执行下载交易
    public void applicationLoad(CCBWristBandInterface ccbapi, String Dpan, String panInstCode, String processId, String atr, String seid, int batch, ArrayList<String> cardResponseList, Activity mActivity, Handler netHandler, int NetMsgwhat) {
        // Stores the context the script loop reuses; the Dpan, panInstCode, processId, batch and
        // response-list arguments are not sent.
        this.mActivity = mActivity;
        this.ATR = atr;
        this.netHandler = netHandler;
        this.ccbapi = ccbapi;
        this.NetMsgwhat = NetMsgwhat;
        this.SEID_NEW = seid;
        try {
            // Takes Dpan, panInstCode and processId from res and sends no card responses; code 519
            // enters the script loop. Exceptions are only printed, so the caller is not told of a
            // failure.
            requestSender.appLoad(res.getDpan(), res.getPanInsCode(), res.getProcessId(), atr, seid, batch, null, mActivity, mhandler, 519);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyResult(String status, String Dpan, String panInstCode, String processId, String downloadType, String downloadTypedetain, Activity mActivity, Handler netHandler, int NetMsgwhat) {
        // The reply, code 520, goes to analyzeNotifyResult, which reports through
        // DebitApplyCardCallBack and not through the handler passed here.
        requestSender.notifyResult(status, Dpan, panInstCode, processId, downloadType, downloadTypedetain, mActivity, mhandler, 520);
    }

    //删卡请求
    @Override
    public void deleteAPP(String SEID, String Dpan, String fPan, String panInstCode, String appAid, String reserved, String batchSeq, ArrayList<String> cardResponseList, String ATR, CCBWristBandInterface ccbapi, String Card_Type, Activity mActivity, Handler netHandler, int NetMsgwhat) {
        // Starts the delete flow, whose rounds come back through analyzeDeletCardResult.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = NetMsgwhat;
        this.ATR = ATR;
        this.SEID_NEW = SEID;
        this.ccbapi = ccbapi;
        this.appAid = appAid;
        // Cleared so that only scripts failing in this delete flow decide its final notify status.
        isAppLoadSuccess = true;
        newDpan = Dpan;
        newpanInstCode = panInstCode;
        // Stored in requestSender as well, since the deleteAPP rounds send these values.
        requestSender.setATR(ATR);
        fPan = fPan.replace(" ", "");
        requestSender.setfPan(fPan);
        requestSender.setCardType(Card_Type);
        // The fixed value "111000" is sent in the reserved position, whatever reserved holds; code
        // 521 routes replies to analyzeDeletCardResult.
        requestSender.deleteAPP(SEID, Dpan, panInstCode, appAid, "111000", batchSeq, cardResponseList, ATR, mActivity, mhandler, 521);

    }

    //单独调用删卡请求接口
    public void deleteCardOnly(String SEID, String newDpan, String fPan, String newpanInstCode, String appAid, String reserved, String batchSeq, ArrayList<String> cardResponseList, String ATR, CCBWristBandInterface ccbapi, String TimeStamp, Activity mActivity, String Card_Type, Handler netHandler, int NetMsgwhat) {
        // Starts the delete flow in the variant whose replies go to analyzeDeletCarOnlydResult;
        // this entry does not reset isAppLoadSuccess.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = NetMsgwhat;
        this.ATR = ATR;
        this.SEID_NEW = SEID;
        this.ccbapi = ccbapi;
        this.appAid = appAid;
        this.newDpan = newDpan;
        this.newpanInstCode = newpanInstCode;
        requestSender.setATR(ATR);
        requestSender.setCardType(Card_Type);
        requestSender.setTimeStamp(TimeStamp);
        fPan = fPan.replace(" ", "");
        requestSender.setfPan(fPan);
        // Code 529 selects analyzeDeletCarOnlydResult, which ends with a built success message
        // instead of a notify request.
        requestSender.deleteAPP(SEID, newDpan, newpanInstCode, appAid, "111000", batchSeq, cardResponseList, ATR, mActivity, mhandler, 529);
    }

    //查询SE元素是否合法
    public void querySEStatusNew(String SEID, Activity mActivity, Handler netHandler, int NetMsgwhat) {
        // Stores the handler pair that analyzeGetSe's result is posted to.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = NetMsgwhat;
        this.SEID_NEW = SEID;
        // Code 530 routes the reply to analyzeGetSe, which forwards the decoded POS_PKG or an
        // empty string.
        requestSender.querySEStatus(SEID, mActivity, mhandler, 530);
    }

    // 子流程单独调用接口，不与删卡显示在同一个流程
    public void notifyResultOnly(Activity mActivity, Handler netHandler, int NetMsgwhat, String newDpan, String fPan, String ATR, String SEID, String Card_Type, String appAid, String newpanInstCode) {
        // Stores the context, then sends one notify with status "00" and types "4";
        // analyzeNotifyResultOnly passes the reply straight to netHandler.
        this.mActivity = mActivity;
        this.netHandler = netHandler;
        this.NetMsgwhat = NetMsgwhat;
        this.ATR = ATR;
        this.SEID_NEW = SEID;
        this.appAid = appAid;
        this.newDpan = newDpan;
        this.newpanInstCode = newpanInstCode;
        requestSender.setSEID(SEID);
        fPan = fPan.replace(" ", "");
        requestSender.setfPan(fPan);
        requestSender.setCardType(Card_Type);
        requestSender.notifyResult("00", appAid, newDpan, "", "4", "4", this.mActivity, mhandler, 528);
    }

    //验证用户身份
    private void analyzeUserIDVerifyResult(String result) {
        // Any failure below forwards the raw reply to netHandler, so the caller sees the server
        // text and the SMS step is not requested.
        try {
            HashMap<String, String> responseData = ResponseParser.parse(result);
            // Continues only when statusCode is present and exactly "0000".
            if (null == responseData || !responseData.containsKey("statusCode") || !responseData.get("statusCode").equals("0000")) {
                sendNetMessage(result, false);
                return;
            }
            // Both panInstCode and pan are needed, since they are stored for every later step.
            if (!responseData.containsKey("panInstCode") || !responseData.containsKey("pan")) {
                sendNetMessage(result, false);
                return;
            }
            panInstCode = responseData.get("panInstCode");
            Dpan = responseData.get("pan");
            String phoneNum = responseData.get("phoneNum");
            Logger.info("返回手机号解密前：" + phoneNum);
            // A new res replaces any earlier one, so a dpan or processId from a previous
            // application is dropped.
            res = new response1001();
            res.setPanInsCode(panInstCode);

            // An empty phoneNum in the reply falls back to phoneNo, the value from
            // CreditVerifyIDAndGetSMS or "".
            if (!TextUtils.isEmpty(phoneNum)) {
                res.setPhoneNum(phoneNum);
            } else {
                phoneNum = phoneNo;
                res.setPhoneNum(phoneNum);
            }
            // Rejects an empty number, one shorter than 4 characters (e.g. "123"), and the
            // all-zero string that the inline comment names as a parse error.
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 4 || phoneNum.equals("0000000000000000000000")) { // 解析错误，phoneNum=0000000000000000000000
                sendNetMessage(result, false);
                return;
            }
            // The checked number is stored for the SMS request; its reply comes back as 517.
            requestSender.setPhoneNo(phoneNum);
            requestSender.verifyDynamic(mActivity, mhandler, 517);
        } catch (Exception e) {
            Logger.error("身份验证出错，错误信息：/n" + e.toString());
            sendNetMessage(result, false);
            e.printStackTrace();
        }
    }


    //第二步，申报记账方法返回参数处理
    protected void analyzeCommitMessageAndappApplyResult(String result) {
        // Handles the commit reply, code 518. On success it prepares the band and requests the
        // first script batch; on failure it stops the ticker and reports through the callback.
        Logger.info("ICMP13返回报文：" + result);
        // An empty reply ends the flow with code 2 and the fixed message.
        if (TextUtils.isEmpty(result)) {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(2, "系统暂时无法为您服务，请稍后再试。");
            return;
        }

        HashMap<String, String> responseData = null;
        try {
            responseData = ResponseParser.parse(result);
            Logger.info("ICMP13返回报文pos_pkg：/n" + responseData.toString());
            // A null map or missing statusCode falls to the else branch and reports code 1 with
            // the raw reply.
            if (null != responseData && responseData.containsKey("statusCode") && (responseData.get("statusCode").equals("0000"))) {
                Dpan = responseData.get("dpan");
                this.AID = responseData.get("instAid");
                processId = responseData.get("processId");
                // Each new application numbers its batches from 0 and starts with no failed script.
                batch = 0;
                isAppLoadSuccess = true;
                res.setDpan(Dpan);
                res.setProcessId(processId);
                //初始化手环代码
                if (dev == null) {
                    dev = new PBOCDEVICE(1048576);
                    dev.blueToothDev = ccbapi;

                }
                pboc = PbocFactory.getInstance(dev);
                // The band must already be connected; otherwise the ticker stops and the callback
                // gets code 3.
                if (ccbapi.isConnected(mActivity)) {
                    Logger.debug("手环已经连接");  //手环连接OK，并初始化
                } else {
                    showOrDismissDownloadDialog(false);
                    DebitApplyCardCallBack.onFailure(3, "手环连接失败");//申报记账，手环未连接上
                    return;

                }
                //手环附加
                ((BlueToothPbocBsp) pboc).init(mActivity);

                Logger.info("BraFragmentDebit中想要初始化nfc通道");
                // Moves the ticker to step 3: progress jumps to 20 and climbs to 91 at one tick
                // per 1.8 s, about 128 s if no later step arrives.
                updateDownloadProgress(true, STEP_3);
                // The first batch is requested with batch 0 and no responses; its reply, code 519,
                // enters analyzeCardDownloadResult.
                requestSender.appLoad(res.getDpan(), res.getPanInsCode(), res.getProcessId(), ATR, SEID_NEW, 0, null, mActivity, mhandler, 519);//applicationLoad
            } else {
                showOrDismissDownloadDialog(false);
                DebitApplyCardCallBack.onFailure(1, result);
            }
        } catch (Exception e) {
            // Any exception, including one from printing a null map, ends the flow with code 1 and
            // the raw reply.
            Logger.error("ICMP13出错，错误信息：/n" + e.toString());
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(1, result);
            e.printStackTrace();
        }
    }


    //验证短信
    private void analysisVerifyCodeResult(String result) {
        // The reply is forwarded whether parsing succeeds or throws; parsing here only brings an
        // exception into the error log.
        try {
            ResponseParser.parse(result);
            sendNetMessage(result, false);
        } catch (Exception e) {
            Logger.error("获取短信验证码出错，错误信息：/n" + e.toString());
            sendNetMessage(result, false);
            e.printStackTrace();
        }
    }


    //SE状态查询
    private void analyzeGetSe(String result) {
        // Handles the SE status reply; this is the only XML reply parsed with XmlMapParser instead
        // of ResponseParser.
        XmlMapParser xmlParser = new XmlMapParser();
        ByteArrayInputStream byteis = new ByteArrayInputStream(result.getBytes());
        HashMap<String, String> responseData = null;
        try {
            // A parse failure leaves responseData null, so responseStautsNew returns false and an
            // empty string is sent.
            responseData = xmlParser.parse(byteis);
        } catch (SAXException e) {
            e.printStackTrace();

        } catch (ParserConfigurationException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
        if (responseStautsNew(responseData)) {
            String POS_PKG = responseData.get("POS_PKG");
            // POS_PKG is Base64-decoded without line wrapping, and the bytes become a String in
            // the platform default charset.
            sendNetMessage(new String(Base64.decode(POS_PKG, Base64.NO_WRAP)), false);
        } else {
            sendNetMessage("", false);
        }
    }

    //绑卡返回参数处理
    private void analyzeNotifyResult(String result) {
        // Stops the ticker first, so progress updates end before success or failure is reported.
        showOrDismissDownloadDialog(false);
        if (!TextUtils.isEmpty(result)) {
            HashMap<String, String> responseXmlData = ResponseParser.parse(result);
            // Success reports res's dpan, the value stored by the commit step.
            if (null != responseXmlData && responseXmlData.containsKey("statusCode") && responseXmlData.get("statusCode").equals("0000")) {
                DebitApplyCardCallBack.onSuccess(res.getDpan());//notify->onSuccess
            } else {
                DebitApplyCardCallBack.onFailure(1, result);//onFailure
            }
        } else {
            DebitApplyCardCallBack.onFailure(2, "系统暂时无法为您服务，请稍后再试。");
            return;
        }
    }

    //绑卡通知，通知成功失败
    private void analyzeNotifyResultOnly(String result) {
        // The notify reply goes to netHandler unchanged; the caller interprets its statusCode.
        sendNetMessage(result, false);
    }

    /**
     * Returns the parsed number or the fallback, e.g. "3" gives 3 and "x" gives the default; a
     * null value also gives the default, since Integer.parseInt(null) throws
     * NumberFormatException.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * True only when RETURN_CODE is "0" or "0000" and POS_PKG exists; e.g. a RETURN_CODE of "00"
     * gives false.
     */
    public static boolean responseStautsNew(HashMap<String, String> responseData) {
        return (responseData != null && (responseData.containsKey("RETURN_CODE")) && (responseData.get("RETURN_CODE").equals("0") || responseData.get("RETURN_CODE").equals("0000")) && responseData.containsKey("POS_PKG"));
    }

    //根据结果给提示
    private void sendNetMessage(String result, Boolean isNetError) {
        // Every call in this class passes false, so the reply text itself is posted, always with
        // the caller's NetMsgwhat.
        Message netResultMessage = new Message();
        if (isNetError) {
            netResultMessage.obj = NetConstants.NETWORK_ERROR;
            netResultMessage.what = NetMsgwhat;
        } else {
            netResultMessage.obj = result;
            netResultMessage.what = NetMsgwhat;
        }
        // netHandler must have been set by an entry point; the apply entry points do not set it,
        // so only the other flows post here.
        netHandler.sendMessage(netResultMessage);
    }

    /**
     * Built with the no-argument Handler constructor, so it belongs to the looper of the thread
     * that creates the instance. Replies posted from background tasks are still analyzed on that
     * thread.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast straight to String, so a null reply reaches the analyze methods as
            // null.
            String result = (String) msg.obj;
            Logger.info("收到报文： " + result);
            switch (msg.what) {
                case 516: // 身份验证返回信息
                    analyzeUserIDVerifyResult(result);
                    break;

                case 517: // 短信验证返回信息
                    analysisVerifyCodeResult(result);
                    break;

                case 518: // ICMP13 返回信息
                    analyzeCommitMessageAndappApplyResult(result);
                    break;

                case 519: // 下载脚本返回信息
                    analyzeCardDownloadResult(result);
                    break;

                case 520: // 绑卡通知返回信息
                    analyzeNotifyResult(result);
                    break;
                case 528: // 仅调用通知返回信息
                    analyzeNotifyResultOnly(result);
                    break;
                case 521: // 删卡
                    analyzeDeletCardResult(result);
                    break;
                case 529: //子流程单独调用删卡
                    analyzeDeletCarOnlydResult(result);
                    break;
                case 530:
                    analyzeGetSe(result);
                    break;
                // A network error is passed on as fixed text with what 40, not with NetMsgwhat, so
                // the caller's handler must check for 40 separately.
                case 40: // 网络异常
                    Message netErrorMessage = new Message();
                    netErrorMessage.obj = "网络异常，请稍候再试。";
                    netErrorMessage.what = 40;
                    netHandler.sendMessage(netErrorMessage);
                    break;

            }
        }
    };


    /**
     * 下载卡片返回处理
     *
     * @param msg
     */
    protected void analyzeCardDownloadResult(String msg) {
        // Handles every 519 reply of the apply flow: it runs the batch's scripts and sends the
        // responses back, repeating until the server reports zero scripts.
        final ArrayList<String> cardResponseList = new ArrayList<String>();
        // Parsing happens before the empty check, so ResponseParser also receives empty text.
        HashMap<String, String> resultMap = ResponseParser.parse(msg);
        if (TextUtils.isEmpty(msg)) {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(2, "系统暂时无法为您服务，请稍后再试。");
            return;
        }

        if (null == resultMap || !resultMap.containsKey("statusCode")) {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(1, msg);
            return;
        }
        // commandlistcount is required; without it the flow fails with code 1 at the else branch.
        if (resultMap.containsKey("commandlistcount")) {
            final int insNum;
            try {
                insNum = Integer.parseInt(resultMap.get("commandlistcount"));
            } catch (NumberFormatException e) {
                showOrDismissDownloadDialog(false);
                DebitApplyCardCallBack.onFailure(1, msg);
                return;
            }
            Logger.info("收到脚本条数" + insNum);
            // The status is checked after the count, so a non-numeric count fails the flow even
            // when the status is bad.
            if (!"0000".equals(resultMap.get("statusCode"))) {
                String errorDetail = resultMap.get("statusInfo");
                showOrDismissDownloadDialog(false);
                DebitApplyCardCallBack.onFailure(1, msg);
                return;
            }
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPostExecute(Void result) {
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Gives the new worker thread a looper; each task runs on a thread from its
                    // own new pool, so prepare is called only once per thread.
                    Looper.prepare();
                    // A positive count means scripts to run; zero ends the load with the notify
                    // step.
                    if (insNum > 0) {
                        if (resultMap.containsKey("command")) {
                            String mCommand = resultMap.get("command");
                            cardResponseList.clear();
                            int cardResultPos = 0;
                            String cardResult = "";
                            // 每条脚本前两位为长度字节，其后为脚本内容
                            while (cardResultPos < mCommand.length()) {
                                if (cardResultPos + 2 > mCommand.length()) {
                                    isAppLoadSuccess = false;
                                    break;
                                }
                                // Reads one length byte as two hex chars. For "02A1B203C1C2C3", 02
                                // takes the 4 chars A1B2, then 03 takes C1C2C3; the position goes
                                // 0, 2, 6, 8, 14 and stops at the string length.
                                cardResult = mCommand.substring(cardResultPos, (cardResultPos += 2));
                                byte[] b = HexUtil.hexToBytes(cardResult);
                                // The mask makes bytes 0x80–0xFF count as 128–255 instead of
                                // negative; a length that runs past the string marks the load
                                // failed and stops the batch.
                                if (b == null || b.length < 1 || cardResultPos + 2 * (0xff & b[0]) > mCommand.length()) {
                                    isAppLoadSuccess = false;
                                    break;
                                }
                                cardResult = mCommand.substring(cardResultPos, (cardResultPos += 2 * (0xff & b[0])));
                                // A script that throws yields "", which then fails the status
                                // check below.
                                try {
                                    cardResult = pboc.RunScript(cardResult);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    cardResult = "";
                                }
                                // The failing response is added before the check, so the server
                                // still receives it in the responses sent.
                                cardResponseList.add(cardResult);
                                // Each response must end in "9000"; a response shorter than 4
                                // chars or ending otherwise (e.g. "ABCD") stops the remaining
                                // scripts.
                                if (cardResult.length() < 4 || !cardResult.substring(cardResult.length() - 4).equals("9000")) {
                                    isAppLoadSuccess = false;
                                    break;
                                }
                            }
                            // The next batch number comes from batchSeq; a missing or non-numeric
                            // value keeps the current one.
                            batch = parseIntOrDefault(resultMap.get("batchSeq"), batch);
                            try {
                                // Sends the responses with the field values, not res. The reply
                                // returns as 519 to this method, which runs the next round.
                                requestSender.appLoad(Dpan, panInstCode, processId, ATR, SEID_NEW, batch, cardResponseList, mActivity, mhandler, 519);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Moves the ticker to step 4: progress jumps to 90 and climbs to 100.
                        updateDownloadProgress(true, STEP_4);
                        String status;
                        // "01" if any script in this application failed or a length was bad, else
                        // "00".
                        if (!isAppLoadSuccess) {
                            status = "01";
                        } else {
                            status = "00";
                        }
                        // The notify reply, code 520, ends the flow through analyzeNotifyResult.
                        requestSender.notifyResult(status, "", Dpan, processId, "3", "1", mActivity, mhandler, 520);
                    }
                    // Handles what the batch left on this thread's queue, then ends, so the thread
                    // is not held.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                    return null;
                }
            };
            // Runs the batch off the handler's thread, so executing scripts over Bluetooth does
            // not block reply handling.
            task.executeOnExecutor(Executors.newCachedThreadPool());

        } else {
            showOrDismissDownloadDialog(false);
            DebitApplyCardCallBack.onFailure(1, msg);
            return;
        }
    }


    /**
     * 删卡返回
     *
     * @param result
     */
    protected void analyzeDeletCardResult(String result) {
        // Runs one round of the delete flow. Errors and bad replies go to netHandler as raw text
        // instead of the callback; scripts repeat with code 521 until a count of zero.
        final ArrayList<String> cardResponseList = new ArrayList<String>();
        HashMap<String, String> resultMap = ResponseParser.parse(result);
        int insNum = 0;
        if (null == resultMap || !resultMap.containsKey("statusCode")) {
            sendNetMessage(result, false);
            return;
        }
        // A missing count forwards the reply but does not return; with statusCode "0000" the code
        // then goes on with count 0 and also sends the final notify.
        if (resultMap.containsKey("commandlistcount")) {
            try {
                insNum = Integer.parseInt(resultMap.get("commandlistcount"));
            } catch (NumberFormatException e) {
                sendNetMessage(result, false);
                return;
            }
            Logger.info("收到脚本条数" + insNum);
        } else {
            sendNetMessage(result, false);
        }
        if (!"0000".equals(resultMap.get("statusCode"))) {
            String errorDetail = resultMap.get("statusInfo");
            sendNetMessage(result, false);
            return;
        }
        // Builds the device the first time and rebinds pboc, since a delete can run without a
        // prior apply.
        if (dev == null) {
            dev = new PBOCDEVICE(1048576);
            dev.blueToothDev = ccbapi;
        }
        pboc = PbocFactory.getInstance(dev);
        final int finalInsNum = insNum;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void result) {

            }

            @Override
            protected Void doInBackground(Void... arg0) {
                Looper.prepare();
                // Parses scripts as in analyzeCardDownloadResult: a two-hex length byte, then that
                // many bytes, each response needing "9000".
                if (finalInsNum > 0) {
                    if (resultMap.containsKey("command")) {
                        String mCommand = resultMap.get("command");
                        cardResponseList.clear();
                        int cardResultPos = 0;
                        String cardResult = "";
                        while (cardResultPos < mCommand.length()) {
                            if (cardResultPos + 2 > mCommand.length()) {
                                isAppLoadSuccess = false;
                                break;
                            }
                            cardResult = mCommand.substring(cardResultPos, (cardResultPos += 2));
                            byte[] b = HexUtil.hexToBytes(cardResult);
                            if (b == null || b.length < 1 || cardResultPos + 2 * (0xff & b[0]) > mCommand.length()) {
                                isAppLoadSuccess = false;
                                break;
                            }
                            cardResult = mCommand.substring(cardResultPos, (cardResultPos += 2 * (0xff & b[0])));
                            try {
                                cardResult = pboc.RunScript(cardResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                cardResult = "";
                            }
                            cardResponseList.add(cardResult);
                            if (cardResult.length() < 4 || !cardResult.substring(cardResult.length() - 4).equals("9000")) {
                                isAppLoadSuccess = false;
                                break;
                            }
                        }
                        // The raw batchSeq string goes into the next request; batch is only
                        // updated as shared state.
                        String batchSeq = resultMap.get("batchSeq");
                        batch = parseIntOrDefault(batchSeq, batch);
                        try {
                            // Code 521 brings the next round back here.
                            requestSender.deleteAPP(SEID_NEW, newDpan, newpanInstCode, appAid, "111000", batchSeq, cardResponseList, ATR, mActivity, mhandler, 521);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // "01" when any delete script failed since deleteAPP reset the flag.
                    String status = "00";
                    if (!isAppLoadSuccess) {
                        status = "01";
                    }
                    // Notify code 528 forwards its reply unchanged to netHandler.
                    requestSender.notifyResult(status, appAid, newDpan, "", "4", "4", mActivity, mhandler, 528);

                }
                Looper.myLooper().quitSafely();
                Looper.loop();
                return null;
            }
        };
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 子流程单独调用删卡返回
     *
     * @param result
     */
    protected void analyzeDeletCarOnlydResult(String result) {
        // Same parsing and script rounds as analyzeDeletCardResult, but with code 529 and no
        // notify request at the end.
        final ArrayList<String> cardResponseList = new ArrayList<String>();
        HashMap<String, String> resultMap = ResponseParser.parse(result);
        int insNum = 0;
        if (null == resultMap || !resultMap.containsKey("statusCode")) {
            sendNetMessage(result, false);
            return;
        }
        // As in the delete flow, a missing count forwards the reply yet goes on with count 0.
        if (resultMap.containsKey("commandlistcount")) {
            try {
                insNum = Integer.parseInt(resultMap.get("commandlistcount"));
            } catch (NumberFormatException e) {
                sendNetMessage(result, false);
                return;
            }
            Logger.info("收到脚本条数" + insNum);
        } else {
            sendNetMessage(result, false);
        }
        if ((!"0000".equals(resultMap.get("statusCode")))) {
            String errorDetail = resultMap.get("statusInfo");
            sendNetMessage(result, false);
            return;
        }
        if (dev == null) {
            dev = new PBOCDEVICE(1048576);
            dev.blueToothDev = ccbapi;
        }
        pboc = PbocFactory.getInstance(dev);
        final int finalInsNum = insNum;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void result) {

            }

            @Override
            protected Void doInBackground(Void... arg0) {
                Looper.prepare();
                // Runs this batch's scripts, each response needing "9000", before the next
                // request.
                if (finalInsNum > 0) {
                    if (resultMap.containsKey("command")) {
                        String mCommand = resultMap.get("command");
                        cardResponseList.clear();
                        int cardResultPos = 0;
                        String cardResult = "";
                        while (cardResultPos < mCommand.length()) {
                            if (cardResultPos + 2 > mCommand.length()) {
                                isAppLoadSuccess = false;
                                break;
                            }
                            cardResult = mCommand.substring(cardResultPos, (cardResultPos += 2));
                            byte[] b = HexUtil.hexToBytes(cardResult);
                            if (b == null || b.length < 1 || cardResultPos + 2 * (0xff & b[0]) > mCommand.length()) {
                                isAppLoadSuccess = false;
                                break;
                            }
                            cardResult = mCommand.substring(cardResultPos, (cardResultPos += 2 * (0xff & b[0])));
                            try {
                                cardResult = pboc.RunScript(cardResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                cardResult = "";
                            }
                            cardResponseList.add(cardResult);
                            if (cardResult.length() < 4 || !cardResult.substring(cardResult.length() - 4).equals("9000")) {
                                isAppLoadSuccess = false;
                                break;
                            }
                        }
                        String batchSeq = resultMap.get("batchSeq");
                        batch = parseIntOrDefault(batchSeq, batch);
                        try {
                            // Code 529 keeps the rounds in this method.
                            requestSender.deleteAPP(SEID_NEW, newDpan, newpanInstCode, appAid, "111000", batchSeq, cardResponseList, ATR, mActivity, mhandler, 529);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With zero scripts left, a built "0000" status is sent to netHandler instead
                    // of a notify request.
                    sendNetMessage("<statusCode>0000</statusCode>", false);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
                return null;
            }
        };
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * Drives the progress bar by itself: it ticks progress while updateState holds and reports
     * each value through the callback.
     */
    private class UpdateDownloadProgressAsnckTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 每一步的进度增加到下一步的起始位置为止
            while (updateState) {
                // Each step counts until one past the next step's start and then spins without
                // sleeping; step 3 sleeps 1.8 s per tick, the others 0.8 s.
                switch (updateStep) {
                    case STEP_1:
                        if (progress <= STEP_2_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case STEP_2:
                        if (progress <= STEP_3_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case STEP_3:
                        if (progress <= STEP_4_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(1800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case STEP_4:
                        if (progress <= STEP_5_NUM) {
                            progress++;
                            publishProgress(progress);
                            try {
                                Thread.sleep(800);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
            // After the loop ends it cancels and clears mTask; this runs when
            // showOrDismissDownloadDialog(false) clears updateState.
            if (!updateState) {
                Thread.interrupted();
                if (mTask != null) {
                    mTask.cancel(true);
                    mTask = null;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int currertProgress = values[0];
            DebitApplyCardCallBack.onProgress(currertProgress);

        }


    }

    /**
     * Written by the ticker thread and by updateDownloadProgress and showOrDismissDownloadDialog
     * on other threads.
     */
    private int progress = 0;

    /**
     * Sets the step and jumps progress to its start, e.g. STEP_4 sets 90, from which the ticker
     * goes on to 100.
     */
    private void updateDownloadProgress(boolean state, int step) {
        updateState = state;
        updateStep = step;
        switch (updateStep) {
            case STEP_1:
                progress = STEP_1_NUM;
                break;
            case STEP_2:
                progress = STEP_2_NUM;
                break;
            case STEP_3:
                progress = STEP_3_NUM;
                break;
            case STEP_4:
                progress = STEP_4_NUM;
                break;

        }
    }


    /**
     * Step ids read by the ticker's switch; updateDownloadProgress only ever gets STEP_1, STEP_3
     * and STEP_4.
     */
    private static final int STEP_1 = 1;

    private static final int STEP_2 = 2;

    private static final int STEP_3 = 3;

    private static final int STEP_4 = 4;

    //更新进度条第一步起始位置
    private static final int STEP_1_NUM = 0;

    //更新进度条第二步起始位置
    private static final int STEP_2_NUM = 20;

    //更新进度条第三步起始位置
    private static final int STEP_3_NUM = 20;

    //更新进度第四步起始位置
    private static final int STEP_4_NUM = 90;

    //更新进度最大位置
    private static final int STEP_5_NUM = 99;

    /**
     * The step the ticker is in; set by updateDownloadProgress and by showOrDismissDownloadDialog.
     */
    private int updateStep;

    /**
     * The one running ticker; showOrDismissDownloadDialog(true) cancels any earlier one before
     * starting a new one.
     */
    private UpdateDownloadProgressAsnckTask mTask;

    /**
     * Showing restarts the ticker at step 1; hiding clears updateState so the loop exits, and
     * resets the step and progress.
     */
    private void showOrDismissDownloadDialog(boolean show) {
        if (show) {
            if (null != mTask) {
                mTask.cancel(true);
                mTask = null;
            }
            mTask = new UpdateDownloadProgressAsnckTask();
            //申明线程
            updateState = true;
            updateStep = STEP_1;
            mTask.execute();
        } else {
            updateState = false;
            updateStep = STEP_1;
            progress = 0;
        }
    }

    /**
     * Loop condition for the ticker; false ends the loop.
     */
    private boolean updateState = false;

    /**
     * Starts the ticker with the given callback, as the apply entry points do.
     */
    public void testprogress1(DebitApplyCallback applyCallback) {
        //申明回调接口
        this.DebitApplyCardCallBack = applyCallback;
        updateDownloadProgress(true, STEP_1);
        showOrDismissDownloadDialog(true);
        progress = 0;
    }

    /**
     * Changes only the step and progress; it starts no ticker and ignores the callback.
     */
    public void testprogress2(DebitApplyCallback applyCallback){

    updateDownloadProgress(true, STEP_3);
    }

    /**
     * Jumps the step to 4 (progress 90); the callback is not used.
     */
    public void testprogress3(final DebitApplyCallback applyCallback){
        updateDownloadProgress(true, STEP_4);

    }

}
