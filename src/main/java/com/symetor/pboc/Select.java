/*
 * Drives application selection on a card over hex APDU strings: SELECT and READ RECORD commands go
 * out through pboc.RunScript, and their hex TLV replies are parsed here. selectByDF selects a
 * directory, reads the records of the SFI in tag 88, pulls each 61 entry out with parseReadRecord
 * and hands them to parseDFList. parseDFList keeps entries whose 4F matches, and it selects nested
 * directories named in 9D and recurses into their records. selectByAID, called by performSelect,
 * selects one AID and keeps asking for further matches. SelectCommand fills the caller's shared
 * Tag_Set, which is cleared before most parses, while candidateAppList only grows.
 */
package com.symetor.pboc;

import log.Logger;

import util.HexUtils;
import util.ResultCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Select {

	/**
	 * Shared with the caller through the constructor; SelectCommand writes every parsed tag here,
	 * and selectByAID and parseDFList clear it before each parse, so it mostly reflects only the
	 * latest SELECT reply.
	 */
	protected Map<String, TagLengthValue> Tag_Set = null;

	protected PBOC pboc = null;
	/**
	 * Candidates, one tag map per application: copies of Tag_Set after a 9000 SELECT by AID, or
	 * parseDF maps whose 4F contains ResultCode.SUPPORTED_AID. Nothing in this class removes
	 * entries.
	 */
	private ArrayList<Map<String, TagLengthValue>> candidateAppList = new ArrayList<Map<String, TagLengthValue>>();


	public Select(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
	}

	private String selectRequest(String AID, String FileOccurrence) throws IOException {
		// CLA 00, INS A4, P1 04, P2 from FileOccurrence, Lc as the AID byte count, the AID, then
		// Le 00. Lc is lower-case hex, so a 7-byte AID of 14 chars gives "07" and a 26-byte AID of
		// 52 chars gives "1a".
		String apdu = "00A404" + FileOccurrence
				+ String.format("%1$02x", AID.length() / 2) + AID + "00";
		Logger.debug("select，"+" req=[" + apdu + "]");
		return pboc.RunScript(apdu);
	}

	// 返回以 start 开始、长度为 lengthHex 字节的值的结束位置，超出数据范围时返回 -1
	private static int valueEnd(String data, int start, String lengthHex) {
		try {
			long len = Long.parseLong(lengthHex, 16);
			// Lengths count bytes while data counts hex chars, hence the halving: with 20 chars
			// and start 4, length "08" ends at 20 but "09" gives -1. Parsing as long keeps long
			// multi-byte lengths from overflowing, and the cast below is bounded by this check;
			// callers stop parsing on -1.
			if (len < 0 || start > data.length() || len > (data.length() - start) / 2) {
				return -1;
			}
			return start + (int) len * 2;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	//解析select命令数据
	public void SelectCommand(String response) {
		// Walks the reply as a flat run of TLVs: known templates are stored whole and then
		// entered, so their inner tags are stored too, and a repeated tag overwrites the earlier
		// entry in Tag_Set.
		int idx = 0;

		// Stops once four or fewer chars remain, so a trailing 9000 status word is not read as a
		// TLV when parsing lands on it exactly.
		while (idx < response.length() - 4) {
			// Low five bits all set mark a multi-byte tag, e.g. BF & 1F = 1F; exactly two bytes
			// are taken as the tag.
			if ((Integer.valueOf(response.substring(idx, idx + 2), 16) & 31) == 31) {  //判断TAG有多少字节
				if (idx + 6 > response.length()) {
					break;
				}
				String tag = response.substring(idx, idx + 4);  //tag为占2个字节的TAG
				String length = response.substring(idx + 4, idx + 6);  //占1个字节的length
				if (((Integer.valueOf(length, 16) >> 7) & 1) == 0) {   //判断Length 是短格式还是长格式 0表示短格式
					int end = valueEnd(response, idx + 6, length);
					if (end < 0) {
						break;
					}
					String value = response.substring(idx + 6, end);
					// Every other two-byte tag is stored and skipped whole; BF0C is stored too,
					// but only its header is skipped.
					if (!tag.equals("BF0C")) {
						idx = end;
						Tag_Set.put(tag, new TagLengthValue(length, value, ""));
						Logger.debug("AnasysSelectResult:" + "tag=[" + tag + "]," + "length=[" + length + "]," + "value=[" + value + "]");
					} else {
						Tag_Set.put(tag, new TagLengthValue(length, value, ""));
						// 模板标签，继续解析其内部数据
						idx = idx + 6;
					}

				} else {    //Length为长格式 （1表示实际要表示的值等于（整个开关字节再减去开关字节后 &7F）乘以2，其余位用来表示真实要表示的值的长度）
					// Long form: the low seven bits count the length bytes that follow. For
					// example, "81" means one byte, and with "81" "9A" the value spans 154 bytes
					// (308 chars). The stored length is those bytes without the 81 prefix.
					int num = idx + 6 + (Integer.valueOf(length, 16) & 127) * 2;  //6是指tag和length的总长度 后面是值的长度
					if (num > response.length()) {
						break;
					}
					String valuelength = response.substring(idx + 6, num);  //length为长格式时，value里面前面表示value 长度，后面才表示value值
					int end = valueEnd(response, num, valuelength);
					if (end < 0) {
						break;
					}
					String value = response.substring(num, end);
					idx = end;
					if (!tag.equals("BF0C")) {
						Tag_Set.put(tag, new TagLengthValue(valuelength, value, ""));
						Logger.debug("AnasysSelectResult:" + "tag=[" + tag + "]," + "length=[" + valuelength + "]," + "value=[" + value + "]");
					} else {
						Tag_Set.put(tag, new TagLengthValue(valuelength, value, ""));
						// 模板标签，继续解析其内部数据
						idx = num;
					}
				}

			} else {
				String tag = response.substring(idx, idx + 2);
				String length = response.substring(idx + 2, idx + 4);

				if (((Integer.valueOf(length, 16) >> 7) & 1) == 0) {      //Length为短格式
					int end = valueEnd(response, idx + 4, length);
					if (end < 0) {
						break;
					}
					String value = response.substring(idx + 4, end);

					// 6F、A5、61 为模板标签，继续解析其内部数据
					if (tag.equals("6F")) {
						Tag_Set.put(tag, new TagLengthValue(length, value, ""));
						idx = idx + 4;
					} else if (tag.equals("A5")) {
						Tag_Set.put(tag, new TagLengthValue(length, value, ""));
						idx = idx + 4;
					} else if (tag.equals("61")) {
						Tag_Set.put(tag, new TagLengthValue(length, value, ""));
						idx = idx + 4;
					} else {
						idx = idx + 4 + Integer.valueOf(length, 16) * 2;
						Tag_Set.put(tag, new TagLengthValue(length, value, ""));
						Logger.debug("AnasysSelectResult:" + "tag=[" + tag + "]," + "length=[" + length + "]," + "value=[" + value + "]");
					}

				} else {
					int num = idx + 4 + (Integer.valueOf(length, 16) & 127) * 2;
					if (num > response.length()) {
						break;
					}
					String valuelength = response.substring(idx + 4, num);
					int end = valueEnd(response, num, valuelength);
					if (end < 0) {
						break;
					}
					String value = response.substring(num, end);
					idx = end;
					// 6F、A5 为模板标签，继续解析其内部数据
					if (tag.equals("6F")) {
						Tag_Set.put(tag, new TagLengthValue(valuelength, value, ""));
						idx = num;
					} else if (tag.equals("A5")) {
						Tag_Set.put(tag, new TagLengthValue(valuelength, value, ""));
						idx = num;
					} else {
						// In long form 61 is not among the templates entered, so a 61 with a long
						// length is stored and skipped whole.
						Tag_Set.put(tag, new TagLengthValue(valuelength, value, ""));
						Logger.debug("AnasysSelectResult:" + "tag=[" + tag + "]," + "length=[" + valuelength + "]," + "value=[" + value + "]");
					}
				}
			}
		}
	}

	// 取AID列表
	public List<String> getAidList() {
		// Collects tag 4F from each candidate in list order, skipping candidates for which
		// getTagValue gives null.
		Iterator<Map<String, TagLengthValue>> it = candidateAppList.iterator();
		List<String> list = new ArrayList<String>();
		while (it.hasNext()) {
			Map<String, TagLengthValue> apps = it.next();
			String aid = CommonHandle.getTagValue("4F", apps);

			if (aid != null) {
				list.add(CommonHandle.getTagValue("4F", apps));
				Logger.debug("AID 列表为： "+ CommonHandle.getTagValue("4F", apps));
			}
		}

		return list;
	}

	public ArrayList<Map<String, TagLengthValue>> getCandidateAppList() {
		return candidateAppList;
	}

	public Map<String, TagLengthValue> getTag_Set() {
		return Tag_Set;
	}

	/**
	 * Parses one directory entry (a 61 value from parseReadRecord) into a fresh map, leaving
	 * Tag_Set alone. Only the one-byte tag 73 is entered as a template, and 73 itself is not
	 * stored; every two-byte tag is stored and skipped whole.
	 */
	public Map<String, TagLengthValue> parseDF(String aidFCI) {

		Map<String, TagLengthValue> ret = new HashMap<String, TagLengthValue>();

		int idx = 0;
		String length;
		String value;
		while (idx < aidFCI.length() - 4) {
			if ((Integer.valueOf(aidFCI.substring(idx, idx + 2), 16) & 31) == 31) { // 判断是否高2字节标签
				if (idx + 6 > aidFCI.length()) {
					break;
				}
				String tag = aidFCI.substring(idx, idx + 4);
				length = aidFCI.substring(idx + 4, idx + 6);
				if (((Integer.valueOf(length, 16) >> 7) & 1) == 0) { // 判断Length是短格式还是长格式
					int end = valueEnd(aidFCI, idx + 6, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(idx + 6, end);
					idx = end;

					ret.put(tag, new TagLengthValue(length, value, ""));
					Logger.debug("parse DF tag=[" + tag + "]     length=[" + length + "]       value=[" + value + "]");

				} else {
					int num = idx + 6 + (Integer.valueOf(length, 16) & 127) * 2;
					if (num > aidFCI.length()) {
						break;
					}
					length = aidFCI.substring(idx + 6, num);
					int end = valueEnd(aidFCI, num, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(num, end);
					idx = end;

					ret.put(tag, new TagLengthValue(length, value, ""));
					Logger.debug("parse DF tag=[" + tag + "]     length=[" + length + "]       value=[" + value + "]");

				}
			} else {
				String tag = aidFCI.substring(idx, idx + 2);
				length = aidFCI.substring(idx + 2, idx + 4);
				if (((Integer.valueOf(length, 16) >> 7) & 1) == 0) {
					int end = valueEnd(aidFCI, idx + 4, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(idx + 4, end);
					if (tag.equals("73")) {
						// 73 为模板标签，继续解析其内部数据
						idx = idx + 4;
					} else {
						idx = idx + 4 + Integer.valueOf(aidFCI.substring(idx + 2, idx + 4), 16) * 2;
						ret.put(tag, new TagLengthValue(length, value, ""));
						Logger.debug("parse DF tag=[" + tag + "]     length=[" + length + "]       value=[" + value + "]");

					}
				} else {
					int num = idx + 4 + (Integer.valueOf(length, 16) & 127) * 2;
					if (num > aidFCI.length()) {
						break;
					}
					length = aidFCI.substring(idx + 4, num);
					int end = valueEnd(aidFCI, num, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(num, end);
					idx = end;
					if (tag.equals("73")) {
						// 73 为模板标签，继续解析其内部数据
						idx = num;
					} else {
						ret.put(tag, new TagLengthValue(length, value, ""));
						Logger.debug("parse DF tag=[" + tag + "]     length=[" + length + "]       value=[" + value + "]");

					}
				}
			}
		}
		return ret;
	}

	/**
	 * An entry with 4F is a final application: it is kept only if its AID contains
	 * ResultCode.SUPPORTED_AID, and the method then returns, leaving later entries of dfList
	 * unvisited. An entry without 4F but with 9D names a directory, which is selected, and its
	 * records are read and fed back in recursively.
	 */
	public void parseDFList(ArrayList<String> dfList) throws IOException {
		int i = 0;

		while (i < dfList.size()) {
			Map<String, TagLengthValue> aidFCI = parseDF(dfList.get(i));
			if (aidFCI != null && aidFCI.containsKey("4F")) {
				if (CommonHandle.getTagValue("4F", aidFCI).contains(ResultCode.SUPPORTED_AID)) {
					candidateAppList.add(aidFCI);
				}
				return;
			} else {

				// Entries that name no directory in 9D, whose SELECT gives null, or whose reply
				// carries no 88 are skipped.
				String df = CommonHandle.getTagValue("9D", aidFCI);
				if (df == null) {
					i++;
					continue;
				}
				String resp = selectRequest(df, "00");

				Logger.debug("select，"+" resp=[" + resp + "]");
				if (resp == null) {
					i++;
					continue;
				}

				// Clearing drops whatever the caller's Tag_Set held before, so the 88 read next
				// comes only from this directory's reply.
				Tag_Set.clear();
				SelectCommand(resp);
				String sfiValue = CommonHandle.getTagValue("88", Tag_Set);
				if ((sfiValue == null) || (sfiValue.equals(""))) {
					i++;
					continue;
				}
				// The SFI is read as hex and becomes P2 = SFI<<3 | 4, "read record number P1".
				// E.g. "01" gives 0C and "2" gives 14.
				Integer sfi = Integer.valueOf(sfiValue, 16) << 3 | 0x04;
				// Record numbers run from 1 to 255, the range of one P1 byte. Reading stops at a
				// null reply or at 6A83, record not found; e.g. pos 1 and sfi 0C give
				// "00B2010c00".
				int pos = 1;
				while (pos <= 0xFF) {
					String apdu = "00B2" + String.format("%1$02x", pos)
							+ String.format("%1$02x", sfi) + "00";
					Logger.debug("select，"+" readrecord Apdu=[" + apdu + "]");
					String rspApduReadRecord = readrecord(apdu);
					Logger.debug("select，"+" readrecord Resp=[" + rspApduReadRecord + "]");
					if ((rspApduReadRecord == null) || rspApduReadRecord.endsWith("6A83")) {
						break;
					}
					ArrayList<String> dfList2 = parseReadRecord(rspApduReadRecord);
					parseDFList(dfList2);
					pos++;
				}
				i++;
			}
		}
	}

	/**
	 * Returns the value of every 61 template in the order found, each one directory entry for
	 * parseDF. Templates 70, 61 and 73 are entered so that nested 61s are reached; every other tag
	 * is only logged and skipped.
	 */
	public ArrayList<String> parseReadRecord(String aidFCI) {
		int idx = 0;
		String length;
		String value;

		ArrayList<String> ret = new ArrayList<String>();
		while (idx < aidFCI.length() - 4) {
			if ((Integer.valueOf(aidFCI.substring(idx, idx + 2), 16) & 31) == 31) {    // 判断是否高2字节标签
				if (idx + 6 > aidFCI.length()) {
					break;
				}
				String tag = aidFCI.substring(idx, idx + 4);
				length = aidFCI.substring(idx + 4, idx + 6);
				if (((Integer.valueOf(length, 16) >> 7) & 1) == 0) {
					int end = valueEnd(aidFCI, idx + 6, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(idx + 6, end);
					idx = end;
					Logger.debug("parse readcord tag=[" + tag + "]     length=[" + length + "]       value=[" + value + "]");

				} else {
					int num = idx + 6 + (Integer.valueOf(length, 16) & 127) * 2;
					if (num > aidFCI.length()) {
						break;
					}
					length = aidFCI.substring(idx + 6, num);
					int end = valueEnd(aidFCI, num, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(num, end);
					idx = end;
					Logger.debug("parse readcord tag=[" + tag + "]     length=[" + length + "]       value=[" + value + "]");

				}
			} else {
				String tag = aidFCI.substring(idx, idx + 2);
				length = aidFCI.substring(idx + 2, idx + 4);
				if (((Integer.valueOf(length, 16) >> 7) & 1) == 0) {
					int end = valueEnd(aidFCI, idx + 4, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(idx + 4, end);
					// 70、61、73 为模板标签，继续解析其内部数据
					if (tag.equals("70")) {
						idx = idx + 4;
					} else if (tag.equals("61")) {
						ret.add(value);
						idx = idx + 4;
					} else if (tag.equals("73")) {
						idx = idx + 4;
					} else {
						idx = idx + 4 + Integer.valueOf(aidFCI.substring(idx + 2, idx + 4), 16) * 2;
						Logger.debug("parse readcord tag=[" + tag + "]     length=[" + length + "]       value=["
								+ value + "]");
					}
				} else {
					int num = idx + 4 + (Integer.valueOf(length, 16) & 127) * 2;
					if (num > aidFCI.length()) {
						break;
					}
					length = aidFCI.substring(idx + 4, num);
					int end = valueEnd(aidFCI, num, length);
					if (end < 0) {
						break;
					}
					value = aidFCI.substring(num, end);
					idx = end;
					// 70、61、73 为模板标签，继续解析其内部数据
					if (tag.equals("70")) {
						idx = num;
					} else if (tag.equals("61")) {
						ret.add(value);
						idx = num;
					} else if (tag.equals("73")) {
						idx = num;
					} else {
						Logger.debug("parse readcord tag=[" + tag + "]     length=[" + length + "]       value=["
								+ value + "]");
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns candidateAppList itself when selectByAID gives "0000", and null otherwise; a status
	 * word selectByAID does not recognise also counts as "0000".
	 */
	public ArrayList<Map<String, TagLengthValue>> performSelect(String AID) throws IOException {
		String ret = selectByAID(AID);	 //选择应用
		if (!ret.equals("0000")) {
			return null; 
		}
		Logger.debug("select，"+" selectByAID  ret=[" + ret + "]");
		return candidateAppList;
	}

	/**
	 * Returns the raw reply, or null when RunScript gives null or throws any exception; callers
	 * treat null as the end of the records.
	 */
	public String readrecord(String apdu) {
		try {

			String ret = pboc.RunScript(apdu);

			if (ret != null) {
				Logger.debug("readrecord," + "apdu=" + apdu + "," + "ret=" + ret);
				return ret;
			}

		} catch (Exception e) {
			;
		}

		return null;
	}

	/**
	 * Returns "0002" when the reply is null or ends with 6A81, 6A82 or 6283, and "0000" otherwise,
	 * unrecognised status words included. Only a 9000 reply is parsed and added to
	 * candidateAppList.
	 */
	public String selectByAID(String AID) throws IOException {
		Logger.debug("select，"+"  AID Term [" + AID + "]");
		String FileOccurrence = "00";  //00H:如果存在多个符合项则选第一个；
		String resp = selectRequest(AID, FileOccurrence);
		Logger.debug("select，"+" resp=[" + resp + "]");

		String returnRet = "";
		if ((resp == null) || (resp.endsWith("6A81"))) {
			Logger.debug("select，"+" fail 卡片被锁定或者Select命令不支持");
			return "0002";
		}		//应用没有找到或者应用被锁定，继续用终端的另一个AID请求
		else if (resp.endsWith("6A82")) {      //卡片上面没有该应用
			Logger.debug("select，"+"  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
			return "0002";
		} else if (resp.endsWith("6283")) {     //文件没有被激活
			Logger.debug("select，"+"  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
			return "0002";
		} else if (resp.endsWith("9000")) {
			Tag_Set.clear();
			// A separate map is needed because Tag_Set is cleared before any later parse; the copy
			// keeps this reply's entries in the candidate list.
			Map<String, TagLengthValue> aidFCI = new HashMap<String, TagLengthValue>(); //此map主要是存储选择应用返回的数据
			SelectCommand(resp);
			aidFCI.putAll(Tag_Set);
			candidateAppList.add(aidFCI);		// 候选列表中加入此AID selectcommand命令里面的数据
			Logger.debug("select，"+"  aidFCI =  [" + aidFCI.keySet() + "]");
			String aidCard = CommonHandle.getTagValue("84", aidFCI);  //取出选择应用响应中的数据，84标签的数据内容
			Logger.debug("select，"+"  AID Card [" + aidCard + "]");
			// A DF name in 84 longer than the requested AID triggers repeated selects with
			// P2 "02". Each 9000 answer adds another candidate, until any other status word.
			if (aidCard.length() > AID.length()) {   //卡片上还可能有其他AID符合，所以继续用相同的AID提交多个请求
				// E.g. a 5-byte AID of 10 chars and an 84 of 14 chars start the loop. Tag_Set is
				// cleared each round, so afterwards it holds the last 9000 reply's tags.
				do {
					FileOccurrence = "02";
					//继续用同一AID来请求下一个符合的应用
					resp = selectRequest(AID, FileOccurrence);
					Logger.debug("select，"+" resp=[" + resp + "]");
					if (resp == null || !resp.endsWith("9000"))
						break;
					Tag_Set.clear();
					Map<String, TagLengthValue> aidFCI2 = new HashMap<String, TagLengthValue>();
					SelectCommand(resp);
					aidFCI2.putAll(Tag_Set);
					candidateAppList.add(aidFCI2);
				}
				while (true);

				Logger.debug("select，"+"  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
			}
			returnRet =  "0000";
		} else {
			returnRet =  "0000";
		}
		return returnRet;
	}

	/**
	 * The DF name arrives as text, and its bytes under the platform default charset go through
	 * HexUtils.toHex. Returns "0001" on null or any status other than 9000 and 6A81, and "0002" on
	 * 6A81. Returns "0000" when the reply holds 61, or when the records end with a candidate
	 * found. Returns "0003" when 88 is missing, when a record reply ends with 6F00, or when
	 * reading ends without 6A83.
	 */
	public String selectByDF(String DF) throws IOException {
		byte[] dfByte = DF.getBytes();
		DF = HexUtils.toHex(dfByte, dfByte.length);
		String FileOccurrence = "00";

		String resp = selectRequest(DF, FileOccurrence);
		Logger.debug("select，"+" resp=[" + resp + "]");
		if (resp == null) {
			return "0001";
		}
		if ((!resp.endsWith("9000")) && (!resp.endsWith("6A81"))) {
			Logger.debug("select，"+" 响应码为不是9000或者6A81，终端改用AID列表选择方式");
			return "0001";
		}
		if (resp.endsWith("6A81")) {    //卡片被锁定或者Select命令不支持
			Logger.debug("select，响应码为6A81 终端终止交易");
			return "0002";
		}

		if (resp.endsWith("6A82")) {
			Logger.debug("select,响应码为6A82，进入卡片加载");
			return ("0004");
		} else {
			// Here the reply ends with 9000. Tag_Set is not cleared first, so earlier tags stay
			// unless this reply repeats them.
			SelectCommand(resp);
			// A 61 in this reply ends selection with "0000" without reading records or adding any
			// candidate.
			if (Tag_Set.containsKey("61"))
				return "0000";

			String tagValue = CommonHandle.getTagValue("88", Tag_Set);

			if ((tagValue == null) || (tagValue.equals(""))) {
				return "0003";
			}

			Integer sfi = Integer.valueOf(tagValue, 16) << 3 | 0x04;
			int pos = 1;
			while (pos <= 0xFF) {
				String apdu = "00B2" + String.format("%1$02x", pos) + String.format("%1$02x", sfi) + "00";
				Logger.debug("select，"+" readrecord Apdu=[" + apdu + "]");
				String rspApduReadRecord = readrecord(apdu);
				if (rspApduReadRecord == null){
					break;
				}

				if (rspApduReadRecord.endsWith("6F00")) {//读数据命令返回响应为空
					Logger.debug("select，"+" readrecord fail 读数据命令返回响应为空");
					return "0003";
				}

				// 6A83, record not found, ends the directory; it counts as success only if the
				// recursive parsing has collected a candidate.
				if (rspApduReadRecord.endsWith("6A83")) {
					Logger.debug("select，"+" readrecord 读数据没有其它返回记录，并且已经是支付系统目录");
					if (candidateAppList.isEmpty()) {

						Logger.debug("select，"+" 目录选择方法结束，候选应用列表为空，改用AID列表方法选择应用");
						return "0001";
					}
					return "0000";
				}
				ArrayList<String> dfList = new ArrayList<String>();
				dfList = parseReadRecord(rspApduReadRecord);

				parseDFList(dfList);
				pos++;
			}
			// Reached after a null read, or after all 255 records were read without 6A83.
			Logger.debug("select，"+" readrecord fail 读数据命令返回响应为空");
			return "0003";
		}
	}
}
