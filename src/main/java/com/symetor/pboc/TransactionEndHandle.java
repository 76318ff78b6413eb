/*
 * Settles the end of a transaction from the card's first 9F27, the TVR and the online result
 * passed in. A 00 declines and a 40 decides at once; otherwise a code for tag 8A and a P1 are
 * chosen, CommonHandle.generateAC sends a second GENERATE AC, and parseGenerateAC writes the reply
 * into the shared map. Approval then needs P1 40 and a returned 9F27 of 40.
 */
package com.symetor.pboc;

import util.Logger;

import common.ResultCode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易结束处理实现类
 *
 */
public class TransactionEndHandle {
	private PBOC pboc = null;
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	public TransactionEndHandle(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
	}
	/**
	 * 执行交易结束处理步骤
	 * 
	 * @return Integer 交易结束处理结果
	 */
	public Integer performTransactionEndHandle(int result) throws IOException {
		String TVR = CommonHandle.getTagValue("95", Tag_Set);
		String IAD = CommonHandle.getTagValue("91", Tag_Set);
		String IAC = CommonHandle.getTagValue("9F0D", Tag_Set);
		String TAC = CommonHandle.getTagValue("TAC_DEFAULT", Tag_Set);
        String _9F27 = CommonHandle.getTagValue("9F27", Tag_Set);
        Logger.log("performTransactionEndHandle,bengin 9F27="+_9F27);
        // P1 for the second GENERATE AC; it stays 00, and so ends in DECLINE, unless a branch
        // below sets 40.
        String _8A = "00";
        if (_9F27.equals("00")) {
            return ResultCode.DECLINE;
        }
        // Matches the hex value "40" (TC).
        if (_9F27.equals("40")) {
            if (CommonHandle.getDesignateCharactor(TVR, 1, 3) == 1) {
                return ResultCode.DECLINE;
            } else {
                return ResultCode.APPROVE;
            }
        }
        // For 80 with a 1 from getDesignateCharactor(TVR, 1, 3), 8A is Z1 and P1 stays 00.
        if (_9F27.equals("80")
                && (1 == CommonHandle.getDesignateCharactor(TVR, 1, 3))) {
            Tag_Set.put("8A", new TagLengthValue("", "Z1", ""));// Z1
        } else if (result == ResultCode.ONLINE.intValue()) {
            // A missing IAD counts as 3030; for example IAD 0A1B3030 sets P1 40, while one ending
            // in 3035 keeps 00.
            if (IAD.equals("")) {
                IAD = "3030";
            }
            if (!IAD.equals("") && IAD.endsWith("3030")) {
                _8A = "40";
            }
        } else if (CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR,
                TAC) == 0
                || CommonHandle.getCompareBetweenTVRAndIACOrTAC(
                        TVR, IAC) == 0) {
            // Z3 when the TVR compares as 0 against either TAC or IAC; otherwise Y3 with P1 40.
            Tag_Set.put("8A", new TagLengthValue("", "Z3", ""));// Z3
        } else {
            Tag_Set.put("8A", new TagLengthValue("", "Y3", ""));// Y3
            _8A = "40";
        }
        Tag_Set.put("P1", new TagLengthValue("", _8A, ""));
        String generateAcData = CommonHandle.generateAC(pboc, Tag_Set,
                ResultCode.ARQC);
        // The first 9F27 is dropped only on a 9000 reply, so after a failed command the checks
        // below see the old value.
        if (generateAcData.endsWith("9000")) {
            // 删除原9F27
            Tag_Set.remove("9F27");
        }
        CommonHandle.parseGenerateAC(Tag_Set, generateAcData);
        Logger.log("第二次9F27= " + CommonHandle.getTagValue("9F27", Tag_Set));
        if (!_8A.equals("40")) {
            return ResultCode.DECLINE;
        }
        if (!CommonHandle.getTagValue("9F27", Tag_Set).equals("40")) {
            Logger.log("拒绝1");
            return ResultCode.DECLINE;
        }
        // The TVR read at the start, not any value parsed from the reply, decides this last check.
        if (CommonHandle.getTagValue("off_lineauthen",
                Tag_Set).equals(Integer.toString(1))) {
            if (1 == CommonHandle.getDesignateCharactor(TVR, 1, 3)) {
                Logger.log("拒绝2");
                return ResultCode.DECLINE;
            } else {
                return ResultCode.APPROVE;
            }
        }
        return ResultCode.APPROVE;
	}
}
