/*
 * Each overridden operation calls bind before delegating. Whichever operation runs first therefore
 * points sd_impl at this device's kernel before PbocImpl uses it, and every later call re-points
 * it to the same object.
 */
package com.symetor.pboc;

import android.content.Context;

import java.io.IOException;
import java.util.List;

/**
 * 一种卡片设备上的终端接口（PbocFactory 按设备种类给出）。各子类在构造时建好 pbocSdMsp，
 * init 时经它连接设备；PbocImpl 的接口作用于 sd_impl，首次调用时把 sd_impl 指向 pbocSdMsp。
 */
public abstract class PBOCBSP extends PbocImpl {
	protected PBOCMSP pbocSdMsp;
	/**
	 * Stays false until a subclass passes init's result to setInitOK.
	 */
	private boolean initOK = false;

	/**
	 * 连接设备并初始化终端，成功返回 true
	 */
	public abstract boolean init(Context context);

	public void setInitOK(boolean initOK) {
		this.initOK = initOK;
	}

	/**
	 * Repeated on every call, so sd_impl always refers to this object's pbocSdMsp when the
	 * inherited code runs.
	 */
	private void bind() {
		sd_impl = pbocSdMsp;
	}

	@Override
	public String RunScript(String command) throws IOException {
		bind();
		return super.RunScript(command);
	}

	@Override
	public String GetSEID() {
		bind();
		return super.GetSEID();
	}

	@Override
	public String GetECash() {
		bind();
		return super.GetECash();
	}

	@Override
	public List<String> readCardAIDList() throws IOException {
		bind();
		return super.readCardAIDList();
	}

	@Override
	public boolean readCardBasicInfo(String aid) throws IOException {
		bind();
		return super.readCardBasicInfo(aid);
	}

	@Override
	public boolean establishChannel_QPboc(String aid, int format) throws IOException {
		bind();
		return super.establishChannel_QPboc(aid, format);
	}
}
