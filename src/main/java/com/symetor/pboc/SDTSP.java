/*
 * Opens the secure element lazily on the first command. It binds the SE service, waits for it to
 * connect, and opens a session on the first SD reader holding a card. One basic channel is kept
 * for later non-select commands to reuse. disconnect closes the channels, session and service, so
 * the next command reconnects.
 */
package com.symetor.pboc;

import logging.Logger;

import android.content.Context;
import android.os.Build;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import c.PbocState;
import emv.HexUtil;

import com.symetor.bean.IDevice;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * SD 卡槽中的安全元件，经 Open Mobile API（读卡器 "SD1"）访问，用 PbocState.context 连接服务。
 * Open Mobile API 不让 transmit 发送按名选择的 SELECT，这种指令改为以该 AID 打开基本通道，
 * 返回选择的响应。
 */
public class SDTSP implements IDevice {
	private SEService service;
	private Session session;
	private Channel channel;

	@Override
	public boolean initDevice() throws IOException {
		if (session != null && !session.isClosed()) {
			return true;
		}
		Context context = PbocState.context;
		// The android.se.omapi classes exist from Android 9 (P) on, so older systems report no
		// secure element.
		if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			Logger.info("SDTSP 无法访问安全元件");
			return false;
		}
		try {
			// The service connects asynchronously, and the latch holds this thread for up to five
			// seconds waiting for onConnected.
			final CountDownLatch latch = new CountDownLatch(1);
			service = new SEService(context, Executors.newSingleThreadExecutor(), new SEService.OnConnectedListener() {
				@Override
				public void onConnected() {
					latch.countDown();
				}
			});
			// A timeout returns false while keeping the service reference; the next call creates a
			// new service.
			if (!latch.await(5, TimeUnit.SECONDS)) {
				return false;
			}
			for (Reader reader : service.getReaders()) {
				// Uses the first reader whose name starts with SD and that holds a card; if none
				// matches, the result is false.
				if (reader.getName().startsWith("SD") && reader.isSecureElementPresent()) {
					session = reader.openSession();
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error("SDTSP " + e);
		}
		return false;
	}

	@Override
	public void disconnect() throws IOException {
		if (session != null) {
			session.closeChannels();
			session.close();
			session = null;
			channel = null;
		}
		if (service != null) {
			service.shutdown();
			service = null;
		}
	}

	@Override
	public boolean isConnected() {
		return session != null && !session.isClosed();
	}

	@Override
	public String sendApdu(String apduSendString) throws IOException {
		return sendApdu(HexUtil.hexToBytes(apduSendString));
	}

	/**
	 * 没有安全元件时返回 null
	 */
	@Override
	public String sendApdu(byte[] apdu) throws IOException {
		if (!initDevice()) {
			return null;
		}
		// Detects a SELECT by name (INS A4 with P1 04); Lc at byte 4 gives the AID length. For
		// example, 00A4040008 is followed by 8 AID bytes.
		if (apdu.length > 5 && apdu[1] == (byte) 0xA4 && apdu[2] == 0x04) {
			byte[] aid = new byte[apdu[4] & 0xFF];
			System.arraycopy(apdu, 5, aid, 0, aid.length);
			// Only one channel is kept, so selecting another application closes the previous one.
			if (channel != null) {
				channel.close();
			}
			channel = session.openBasicChannel(aid);
			// 6A82, the usual status for application not found, is returned when no channel opens.
			return channel == null ? "6A82" : HexUtil.bytesToHex(channel.getSelectResponse());
		}
		if (channel == null) {
			// Commands sent before any SELECT go over a basic channel opened without an AID.
			channel = session.openBasicChannel(null);
		}
		return HexUtil.bytesToHex(channel.transmit(apdu));
	}

	@Override
	public String GetATR() {
		byte[] atr = session == null ? null : session.getATR();
		return atr == null ? "" : HexUtil.bytesToHex(atr);
	}

	/**
	 * 安全元件的 CPLC（GET DATA 9F7F）中的芯片序列号等，与手环的取法相同
	 */
	@Override
	public String GetSEID() {
		try {
			// If no element is present, sendApdu returns null. The endsWith call then throws, and
			// the catch below turns that into null.
			if (!sendApdu("00A4040008A000000151000000").endsWith("9000")) {
				return null;
			}
			String cplc = sendApdu("80CA9F7F00");
			// Needs at least 54 hex characters. It joins hex characters 30 to 37 and 46 to 53 of
			// the reply into a 16-character identifier.
			return cplc == null || cplc.length() < 54 ? null : cplc.substring(30, 38) + cplc.substring(46, 54);
		} catch (Exception e) {
			Logger.error("SDTSP " + e);
			return null;
		}
	}
}
