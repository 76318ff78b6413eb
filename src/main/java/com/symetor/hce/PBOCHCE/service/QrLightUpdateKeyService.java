/*
 * Starts a key update when the card record from HCECardModel reports content, and ends the service
 * once the update reports back. Each start command runs the check again. The callback stops the
 * service on success, on failure or in the updating state. The catch stops it when the call itself
 * throws.
 */
package com.symetor.hce.PBOCHCE.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.YunpayHBFactory;

//光子驱动hce密钥更新
public class QrLightUpdateKeyService extends Service {
	private static boolean bUpdate = false;

	private void updateKey() {
		MyLog.i("updateKey function called");
		ShouldUpdateDapnBean bean = HCECardModel.getShouldUpdateDpanBean(this);
		if(bean.isHaveContent()) {
			MyLog.i("光子、二维码密钥更新触发");
			bUpdate = true;
			try {
				//二维码新接口
				YunpayHBFactory.getInstance().updateKeyNew(bean, new UpdateKeyCallBack());
			} catch (Exception e) {
				// Without this stopSelf, a thrown call would leave the service running, because no
				// callback would arrive to stop it.
				e.printStackTrace();
				bUpdate = false;
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.i("QrLightUpdateKeyService onStartCommand be called");
		updateKey();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class UpdateKeyCallBack implements CallbackAggregation.UpdateKeyCallback {

		@Override
		public void onSuccess() {
			bUpdate = false;
			stopSelf();
		}

		@Override
		public void onFailure(int retCode, String errorDesc) {
			bUpdate = false;
			stopSelf();
		}

		@Override
		public void onUpdating() {
			bUpdate = false;
			stopSelf();
		}

	}

}
