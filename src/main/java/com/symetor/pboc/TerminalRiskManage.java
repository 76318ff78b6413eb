/*
 * Runs terminal risk management over a tag map shared with the caller. performTerminalRiskCheck
 * reads the card's 9F13 and 9F36 with GET DATA commands through the PBOC object, then applies the
 * merchant forced-online flag and the consecutive offline limit checks. Findings set TVR bits
 * through UpdateOperateResult.updateTVR, and exceeded limits also post an error code to
 * ErrorCodeProjection. The reads must come first, because the frequency check decides from the
 * values they store.
 */
package com.symetor.pboc;

import util.Logger;

import common.ExceptionFileDb;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 终端风险管理实现类(9F13/9F36)
 */
public class TerminalRiskManage {
	private PBOC pboc = null;
	/**
	 * Holds the caller's map once the constructor runs, so every put and remove here changes the
	 * shared transaction data.
	 */
	Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	ExceptionFileDb db;

	public TerminalRiskManage(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
		db = new ExceptionFileDb(pboc.getContext());
	}

	private void exceptionFileCheck() {
		String cardNumber = CommonHandle.getTagValue("5A", Tag_Set);
		if (!db.exists()) {
			Logger.log("终端风险管理=[TerminalRiskManage,不存在异常文件!] ");
		}
		if (db.contains(cardNumber)) {// 异常文件存在该卡
			UpdateOperateResult.updateTVR(Tag_Set, 1, 5);
			Logger.log("终端风险管理=[TerminalRiskManage,主账户出现在异常文件列表!] ");
			ErrorCodeProjection.getecp().setValue(
					"6002",
					"终端风险管理=[TerminalRiskManage,主账户出现在异常文件列表!");
		}
	}

	// 获取随机值
	private int getRandomData() {
		Random r = new Random();
		return r.nextInt(99);
	}

	/**
	 * Replaces each listed tag's entry; a failed read still stores an entry, with empty length and
	 * value.
	 */
	private void getStaticData(String tagS[]) {
		for (int i = 0; i < tagS.length; i++) {
			Tag_Set.put(tagS[i], getTLV(tagS[i]));
		}
	}

	private TagLengthValue getTLV(String tag) {
		TagLengthValue tlv = new TagLengthValue("", "", "");
		// GET DATA command with the tag as P1 and P2 and Le 00, for example 80CA9F3600 for tag
		// 9F36.
		String cmd = "80CA" + tag + "00";
		try {
			cmd = pboc.RunScript(cmd);
		} catch (Exception e) {
			Logger.log("get data 出错！" + cmd);
			// A thrown exception is handled like an empty response, so the caller still gets the
			// blank entry.
			cmd = "";
		}

		if (!cmd.equals("") && cmd.endsWith("9000")) {
			// The parse expects the reply to start with a two-byte tag, as 9F13 and 9F36 are, so
			// hex characters 4 and 5 hold the length byte: for 9F360200129000 the length is 02,
			// len is 4 and the value is 0012.
			tlv.setLength(cmd.substring(4, 6));
			int len = Integer.valueOf(cmd.substring(4, 6), 16) * 2;
			tlv.setValue(cmd.substring(6, 6 + len));
			tlv.setDataType("b");
			Logger.log("get data 静态数据    tag=[" + tag + "]****value="
					+ "[" + tlv.getValue() + "]");
		}
		return tlv;
	}

	private void merchantMandatoryOn_line() {
		String manOnline = CommonHandle.getTagValue("MAN_ONLINE", Tag_Set);
		// Any MAN_ONLINE value other than 00 leaves the TVR unchanged; 00 sets byte 4 bit 4.
		if (manOnline.equals("00")) {
			Logger.log("终端风险管理=[TerminalRiskManage,要求强制商户联机!] ");
			UpdateOperateResult.updateTVR(Tag_Set, 4, 4);
		}
	}

	private void minimumCheck() {
		String tranDetail = CommonHandle.getTagValue("TRAN_DETAIL", Tag_Set);
		String bfloor = CommonHandle.getTagValue("9F1B", Tag_Set);
		double authAmount = CommonHandle.formatAmountForDouble(CommonHandle
				.getTagValue("9F02", Tag_Set));

		if (tranDetail.equals("00")) {
			Logger.log("终端风险管理=[TerminalRiskManage,终端支持交易明细!] ");
		} else if (tranDetail.equals("01")) {
			if (authAmount >= Integer.valueOf(bfloor, 16)) {
				UpdateOperateResult.updateTVR(Tag_Set, 4, 8);
				Logger.log("终端风险管理=[TerminalRiskManage,授权金额超过终端最低限额!] ");
				ErrorCodeProjection.getecp().setValue(
						"6002",
						"终端风险管理=[TerminalRiskManage,授权金额超过终端最低限额!]");
			}
		}

	}

	private void randomTransactionSelect() {
		double authAmount = CommonHandle.formatAmountForDouble(CommonHandle
				.getTagValue("9F02", Tag_Set));
		int bfloor = Integer.valueOf(
				CommonHandle.getTagValue("9F1B", Tag_Set), 16);
		int bias = Integer.valueOf(CommonHandle.getTagValue("BIAS_RANDOM",
				Tag_Set));
		int maxTarget = Integer.valueOf(CommonHandle.getTagValue(
				"BIAS_MAXPERCENT", Tag_Set));
		int targetRate = Integer.valueOf(CommonHandle.getTagValue(
				"RANDOM_PERCENT", Tag_Set));
		double rate = ((maxTarget - targetRate) * (authAmount - bias))
				/ (double) (bfloor - bias) + targetRate;

		if (authAmount < bias) {
			if (getRandomData() <= targetRate) {
				Logger.log("终端风险管理=[TerminalRiskManage,随机选中!] ");
				UpdateOperateResult.updateTVR(Tag_Set, 4, 5);
			}
		} else if ((authAmount > bias) && (authAmount < bfloor)) {
			Logger.log("终端风险管理=[TerminalRiskManage,偏置随机选择!] ");
			if (getRandomData() <= rate) {
				UpdateOperateResult.updateTVR(Tag_Set, 4, 5);
			}
		}

	}

	/**
	 * Counts the transactions since the last online one as ATC (9F36) minus last online ATC
	 * (9F13), and compares that count with the lower (9F14) and upper (9F23) consecutive offline
	 * limits, all parsed as hex.
	 */
	private void terminalFrequenceCheck() {
		String flrfloorLimit = CommonHandle.getTagValue("9F14", Tag_Set);
		String counterUpperLimit = CommonHandle.getTagValue("9F23", Tag_Set);
		String last_ATC = CommonHandle.getTagValue("9F36", Tag_Set);
		String last_ATC_9F13 = CommonHandle.getTagValue("9F13", Tag_Set);

		Logger.log("9F14 脱机交易下限 = " + flrfloorLimit);
		Logger.log("9F23 脱机交易上限 = " + counterUpperLimit);
		Logger.log("上次联机ATC寄存器 = " + last_ATC);
		Logger.log("9F13上次联机ATC寄存器 = " + last_ATC_9F13);

		boolean newCard_check = true;
		if (flrfloorLimit.equals("") || counterUpperLimit.equals("")) {
			Logger.log("终端风险管理=[TerminalRiskManage,不存在脱机交易下限与上限，进入终端行为分析!] ");
			return;
		} else {
			// If either card counter is missing, byte 1 bit 6 and both limit bits, byte 4 bits 6
			// and 7, are set together with no comparison.
			if (last_ATC_9F13.equals("") || last_ATC.equals("")) {
				Logger.log("终端风险管理=[TerminalRiskManage,缺少卡片数据!] ");
				UpdateOperateResult.updateTVR(Tag_Set, 1, 6);
				UpdateOperateResult.updateTVR(Tag_Set, 4, 6);
				UpdateOperateResult.updateTVR(Tag_Set, 4, 7);
				return;
			} else {
				Logger.log("终端风险管理=[TerminalRiskManage,开始进行ATC/recent_ATC分析!] ");
				int _9f13 = Integer.valueOf(last_ATC_9F13, 16);
				int _t9f36 = Integer.valueOf(last_ATC, 16);
				int floorLimit = Integer.valueOf(flrfloorLimit, 16);
				int counterLimit = Integer.valueOf(counterUpperLimit, 16);

				// Example: 9F36 0010 and 9F13 0008 give 8; with 9F14 05 and 9F23 0A, 8 exceeds 5
				// so byte 4 bit 7 is set, 8 does not exceed 10, and the new-card check still runs.
				if (_t9f36 - _9f13 > floorLimit) {
					UpdateOperateResult.updateTVR(Tag_Set, 4, 7);
					Logger.log("终端风险管理=[TerminalRiskManage,超过脱机连续交易下限!] ");
					ErrorCodeProjection.getecp().setValue(
							"6003",
							"终端风险管理=[TerminalRiskManage,超过脱机连续交易下限!] ");
					// The upper limit is only tested once the lower one is exceeded, and exceeding
					// it skips the new-card check.
					if (_t9f36 - _9f13 > counterLimit) {
						UpdateOperateResult.updateTVR(Tag_Set, 4, 6);
						Logger.log("终端风险管理=[TerminalRiskManage,超过脱机连续交易上限!] ");
						ErrorCodeProjection.getecp().setValue(
								"6004",
								"终端风险管理=[TerminalRiskManage,超过脱机连续交易上限!]");
						newCard_check = false;
					}
				}
				if (newCard_check) {
					Logger.log("终端风险管理=[TerminalRiskManage,新卡检查处理!] ");
					// A last online ATC of 0 marks a new card in TVR byte 2 bit 4.
					if (_9f13 == 0) {
						Logger.log("终端风险管理=[TerminalRiskManage,新卡!] ");
						UpdateOperateResult.updateTVR(Tag_Set, 2, 4);
					}
				}
			}
		}
	}

	public void performTerminalRiskCheck() {
		Tag_Set.remove("9F13");
		Tag_Set.remove("9F36");
		// 获取"9F13","9F36"数据
		getStaticData(new String[] { "9F13", "9F36" });
		// 要求强制联机
		merchantMandatoryOn_line();
		// 终端频度检测(脱机下限)
		terminalFrequenceCheck();
	}
}
