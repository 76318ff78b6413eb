/*
 * Finds a card's institution (branch) code for its dpan and then issues TSMRequest.DPAN, with the
 * outcome posted to the caller's Handler under the caller's message code. getFpan stores the
 * context, handler, code and dpan in fields. A non-empty branchId is used directly and CARDKIND
 * "02" uses a fixed code. CARDKIND "01" starts an asynchronous card-info query whose reply
 * mHandler parses, saves to the card record and then passes to the DPAN request. Failures on the
 * query path reach the caller as a message whose obj is a text string.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

@SuppressLint("HandlerLeak")
public class CardFpanImpl {

    private Context mContext;
    private Handler handler;
    /**
     * Every message sent back to the caller's handler, success or failure, carries this what
     * value.
     */
    private int msgwhat;
    private String dpan;
    private String branchId;
    private Handler mHandler;
    private final int QUERY_BRANCH_ID = 1001;
    private XmlProcessor xmlProcessor;

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case QUERY_BRANCH_ID:
                            String response = (String) msg.obj;
                            MyLog.i("查询账户信息(机构号)返回报文，长度 " + (response == null ? 0 : response.length()));
                            // Replaces the empty branchId that getFpan received with the one
                            // parsed from the query reply, before it is saved and sent.
                            branchId = xmlProcessor.processBranchId(response);

                            HCECardModel.updatePanInstCode(mContext,dpan,branchId);
                            TSMRequest.DPAN(mContext, handler, msgwhat, dpan, branchId);

                            break;
                        // 网络异常
                        case 1005:
                            // A 1005 message from the query is turned into a text failure message
                            // for the caller rather than a DPAN request.
                            Message registMsg = new Message();
                            registMsg.what = msgwhat;
                            registMsg.obj = "网络异常";
                            handler.sendMessage(registMsg);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while parsing, saving or requesting is printed and reported to
                    // the caller as a failure text instead of propagating out of handleMessage.
                    e.printStackTrace();
                    Message registMsg = new Message();
                    registMsg.what = msgwhat;
                    registMsg.obj = "查询失败";
                    handler.sendMessage(registMsg);

                }

            }
        };
    }

    public void getFpan(Context mContext, Handler handler, int msgwhat, String dpan, String branchId) {
        this.handler = handler;
        this.mContext = mContext;
        this.msgwhat = msgwhat;
        this.dpan = dpan;
        this.branchId = branchId;
        xmlProcessor = new XmlProcessor();
        // The no-argument Handler constructor binds to the calling thread's Looper, so getFpan
        // must run on a thread that has one; the handler reads the fields assigned above, which is
        // why they are set first.
        initHandler();
        if (TextUtils.isEmpty(branchId)) {

            HCECardModel hceCardByCardNo = HCECardModel.getHCECardByCardNo(mContext, dpan);

            // A CARDKIND other than "01" or "02" sends no request and posts nothing to the
            // caller's handler.
            if ("01".equals(hceCardByCardNo.CARDKIND)) {
                MineCard mineCard = new MineCard();
                mineCard.setdPan(dpan);
                mineCard.setValidDate(hceCardByCardNo.EXPRDATE_5F24);
                TSMRequest.QueryCardInfo(mineCard, mContext, mHandler,
                        QUERY_BRANCH_ID);
            }else if("02".equals(hceCardByCardNo.CARDKIND)){
                // The fixed code is written to the card record before the request, matching the
                // "01" path, which saves the queried code first.
                HCECardModel.updatePanInstCode(mContext,dpan,"310210000");
                TSMRequest.DPAN(mContext, handler, msgwhat, dpan, "310210000");
            }


        } else {
            TSMRequest.DPAN(mContext, handler, msgwhat, dpan, branchId);

        }
    }

}
