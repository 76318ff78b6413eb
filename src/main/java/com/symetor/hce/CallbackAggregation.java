/*
 * Groups the callback interfaces used by the card payment calls, one nested interface per
 * operation. Each has a success method carrying that operation's result and a failure method. Some
 * failures carry an int code with the message and others only the message, so an implementer must
 * match the signature of the interface it uses.
 */
package com.symetor.hce;

import android.graphics.Bitmap;

import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

import java.util.List;

/**
 * 云支付各接口的回调集合
 */
public class CallbackAggregation {

	/** 终端刷卡交易结果 */
	public interface TradeCallback {
		void onTradeSuccess(String cardNo, String amount);

		void onTradeFailure(int errCode, String errMsg);
	}

	/** 申请卡片 */
	public interface ApplyCardCallBack {
		void onSuccess(MobileCard card);

		void onFailure(int errCode, String errMsg);
	}

	/** 获取短信验证码 */
	public interface SMSVerifyCallBack {
		void onSuccess(String phoneNo);

		void onFailure(int errCode, String errMsg);
	}

	/** 借记卡主账户查询 */
	public interface DebitMainInfoCallBack {
		void onSuccess(HCE001 hce001);

		void onFailure(String errMsg);
	}

	/** 信用卡主账户查询 */
	public interface CrebitMainInfoCallBack {
		void onSuccess(MineCard mineCard);

		void onFailure(String errMsg);
	}

	/** 删除异常卡（CTQ 为0的卡），count 为删除张数 */
	public interface DeleteAbnormalCallBack {
		void onSuccess(int count);

		void onFailure(int errCode, String errMsg);
	}

	/** 行内转账，balance 为转出账户余额 */
	public interface TransferCallBack {
		void onSuccess(String balance);

		void onFailure(String errMsg);
	}

	/** 密钥更新 */
	public interface UpdateKeyCallback {
		void onSuccess();

		void onFailure(int retCode, String errorDesc);

		/** 已有密钥更新在进行 */
		void onUpdating();
	}

	/** 交易明细分页查询 */
	public interface QueryTradeLogInfo {
		void onSuccess(CardTradeLogBean cardTradeLogBean);

		void onFailure(String errMsg);
	}

	/** 光子支付：lightPattern 为依次亮（true）灭（false）的光信号 */
	public interface LightPayUICallBack {
		/**
		 * Filled by QR_LIGHTKeyModel.Util.lightPay, which calls it on the calling thread before
		 * returning.
		 */
		void onSuccess(boolean[] lightPattern);

		/**
		 * lightPay reports 1001 when the payment code is empty or not all digits.
		 */
		void onFailure(int errCode, String errMsg);
	}

	/** 校验卡支付密码 */
	public interface VerifyCardPayPasswordCallback {
		void onSuccess();

		void onFailure(int errCode, String errMsg);
	}

	/** 生成付款二维码图片 */
	public interface generateQRBitmapCallBack {
		/**
		 * QR_LIGHTKeyModel.Util.generateQRBitmap passes a width-by-width black and white bitmap.
		 */
		void onSuccess(Bitmap bitmap);

		/**
		 * Given a text message when the content is empty, the width is not positive, or encoding
		 * throws.
		 */
		void onFailure(String errMsg);
	}

	/** 卡片详情 */
	public interface CardDetailCallback {
		void onSuccess(MobileCardDetail mobileCardDetail);

		void onFailure(int errCode, String errMsg);
	}

	/** 卡片交易记录，每条一个字符串 */
	public interface TradeLogCallBack {
		void onSuccess(List<String> tradeLogs);

		void onFailure(String errMsg);
	}

	/** 注销卡片 */
	public interface DeleteCardCallback {
		void onSuccess();

		void onFailure(int errCode, String errMsg);
	}
}
