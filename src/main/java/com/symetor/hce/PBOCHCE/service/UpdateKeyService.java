/*
 * Sets a one-shot alarm that restarts this service near the stored key timeout. On each start, the
 * service asks YunpayHBFactory to update the key for the default pay card while a partial wake
 * lock keeps the CPU awake. init sets the alarm and onStartCommand runs updateKey. The callback
 * releases the lock and, on failure or in the updating state, calls init again to retry. The wake
 * lock and the busy flag are static, so every instance of the service in the process shares them.
 */
package com.symetor.hce.PBOCHCE.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.YunpayHBFactory;

/**
 * 定时更新密钥服务
 */
public class UpdateKeyService extends Service {
	private static boolean bUpdate = false;

	/**
	 * Static so that the lock taken by one start survives until onDestroy or a callback releases
	 * it; null means no lock is held.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	private String defaultCardNo;

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateKeyService");
			wakeLock.acquire();
		}
	}

	/**
	 * The timeout is an absolute wall-clock time. Zero means none is stored, so no alarm is set
	 * and any earlier alarm stays in place. Example: a timeout 4 h ago becomes 1 h ago after the
	 * first shift and 2 h ahead after the second. The jitter of up to one hour either way then
	 * puts the alarm 1 to 3 h ahead.
	 */
	public static final void init(Context context) {
		long payInterval = HCE_LUKModel.getLukOneHourTimeoutMillis(context);
		if (payInterval == 0) {
			return;
		}
		MyLog.i("UpdateKeyService\ncall init function==");
		// The same request code and intent give a matching PendingIntent, so cancel removes the
		// previous alarm and at most one stays pending.
		PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, UpdateKeyService.class), 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 取消之前的alarm
		alarmManager.cancel(pi);

		// 已过期则顺延3小时
		if (payInterval < System.currentTimeMillis()) {
			payInterval += 1000 * 60 * 60 * 3;
		}
		if (payInterval < System.currentTimeMillis()) {
			payInterval += 1000 * 60 * 60 * 3;
		}

		// 增加适当随机数
		payInterval += (int) ((Math.random() * 2 - 1) * 60 * 60 * 1000);

		// 闹钟的第一次执行时间
		long firstime = payInterval;

		alarmManager.set(AlarmManager.RTC_WAKEUP, firstime, pi);

	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void updateKey() {
		MyLog.i("updateKey function called");
		// The lock is taken before the early return; on an empty card number it is released at
		// once, and on a running update it is held until onDestroy or a callback releases it.
		acquireWakeLock();
		defaultCardNo = YunpayHBApp.mInstance.getDefaultPayNum();
		if (bUpdate) {
			return;
		}
		if (TextUtils.isEmpty(defaultCardNo)) {
			releaseWakeLock();
			return;
		}
		// Set before the call so a start that arrives during the update returns early; an
		// exception from the call is printed, the flag is cleared and the lock released.
		bUpdate = true;
		try {
			YunpayHBFactory.getInstance().updateKey(defaultCardNo, new UpdateKeyCallBack());
		} catch (Exception e) {
			e.printStackTrace();
			bUpdate = false;
			releaseWakeLock();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.i("onStartCommand be called");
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
			releaseWakeLock();
			bUpdate = false;
		}

		@Override
		public void onFailure(int retCode, String errorDesc) {
			releaseWakeLock();
			bUpdate = false;
			// 最晚密钥时间
			long lastLuk = HCE_LUKModel.getLukOneHourTimeoutMillis(UpdateKeyService.this) + 1000 * 60 * 60 * 3 * 2;
			if (lastLuk > System.currentTimeMillis()) {
				UpdateKeyService.init(UpdateKeyService.this);
			}
		}

		@Override
		public void onUpdating() {
			releaseWakeLock();
			bUpdate = false;
			// 最晚密钥时间
			long lastLuk = HCE_LUKModel.getLukOneHourTimeoutMillis(UpdateKeyService.this) + 1000 * 60 * 60 * 3 * 2;
			if (lastLuk > System.currentTimeMillis()) {
				UpdateKeyService.init(UpdateKeyService.this);
			}
		}

	}

}
