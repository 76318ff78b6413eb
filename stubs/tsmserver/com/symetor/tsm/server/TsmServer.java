/*
 * Stand-in for the bank's TSM behind the wristband gateway (test side only, not in the app). The JDK's HTTP
 * server on a loopback port answers the requests of com.symetor.request.braceletDownLoadCardRequest (form
 * fields TXCODE and xmlstr: a <TX> message whose POS_PKG is the Base64 of a <tsm> header and request body)
 * from its own state: the accounts seeded in code, the SMS codes it sends (printed to its log), the
 * applications and the cards it issues to a band and deletes from it. Card issuing writes a card onto the
 * band with scripts in two batches (install and data objects, then the records), deleting in one; the band's
 * answers to each batch come back with the next request, and a batch the band did not answer with 9000
 * everywhere fails the process.
 * Answers: <TX><RETURN_CODE/><RETURN_MSG/><POS_PKG>Base64 of <tsm><statusCode/><statusInfo/>...</tsm></POS_PKG></TX>.
 * start() sets the system property tsm.server that braceletDownLoadCardRequest posts to instead of the gateway.
 * The same TSM stands behind the net bank channel (ChannelServer passes it what is posted to /tsm): the requests
 * of com.symetor.request.TSMRequest (ICMP01-07, ICMP11, applying with ICMP02 after the SMS check of ICMP07) and
 * IP1003, the POS message of IP1003Processor, answered as the transaction its business message's transCode names.
 */
package com.symetor.tsm.server;

import com.symetor.hce.server.LoopbackServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TsmServer extends LoopbackServer {
	public static final String PATH = "/gateway/CommonProxy";
	/** the AID of the debit cards issued to bands; each card adds an instance byte */
	public static final String DEBIT_AID = "A000000333010101";

	/** a bank account */
	public static class Account {
		public final String pan, phone, expDate, cvn2, panInstCode, name;

		Account(String pan, String phone, String expDate, String cvn2, String panInstCode, String name) {
			this.pan = pan;
			this.phone = phone;
			this.expDate = expDate;
			this.cvn2 = cvn2;
			this.panInstCode = panInstCode;
			this.name = name;
		}
	}

	/** a card issued to a band: "applied", "loading", "issued", "activated", "failed", "deleting" or "deleted" */
	public static class Card {
		public final String processId, pan, dpan, aid, seid;
		public String state = "applied";
		final List<List<String>> load = new ArrayList<List<String>>();
		final List<List<String>> delete = new ArrayList<List<String>>();

		Card(String processId, String pan, String dpan, String aid, String seid) {
			this.processId = processId;
			this.pan = pan;
			this.dpan = dpan;
			this.aid = aid;
			this.seid = seid;
		}
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** dpan -> card */
	public final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** phones whose SMS code was checked (ICMP07) */
	private final Set<String> verified = new HashSet<String>();
	private final SecureRandom random = new SecureRandom();
	private int issued = 0;

	public TsmServer() {
		super(PATH, "tsm.server");
		Account debit = new Account("6217000010002345", "13800000002", "2812", "123", "310210000", "ZHANG SAN");
		accounts.put(debit.pan, debit);
	}

	/** the last SMS code sent to phone */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/**
	 * the answer to one request; IP1003's message (REQUEST_SN, POS_PKG, POS_NO, SIGN_INFO) has no root, and its
	 * business message names the transaction by transCode, 10xx for ICMPxx; it succeeds with RETURN_CODE 0
	 */
	@Override
	public synchronized String answer(String txCode, String xmlstr) {
		Map<String, String> req;
		List<String> responses = new ArrayList<String>();
		boolean pos = txCode.equals("IP1003");
		try {
			Map<String, String> tx = parse(pos ? "<TX>" + xmlstr + "</TX>" : xmlstr, null);
			req = parse(new String(Base64.getDecoder().decode(tx.get("POS_PKG")), StandardCharsets.UTF_8), responses);
		} catch (Exception e) {
			return "<TX><RETURN_CODE>0130Z0100001</RETURN_CODE><RETURN_MSG>报文格式错误</RETURN_MSG></TX>";
		}
		String transCode = req.get("transCode");
		if (pos && transCode != null && transCode.startsWith("10")) {
			txCode = "ICMP" + transCode.substring(2);
		}
		log(txCode + " " + req);
		LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
		String status;
		if (txCode.equals("ICMP01")) {
			status = verifyId(req, out);
		} else if (txCode.equals("ICMP06")) {
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(req.get("custMsisdn"), code);
			log("SMS to " + req.get("custMsisdn") + ": " + code);
			status = "0000";
		} else if (txCode.equals("ICMP07")) {
			String code = smsCodes.get(req.get("custMsisdn"));
			status = code != null && code.equals(req.get("authCode")) ? "0000" : "ICMP0701|短信验证码错误";
			if (status.equals("0000")) {
				verified.add(req.get("custMsisdn"));
			}
		} else if (txCode.equals("ICMP02")) {
			Account account = accounts.get(req.get("pan"));
			if (account == null) {
				status = "ICMP0201|卡号不存在";
			} else if (!account.phone.equals(req.get("msisdn")) || !verified.contains(account.phone)) {
				status = "ICMP0202|请先验证短信验证码";
			} else {
				issue(account, req.get("SEID"), out);
				status = "0000";
			}
		} else if (txCode.equals("ICMP13")) {
			status = apply(req, out);
		} else if (txCode.equals("ICMP03")) {
			Card card = null;
			for (Card c : cards.values()) {
				if (c.processId.equals(req.get("processId"))) {
					card = c;
				}
			}
			status = card == null ? "ICMP0301|没有此申请" : batch(card, card.load, "issued", req, responses, out);
		} else if (txCode.equals("ICMP05")) {
			Card card = cards.get(req.get("dan"));
			if (card == null || !card.aid.equals(req.get("appAid")) || card.state.equals("deleted")) {
				status = "ICMP0501|没有此卡片";
			} else {
				if (card.delete.isEmpty()) {
					card.delete.add(list(apdu("80E40000", tlv("4F", card.aid))));
				}
				status = batch(card, card.delete, "deleted", req, responses, out);
			}
		} else if (txCode.equals("ICMP04")) {
			Card card = cards.get(req.get("dpan"));
			status = card == null ? "ICMP0401|没有此卡片" : "0000";
			if (card != null && !"00".equals(req.get("oprResult"))) {
				card.state = "failed";
			}
			log("notify " + req.get("dpan") + " " + (card == null ? "" : card.state));
		} else if (txCode.equals("ICMP11")) {
			Card card = cards.get(req.get("dpan"));
			if (card == null || !card.state.equals("issued")) {
				status = "ICMP1101|没有可开通的卡片";
			} else if (!accounts.get(card.pan).phone.equals(req.get("msisdn"))) {
				status = "ICMP1102|手机号与银行预留的不符";
			} else {
				card.state = "activated";
				status = "0000";
			}
		} else if (txCode.equals("ICMP10")) {
			out.put("seStatus", "1");
			status = "0000";
		} else {
			status = "ICMP9999|不支持的交易";
		}
		String[] s = status.split("\\|");
		StringBuilder pkg = new StringBuilder("<tsm><statusCode>" + s[0] + "</statusCode><statusInfo>"
				+ (s.length > 1 ? s[1] : "成功") + "</statusInfo>");
		for (Map.Entry<String, String> e : out.entrySet()) {
			pkg.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		}
		pkg.append("</tsm>");
		return "<TX><RETURN_CODE>" + (pos ? "0" : "0000") + "</RETURN_CODE><RETURN_MSG></RETURN_MSG><POS_PKG>"
				+ Base64.getEncoder().encodeToString(pkg.toString().getBytes(StandardCharsets.UTF_8)) + "</POS_PKG></TX>";
	}

	private String verifyId(Map<String, String> req, Map<String, String> out) {
		Account account = accounts.get(req.get("pan"));
		if (account == null) {
			return "ICMP0101|卡号不存在";
		}
		String phone = req.get("msisdn");
		if (phone != null && !phone.equals("") && !phone.equals(account.phone)) {
			return "ICMP0102|手机号与银行预留的不符";
		}
		String name = req.get("cardHolderName");
		if (name != null && !name.equals("") && !name.equals(account.name)) {
			return "ICMP0103|户名与银行预留的不符";
		}
		out.put("panInstCode", account.panInstCode);
		out.put("pan", account.pan);
		out.put("phoneNum", account.phone);
		return "0000";
	}

	/** checks expiry and CVN2 of an account whose holder got an SMS code, and prepares a card for the band */
	private String apply(Map<String, String> req, Map<String, String> out) {
		Account account = accounts.get(req.get("pan"));
		if (account == null) {
			return "ICMP1301|卡号不存在";
		}
		if (!smsCodes.containsKey(account.phone)) {
			return "ICMP1302|请先获取短信验证码";
		}
		if (!account.expDate.equals(req.get("expDate")) || !account.cvn2.equals(req.get("CVN2"))) {
			return "ICMP1303|有效期或CVN2错误";
		}
		issue(account, req.get("SEID"), out);
		return "0000";
	}

	/** a card of account for the band seid: its scripts, and dpan, instAid, processId into out */
	private void issue(Account account, String seid, Map<String, String> out) {
		issued++;
		String dpan = String.format("621700009%07d", issued);
		String aid = DEBIT_AID + String.format("%02X", issued);
		Card card = new Card(String.format("PROC%08d", issued), account.pan, dpan, aid, seid);
		String track2 = dpan + "D" + account.expDate + "220000000000F";
		card.load.add(list(apdu("80E60C00", tlv("4F", aid) + tlv("50", hex("DEBIT"))),
				apdu("80E20000", tlv("87", "01") + tlv("9F38", "9F66049F02069F03069F1A0295055F2A029A039C019F3704")
						+ tlv("82", "7C00") + tlv("94", "0801010010010101") + tlv("57", track2) + tlv("5F34", "01")
						+ tlv("9F79", "000000000000") + tlv("9F77", "000000100000") + tlv("9F51", "0156"))));
		card.load.add(list(apdu("80E20101", tlv("70", tlv("57", track2) + tlv("5F20", hex(account.name)))),
				apdu("80E20201", tlv("70", tlv("5A", dpan) + tlv("5F24", account.expDate + "31") + tlv("5F34", "01")))));
		cards.put(dpan, card);
		out.put("dpan", dpan);
		out.put("instAid", aid);
		out.put("processId", card.processId);
	}

	/**
	 * request batchSeq k carries the band's answers to batch k-1 and gets batch k, with batchSeq k+1 to send
	 * back; past the last batch the count is 0 and the card takes state done
	 */
	private String batch(Card card, List<List<String>> batches, String done, Map<String, String> req,
			List<String> responses, Map<String, String> out) {
		int seq;
		try {
			seq = Integer.parseInt(req.get("batchSeq"));
		} catch (NumberFormatException e) {
			return "ICMP0302|批次号错误";
		}
		if (seq > 0) {
			List<String> sent = seq <= batches.size() ? batches.get(seq - 1) : new ArrayList<String>();
			boolean ok = responses.size() == sent.size();
			for (String response : responses) {
				ok &= response.endsWith("9000");
			}
			if (!ok) {
				card.state = "failed";
				return "ICMP0303|写卡失败";
			}
		}
		StringBuilder command = new StringBuilder();
		if (seq < batches.size()) {
			for (String apdu : batches.get(seq)) {
				command.append(String.format("%02X", apdu.length() / 2)).append(apdu);
			}
			card.state = done.equals("issued") ? "loading" : "deleting";
			out.put("commandlistcount", String.valueOf(batches.get(seq).size()));
		} else {
			card.state = done;
			out.put("commandlistcount", "0");
		}
		out.put("command", command.toString());
		out.put("batchSeq", String.valueOf(seq + 1));
		return "0000";
	}

	private static List<String> list(String... apdus) {
		List<String> list = new ArrayList<String>();
		for (String apdu : apdus) {
			list.add(apdu);
		}
		return list;
	}

	private static String apdu(String header, String data) {
		return header + String.format("%02X", data.length() / 2) + data;
	}

	private static String tlv(String tag, String value) {
		int len = value.length() / 2;
		return tag + (len > 127 ? "81" : "") + String.format("%02X", len) + value;
	}

	private static String hex(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	/**
	 * element name -> text of the elements without children; each <response> goes to responses without its
	 * length byte
	 */
	private static Map<String, String> parse(String xml, final List<String> responses) throws Exception {
		final Map<String, String> map = new HashMap<String, String>();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				new DefaultHandler() {
					private final StringBuilder text = new StringBuilder();

					@Override
					public void startElement(String uri, String localName, String qName, Attributes attributes) {
						text.setLength(0);
					}

					@Override
					public void characters(char[] ch, int start, int length) {
						text.append(ch, start, length);
					}

					@Override
					public void endElement(String uri, String localName, String qName) {
						String value = text.toString().trim();
						if (qName.equals("response") && responses != null) {
							responses.add(value.length() >= 2 ? value.substring(2) : value);
						} else if (!map.containsKey(qName) || !value.equals("")) {
							map.put(qName, value);
						}
						text.setLength(0);
					}
				});
		return map;
	}
}
