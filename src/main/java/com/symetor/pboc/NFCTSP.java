/*
 * Sends APDUs to a contactless card over NFC IsoDep. A screen hands over the discovered tag
 * through setTag on the single shared instance. Every later command connects on first use and goes
 * to that tag. Without a tag, initDevice returns false and commands return null.
 */
package com.symetor.pboc;

import logging.Logger;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import emv.HexUtil;

import com.symetor.bean.IDevice;

import java.io.IOException;

/**
 * 贴近手机的非接卡片（NFC IsoDep）。发现卡片的界面用 setTag 交来标签，之后的指令都发往它。
 */
public class NFCTSP implements IDevice {
	private static NFCTSP instance;
	private Tag tag;
	private IsoDep isoDep;

	private NFCTSP() {
	}

	/**
	 * Lazily creates the one shared instance, so the tag set by the screen is the one the kernel
	 * later uses.
	 */
	public static NFCTSP getInstance() {
		if (instance == null) {
			instance = new NFCTSP();
		}
		return instance;
	}

	public NFCTSP setTag(Tag tag) {
		this.tag = tag;
		// A null tag clears the target. IsoDep.get also returns null for a tag without IsoDep
		// support, which then behaves as no card.
		this.isoDep = tag == null ? null : IsoDep.get(tag);
		return this;
	}

	@Override
	public boolean initDevice() throws IOException {
		if (isoDep == null) {
			Logger.info("NFCTSP 没有卡片");
			return false;
		}
		if (!isoDep.isConnected()) {
			// Connects only when not already connected; the 5000 ms timeout is set only on a new
			// connection.
			isoDep.connect();
			isoDep.setTimeout(5000);
		}
		return true;
	}

	@Override
	public void disconnect() throws IOException {
		if (isoDep != null && isoDep.isConnected()) {
			isoDep.close();
		}
	}

	@Override
	public boolean isConnected() {
		return isoDep != null && isoDep.isConnected();
	}

	@Override
	public String sendApdu(String apduSendString) throws IOException {
		// The hex command is converted to bytes and sent through the byte overload.
		return sendApdu(HexUtil.hexToBytes(apduSendString));
	}

	/**
	 * 没有卡片时返回 null
	 */
	@Override
	public String sendApdu(byte[] apduSendByte) throws IOException {
		if (!initDevice()) {
			return null;
		}
		// Returns the card's reply data followed by its two-byte status word, as hex.
		return HexUtil.bytesToHex(isoDep.transceive(apduSendByte));
	}

	/**
	 * 非接卡片没有 ATR，以 ATS 的历史字节代替
	 */
	@Override
	public String GetATR() {
		if (isoDep == null || isoDep.getHistoricalBytes() == null) {
			return "";
		}
		return HexUtil.bytesToHex(isoDep.getHistoricalBytes());
	}

	/**
	 * 卡片的 UID
	 */
	@Override
	public String GetSEID() {
		return tag == null ? "" : HexUtil.bytesToHex(tag.getId());
	}
}
