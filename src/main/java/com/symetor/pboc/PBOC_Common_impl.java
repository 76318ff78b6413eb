/*
 * Keeps a tag map for a PBOC transaction, with the same fill, read and reset routines as
 * PBOCCommonMsp. WriteTag seeds terminal defaults, the current date and a random 9F37.
 * WriteTagQPboc runs WriteTag and then overrides entries for the quick flow. getCardNo and
 * getFiveFive read card results back from the map, and resetTransactionMarkValue clears the
 * cryptogram and issuer entries before a new run.
 */
package com.symetor.pboc;

import common.ResultCode;
import common.TransactionDates;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用处理类
 */
public class PBOC_Common_impl {

	/** Tag集合 */
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	/** 卡类型 */
	protected int mCardType;

	public PBOC_Common_impl(){
		// Starts at the default card type, and this class never assigns it again.
		this.mCardType = ResultCode.DEFAULT_CARD_TYPE;
	}

	/**
	 * Description:填充终端数据</br>
	 */
	protected void WriteTag() {
		// Every put overwrites an existing key, so calling this again resets all listed entries to
		// defaults and leaves keys not listed here unchanged.
		String transactionDatetime = null;
		Tag_Set.put("9F7A",
				new TagLengthValue(  "01","01", "b")); // VLPTERMINALSUPPORT,
		// 电子现金支持
		Tag_Set.put("9F02", new TagLengthValue( "06" ,"000000000000", "n12")); // 金额
		Tag_Set.put("9F03", new TagLengthValue( "06" ,"000000000000", "n12")); // 其他金额
		Tag_Set.put("5F2A", new TagLengthValue( "02" ,"0156", "n3")); // 交易货币代码
		Tag_Set.put("9F3C", new TagLengthValue( "02" ,"0156", "n3")); // 收单行终端交易货币代码
		Tag_Set.put("9F1A", new TagLengthValue( "02" ,"0156", "n3")); // 终端国家代码

		Tag_Set.put("9C", new TagLengthValue( "01" ,"00", "n2")); // 交易类型

		Tag_Set.put("5F57", new TagLengthValue( "01" ,"20", "n2")); // 账户类型 00未知，10借记，20贷记
		// 默认贷记

		Tag_Set.put("9F21", new TagLengthValue("03", "000000", "n6")); // 交易时间
		// The date is read from TransactionDates at fill time, while 9F21 keeps zeros.
		transactionDatetime = TransactionDates.currentDate();
		Tag_Set.put("9A", new TagLengthValue("03", transactionDatetime, "n6")); // 交易日期

		Tag_Set.put("9F1B", new TagLengthValue( "04" ,"00000000", "b")); // 终端最低限额
		// RANDOM_PERCENT and the two BIAS keys are named entries stored in the same map as the hex
		// tags.
		Tag_Set.put("RANDOM_PERCENT", new TagLengthValue("02", "100", "n4")); // 随机交易选择阈值
		// 目标随机百分比
		Tag_Set.put("BIAS_MAXPERCENT", new TagLengthValue("02", "100", "n4")); // 随机交易选择阈值
		// 最大目标百分比
		Tag_Set.put("BIAS_RANDOM", new TagLengthValue("02", "1000", "n4")); // 最大数值时做随机交易选择阈值

		Tag_Set.put("TRAN_DETAIL",new TagLengthValue( "01","01", "n2")); // 交易明细

		Tag_Set.put("95", new TagLengthValue( "05" ,"0000000000", "b")); // 终端验证结果
		Tag_Set.put("TSI", new TagLengthValue( "02" ,"0000", "b")); // 交易状态信息
		Tag_Set.put("9F4E", new TagLengthValue( "14" ,"0000000000000000000000000000000000000000", "n20")); // 商户名称
		Tag_Set.put("8A", new TagLengthValue( "02" ,"00", "an2")); // 授权响应码
		Tag_Set.put("9F35", new TagLengthValue( "01","35", "n2")); // 终端类型

		Tag_Set.put("9F33", new TagLengthValue( "03" ,"2008C0", "b")); // 终端性能
		Tag_Set.put("9F40", new TagLengthValue( "05" ,"8C00B05005", "b")); // 附加终端性能
		Tag_Set.put("5F36", new TagLengthValue( "01","02", "n1")); // 交易货币指数

		Tag_Set.put("9F66", new TagLengthValue( "04" ,"74800000", "b")); // TTQ

		// A new random number goes in on every call, so repeating WriteTag also replaces 9F37.
		unknown();// 9F37

		Tag_Set.put("9F09", new TagLengthValue( "02" ,"0020", "b")); // 应用版本号
		Tag_Set.put("9F34", new TagLengthValue( "03" ,"420300", "b"));
		Tag_Set.put("9F41", new TagLengthValue( "04" ,"00000000", "var|n|4-8")); // 交易序列计数器
		Tag_Set.put("DF60", new TagLengthValue( "01","00", "b"));
		Tag_Set.put("TAC_ONLINE", new TagLengthValue( "05","D8683CF800", "b")); // 终端行为代码-联机
		Tag_Set.put("TAC_DEFAULT", new TagLengthValue( "05","D8603CA800", "b")); // 终端行为代码-缺省
		// Default of 00 for this flag.
		Tag_Set.put("MAN_ONLINE", new TagLengthValue("01", "00", "b"));

	}

	/**
	 * 填充 QPBOC 流程的终端数据
	 */
	protected void WriteTagQPboc() {
		// WriteTag has to come first; the three puts after it then replace 9F66 and 9C and add
		// 9F27.
		WriteTag();
		// For the quick flow, 9F66 is stored with format n8 in place of b.
		Tag_Set.put("9F66", new TagLengthValue( "04" ,"34800000", "n8")); // 终端交易限制
		Tag_Set.put("9C", new TagLengthValue("01", "33", "n2")); // 交易类型
		Tag_Set.put("9F27", new TagLengthValue("01", "80", "n2")); // 密文信息数据
	}

	protected String account(String secondTrack) {
		String result = null;

		// Walks the lower-cased track until the first 'd' and returns the characters before it.
		// For example, "4567d1234" gives "4567". A 'd' at index 0 returns null, and with no 'd'
		// the substring call runs past the end and throws.
		for (int i = 0;; i++) {

			String lowerTrack = secondTrack.toLowerCase();
			String charText = lowerTrack.substring(i, i + 1);

			if ("d".equals(charText)) {
				break;
			}
			result = lowerTrack.substring(0, i + 1);
		}
		return result;

	}
	 /**
	  * 优先或从二磁道信息中获取卡号
	  * @return 卡号
	  */
	  protected String getCardNo() {
			String cardno = null;
			// Tag 5A is used when non-empty, after deletePADF. An empty or missing 5A falls back
			// to parsing tag 57 with getAccountFromTwoTrack.
			String tagValue = CommonHandle.getTagValue("5A", Tag_Set);
			if (tagValue != null
					&& !tagValue.isEmpty()) {
				cardno = CommonHandle.deletePADF(CommonHandle.getTagValue("5A", Tag_Set));
			}else {
				cardno = CommonHandle.getAccountFromTwoTrack(CommonHandle.getTagValue("57", Tag_Set));
			}
			return cardno;	
	  }
		public String getFiveFive() {
			// Concatenates tag name, length and value for 15 tags in the listed order, each length
			// and value taken from CommonHandle. Reordering these lines changes the output.
			String str55 = "";

			str55 = str55 + "9F26" + CommonHandle.getTagLength("9F26", Tag_Set)				// ARQC
					+ CommonHandle.getTagValue("9F26", Tag_Set);
			str55 = str55 + "9F27" + CommonHandle.getTagLength("9F27", Tag_Set)				// 密文信息数据
					+ CommonHandle.getTagValue("9F27", Tag_Set);
			str55 = str55 + "9F10" + CommonHandle.getTagLength("9F10", Tag_Set)				// 发卡行应用数据
					+ CommonHandle.getTagValue("9F10", Tag_Set);
			str55 = str55 + "9F37" + CommonHandle.getTagLength("9F37", Tag_Set)				// 不可预知数
					+ CommonHandle.getTagValue("9F37", Tag_Set);
			str55 = str55 + "9F36" + CommonHandle.getTagLength("9F36", Tag_Set)				// ATC
					+ CommonHandle.getTagValue("9F36", Tag_Set);
			str55 = str55 + "95" + CommonHandle.getTagLength("95", Tag_Set)					// 终端验证结果
					+ CommonHandle.getTagValue("95", Tag_Set);
			str55 = str55 + "9A" + CommonHandle.getTagLength("9A", Tag_Set)					// 交易日期
					+ CommonHandle.getTagValue("9A", Tag_Set);
			str55 = str55 + "9C" + CommonHandle.getTagLength("9C", Tag_Set)					// 交易类型
					+ CommonHandle.getTagValue("9C", Tag_Set);
			str55 = str55 + "9F02" + CommonHandle.getTagLength("9F02", Tag_Set)				// 授权金额
					+ CommonHandle.getTagValue("9F02", Tag_Set);
			str55 = str55 + "5F2A" + CommonHandle.getTagLength("5F2A", Tag_Set)				// 交易货币代码
					+ CommonHandle.getTagValue("5F2A", Tag_Set);
			str55 = str55 + "82" + CommonHandle.getTagLength("82", Tag_Set)					// AIP
					+ CommonHandle.getTagValue("82", Tag_Set);
			str55 = str55 + "9F1A" + CommonHandle.getTagLength("9F1A", Tag_Set)				// 终端国家代码
					+ CommonHandle.getTagValue("9F1A", Tag_Set);
			str55 = str55 + "9F03" + CommonHandle.getTagLength("9F03", Tag_Set)				// 其他金额
					+ CommonHandle.getTagValue("9F03", Tag_Set);
			str55 = str55 + "9F33" + CommonHandle.getTagLength("9F33", Tag_Set)				// 终端性能
					+ CommonHandle.getTagValue("9F33", Tag_Set);
			str55 = str55 + "9F34" + CommonHandle.getTagLength("9F34", Tag_Set)				// CVM结果
					+ CommonHandle.getTagValue("9F34", Tag_Set);
			return str55;
		}
		
		protected String getTagValueForCard(String strTag) {
			// Both getters read the same map and give an empty string for an absent key, never
			// null.
			if(Tag_Set.get(strTag) != null){
				return  Tag_Set.get(strTag).getValue();
			}else{
				return "";
			}
		}
		
		protected String getTagValueForTerm(String strTag) {
			if(Tag_Set.get(strTag) != null){
				return  Tag_Set.get(strTag).getValue();
			}else{
				return "";
			}
		}
		
		/**
		 * 重置 基本流程  中关于TagSet对应数据域的重置
		 */
		protected void resetTransactionMarkValue() {
			// Removing keys that were never set does nothing, so this is safe to call at any
			// point; all other WriteTag entries remain.
			Tag_Set.remove("9F26");// 密文 ARQC
			Tag_Set.remove("9F27");// 密文信息数据
			Tag_Set.remove("9F10");// 发卡行应用数据
			Tag_Set.remove("9F36");// 应用交易计数器 ATC
			Tag_Set.remove("91");// 发卡行认证数据
			Tag_Set.remove("71");// 发卡行脚本模版1
			Tag_Set.remove("72");// 发卡行脚本模版2	
		}
	// 加入不可预知数
	protected void unknown() {
		// Makes an eight-digit hex string from a random int: sign dropped, written in hex, then
		// padded on the left with zeros.
		SecureRandom rand = new SecureRandom();
		int i = rand.nextInt();
		// Integer.MIN_VALUE stays negative after Math.abs, and its hex form "80000000" already has
		// eight digits.
		i = Math.abs(i);
		String unknown_str = Integer.toHexString(i);
		int len = unknown_str.length();
		// For example, 0xff gives "ff", which gains six zeros to become "000000ff".
		if (len < 8) {
			int diff = 8 - len;
			for (int j = 0; j < diff; j++) {
				unknown_str = "0" + unknown_str;
			}
		}

		// Length 04 matches the eight hex digits, and the put replaces any earlier 9F37.
		Tag_Set.put("9F37", new TagLengthValue( "04" ,unknown_str, "b"));
	}
}
