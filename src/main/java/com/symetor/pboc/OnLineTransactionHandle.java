/*
 * Picks the outcome of the online stage from tags 9F35, P1 and 9F27 in the shared map, after
 * setting a TSI bit. The result starts as end-transaction and becomes go-online for terminal type
 * 35 with CID 80. It returns cryptogram-accepted for the listed P1/CID pairs, whatever the earlier
 * checks chose.
 */
package com.symetor.pboc;

import common.ResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 联机交易处理
 */
public class OnLineTransactionHandle {
	
	private PBOC pboc = null;
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

	public OnLineTransactionHandle(PBOC pboc, Map<String, TagLengthValue> tagSet) {
		this.pboc = pboc;
		this.Tag_Set = tagSet;
	}
	
	public int performOnLineTransactionHanle(){
		int flag = ResultCode.END_TRANSACTION;
		String clss = CommonHandle.getTagValue("9F35", Tag_Set);
		String CVM = CommonHandle.getTagValue("P1", Tag_Set);
		String CID = CommonHandle.getTagValue("9F27", Tag_Set);
		// The TSI update runs before any check, so the bit is set whichever result is returned.
		UpdateOperateResult.updateTSI(Tag_Set, 1, 6);
		if (!(CVM.equals("50"))) {
			if(CVM.equals("90")){
				 }
		}
		if (clss.equals("35") && CID.equals("80")) {
				flag = ResultCode.GO_ONLINE;
		}
		// 此结果优先于上面的判断
		if ((CVM.equals("00") && (CID.equals("40") || CID.equals("80")))
				|| (CVM.equals("80") && CID.equals("40"))) {
			return ResultCode.CRYPTOGRAM_ACCEPTED;
		}
		return flag;
	}
}
