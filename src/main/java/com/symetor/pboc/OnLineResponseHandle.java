/*
 * Decides the next step after an online exchange. If the flag reports no response, it ends the
 * transaction. Otherwise it parses the response into the shared tag map and reads tags 82 and 91.
 * It returns issuer authentication only when 91 is non-empty and getDesignateCharactor(AIP, 1, 3)
 * returns 1. Every other path ends the transaction.
 */
package com.symetor.pboc;

import logging.Logger;

import common.ResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 联机响应处理类
 */
public class OnLineResponseHandle {
	private PBOC pboc = null;
	/** Tag集合 */
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

	public OnLineResponseHandle(PBOC pboc,Map<String, TagLengthValue> tagSet) {
		this.pboc = pboc;
		// Only the caller's map reference is stored, so tags parsed from the response land in the
		// map the caller still holds.
		this.Tag_Set = tagSet;
	}

	public int performOnlineResponseHandle(int flag,String resp_data) {

		int err = flag;
		String AIP = null;
		String issureData = null;
		/* 不能建立联机，上送失败 */
		if (err == ResultCode.NO_RESPONSE) {
			return ResultCode.END_TRANSACTION;
		}
		// 处理返回报文，获取82及91
		CommonHandle.parseOnLineResponseData(Tag_Set, resp_data);
		AIP = CommonHandle.getTagValue("82", Tag_Set);
		issureData = CommonHandle.getTagValue("91", Tag_Set);
		Logger.info("AIP= " +  AIP);
		Logger.info("issuedData= " + issureData);
		if (!issureData.equals("")) {
			// 判断发卡行认证位
			 if (CommonHandle.getDesignateCharactor(AIP, 1, 3) == 1) {
			      Logger.info("准备执卡发卡认证");
			      return ResultCode.ISSUER_AUTH;
				}else {
					Logger.info("准备执行结束交易处理");
					return ResultCode.END_TRANSACTION;
				}
			}else {
				Logger.info("准备执行结束交易处理");
				return ResultCode.END_TRANSACTION;
			}
		}
    }
