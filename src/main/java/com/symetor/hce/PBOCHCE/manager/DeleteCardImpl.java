/*
 * Removes a card from the phone, first notifying the backend when the card's status calls for it,
 * and reports through a DeleteCardCallback. deleteCard checks that the MobileCard is an
 * HCECardModel, stores the callback and card, builds a fresh Handler, and then either deletes
 * local records at once or sends a notification with TSMRequest.doRequestCCB under DELETE_MSG. The
 * Handler parses the reply with process1OO4 and deletes local records only for an accepted status.
 * Each call replaces the stored callback and card, so overlapping deletions on one instance report
 * through the newest callback.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

public class DeleteCardImpl {


    private static final int DELETE_MSG = 1011;
    private CallbackAggregation.DeleteCardCallback callback;
    private Handler handler;
    private TSMRequest request;
    private XmlProcessor xmlProcessor;
    private MobileCard mobileCard;
    private MobileCardDetail mobileCardDetail;
    private Context mContext;

    private void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        // 网络异常
                        case 1005:
                            // Network failure uses code 1004, the same code deleteCard uses for a
                            // wrong card type; every other failure here uses 1001.
                            callback.onFailure(1004, "网络异常");
                            break;
                        case DELETE_MSG:
                            String msg1 = (String) msg.obj;
                            MyLog.i("注销账户返回报文，长度 " + (msg1 == null ? 0 : msg1.length()));
                            Response1004 response1004 = xmlProcessor.process1OO4(msg1);
                            // Both "0000" and "ECC01" count as accepted; any other status leaves
                            // the card's local records untouched.
                            if ("0000".equals(response1004.getStatusCode()) || "ECC01".equals(response1004.getStatusCode())) {
                                boolean isDeleteSuc = HCECardModel.deleteAllByCardNo(mContext, mobileCard.getDpan());
                                if (isDeleteSuc)
                                    callback.onSuccess();//注销成功
                                else
                                    callback.onFailure(1001, "注销失败");
                            } else {
                                callback.onFailure(1001, "注销失败");
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception, such as a reply that cannot be parsed, is reported as 1001
                    // without being printed.
                    callback.onFailure(1001, "注销失败");
                }
            }
        };
    }

    public void deleteCard(MobileCard mobileCard, MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback callback) {
        // instanceof is false for null too, so a null card is rejected with 1004 instead of
        // throwing.
        if(!(mobileCard instanceof HCECardModel)){
            callback.onFailure(1004, "MobileCard类型错误");
            return;
        }
        request = new TSMRequest();
        xmlProcessor = new XmlProcessor();
        this.callback = callback;
        this.mobileCard = mobileCard;
        this.mobileCardDetail = mobileCardDetail;
        mContext = YunpayHBApp .getContext();
        initHandler();
        // 卡状态为"0"或"03"时只删除本地卡数据，否则先向后台注销
        if (!"0".equals(mobileCardDetail.getCardStatus())&&!"03".equals(mobileCardDetail.getCardStatus())) {
            // A card kind other than Credit or Debit leaves the request's card type unset.
            if (mobileCard.getCardKind() == MobileCard.CardKind.Credit) {
                request.setCardType("2");
            } else if (mobileCard.getCardKind() == MobileCard.CardKind.Debit) {
                request.setCardType("1");
            }

            // The notification is built from the card number in mobileCardDetail and the dpan and
            // process id in mobileCard, together with fixed values.
            String notifyResult = request.notifyResult("00", "A0000003330101010001080001000005", mobileCardDetail.getCardNo(), mobileCard.getDpan(),mobileCard.getCardprocessId(), "4", "4", mContext);
            MyLog.i("注销账户上送报文，长度 " + (notifyResult == null ? 0 : notifyResult.length()));
            // The reply arrives later at the Handler, so deleteCard returns before the outcome is
            // known.
            request.doRequestCCB(mContext, "ICMP04", handler, notifyResult, DELETE_MSG);
        } else {
            // The local-only path calls back synchronously, before deleteCard returns.
            boolean isDeleteSuc = HCECardModel.deleteAllByCardNo(mContext, mobileCard.getDpan());
            if (isDeleteSuc)
                callback.onSuccess();
            else
                callback.onFailure(1001, "注销失败");
        }
    }
}
