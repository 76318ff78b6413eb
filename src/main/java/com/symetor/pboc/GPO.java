/*
 * Builds and sends GET PROCESSING OPTIONS from the terminal data the card's PDOL asks for. It then
 * parses the reply into the shared tag map that later steps read. Both reply formats are handled:
 * format 1 is split into AIP and AFL, and format 2 is unpacked from template 77.
 */
package com.symetor.pboc;

import logging.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用初始化：GET PROCESSING OPTIONS。按 PDOL（9F38）组织终端数据，响应中的 AIP（82）、AFL（94）
 * 及 77 模板带回的其他数据放入 Tag_Set。
 */
public class GPO {
	protected Map<String, TagLengthValue> Tag_Set;
	protected PBOC pboc;

	public GPO(PBOC pboc, Map<String, TagLengthValue> tagSet) {
		this.pboc = pboc;
		this.Tag_Set = tagSet;
	}

	/**
	 * 返回 "0000" 成功，其他为卡片的状态字
	 */
	public String performGPO() throws IOException {
		// Reads the PDOL (9F38) from the shared map and concatenates the terminal values it lists,
		// as hex.
		String pdolData = CommonHandle.getDOLValue(Tag_Set, CommonHandle.getTagValue("9F38", Tag_Set));
		// Wraps the PDOL data in tag 83 with a one-byte length; the hex length is halved to count
		// bytes. For example, 8 bytes (16 hex chars) gives 8308 followed by the data.
		String data = "83" + String.format("%1$02x", pdolData.length() / 2) + pdolData;
		// CLA 80, INS A8, P1P2 0000, then Lc as the byte length of the tag 83 block, the data and
		// Le 00.
		String apdu = "80A80000" + String.format("%1$02x", data.length() / 2) + data + "00";
		Logger.log("GPO 请求=[" + apdu + "]");
		String resp = pboc.RunScript(apdu);
		Logger.log("GPO 响应=[" + resp + "]");
		if (resp == null || resp.length() < 4 || !resp.endsWith("9000")) {
			// A reply too short to hold a status word reports 6F00. Otherwise the last four hex
			// characters are the card's status word.
			return resp == null || resp.length() < 4 ? "6F00" : resp.substring(resp.length() - 4);
		}
		Map<String, TagLengthValue> template = new HashMap<String, TagLengthValue>();
		// The status word is stripped before the reply is parsed into a temporary map.
		CommonHandle.parseOnLineResponseData(template, resp.substring(0, resp.length() - 4));
		if (template.containsKey("80")) {
			// 格式1：AIP 两字节，其后为 AFL
			String value = CommonHandle.getTagValue("80", template);
			Tag_Set.put("82", new TagLengthValue("02", value.substring(0, 4), "b"));
			// A format 1 value is a two-byte AIP followed by the AFL, so the AFL length is the
			// total bytes minus two. For example, a 10-byte value gives an AFL length of 08 and
			// AFL hex starting at character 4.
			Tag_Set.put("94", new TagLengthValue(String.format("%1$02x", value.length() / 2 - 2), value.substring(4), "b"));
		} else {
			// 格式2：77 模板内为 TLV
			CommonHandle.parseOnLineResponseData(Tag_Set, CommonHandle.getTagValue("77", template));
		}
		return "0000";
	}
}
