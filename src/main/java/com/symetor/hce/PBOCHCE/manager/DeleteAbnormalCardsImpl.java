/*
 * Deletes locally stored cards whose issuing never finished, one at a time: next sends an ICMP04
 * notify for cards[index], and the handler deletes that card's data on a reply, advances index and
 * calls next again. The run ends with onSuccess(count) after the last card, or stops at the first
 * failed reply.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;

import java.util.List;

/**
 * 删除开卡未完成（CTQ 为0）的卡：逐张以 ICMP04（oprResult "01"，开卡失败）通知后台，再删除本地数据
 */
public class DeleteAbnormalCardsImpl {
	private static final int NOTIFY_MSG = 3501;
	private Context mContext;
	private List<HCECardModel> cards;
	private int index;
	private CallbackAggregation.DeleteAbnormalCallBack callBack;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any reply that is not NOTIFY_MSG ends the whole run with 1004; cards from index
			// onward keep their local data.
			if (msg.what != NOTIFY_MSG) {
				callBack.onFailure(1004, "网络异常");
				return;
			}
			// index still points at the card just notified, since it advances only after deletion.
			HCECardModel card = cards.get(index);
			MyLog.i("删除异常卡 " + card.CARDNO_5A);
			HCECardModel.deleteAllByCardNo(mContext, card.CARDNO_5A);
			index++;
			next();
		}
	};

	public void deleteAbnormalCards(Context context, CallbackAggregation.DeleteAbnormalCallBack callBack) {
		this.mContext = context;
		this.callBack = callBack;
		this.cards = HCECardModel.getAbnormalHCECardList(context);
		this.index = 0;
		next();
	}

	private void next() {
		// An empty list reports onSuccess(0) at once without any request; otherwise the count is
		// the full list size.
		if (index >= cards.size()) {
			callBack.onSuccess(cards.size());
			return;
		}
		HCECardModel card = cards.get(index);
		TSMRequest request = new TSMRequest();
		// Header card type follows the stored card kind: 2 for credit, 1 otherwise.
		request.setCardType(card.getCardKind() == HCECardModel.CardKind.Credit ? "2" : "1");
		String notify = request.notifyResult("01", "A0000003330101010001080001000005", card.MACARDNO, card.CARDNO_5A,
				card.processId, "3", "4", mContext);
		request.doRequestCCB(mContext, "ICMP04", handler, notify, NOTIFY_MSG);
	}
}
