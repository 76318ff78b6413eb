/*
 * Decides which application cryptogram to request and sends the first GENERATE AC. It reads
 * several values from the shared Tag_Set: issuer action codes 9F0D to 9F0F, terminal action codes
 * under TAC_ keys, TVR 95, TTQ 9F66 and an off_lineauthen flag. It compares TVR with those codes
 * through CommonHandle and writes the chosen type as a one-byte "P1" entry, with a matching 8A
 * value for TC and AAC. CommonHandle.generateAC then sends the command, and parseGenerateAC writes
 * the reply back into Tag_Set; a reply not ending in 9000 turns the result "0000" into "7001".
 */
package com.symetor.pboc;

import log.Logger;

import util.ResultCode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TerminalBehaviourAnalysis {


		private PBOC pboc = null;
		protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();


		public TerminalBehaviourAnalysis(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
			this.pboc = pboc;
			this.Tag_Set = Tag_Set;
		}


		/**
		 * Names the type for the log only: 40 TC, 80 ARQC, 00 AAC. Any other code, including 50
		 * and 90 from the off_lineauthen step, yields an empty string.
		 */
		private String getACType(String ACType) {
			String cardResult = "";
			switch (Integer.valueOf(ACType, 16)) {
			case 0x40:
				cardResult = "TC";
				break;
			case 0x80:
				cardResult = "ARQC";
				break;
			case 0x00:
				cardResult = "AAC";
				break;
			default:
				break;
			}
			return cardResult;
		}


		public String performTerminalBehaviourAnalysis() throws IOException {
			String IAC_DEFAULT = CommonHandle.getTagValue("9F0D",Tag_Set);
			String IAC_DENIAL = CommonHandle.getTagValue("9F0E",Tag_Set);
			String IAC_ONLINE = CommonHandle.getTagValue("9F0F",Tag_Set);
			String TAC_DEFAULT = CommonHandle.getTagValue("TAC_DEFAULT",Tag_Set);
			String TAC_REJECT = CommonHandle.getTagValue("TAC_REJECT",Tag_Set);
			String TAC_ONLINE = CommonHandle.getTagValue("TAC_ONLINE",Tag_Set);
			String TVR = CommonHandle.getTagValue("95",Tag_Set);
			String TTQ = CommonHandle.getTagValue("9F66",Tag_Set);

			// off_lineauthen must hold a decimal integer string; Integer.valueOf throws
			// NumberFormatException otherwise, before anything is decided.
			int off_lineauthen_result = Integer.valueOf(CommonHandle.getTagValue("off_lineauthen",Tag_Set));
			Logger.debug("终端行为分析=[performTerminalBehaviourAnalysis,TVR=]" +TVR);
			String ACType = "";

			if (IAC_DENIAL.equals("")) {
				IAC_DENIAL = "0000000000";
			}
			if (TAC_REJECT.equals("")) {
				TAC_REJECT = "0000000000";
			}
			String result = "0000";
			// The decision and the card command run only when both comparisons give non-zero;
			// otherwise nothing is sent and "0000" is returned.
			if ((0 != CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_REJECT))
					&& (0 != CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_DENIAL))) {
				boolean isAAC = false;
				boolean isTC = false;

				// With TTQ byte 1, bit 4 clear, the online codes decide between ARQC and TC, and a
				// missing online IAC means all bits set. Otherwise the default codes decide
				// between AAC and TC.
				if (CommonHandle.getDesignateCharactor(TTQ, 1, 4) == 0){	 //4是指特定字节里面的第4位（起始位是从8到1）
					if (IAC_ONLINE.equals("")) {
						IAC_ONLINE = "FFFFFFFFFF";
					}

					if (TAC_ONLINE.equals("")) {
						TAC_ONLINE = "0000000000";
					}

					if ((0 == CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_ONLINE))
							|| (0 == CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_ONLINE))) {
						Tag_Set.put("P1", new TagLengthValue("01", "80", "b"));
						ACType = "80";
					} else {
						isTC = true;
					}
				} else {
					if (IAC_DEFAULT.equals("")) {
						IAC_DEFAULT = "FFFFFFFFFF";
					}

					if (TAC_DEFAULT.equals("")) {
						TAC_DEFAULT = "0000000000";
					}

					if ((0 == CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_DEFAULT))
							|| (0 == CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_DEFAULT))) {
						isAAC = true;
					} else {
						isTC = true;
					}
				}

				if (isTC) {
					Tag_Set.put("P1", new TagLengthValue("01", "40", "b"));
					// 8A must already be in Tag_Set; get gives null otherwise and setValue throws
					// NullPointerException.
					Tag_Set.get("8A").setValue("Y1");
					ACType = "40";
				}

				// Only ACType changes here, e.g. 40 becomes 50; the P1 entry stored above keeps 40
				// or 80.
				if (off_lineauthen_result == 1) {
					if (ACType.equals("40")) {
						ACType = "50";
					} else if (ACType.equals("80")) {
						ACType = "90";
					}

				}

				if (isAAC) {
					ACType = "00";
					Tag_Set.get("8A").setValue("Z1");
					Tag_Set.put("P1", new TagLengthValue("01", ACType, "b"));
					UpdateOperateResult.updateTVR(Tag_Set, 1, 8);
				}

				Logger.debug("终端行为分析=[performTerminalBehaviourAnalysis,产生应用密文 类型为=]" + getACType(ACType));
				String rspApduFCAC = CommonHandle.generateAC(pboc, Tag_Set,  ResultCode.FIRST_GEN_AC);

				if (!rspApduFCAC.endsWith("9000")) {
					Logger.debug("终端行为分析=[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
					ErrorCodeProjection.getecp().setValue("7001","终端行为分析=[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
					result = "7001";
				}
				CommonHandle.parseGenerateAC(Tag_Set, rspApduFCAC);
			}

			return result;
		}
	}
