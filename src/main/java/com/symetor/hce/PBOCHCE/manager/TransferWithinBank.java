/*
 * Sends an HCE002 transfer from the account described by an HCE001 query result to
 * transferInCardNo. Fields are staged in a TransferBean and copied into the request body, and the
 * reply handler reports the returned balance or the server's statusInfo on the UI thread.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.HashMap;

/**
 * 行内转账（HCE002）：从 HCE001 所示主账户转到 transferInCardNo，成功时回调转出账户余额
 */
public class TransferWithinBank {
	private static final int TRANSFER_MSG = 3301;

	public void transfer(HCE001 mHce001, final CallbackAggregation.TransferCallBack back, String transferInCardNo,
			String amount, String userPhone) {
		TransferBean bean = new TransferBean();
		bean.setdPan(mHce001.getdPan());
		bean.setAmt(amount);
		bean.setCollectionPan(transferInCardNo);
		bean.setBranchID(mHce001.getBranchId());
		bean.setValidateDate(mHce001.getValidDate());
		// Service type is always 01 for this call.
		bean.setREDEF_SVC("01");

		HashMap<String, String> body = new HashMap<String, String>();
		body.put("dpan", String.valueOf(bean.getdPan()));
		// The source pan is the main account from HCE001, while dpan identifies the card.
		body.put("pan", String.valueOf(mHce001.getMainAccount()));
		body.put("collectionPan", String.valueOf(bean.getCollectionPan()));
		body.put("amount", String.valueOf(bean.getAmt()));
		body.put("branchId", String.valueOf(bean.getBranchID()));
		body.put("validDate", String.valueOf(bean.getValidateDate()));
		body.put("svcType", bean.getREDEF_SVC());
		// String.valueOf sends a null amount, phone or other field as the text "null".
		body.put("msisdn", String.valueOf(userPhone));
		// Header card type is fixed at 1, the debit value used elsewhere.
		TSMRequest.request(YunpayHBApp.getContext(), "HCE002", "1", body, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any message other than TRANSFER_MSG is reported as a network error; a parse
				// exception gives a fixed failure text.
				if (msg.what != TRANSFER_MSG) {
					back.onFailure("网络异常");
					return;
				}
				try {
					HashMap<String, String> map = new XmlProcessor().processResponse((String) msg.obj);
					if (XmlProcessor.SUCCESS.equals(map.get("statusCode")))
						back.onSuccess(map.get("balance"));
					else
						back.onFailure(map.get("statusInfo"));
				} catch (Exception e) {
					back.onFailure("转账失败");
				}
			}
		}, TRANSFER_MSG);
	}
}
