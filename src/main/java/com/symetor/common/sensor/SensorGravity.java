/*
 * Detects shakes from the accelerometer and calls onTriggered when the motion goes past a chosen
 * sensitivity. Each reading is run through a low-pass filter to track gravity. The gravity
 * estimate is then subtracted from the reading to get linear acceleration, and the magnitude of
 * that vector is compared with the threshold. register starts listening and resets the filter, and
 * unRegister stops listening. The text of the latest reading stays in a buffer that can be read
 * for testing.
 */
package com.symetor.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.symetor.common.log.MbsLogManager;

public abstract class SensorGravity implements SensorEventListener {

	/**
	 * 敏感度
	 */
	public enum Sensitive {

		/** 轻微摇 0.6g */
		SLIGHT("轻微摇", 0.6f),
		/** 温柔摇 0.8g */
		MILD("温柔摇", 0.8f),
		/** 一般摇 1.0g */
		NORMAL("一般摇", 1.0f),
		/** 大力摇 1.2g */
		STRONG("大力摇", 1.2f),
		/** 疯狂摇 1.4g */
		INSANE("疯狂摇", 1.4f);
		/** 摇一摇敏感度（效果等级值） */
		private float value;
		/** 效果等级 */
		private String name;

		Sensitive(String name, float value) {
			// Turns g into m/s², so NORMAL is about 9.81 and INSANE is about 13.73.
			this.value = value * SensorManager.GRAVITY_EARTH;
			this.name = name;
		}

		public float getValue() {
			return value;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private SensorManager mSensorManager;

	/** 加速度：设定灵敏度 */
	private final float acc_threshold;
	
	/** 低通滤波系数（默认取值0.8f左右）平滑系数 : 越小 变化越快 振荡越大*/  
	private final float shake_alpha = 0.8f;
	
	/** 再次改用结合低通滤波和高通滤波的方法 拿到线性加速度
	 * 加速度传感器输出的是重力加速度和外在加速度的合加速度
	 */
	private float gravity[]={0,0,0};
	/** 重力加速度是否已用首个读数初始化 */
	private boolean gravity_ready = false;
	/** 获得线性加速度 */
	private float acc_liner[]={0,0,0};

   //获取实时数据
	private final StringBuilder sb;
	
	/** 构造：默认 一般摇 1.0g */
	public SensorGravity(Context context) {
		this(context, Sensitive.NORMAL);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param sensitive
	 *            碰撞敏感度
	 */
	public SensorGravity(Context context, Sensitive sensitive) {

		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// The threshold is fixed when the object is built and cannot be changed later.
		acc_threshold = sensitive.getValue();
		sb = new StringBuilder();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Seeding gravity with the first reading keeps the first linear acceleration near zero.
		// Starting from zeros would look like a full-gravity jolt and trigger at once.
		if (!gravity_ready) {
			gravity[0] = event.values[0];
			gravity[1] = event.values[1];
			gravity[2] = event.values[2];
			gravity_ready = true;
		}
		//1、低通滤波得到重力加速度
		gravity[0]=shake_alpha*gravity[0]+(1-shake_alpha)*event.values[0];
		gravity[1]=shake_alpha*gravity[1]+(1-shake_alpha)*event.values[1];
		gravity[2]=shake_alpha*gravity[2]+(1-shake_alpha)*event.values[2];
		// 得到线性加速度 即合加速度减去重力加速度
		acc_liner[0]= event.values[0]-gravity[0];
		acc_liner[1]= event.values[1]-gravity[1];
		acc_liner[2]= event.values[2]-gravity[2];
		/** 使用软件滤波，得到滤波后加速度 */
		float acc_value = (float) Math.sqrt(acc_liner[0] * acc_liner[0]
				+ acc_liner[1]*acc_liner[1]
				+ acc_liner[2]* acc_liner[2]);
		
		// Checks the levels from strongest to weakest so that the label is the highest level
		// reached. For example, 10.5 is at least NORMAL (9.81) but below STRONG (11.77).
		String out = String.format("\n加速度=%2.2f,------" +
				(acc_value >=Sensitive.INSANE.getValue()?Sensitive.INSANE.toString():
				(acc_value >=Sensitive.STRONG.getValue()?Sensitive.STRONG.toString():
				(acc_value >=Sensitive.NORMAL.getValue()?Sensitive.NORMAL.toString():
				(acc_value >=Sensitive.MILD.getValue()?Sensitive.MILD.toString():
				(acc_value >=Sensitive.SLIGHT.getValue()?Sensitive.SLIGHT.toString():
				"未察觉"))))),acc_value);
		MbsLogManager.logV("SensorGravity::onSensorChanged " + out);
		// Clearing the buffer first means it only ever holds the latest reading.
		sb.delete(0, sb.length());
		sb.append(out);
		
		/** 达到指定灵敏度，则触发onTriggered */
		if (acc_value > acc_threshold) {
			// The comparison is strict, so a value exactly equal to the threshold does not
			// trigger. This can fire on every qualifying event while the shaking goes on.
			onTriggered();
		}
	}

	/**
	 * 注册变量传感器
	 */
	public void register() {
		// Resetting the flag makes the filter seed itself again from the first reading after each
		// registration.
		gravity_ready = false;
		mSensorManager.registerListener(this, // listener
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), // type
				SensorManager.SENSOR_DELAY_NORMAL // rate
		);
	}
	
	/**
	 * 获取实时数据，用于测试
	 */
	public StringBuilder testMethod_getSensorInfo() {
		return sb;
	}
	

	/**
	 * 取消变量传感器
	 */
	public void unRegister() {
		// Removes this listener from all sensors it was registered for.
		mSensorManager.unregisterListener(this);
	}
	
	/** 触发 */
	public abstract void onTriggered();
}
