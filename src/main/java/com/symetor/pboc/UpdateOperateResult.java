/*
 * Sets one bit in the TSI or TVR hex string kept in the tag map, counting bytes from 1 at the left
 * and bits from 8 (most significant) down to 1. Each method parses the hex into a long, ORs in a
 * shifted mask, writes back zero-padded lowercase hex with the old length and data type, and
 * returns 0, or -1 when the tag is empty or an index is rejected.
 */
package com.symetor.pboc;

import util.Logger;

import java.util.Map;

/**
 * 终端更新TSI、TVR 实现类
 *
 */
public class UpdateOperateResult {
	/**
	 * 更新TSI的某一个标志位
	 * 
	 * @param index
	 *            TSI某一个字节的位置
	 * @param bit
	 *            该字节要标志位的位置
	 * @return int
	 */
	public static int updateTSI(Map<String, TagLengthValue> Tag_Set,
			int index, int bit) {
		int result = 0;
		String TSI = CommonHandle.getTagValue("TSI", Tag_Set);
		if (!TSI.equals("")) {
			if (index > TSI.length() / 2 || index < 0) {
				Logger.log("更新TSI失败     原因=[字节index不合法]");
				result = -1;
			} else if (bit > 8 || bit < 0) {
				Logger.log("更新TSI失败     原因=[位index不合法]");
				result = -1;
			} else {
				long iTSI = Long.valueOf(TSI, 16);
				long mask = 0x8000;
				// Index 1, bit 6 shifts by 2 to mask 0x2000, turning TSI 0000 into 2000.
				mask = mask >> ((index - 1) * 8 - 1 + (9 - bit));
				iTSI = iTSI | mask;
				String tempTSI = String.format("%1$04x", iTSI);
				Tag_Set.put(
						"TSI",
						new TagLengthValue(Tag_Set.get("TSI").getLength(),
								tempTSI, Tag_Set.get("TSI").getDataType()));
			}
		} else {
			result = -1;
		}
		return result;
	}

	public static int updateTVR(Map<String, TagLengthValue> Tag_Set,
			int index, int bit) {
		int result = 0;
		String TVR = CommonHandle.getTagValue("95", Tag_Set);
		if (!TVR.equals("")) {
			if (index * 2 > TVR.length() || index > 5) {
				Logger.log("更新TVR失败     原因=[字节index不合法]");
				result = -1;
			} else if (bit < 1 || bit > 8) {
				Logger.log("更新TVR失败     原因=[位index不合法]");
				result = -1;
			} else {
				long iTVR = Long.valueOf(TVR, 16);
				long mask = 0x8000000000L;
				// Index 4, bit 4 shifts by 28 to mask 0x800, turning TVR 0000000000 into
				// 0000000800.
				mask = mask >> ((index - 1) * 8 - 1 + (9 - bit));
				iTVR = iTVR | mask;
				String tempTVR = String.format("%1$010x", iTVR);
				Tag_Set.put(
						"95",
						new TagLengthValue(Tag_Set.get("95").getLength(),
								tempTVR, Tag_Set.get("95").getDataType()));
			}
		} else {
			result = -1;
		}
		return result;
	}
}
