/*
 * Stand-in for the bank's HCE and TSM server (test side only, not in the app). The JDK's HTTP server on a
 * loopback port answers the requests of com.symetor.hce.PBOCHCE.xml.TSMRequest (form fields TXCODE and xmlstr,
 * a Transaction_Header/Transaction_Body document) from its own state: two accounts seeded in code, the SMS codes
 * it sends (printed to its log), the cards (tokens) it issues and their keys, transfers and the trade log.
 * Answers: <TX><RETURN_CODE/><RETURN_MSG/><POS_PKG>Base64 of the business message</POS_PKG></TX>.
 * start() sets the system property hce.server that HttpConstants.getUpdateKeyAdr() reads.
 */
package com.symetor.hce.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class HceServer extends LoopbackServer {
	public static final String PATH = "/NBANK/bankHceServlet";
	/** keys issued per download */
	public static final int KEYS_PER_DOWNLOAD = 10;

	/** a bank account (a debit or credit card) */
	public static class Account {
		public final String pan, kind, phone, password, expDate, cvn2, branchId, name;
		public long balance; // cents
		public final List<String> tradeLog = new ArrayList<String>(); // yyyyMMdd|HHmmss|amount|text

		Account(String pan, String kind, String phone, String password, String expDate, String cvn2, String branchId,
				String name, long balance) {
			this.pan = pan;
			this.kind = kind;
			this.phone = phone;
			this.password = password;
			this.expDate = expDate;
			this.cvn2 = cvn2;
			this.branchId = branchId;
			this.name = name;
			this.balance = balance;
		}
	}

	/** a card form issued to a phone for an account */
	public static class Token {
		public final String dpan, pan, processId, applyType;
		public int atc; // last key's ATC
		public boolean deleted;

		Token(String dpan, String pan, String processId, String applyType) {
			this.dpan = dpan;
			this.pan = pan;
			this.processId = processId;
			this.applyType = applyType;
		}
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
	/** processId -> account pan and the HCE dpan */
	private final Map<String, String[]> applications = new HashMap<String, String[]>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private long nextDpan = 6217990000000001L;

	public HceServer() {
		super(PATH, "hce.server");
		Account debit = new Account("6217000010001234", "01", "13800000001", "123456", "2812", "", "420000000",
				"ZHANG SAN", 500000);
		debit.tradeLog.add(today(-3) + "|093000|+3000.00|工资");
		debit.tradeLog.add(today(-1) + "|181500|-25.50|便利店");
		accounts.put(debit.pan, debit);
		Account credit = new Account("6259000020005678", "02", "13800000002", "654321", "2712", "123", "310210000",
				"LI SI", 2000000);
		accounts.put(credit.pan, credit);
		Account other = new Account("6217000010009999", "01", "13800000003", "111111", "2901", "", "420000000",
				"WANG WU", 10000);
		accounts.put(other.pan, other);
	}

	/** the last SMS code sent to phone (what the user reads on the phone) */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	private static String today(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(c.getTime());
	}

	@Override
	protected String answer(String txCode, String xmlstr) throws Exception {
		return answer(txCode, parse(xmlstr));
	}

	/** element name -> text of a request document */
	private static Map<String, String> parse(String xml) throws Exception {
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
						map.put(qName, text.toString().trim());
						text.setLength(0);
					}
				});
		return map;
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String element(String name, Object value) {
		return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	private static String envelope(String returnCode, String returnMsg, String posPkg) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX>" + element("RETURN_CODE", returnCode)
				+ element("RETURN_MSG", returnMsg) + element("POS_PKG",
						Base64.getEncoder().encodeToString(posPkg.getBytes(StandardCharsets.UTF_8)))
				+ "</TX>";
	}

	/** a tsm business message: statusCode, statusInfo and the fields given as name, value, ... */
	private static String tsm(String statusCode, String statusInfo, Object... fields) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tsm>");
		b.append(element("statusCode", statusCode)).append(element("statusInfo", statusInfo));
		for (int i = 0; i + 1 < fields.length; i += 2)
			b.append(element(String.valueOf(fields[i]), fields[i + 1]));
		return envelope("0000", "", b.append("</tsm>").toString());
	}

	private static String fail(String info) {
		return tsm("E0001", info);
	}

	private String answer(String txCode, Map<String, String> req) {
		log(txCode + " " + req);
		switch (txCode) {
		case "ICMP01":
			return smsCode(req);
		case "ICMP02":
			return apply(req);
		case "ICMP03":
			return load(req);
		case "ICMP04":
			return notifyResult(req);
		case "IP1001":
			return tradeLog(req);
		case "IP1002":
		case "IP1003":
		case "HCE001":
		case "HCE006":
			return cardInfo(txCode, req);
		case "HCE002":
			return transfer(req);
		case "HCE003":
			return verifyPassword(req);
		case "HCE004":
		case "HCE005":
			return keys(txCode, req);
		default:
			return envelope("E404", "未知交易 " + txCode, "");
		}
	}

	private String smsCode(Map<String, String> req) {
		Account a = accounts.get(req.get("pan"));
		if (a == null || !a.phone.equals(req.get("msisdn")))
			return fail("卡号或手机号不符");
		if (!a.password.equals(req.get("PSWD")))
			return fail("密码错误");
		if ("02".equals(a.kind) && (!a.cvn2.equals(req.get("CVN2")) || !a.expDate.equals(req.get("expDate"))))
			return fail("CVN2或有效期错误");
		String code = String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
		smsCodes.put(a.phone, code);
		log("SMS to " + a.phone + ": " + code);
		return tsm("0000", "", "msisdn", a.phone, "panInstCode", a.branchId);
	}

	private String apply(Map<String, String> req) {
		Account a = accounts.get(req.get("pan"));
		if (a == null || !a.phone.equals(req.get("msisdn")))
			return fail("卡号或手机号不符");
		String code = smsCodes.get(a.phone);
		if (code == null || !code.equals(req.get("authCode")))
			return fail("短信验证码错误");
		smsCodes.remove(a.phone);
		String processId = hex(8);
		String dpan = newDpan();
		applications.put(processId, new String[] { a.pan, dpan });
		return tsm("0000", "", "dpan", dpan, "processId", processId);
	}

	private String newDpan() {
		return String.valueOf(nextDpan++);
	}

	private String load(Map<String, String> req) {
		String[] app = applications.get(req.get("processId"));
		if (app == null)
			return fail("申请流水不存在");
		Account a = accounts.get(app[0]);
		String applyType = req.get("applyType");
		String dpan = "HCE".equals(applyType) ? app[1] : newDpan();
		Token t = new Token(dpan, a.pan, req.get("processId"), applyType);
		t.atc = 1;
		tokens.put(dpan, t);
		String expire = expire();
		String luk = hex(16);
		String iv = "HCE".equals(applyType) ? "0001#" + luk + "#" + now("yyMMddHHmmss") + "#" + expire
				: "0001#01#" + luk + "#" + hex(4) + "#" + expire;
		return tsm("0000", "", "pCardInfo", personalData(a, dpan), "hceKey", iv);
	}

	/** personalization TLV of the tags HCECardModel.parsePersonalDataToDB reads */
	private static String personalData(Account a, String dpan) {
		String exp = a.expDate + "31";
		String aid = "01".equals(a.kind) ? "A000000333010101" : "A000000333010102";
		String track2 = dpan + "D" + a.expDate + "2010000000000";
		if (track2.length() % 2 != 0)
			track2 += "F";
		return tlv("57", track2) + tlv("5F20", ascii(a.name)) + tlv("5F24", exp) + tlv("5F25", now("yyMMdd")) + tlv("5A", dpan)
				+ tlv("8E", "000000000000000042031E031F00") + tlv("5F34", "01") + tlv("5F28", "0156")
				+ tlv("9F51", "0156") + tlv("9F52", "C00000") + tlv("9F6C", "0000") + tlv("9F68", "40000000")
				+ tlv("9F5D", "000000010000") + tlv("4F", aid) + tlv("82", "7C00")
				+ tlv("50", ascii("01".equals(a.kind) ? "PBOC DEBIT" : "PBOC CREDIT"))
				+ tlv("9F10", "07010103A0000001") + tlv("9F38", "9F66049F02069F03069F1A0295055F2A029A039C019F3704")
				+ tlv("9F6B", "000000050000") + tlv("DFCC", a.pan);
	}

	private static String tlv(String tag, String hexValue) {
		return tag + String.format("%02X", hexValue.length() / 2) + hexValue;
	}

	private static String ascii(String s) {
		StringBuilder b = new StringBuilder();
		for (byte c : s.getBytes(StandardCharsets.US_ASCII))
			b.append(String.format("%02X", c));
		return b.toString();
	}

	private String notifyResult(Map<String, String> req) {
		Token t = tokens.get(req.get("dpan"));
		if (t == null || t.deleted)
			return tsm("ECC01", "卡片不存在", "oprType", req.get("appState"));
		if ("01".equals(req.get("oprResult")))
			tokens.remove(t.dpan);
		else if ("4".equals(req.get("appState")))
			t.deleted = true;
		return tsm("0000", "", "oprType", req.get("appState"));
	}

	/** the account of an active token, or of an account number */
	private Account accountOf(String dpanOrPan) {
		Token t = tokens.get(dpanOrPan);
		if (t != null)
			return t.deleted ? null : accounts.get(t.pan);
		return accounts.get(dpanOrPan);
	}

	private String cardInfo(String txCode, Map<String, String> req) {
		Account a = accountOf(req.get("dpan"));
		if (a == null)
			return fail("卡片不存在");
		switch (txCode) {
		case "IP1002":
			return tsm("0000", "", "branchId", a.branchId);
		case "IP1003":
			return tsm("0000", "", "fpan", a.pan);
		case "HCE001":
			return tsm("0000", "", "pan", a.pan, "balance", yuan(a.balance), "branchId", a.branchId, "cardStatus", "1",
					"cashLimit", "02".equals(a.kind) ? yuan(a.balance / 2) : "", "repayAmount",
					"02".equals(a.kind) ? "0.00" : "", "repayDate", "02".equals(a.kind) ? today(20) : "");
		default: // HCE006
			long todayPay = 0;
			for (String r : a.tradeLog) {
				String[] f = r.split("\\|");
				if (f[0].equals(today(0)) && f[2].startsWith("-"))
					todayPay += cents(f[2].substring(1));
			}
			return tsm("0000", "", "pan", a.pan, "cardStatus", "1", "singleLimit", "1000.00", "todayLimit",
					"5000.00", "todayPay", yuan(todayPay), "balance", yuan(a.balance));
		}
	}

	private String transfer(Map<String, String> req) {
		Account from = accountOf(req.get("dpan"));
		Account to = accounts.get(req.get("collectionPan"));
		if (from == null || !from.pan.equals(req.get("pan")))
			return fail("转出卡片不存在");
		if (to == null || to == from)
			return fail("转入账户不存在");
		long amount;
		try {
			amount = cents(req.get("amount"));
		} catch (Exception e) {
			return fail("金额错误");
		}
		if (amount <= 0)
			return fail("金额错误");
		if (amount > from.balance)
			return fail("余额不足");
		from.balance -= amount;
		to.balance += amount;
		String time = now("HHmmss");
		from.tradeLog.add(today(0) + "|" + time + "|-" + yuan(amount) + "|转账至" + to.pan);
		to.tradeLog.add(today(0) + "|" + time + "|+" + yuan(amount) + "|转账自" + from.pan);
		return tsm("0000", "", "balance", yuan(from.balance));
	}

	private String verifyPassword(Map<String, String> req) {
		Account a = accountOf(req.get("dpan"));
		if (a == null)
			a = accounts.get(req.get("pan"));
		if (a == null)
			return fail("卡片不存在");
		return a.password.equals(req.get("PSWD")) ? tsm("0000", "") : fail("密码错误");
	}

	private String tradeLog(Map<String, String> req) {
		Account a = accountOf(req.get("dpan"));
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX>");
		if (a == null) {
			b.append(element("RESP_CODE", "01")).append(element("RESP_RSP", "卡片不存在"));
		} else {
			String start = req.get("startTime"), end = req.get("endTime");
			List<String> found = new ArrayList<String>();
			for (String r : a.tradeLog) {
				String day = r.substring(0, 8);
				if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0)
					found.add(r);
			}
			b.append(element("RESP_CODE", "00")).append(element("RESP_RSP", ""));
			b.append(element("OPM_ITI_ID", hex(4))).append(element("OPM_PAGE_NO_DATA", found.isEmpty() ? "1" : "0"));
			b.append(element("CURR_TOTAL_PAGE", "1")).append(element("TOTAL_PAGE", "1"));
			b.append(element("GROUP_COUNT", found.size()));
			for (String r : found)
				b.append(element("GROUP", r));
		}
		return envelope("0000", "", b.append("</TX>").toString());
	}

	private String keys(String txCode, Map<String, String> req) {
		StringBuilder b = new StringBuilder();
		int count = 0;
		if ("HCE004".equals(txCode)) {
			b.append("<HCE_LIST>");
			for (String dpan : list(req.get("HCE_LIST"))) {
				b.append(keyCard("HCE", dpan));
				count++;
			}
			b.append("</HCE_LIST>");
		} else {
			b.append("<QR_LIST>");
			for (String dpan : list(req.get("QR_LIST"))) {
				b.append(keyCard("QR", dpan));
				count++;
			}
			b.append("</QR_LIST><PH_LIST>");
			for (String dpan : list(req.get("PH_LIST"))) {
				b.append(keyCard("PH", dpan));
				count++;
			}
			b.append("</PH_LIST>");
		}
		return envelope("0000", "", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX>" + element("STATUS", "0000")
				+ element("CARD_NUM", count) + element("SWITCH_FLAG", "0") + b + "</TX>");
	}

	private static List<String> list(String s) {
		List<String> ret = new ArrayList<String>();
		if (s != null)
			for (String item : s.split(","))
				if (!item.trim().isEmpty())
					ret.add(item.trim());
		return ret;
	}

	/** one card of a key download: prefix HCE, QR or PH */
	private String keyCard(String prefix, String dpan) {
		Token t = tokens.get(dpan);
		StringBuilder b = new StringBuilder("<" + prefix + "_CARD>" + element("CARD_NO", dpan));
		boolean ok = t != null && !t.deleted && (prefix.equals("HCE") ? "HCE".equals(t.applyType)
				: prefix.equals("QR") ? "QR".equals(t.applyType) : "LIGHT".equals(t.applyType));
		if (!ok) {
			b.append(element("RTN_CODE", "E0002"));
		} else {
			StringBuilder pkg = new StringBuilder();
			String expire = expire();
			for (int i = 0; i < KEYS_PER_DOWNLOAD; i++) {
				t.atc++;
				String atc = String.format("%04X", t.atc);
				if (pkg.length() > 0)
					pkg.append('|');
				if (prefix.equals("HCE"))
					pkg.append(atc).append(',').append(hex(16)).append(',').append(now("yyMMddHHmmss")).append(',')
							.append(expire);
				else
					pkg.append(atc).append(',').append(String.format("%02d", i + 1)).append(',').append(hex(16))
							.append(',').append(hex(4)).append(',').append(expire);
			}
			b.append(element("RTN_CODE", "0000")).append(element(prefix + "_LUK", KEYS_PER_DOWNLOAD))
					.append(element(prefix + "_PKG", pkg));
		}
		return b.append("</" + prefix + "_CARD>").toString();
	}

	/** keys expire in three days (yyMMddHH) */
	private static String expire() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 3);
		return new SimpleDateFormat("yyMMddHH", Locale.ENGLISH).format(c.getTime());
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x));
		return s.toString();
	}

	private static String yuan(long cents) {
		return String.format(Locale.ENGLISH, "%d.%02d", cents / 100, cents % 100);
	}

	private static long cents(String yuan) {
		return Math.round(Double.parseDouble(yuan) * 100);
	}
}
