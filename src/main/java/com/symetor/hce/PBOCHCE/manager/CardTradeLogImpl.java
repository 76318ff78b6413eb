/*
 * Queries a card's transaction log from the backend and reports one page through a
 * QueryTradeLogInfo callback. getCardTradeLogInfo creates the XML processor, result bean and
 * Handler on first use, records the callback and period, and sends TSMRequest.QueryTradeLog with
 * code QUERY_TRADE_LOG. The Handler takes the reply text, extracts the embedded payload with
 * processTradeLog and parses it with a SAX reader into a map of tag to value list. processMap then
 * fills the reused CardTradeLogBean and calls back. One instance is normally shared through
 * getInstance, so the bean and callback carry over from query to query.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequestList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardTradeLogImpl {
    /**
     * Sent to onFailure when a successful reply has no GROUP entries; it is a fixed marker, unlike
     * the readable messages on the other failure paths.
     */
    public static final String ERRORMSG = "groupnull";
    private static CardTradeLogImpl cardTradeLogImpl;
    private Handler mHandler;
    private String branchid;
    private final int QUERY_TRADE_LOG = 1;
    /**
     * Created once and reused; fields absent from a later reply, such as the page keys, keep the
     * values from the previous query, and the same bean is handed to QueryTradeLog on the next
     * request.
     */
    private CardTradeLogBean cardTradeLogBean;
    private String startTime;
    private String endTime;
    private Context mContext;
    private XmlProcessor xmlProcessor;

    private String ceshiString;
    private String dPan;
    private CallbackAggregation.QueryTradeLogInfo queryTradeLogInfo;

    public static CardTradeLogImpl getInstance(boolean isTest) {

        // isTest always builds a new instance and replaces the shared one; otherwise the first
        // instance is kept for the rest of the process.
        if (isTest || cardTradeLogImpl == null) {
            cardTradeLogImpl = new CardTradeLogImpl();
        }
        return cardTradeLogImpl;
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case QUERY_TRADE_LOG:
                            String response = (String) msg.obj;
                            // A reply equal to "Network Error!" is treated as a network failure
                            // before any parsing is attempted.
                            if ("Network Error!".equals(response)) {
                                queryTradeLogInfo.onFailure("网络异常，请重试");
                                return;
                            }

                            String encodeData = xmlProcessor.processTradeLog(response);
                            MyLog.i("IP1001查询pos_pkg的明文，长度 " + (encodeData == null ? 0 : encodeData.length()));
                            // A null or empty payload means the reply held nothing parseable and
                            // is reported as a query failure.
                            if (!TextUtils.isEmpty(encodeData)) {
                                encodeData = encodeData.trim();
                                MyLog.i("IP1001查询pos_pkg的明文，长度 " + (encodeData == null ? 0 : encodeData.length()));
                                // getBytes() uses the platform default charset, which is UTF-8 on
                                // Android, so the SAX reader sees the payload in that encoding.
                                InputStream inStream = new ByteArrayInputStream(encodeData.getBytes());
                                XmlReadRequestList xmlReadRequestList = new XmlReadRequestList();
                                HashMap<String, ArrayList<String>> map = xmlReadRequestList.readXmlBySAX(inStream);
                                inStream.close();
                                // Only a map containing RESP_CODE reaches processMap; every value
                                // is a list, and processMap reads the first element except for
                                // GROUP.
                                if (map != null && map.containsKey("RESP_CODE")) {
                                    processMap(map);
                                } else {
                                    queryTradeLogInfo.onFailure("查询失败，请重试");
                                }
                            } else {
                                queryTradeLogInfo.onFailure("查询失败，请重试");
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from missing keys in processMap end here and
                    // reach the caller as the generic 查询失败 message.
                    e.printStackTrace();
                    queryTradeLogInfo.onFailure("查询失败");
                }

            }
        };
    }

    private void processMap(HashMap<String, ArrayList<String>> map) {
        // Only "00" counts as success; every other code takes the default branch and its RESP_RSP
        // text.
        String respCode = map.get("RESP_CODE").get(0);
        switch (respCode) {
            case "00":
                // OPM_ITI_ID, OPM_PAGE_NO_DATA and GROUP_COUNT are read without a presence check,
                // so a success reply must contain all three or the Handler's catch reports
                // failure.
                String itid = map.get("OPM_ITI_ID").get(0);
                if (!TextUtils.isEmpty(itid)) {
                    cardTradeLogBean.setInm_iti_id(map.get("OPM_ITI_ID").get(0));
                }
                if (map.containsKey("OPM_PAGE_STA_KEY")) {
                    cardTradeLogBean.setInm_page_sta_key(map.get("OPM_PAGE_STA_KEY").get(0));
                }
                if (map.containsKey("OPM_PAGE_END_KEY")) {
                    cardTradeLogBean.setInm_page_end_key(map.get("OPM_PAGE_END_KEY").get(0));
                }
                if (map.containsKey("CURR_TOTAL_PAGE")) {
                    String str_current_page_num = map.get("CURR_TOTAL_PAGE").get(0);
                    if (!TextUtils.isEmpty(str_current_page_num)) {
                        cardTradeLogBean.setcurr_total_page(str_current_page_num);
                    }

                }
                if (map.containsKey("TOTAL_PAGE")) {
                    String str_current_page_num = map.get("TOTAL_PAGE").get(0);
                    if (!TextUtils.isEmpty(str_current_page_num)) {
                        cardTradeLogBean.settotal_page(str_current_page_num);
                    }

                }

                String page_no_data = map.get("OPM_PAGE_NO_DATA").get(0);
                if (!TextUtils.isEmpty(page_no_data))
                    cardTradeLogBean.setOpm_page_no_data(page_no_data);
                String count = map.get("GROUP_COUNT").get(0);
                if (!TextUtils.isEmpty(count))
                    cardTradeLogBean.setCount(Integer.parseInt(count));
                List<String> group = map.get("GROUP");
                if (group != null) {
                    // Every GROUP value is passed on, not only the first, and a reply without
                    // GROUP produces the ERRORMSG failure instead of onSuccess.
                    cardTradeLogBean.setGroups(group);
                } else {
                    queryTradeLogInfo.onFailure(ERRORMSG);
                    return;
                }
                // These fixed values are written into the bean on every successful page, just
                // before the callback.
                cardTradeLogBean.setInm_msg_status("36865");
                cardTradeLogBean.setInm_page_up_down("2");
                // 调用回调函数
                queryTradeLogInfo.onSuccess(cardTradeLogBean);
                break;
            default:
                // RESP_RSP must be present on failure replies too; text containing the "no
                // matching transaction records" message is replaced with one saying the card has
                // no transactions in the queried period.
                String respRsp = map.get("RESP_RSP").get(0);
                if (TextUtils.isEmpty(respRsp)) {
                    queryTradeLogInfo.onFailure("查询失败，请重试");
                } else {
                    if (respRsp.contains("无符合条件的交易明细记录")) {
                        respRsp = "该卡在您查询时间内没有交易记录";
                    }
                    queryTradeLogInfo.onFailure(respRsp);
                }
                break;
        }
    }

    /**
     * startTime and endTime go into the bean rather than the like-named fields, and itid is passed
     * to the request unchanged.
     */
    public void getCardTradeLogInfo(CallbackAggregation.QueryTradeLogInfo callbackInfo, String startTime, String endTime, String dPan, String itid, String branchid) {
        if (xmlProcessor == null) {
            xmlProcessor = new XmlProcessor();
        }
        if (cardTradeLogBean == null) {
            cardTradeLogBean = new CardTradeLogBean();
        }
        if (mHandler == null) {
            // The Handler is created on the first call, so that call must run on a thread with a
            // Looper and every reply is handled on that thread.
            initHandler();
        }
        // The context always comes from YunpayHBApp.mContext, so the application must be
        // initialised before a query.
        mContext = YunpayHBApp.mContext;

        this.queryTradeLogInfo = callbackInfo;
        cardTradeLogBean.setEndTime(endTime);
        cardTradeLogBean.setStartTime(startTime);
        this.dPan = dPan;
        this.branchid = branchid;
        TSMRequest.QueryTradeLog(dPan, itid, cardTradeLogBean, mContext, mHandler, QUERY_TRADE_LOG, branchid);
    }


}
