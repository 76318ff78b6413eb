/*
 * Each device is attached by writing it into PBOC_SD_impl's private device field, after which
 * connect and the inherited kernel drive it. initiateCustomerTerminal picks the device from the
 * PBOCDEVICE type. setContext should run before it, because the Bluetooth device and the SD path
 * read the stored context.
 */
package com.symetor.pboc;

import android.content.Context;

import c.PbocState;
import emv.HexUtil;

import com.symetor.bean.IDevice;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 按 PBOCDEVICE 的种类连接卡片设备的 PBOC 内核：SD 卡和 NFC 走 PBOC_SD_impl 自己的设备，
 * 手环（BlueToothTSP）和本机 HCE 卡片由这里接上。手环在构造时就接上，删卡流程不经 init 也能执行脚本。
 */
public class PBOCMSP extends PBOC_SD_impl {
	private final PBOCDEVICE pbocDevice;

	public PBOCMSP(PBOCDEVICE device) {
		super(null);
		this.pbocDevice = device;
		if (device.iType == PBOCDEVICE.BLUETOOTH) {
			// Attached before any context is set; initiateCustomerTerminal binds again once the
			// context is available.
			bind(blueTooth());
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 连接设备，成功返回 true
	 */
	public boolean initiateCustomerTerminal() throws IOException {
		switch (pbocDevice.iType) {
		case PBOCDEVICE.BLUETOOTH:
			// Binds again so the Bluetooth device picks up the context set since construction.
			bind(blueTooth());
			return connect();
		case PBOCDEVICE.NFC:
			// 标签由发现它的界面交给 NFCTSP
			bind(NFCTSP.getInstance());
			return connect();
		case PBOCDEVICE.HCE:
			// A new HCE card on each initiation, so each initiation starts a fresh card engine.
			bind(new HCECard());
			return connect();
		default:
			// SD path: SDTSP reads this context from PbocState to reach the secure element
			// service.
			PbocState.context = context;
			return initiateCustomerTerminal((PbocImpl) null);
		}
	}

	private IDevice blueTooth() {
		BlueToothTSP tsp = BlueToothTSP.getInstance();
		tsp.setContext(context);
		// The wristband device comes from the PBOCDEVICE given at construction.
		tsp.setBlueToothDev(pbocDevice.blueToothDev);
		return tsp;
	}

	/**
	 * PBOC_SD_impl 的设备是私有的，它自己只建 SD 卡和 NFC 设备，其他设备从这里放进去
	 */
	private void bind(IDevice device) {
		try {
			// The field is looked up by name, so if it is renamed in the parent every non-default
			// device fails with IllegalStateException.
			Field field = PBOC_SD_impl.class.getDeclaredField("device");
			field.setAccessible(true);
			field.set(this, device);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 本机的 HCE 卡片：指令交给卡端交易引擎
	 */
	private static class HCECard implements IDevice {
		private PBOCApp app;

		@Override
		public boolean initDevice() {
			if (app == null) {
				app = new PBOCApp();
				// Created once and kept, so all commands after the first go to the same engine
				// state.
				app.onCreate();
			}
			return true;
		}

		@Override
		public void disconnect() {
			if (app != null) {
				app.onDeactivated(0);
			}
		}

		@Override
		public boolean isConnected() {
			return app != null;
		}

		@Override
		public String sendApdu(String apduSendString) {
			return sendApdu(HexUtil.hexToBytes(apduSendString));
		}

		@Override
		public String sendApdu(byte[] apduSendByte) {
			// Ensures the engine exists even if connect was never called.
			initDevice();
			// The command bytes go to the card engine with a null second argument, and its reply
			// is returned as hex.
			return HexUtil.bytesToHex(app.processCommandApdu(apduSendByte, null));
		}

		@Override
		public String GetATR() {
			return "";
		}

		@Override
		public String GetSEID() {
			return "";
		}
	}
}
