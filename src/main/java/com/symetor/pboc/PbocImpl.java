/*
 * Fronts a PBOC card applet reached through the sd_impl delegate. Most methods forward one call to
 * it and return its result, adding only logging, swallowed exceptions or small string formatting.
 * The shared cardInfo field is reset to an empty CardInfo before every channel is opened. It is
 * then replaced by whatever the delegate's read or transaction procedure returns, so callers read
 * it after those methods. Most methods dereference sd_impl directly, so it must be assigned before
 * use. The SE chip ID is cached in the static PbocState.seid.
 */
package com.symetor.pboc;

import a.Logger;

import android.content.Context;
import android.os.Handler;

import c.ResultCode;
import c.PbocState;

import com.symetor.bean.CardInfo;

import java.io.IOException;
import java.util.List;

/**
 * Api实现类
 *
 */
public class PbocImpl {
    protected PBOC_SD_impl sd_impl = null;
    Object mLock = new Object();
    protected Context mContext;
    /**
     * Reassigned, never updated in place, by the channel and transaction methods, so a reference
     * taken earlier keeps the previous card's data.
     */
    public CardInfo cardInfo;

    public PbocImpl() {
        Logger.log("PbocImpl被new了");
        // Starts as an empty CardInfo so cardInfo is non-null before any read or transaction has
        // run.
        cardInfo = new CardInfo();
    }

    /**
     * 获取卡种类型
     *
     * @param AID
     * @return
     */
    public static Integer getCardTypeFromAPID(String AID) {
        Integer code = -1;
        // A null AID, an empty AID or one shorter than 16 hex characters yields -1.
        if ((AID == null) || AID.equals("") || AID.length() < 16) {
            return code;
        }
        // Only the first 8 bytes are checked. A 16-character prefix ending in 010102 gives
        // CARD_TYPE_2, and any other ending leaves -1.
        String partofAID = AID.substring(0, 16);
        if (partofAID.endsWith("010101")) {
            code = ResultCode.CARD_TYPE_1;
        } else if (partofAID.endsWith("010102")) {
            code = ResultCode.CARD_TYPE_2;
        } else if (partofAID.endsWith("010106")) {
            code = ResultCode.CARD_TYPE_6;
        }
        return code;
    }

    /**
     * 创建连接
     *
     * @return
     */
    public boolean Connect() throws IOException {
        return sd_impl.connect();
    }

    /**
     * 断开连接
     *
     * @throws IOException
     */
    public void Disconnect() throws IOException {
        if (sd_impl != null)
            sd_impl.disconnect();
    }

    /**
     * 根据tag执行GET DATA指令获取数据
     *
     * @param tag 数据的tag
     * @return 指令响应数据
     */
    public String GetData(String tag) throws IOException {
        // Builds an ISO 7816 GET DATA command with class 80, instruction CA, the tag as P1-P2 and
        // Le 00, so tag 9F79 gives 80CA9F7900; a two-byte tag fills P1 and P2.
        return sd_impl.RunScript("80CA" + tag + "00");
    }

    /**
     * 获取电子现金余额
     *
     * @return
     */
    public String GetECash() {
        return sd_impl.getEletCach();
    }

    /**
     * 获取SE芯片ID，已获取过则直接返回缓存值
     *
     * @return SE芯片ID
     */
    public String GetSEID() {

        // A cached value of length 0 or 1 is treated as unread and fetched again. Otherwise the
        // static value is returned and shared by every PbocImpl instance.
        if (PbocState.seid == null || PbocState.seid.length() <= 1) {
            PbocState.seid = sd_impl.GetSEID();
        }

        return PbocState.seid;

    }

    /**
     * 读取交易卡的有效期
     *
     * @return
     */
    public String GetValidate() {
        return sd_impl.getValidDate();
    }

    /**
     * 复位卡片
     *
     * @return
     */
    public void ResetSDCard() {
        // The reset is done by reconnecting. Any exception, IOException included, is logged and
        // dropped, so the caller cannot tell whether it worked.
        try {
            sd_impl.connect();
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    /**
     * 运行指令 <br>
     *
     * @param command 交易命令
     * @return 交易响应数据
     */
    public String RunScript(String command) throws IOException {
        if (sd_impl == null) {
            Logger.log("sd_impl==null, runscript");
        }
        return sd_impl.RunScript(command);
    }

    /**
     * 设置默认卡模式
     *
     * @param AID
     * @return
     */
    public void SetDefaultCard(String AID) throws IOException {
        checkCardForAID("A00000015143525300");
        // Each length is the AID's hex length over 2, padded to two hex digits.
        // Integer.toHexString gives lowercase, so a 16-character AID yields 08 here.
        String strAidlength = Integer.toHexString(AID.length() / 2);
        if (strAidlength.length() != 2) {
            strAidlength = "0" + strAidlength;
        }
        String setdefaultcommand;
        // The command length adds 2 for the 4F tag byte and its length byte, so an 8-byte AID
        // gives 0a.
        String strlength = Integer.toHexString((AID.length() / 2) + 2);
        if (strlength.length() != 2) {
            strlength = "0" + strlength;
        }
        Logger.log("长度" + strlength);
        // For an 8-byte AID the command is 80F00101, then 0a, 4F, 08 and the AID, with no
        // separators.
        setdefaultcommand = "80F00101" + strlength + "4F" + strAidlength + AID;
        sd_impl.RunScript(setdefaultcommand);
    }

    /**
     * 检查卡片信息  <br>
     *
     * @param aid
     * @return
     */
    public String checkCardForAID(String aid) {
        return sd_impl.checkAID(aid);
    }

    /**
     * 建立安全访问通道  <br>
     *
     * @param aid
     * @return
     */
    public boolean establishChannelForAID(String aid, int format)
            throws IOException {
        boolean flag = false;
        cardInfo = new CardInfo();
        // The && makes establishChannel run on every call, whatever the format. A format other
        // than FORMAT_INIT leaves the channel open but skips the init procedure and returns false.
        if (sd_impl.establishChannel(aid) && format == ResultCode.FORMAT_INIT.intValue()) {
            sd_impl.customerTerminalInitProcedure();
            flag = true;
        }
        return flag;
    }

    /**
     * @param aid
     * @param format
     * @return
     * @throws IOException
     */
    public boolean establishChannel_QPboc(String aid, int format)
            throws IOException {
        boolean flag = false;
        cardInfo = new CardInfo();
        if (sd_impl.establishChannel(aid) && format == ResultCode.FORMAT_INIT.intValue()) {
            // This variant keeps the CardInfo returned by the init procedure.
            // establishChannelForAID ignores its init result and leaves cardInfo as the empty
            // instance.
            cardInfo = sd_impl.customerTerminalInitProcedure2();
            flag = true;
        }
        return flag;
    }

    /**
     * 格式化帐号信息<br>
     *
     * @param accNo
     * @return
     */
    public String formatAcctNoForMask(String accNo) {
        String temp = "";
        // A null or empty number yields an empty string.
        if (null != accNo && accNo.length() > 0) {
            // Fewer than 4 characters makes substring throw StringIndexOutOfBoundsException. With
            // 4 to 8 characters no stars are added and the two ends can overlap, so 123456 becomes
            // 12343456.
            temp = "" + accNo.substring(0, 4);
            int iLen = accNo.length();
            // This writes len - 8 stars. A 16-digit number gives 4 digits, 8 stars and the last 4
            // digits, 16 characters in all.
            for (int i = 4; i < iLen - 4; i++) {
                temp += "*";
            }
            temp += accNo.subSequence(iLen - 4, iLen);
            return temp;
        }
        return temp;
    }

    /**
     * 获取卡片中的电子现金余额<br>
     *
     * @return
     */
    public String getCardAppBalance() {
        String ecash = "";
        try {
            // Exceptions from the delegate are printed and swallowed, so a failure returns an
            // empty string instead of throwing.
            ecash = this.GetECash();
            Logger.log("PbocFactory  , get card balance  the value=[" + ecash
                    + "]  ");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return ecash;

    }

    /**
     * 获取默认卡模式下的应用编号 <br>
     *
     * @return
     */
    public String getDefaultApp() {
        String defaultapp = "";
        try {
            if (sd_impl == null) {
                Logger.log("sd_impl为空");
                return defaultapp;
            }
            // A null from the delegate is returned as null, while an exception gives an empty
            // string, so callers must check both.
            defaultapp = sd_impl.getDefaultApp();
            if (sd_impl == null) {
                Logger.log("sd_impl为null");
            }
            if (defaultapp == null) {
                Logger.log("默认aid为null");
            } else {
                Logger.log("默认AID为： " + defaultapp);
            }
            return defaultapp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取默认卡模式下的应用编号  <br>
     *
     * @return
     */
    public String getDefaultApp2() throws IOException {
        if (sd_impl == null) {
            Logger.log("sd_impl为空");
            return "";
        }
        // Unlike getDefaultApp, exceptions from the delegate propagate here.
        return sd_impl.getDefaultApp2();
    }

    /**
     * 获取SE中的标识信息 <br>
     *
     * @return
     */
    public String getICCARDInfor() {
        String ICCARDInfo = "";
        ICCARDInfo = sd_impl.getFiveFive();
        return ICCARDInfo;
    }

    /**
     * 获取SIM的卡状态信息 <br>
     *
     * @return
     */
    public String getSIMStatusInfo(Integer val) {
        // A null val throws NullPointerException on unboxing. Codes 3 and 4 map to the same text,
        // and any code outside 0 to 5 gives an empty string.
        switch (val) {
            case 0:
                return "SIM卡状态未知";
            case 1:
                return "当前终端不存在SIM卡";
            case 2:
                return "SIM卡PIN码锁定";
            case 3:
                return "SIM卡网络锁定";
            case 4:
                return "SIM卡网络锁定";
            case 5:
                return "SIM卡状态正常";
            default:
                return "";
        }
    }

    /**
     * 获取指令返回值 <br>
     *
     * @return
     */
    public String getScriptret(String str) {
        String scriptret = "";
        scriptret = sd_impl.getScriptRet(str);
        return scriptret;
    }

    /**
     * 联机交易响应处理 <br>
     *
     * @param trackLen
     * @param TC
     */
    public Integer onLineResponseAfter(int trackLen, String TC)
            throws IOException {
        Integer status = -1;
        // cardInfo is refreshed from the delegate only after the terminate procedure returns, so
        // an IOException from it skips that refresh.
        status = sd_impl.onLineTransactionTerminateProcedure(trackLen, TC);
        Logger.log("PbocFactory    ,联机交易响应处理  the status=[" + status + "]");
        cardInfo = sd_impl.getCardInfo();
        return status;
    }

    /**
     * 联机交易预处理<br>
     *
     * @param MIMAX
     * @param TetAm
     */
    public int onLineTransactionBefore(String TetAm, String MIMAX) {
        int status = -1;
        try {
            Logger.log("9F02=" + TetAm);
            // If this throws, status stays -1 and cardInfo is not refreshed. If only getCardInfo
            // throws, the procedure's status is still returned.
            status = sd_impl.onLineTransactionLanchProcedure(TetAm, MIMAX);
            Logger.log("PbocFactory ,联机交易预处理  the status=[" + status + "]");
            cardInfo = sd_impl.getCardInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 建立通道后执行非接交易并读取明细  <br>
     *
     * @param aid
     * @return
     */
    public boolean performQPbocAndReadLog(String aid) throws IOException {
        boolean flag = false;
        cardInfo = new CardInfo();
        if (sd_impl.establishChannel(aid)) {
            // On success cardInfo holds what the combined transaction and log read returns. If the
            // channel fails, cardInfo stays the empty instance set just above.
            cardInfo = sd_impl.performQPbocAndReadLog();
            flag = true;
        }
        return flag;
    }

    /**
     * 非接联机交易不执行读明细  <br>
     *
     * @param aid
     * @return
     */
    public boolean performQPbocWithNoReadRecord(String aid) throws IOException {
        boolean flag = false;
        cardInfo = new CardInfo();
        if (sd_impl.establishChannel(aid)) {
            // Same flow as performQPbocAndReadLog, but the delegate's performQPboc is called
            // instead of the log-reading procedure.
            cardInfo = sd_impl.performQPboc();
            flag = true;
        }
        return flag;
    }

    /**
     * 获取SE中的AIDlist <br>
     *
     * @return
     */
    public List<String> readCardAIDList() throws IOException {
        return sd_impl.getSDSupportAIDList();
    }

    /**
     * 读取卡片基本信息 <br>
     *
     * @param aid
     * @return
     */
    public boolean readCardBasicInfo(String aid) throws IOException {
        cardInfo = new CardInfo();
        // This returns false when the channel fails, and cardInfo then stays the fresh empty
        // instance.
        if (sd_impl.establishChannel(aid)) {
            cardInfo = sd_impl.ReadCardBasicInfo();
            return true;
        }
        return false;
    }

    /**
     * 设置Handler  <br>
     *
     * @param handler
     */
    public void setHandler(Handler handler) {
        if (sd_impl != null) {
            // A handler passed while sd_impl is null is dropped, not kept for later.
            sd_impl.setHandler(handler);
        }
    }

    /**
     * 关闭SE服务<br>
     */
    public void shutDownSEService() {
        sd_impl.shutdown();
    }

    /**
     * 建立安全访问通道  <br>
     *
     * @param aid
     * @return
     */
    public boolean establishChannelForAID(String aid, int format, String cardifor)
            throws IOException {
        boolean flag = false;
        cardInfo = new CardInfo();
        // Same short-circuit as the two-argument overload, but cardifor is passed to the init
        // procedure.
        if (sd_impl.establishChannel(aid) && format == ResultCode.FORMAT_INIT.intValue()) {
            sd_impl.customerTerminalInitProcedure(cardifor);
            flag = true;
        }
        return flag;
    }

}
