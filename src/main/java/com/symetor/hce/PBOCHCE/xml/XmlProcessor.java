/*
 * Turns a cloud-payment backend reply into usable values in two layers. decodePosPkg parses the
 * outer TX envelope, throws RETURN_MSG for any RETURN_CODE other than "0" or "0000", and
 * Base64-decodes POS_PKG as UTF-8 text; processResponse parses that inner XML again into an
 * element-to-text map. processBranchId and processFpan also check statusCode themselves. The
 * process100x methods only copy statusCode and statusInfo into a bean and leave the check to the
 * caller. Trade logs and key downloads skip the map and get the decoded text or
 * XmlReadRequest.parseXML's bean instead.
 */
package com.symetor.hce.PBOCHCE.xml;

import com.symetor.hce.PBOCHCE.bean.Response1001;
import com.symetor.hce.PBOCHCE.bean.Response1002;
import com.symetor.hce.PBOCHCE.bean.Response1003;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.util.Base64;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * 云支付后台应答的解析。应答为 TX 报文：RETURN_CODE 为 "0"/"0000" 时 POS_PKG 是 Base64 编码的业务报文，
 * 业务报文中 statusCode 为 "0000" 表示成功；否则 RETURN_MSG 说明原因。
 */
public class XmlProcessor {
	/**
	 * Success marker for both the inner statusCode and the envelope RETURN_CODE, which also
	 * accepts "0".
	 */
	public static final String SUCCESS = "0000";

	private HashMap<String, String> parse(String xml) throws Exception {
		// Trimming first keeps leading whitespace from sitting before the XML declaration, which a
		// SAX parser rejects; the text is then handed over as UTF-8 bytes.
		return new XmlReadRequest().readXmlBySAX(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
	}

	/**
	 * 返回 POS_PKG 解码后的业务报文；通讯失败时抛出 RETURN_MSG
	 */
	public String decodePosPkg(String response) throws Exception {
		HashMap<String, String> map = parse(response);
		String returnCode = map.get("RETURN_CODE");
		if (!"0".equals(returnCode) && !SUCCESS.equals(returnCode)) {
			String msg = map.get("RETURN_MSG");
			// An absent or empty RETURN_MSG falls back to the generic failure text, so the message
			// thrown here is never null.
			throw new Exception(msg == null || msg.equals("") ? "交易失败" : msg);
		}
		return new String(Base64.decode(map.get("POS_PKG")), "UTF-8");
	}

	/**
	 * 业务报文的 元素名 -> 文本
	 */
	public HashMap<String, String> processResponse(String response) throws Exception {
		return parse(decodePosPkg(response));
	}

	public String processBranchId(String response) throws Exception {
		HashMap<String, String> map = processResponse(response);
		// A missing statusCode also fails this check; the exception message is statusInfo, which
		// is null if that element is absent.
		if (!SUCCESS.equals(map.get("statusCode"))) {
			throw new Exception(map.get("statusInfo"));
		}
		return map.get("branchId");
	}

	public String processFpan(String response) throws Exception {
		HashMap<String, String> map = processResponse(response);
		if (!SUCCESS.equals(map.get("statusCode"))) {
			throw new Exception(map.get("statusInfo"));
		}
		return map.get("fpan");
	}

	/**
	 * 交易明细的明文报文（RESP_CODE、GROUP 等），由 XmlReadRequestList 解析
	 */
	public String processTradeLog(String response) throws Exception {
		return decodePosPkg(response);
	}

	public Response1001 process1001(String response) throws Exception {
		HashMap<String, String> map = processResponse(response);
		Response1001 r = new Response1001();
		r.setStatusCode(map.get("statusCode"));
		r.setStatusInfo(map.get("statusInfo"));
		// Element names differ from the setter names here: panInstCode fills PanInsCode and msisdn
		// fills PhoneNum.
		r.setPanInsCode(map.get("panInstCode"));
		r.setPhoneNum(map.get("msisdn"));
		return r;
	}

	public Response1002 process1002(String response) throws Exception {
		HashMap<String, String> map = processResponse(response);
		Response1002 r = new Response1002();
		r.setStatusCode(map.get("statusCode"));
		r.setStatusInfo(map.get("statusInfo"));
		r.setDpan(map.get("dpan"));
		r.setProcessId(map.get("processId"));
		return r;
	}

	public Response1003 process1003(String response) throws Exception {
		HashMap<String, String> map = processResponse(response);
		Response1003 r = new Response1003();
		r.setStatusCode(map.get("statusCode"));
		r.setStatusInfo(map.get("statusInfo"));
		r.setpCardInfo(map.get("pCardInfo"));
		r.setHceKey(map.get("hceKey"));
		return r;
	}

	public Response1004 process1OO4(String response) throws Exception {
		HashMap<String, String> map = processResponse(response);
		Response1004 r = new Response1004();
		r.setStatusCode(map.get("statusCode"));
		r.setStatusInfo(map.get("statusInfo"));
		r.setOprType(map.get("oprType"));
		return r;
	}

	/**
	 * 密钥下载应答：HCE_LIST/QR_LIST/PH_LIST 中每张卡的 CARD_NO、RTN_CODE、密钥个数和密钥包
	 */
	public ShouldUpdateDapnBean processUpdateKey(String response) throws Exception {
		return new XmlReadRequest().parseXML(decodePosPkg(response));
	}
}
