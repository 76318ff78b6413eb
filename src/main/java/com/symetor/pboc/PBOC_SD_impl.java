/*
 * Runs card-application steps on a card reached through an IDevice, which initiateCustomerTerminal
 * creates (an SDTSP, or the NFCTSP singleton bound to a Tag). It sends hex APDUs and shares the
 * inherited Tag_Set with step objects such as Select, GPO, CardDataReader and the
 * online-transaction handlers, which read and write tags in it. A session first needs a device,
 * then an application select through checkAID or establishChannel (which also records AID). After
 * that, one of the init procedures runs WriteTag and GPO before reading data, and getCardInfo
 * gathers the resulting tag values into a CardInfo. Online transactions take two calls: the launch
 * procedure fills amount, date, type and time and runs the terminal steps; the terminate procedure
 * handles the host response and any issuer script.
 */
package com.symetor.pboc;

import logging.Logger;

import android.content.Context;
import android.nfc.Tag;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import emv.CardDataHandler;
import emv.CardDataReader;
import emv.HexUtil;
import emv.ResultCode;

import com.symetor.bean.CardInfo;
import com.symetor.bean.IDevice;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class PBOC_SD_impl extends PBOC_Common_impl implements PBOC {
	/**
	 * Set only through setHandler, which ignores null; infoErrorMsg posts to it only when one is
	 * present.
	 */
	private Handler handler;
	private PBOC_Listener mListener = null;
	
	private  IDevice device;
	/**
	 * Last balance decoded by getEletCach, kept as a decimal string such as "123.45"; it is
	 * returned only after a read ending in 9000.
	 */
	private String mEletCash = null;
	public   Context context;
	
	private String mSDCardPath = null;

	/**
	 * Holds the string returned by the issuer-script step during an online response; each script
	 * run overwrites it.
	 */
	String scriptInfor = "";
	/**
	 * Set by checkAID and establishChannel before the select is sent, even when the select then
	 * fails; getCardInfo derives the card type from it.
	 */
	String AID = "";

	public PBOC_SD_impl(Context context){
		Logger.i("PBOC_SD_impl被new");
		this.context=context;
	}
	@Override
	public void registerListener(PBOC_Listener listener) {
		mListener = listener;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public boolean initiateCustomerTerminal(PbocImpl evoHandle) {
		// If initDevice throws, device still holds the new SDTSP, yet false is returned.
		try {
			Logger.i("initiateCustomerTerminal");
			device = new SDTSP();
			return device.initDevice();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean initiateCustomerTerminal(PbocImpl evoHandle, Tag tag) throws IOException {
		// Binds the NFCTSP singleton to the tag and reports success without calling initDevice;
		// connect can do that afterwards.
		device = NFCTSP.getInstance().setTag(tag);
		return true;
	}

	/**
	 * 获取AID列表
	 * 选择主目录 1PAY.SYS.DDF01 得到AID列表
	 */
	public List<String> getSDSupportAIDList() throws IOException {
		// Returns null, not an empty list, when no device is set; otherwise selects 1PAY.SYS.DDF01
		// and returns the AID list Select collected.
		List<String> aid_list = null;
		if (device != null) {
			Select select = new Select(this, Tag_Set);
			select.selectByDF("1PAY.SYS.DDF01");
			aid_list = select.getAidList();
		}

		return aid_list;
	}

	private void infoErrorMsg() {
		if (handler != null) {
			handler.sendEmptyMessage(39321);
		}
	}

	public void ResetSDCard() throws IOException {
		// Throws NullPointerException before a device is set, unlike connect, which returns false.
		device.initDevice();
	}

	public CardInfo ReadCardBasicInfo() throws IOException {
		// Runs WriteTag then GPO and skips record reading, so CardInfo holds only tags present
		// after GPO plus the balance getCardInfo fetches itself.
		WriteTag();
		new GPO(this, Tag_Set).performGPO();
		return getCardInfo();// 读取基本信息
	}

	@Override
	public boolean shutdown() {
		// Only logs; the device stays connected, so disconnect must be called separately.
		Logger.i("sd shutdown");
		return true;
	}

	/**
	 * 执行脚本
	 */
	@Override
	public String RunScript(String command) throws IOException {
		// Starts empty, so a missing device or an empty command returns "" rather than the "6A82"
		// used for a null reply.
		String encryptStr = "";

		if (device == null){
			Logger.i("sd == null,runscript");
		}

		//SD卡
		if (device != null) {
			if (command != null && !command.equals("")) {
				command = command.toUpperCase(Locale.ENGLISH);
				byte[] encrypt = HexUtil.hexToBytes(command);

				encryptStr = device.sendApdu(encrypt);
				if (!command.equals("00A60000"))
					Logger.d("RunScript,apdu=" + command + ",retStr=" + encryptStr);

				// 61xx,6cxx 重发apdu处理
				if (command.equals("00A60000")) {
					// A 61xx reply to 00A60000 means xx bytes are waiting; they are fetched with
					// GET RESPONSE, e.g. reply "6110" sends "00c0000010".
					if (encryptStr != null && "61".equals(encryptStr.substring(0, 2))) {
						String getResponse = "00c00000" + encryptStr.substring(2, 4);
						encryptStr = device.sendApdu(HexUtil
								.hexToBytes(getResponse));
						Logger.d("RunScript,apdu=" + getResponse + ",retStr="
								+ encryptStr);
					}
				}


				// A 6cxx reply asks for the command again with that length as its last byte, e.g.
				// "00B2010C00" answered with "6c1C" is resent as "00B2010C1C".
				if (encryptStr != null && "6c".equals(encryptStr.substring(0, 2))) {
					command = command.substring(0, command.length() - 2) + encryptStr.substring(2, 4);
					encryptStr = device.sendApdu(HexUtil.hexToBytes(command));
					Logger.d("RunScript,apdu=" + command + ",retStr="
							+ encryptStr);
				}
			}
		}

		// A null device reply becomes status 6A82, so callers get a status string instead of null.
		if (encryptStr == null) {
			Logger.i("Run Script出现异常！");
			return "6A82";
		}

		return encryptStr.toUpperCase(Locale.ENGLISH);

	}



	public boolean connect() throws IOException {
		if (device != null) {
			return device.initDevice();
		}
		return false;
	}

	public void disconnect() throws IOException {
		if (device != null) {
			device.disconnect();
		}
	}

	@Override
	public boolean customerTerminalInitProcedure() throws IOException {
		// Each step works on the Tag_Set left by the one before, so the order WriteTag, GPO,
		// readRecords, process must hold; failures surface only as exceptions, never as false.
		WriteTag();
		new GPO(this, Tag_Set).performGPO();
		new CardDataReader(this, Tag_Set).readRecords();
		new CardDataHandler(this, Tag_Set).process();
		return true;
	}

	// 指定金额的初始化流程
	public boolean customerTerminalInitProcedure(String amount)
			throws IOException {
		WriteTag();
		// Amount is the 12-digit numeric string for 9F02 (six bytes, n12), e.g. "000000001000"; it
		// is put after WriteTag, so it overrides any 9F02 WriteTag placed, and before GPO.
		Tag_Set.put("9F02", new TagLengthValue("06", amount, "n12"));
		new GPO(this, Tag_Set).performGPO();

		new CardDataReader(this, Tag_Set).readRecords();

		new CardDataHandler(this, Tag_Set).process();
		return true;
	}

	// 读取余额相关
	public CardInfo customerTerminalInitProcedure2() throws IOException {

		// Balance path: GET DATA and readBalance fill Tag_Set after GPO, and getCardInfo then
		// sends its own 9F79 GET DATA as well.
		WriteTag();
		new GPO(this, Tag_Set).performGPO();
		new GetData(this, Tag_Set).performGetData();
		new CardDataReader(this, Tag_Set).readBalance();
		return getCardInfo();
	}

	public String getAPID() {
		return super.getTagValueForCard("88");
	}

	public String getDefaultApp() {
		String aid = "";
		// Selects 2PAY.SYS.DDF01 and reads tag 4F only when Select returns "0000"; any exception,
		// including a missing 4F, yields "".
		try {
			String retStr = new Select(this, Tag_Set)
					.selectByDF("2PAY.SYS.DDF01");

			if (retStr.equals("0000")) {
				// 获得当前正在使用的应用AID
				aid = Tag_Set.get("4F").getValue();

			} else {
				return aid;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return aid;
	}

	public String getDefaultApp2() throws IOException {

		String aid = "";

		// Same as getDefaultApp, but IOException and a missing 4F (NullPointerException) reach the
		// caller.
		String retStr = new Select(this, Tag_Set).selectByDF("2PAY.SYS.DDF01");

		String sw = retStr;

		if (sw.equals("0000")) {

			// 获得当前正在使用的应用AID
			aid = Tag_Set.get("4F").getValue();

		} else {
			return aid;
		}

		return aid;
	}

	public String getRechargeLimit() {
		return super.getTagValueForCard("9F77");
	}

	@Override
	public String getValidDate() {
		return CommonHandle.getTagValue("5F24", Tag_Set);
	}

	@Override
	public String getAccountNo() {
		Logger.i("Start getCardNo");
		return super.getCardNo();
	}

	@Override
	public int getAccountType() {
		return super.mCardType;
	}

	@Override
	public String getPersonID() {
		return super.getTagValueForCard("9F61");
	}

	@Override
	public String getFiveFive() {
		return super.getFiveFive();
	}

	@Override
	public String getTwoTrack() {
		// Tag 57 carries track 2 as hex with an F pad when its digit count is odd; one trailing F
		// is dropped, e.g. "...D2512201F" becomes "...D2512201", and empty or missing data gives
		// null.
		String stringValue = super.getTagValueForCard("57");
		if (TextUtils.isEmpty(stringValue)) {
			return null;
		} else {
			if ('F' == stringValue.charAt(stringValue.length() - 1)) {
				return stringValue.substring(0, stringValue.length() - 1);
			} else {
				return stringValue;
			}
		}

	}

	@Override
	public String getTwoTwo() {
		return "050";
	}

	@Override
	public String getAccountSeqNo() {
		return super.getTagValueForCard("5F34");
	}

	@Override
	public String getCurFlag() {
		return super.getTagValueForTerm("5F2A");
	}

	public String getScriptRet(String tag) {
		return CommonHandle.getTagValue(tag, Tag_Set);
	}

	private String getBranchId() {
		return "";
	}

	public String getCVN2() {
		return super.getTagValueForCard("FC");
	}

	@Override
	public CardInfo getCardInfo() {
		try {
			// getEletCach sends a GET DATA to the card, so building CardInfo is not a pure read of
			// Tag_Set; any exception returns null.
			CardInfo info = new CardInfo();
			info.cardType = PbocImpl
					.getCardTypeFromAPID(AID);
			info.accNo = getAccountNo();
			info.iCardType = getAccountType();
			info.cardvilddate = getValidDate();// 取出有效期
			info.personID = getPersonID();
			info.twotrack = getTwoTrack();
			info.fivefive = getFiveFive();
			info.accSeqNo = getAccountSeqNo();
			info.curFlag = getCurFlag();
			// Overwrites the 5F34 value read just above, so accSeqNo is always "001".
			info.accSeqNo = "001";

			info.ewalletbalance = getEletCach();
			info.rechargeLimit = getRechargeLimit();
			// CVN2
			info.cvn2 = getCVN2();

			// 分行号
			info.branchId = getBranchId();
			info.APID = "";
			info.twotwo = getTwoTwo();
			info.DF31 = CommonHandle.getTagValue("DF31", Tag_Set);
			Logger.i("82,AIP = "+CommonHandle.getTagValue("82", Tag_Set));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public int onLineTransactionLanchProcedure(String amountAuthorisedNumeric,
											   String terminalTransactionQualifier) {
		// Stays -1 when the online step throws.
		int result = -1;

		WriteTag();

		resetTransactionMarkValue();

		// These get(...).setValue calls assume WriteTag left 9F02, 9A, 9C and 9F21 in Tag_Set;
		// they sit outside any try, so a missing tag throws NullPointerException to the caller.
		Tag_Set.get("9F02").setValue(
				CommonHandle.formatAuthorityAmount(amountAuthorisedNumeric));
		Tag_Set.get("9A").setValue(CommonHandle.getCurrentDate());
		Tag_Set.get("9C").setValue(terminalTransactionQualifier);
		// 1.set 9f21 Transaction Time
		Logger.i("9C=" + CommonHandle.getTagValue("9C", Tag_Set));
		Tag_Set.get("9F21").setValue(CommonHandle.getCurrentTime());

		Logger.i("PBOC_SD_impl,bengin 处理限制！");
		HandleRestriction restriction = new HandleRestriction(this, Tag_Set);
		// Restriction, risk and behaviour steps each catch their own exceptions, so a failure in
		// one still lets the next run, and the online step is always reached.
		try {
			restriction.performHandleRestriction();
		} catch (Exception e) {
			Logger.i("PBOC_SD_impl,bengin 处理限制异常！");
			e.printStackTrace();
		}

		Logger.i("PBOC_SD_impl,bengin 终端风险管理！");
		TerminalRiskManage manage = new TerminalRiskManage(this, Tag_Set);
		try {
			manage.performTerminalRiskCheck();
		} catch (Exception e) {
			Logger.i("PBOC_SD_impl,终端风险管理   catch exception");

		}

		Logger.i("PBOC_SD_impl,bengin 终端行为分析处理！");
		TerminalBehaviourAnalysis terminalBehaviourAnalysis = new TerminalBehaviourAnalysis(this, Tag_Set);
		try {
			String errorCode = terminalBehaviourAnalysis.performTerminalBehaviourAnalysis();
			Logger.i("PBOC_SD_impl,bengin 终端行为分析处理结果=【"+ ErrorCodeProjection.getecp().getErrorMessage(errorCode)+"】");
		} catch (Exception e) {
			Logger.i("PBOC_SD_impl,终端行为分析处理  catch exception");

		}

		OnLineTransactionHandle onLineTransactionHandle = new OnLineTransactionHandle(
				this, Tag_Set);
		try {
			result = onLineTransactionHandle.performOnLineTransactionHanle();
		} catch (Exception e) {

			Logger.i("PBOC_SD_impl,联机交易处理 catch exception");
		}

		return result;
	}

	@Override
	public int onLineTransactionTerminateProcedure(int responseCode,
												   String bankScript) throws IOException {
		int result = -1;

		Logger.i("82，AIP= "+CommonHandle.getTagValue("82", Tag_Set));
		// When the card gave no AIP (tag 82), a default of 7C00 is put so the later steps find a
		// value.
		if(CommonHandle.getTagValue("82", Tag_Set).equals("")){
			Tag_Set.put("82",new TagLengthValue("02", "7C00","n2"));
		}

		BankScriptHandle bankScriptHandle = new BankScriptHandle(this, Tag_Set);
		OnLineResponseHandle onLineResponseHandle = new OnLineResponseHandle(
				this, Tag_Set);
		TransactionEndHandle transactionEndHandle = new TransactionEndHandle(
				this, Tag_Set);

		IssueCardBankVerify issueCardBankVerify = new IssueCardBankVerify(this,
				Tag_Set);
		// Only TRANSACTION_END and ONLINE_RESPONSE are handled; any other code returns -1. On
		// TRANSACTION_END, 9F26, 9F10, 9F36 and P1 are removed from Tag_Set before ending.
		if (responseCode == ResultCode.TRANSACTION_END.intValue()) {
			Tag_Set.remove("9F26");
			Tag_Set.remove("9F10");
			Tag_Set.remove("9F36");
			Tag_Set.remove("P1");
			result = transactionEndHandle.performTransactionEndHandle(responseCode);
		} else if (responseCode == ResultCode.ONLINE_RESPONSE.intValue()) {
			int errorCode = onLineResponseHandle.performOnlineResponseHandle(
					responseCode, bankScript);
			
			//发卡行脚本指令获取
			String script = CommonHandle.getTagValue("72", Tag_Set);
			
			if (errorCode == ResultCode.ISSUER_AUTH_REQUIRED.intValue()) {
				// 验证发卡行认证
				issueCardBankVerify.performIssueCardBankVerify();
			}
			// An exception here is ignored and leaves result at -1, but the script step still
			// runs.
			try {
				result = transactionEndHandle.performTransactionEndHandle(responseCode);
			} catch (Exception e) {
			}
			//如果需要执行脚本,执行脚本
			if (!script.equals("")) {
				// A script failure overrides any end-handling result with -2.
				try {
					bankScriptHandle.currentScriptType="72";
					scriptInfor=bankScriptHandle.performBankScriptHandle(script);
				} catch (Exception e) {
					//发卡行指令异常
					result = -2;
				}
			}
			
		}

		return result;
	}

	public String checkAID(String adfName) {
		// Returns the DF name (tag 84) after the select, or "" when there is no device, Select
		// returns null, or anything throws.
		if (device != null) {
			try {
				AID = adfName;
				Select select = new Select(this, Tag_Set);
				List<?> result = select.performSelect(adfName);
				if (result == null) {
					return "";
				}
				return Tag_Set.get("84").getValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public boolean establishChannel(String adfName) {
		// Same select as checkAID, reporting only whether it succeeded.
		boolean results = false;
		if (device != null) {
			try {
				AID = adfName;
				Select select = new Select(this, Tag_Set);
				List<?> result = select.performSelect(adfName);
				if (result == null) {
					return false;
				}
				results = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return results;
	}

	public String GetSEID() {
		// Throws NullPointerException before a device is set.
		return device.GetSEID();
	}

	@Override
	public String getEletCach() {
		Logger.i("Start to getEletCach");
		try {

			if (device == null) {
				return "";
			}
			// GET DATA 9F79 读取电子现金余额
			byte[] balanceOrder = {(byte) 0x80, (byte) 0xCA, (byte) 0x9F,
					(byte) 0x79, (byte) 0x00};

			byte[] resp = HexUtil.hexToBytes(device.sendApdu(balanceOrder));
			if (resp == null) {
				return "";
			}

			String respAdpu = HexUtil.bytesToHex(resp);

			Logger.i("getEletCach, respAdpu=" + respAdpu);

			if (respAdpu.endsWith("9000")) {
				int eletCashBalance = 0;
				int data = 0;
				// BCD 解码
				for (int i = 3; i < resp.length - 2; i++) {
					data = (((resp[i] >> 4) & 0x000F) * 10 + ((resp[i]) & 0x000F));
					eletCashBalance = eletCashBalance * 100 + data;
				}
				mEletCash = String.valueOf((float) eletCashBalance / 100.0);
				Logger.i("getEletCach, mEletCash=" + mEletCash);
			} else {
				Logger.i("读取电子现金失败");
				return "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.i("Failed to send APDU: " + e.getMessage());
			return "";
		}

		return mEletCash;
	}


	@Override
	public String readCardForEwalletBalance() {
		try {
			// Goes through RunScript, so its 6cxx resend applies; a reply longer than four hex
			// characters is cut to its last four.
			String balance = RunScript("805C000204");
			if (balance.length() > 4) {
				balance = balance.substring(balance.length() - 4,
						balance.length());
			}
			return balance;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public CardInfo performQPboc() throws IOException {
		// Prepares Tag_Set with WriteTagQPboc instead of WriteTag and runs only GPO before
		// building CardInfo.
		WriteTagQPboc();
		new GPO(this, Tag_Set).performGPO();

		return getCardInfo();
	}

	public CardInfo performQPbocAndReadLog() throws IOException {
		WriteTagQPboc();
		new GPO(this, Tag_Set).performGPO();
		// GET DATA for 9F4F runs before readLog reads the log records.
		new GetData(this, Tag_Set).performGet9F4F();
		new CardDataReader(this, Tag_Set).readLog();
		return getCardInfo();
	}

	/**
	 *  电子钱包充值
	 */
	@Override
	public String writeCardForEwalletRecharge(String amount) {
		// SD卡目前没有写银行卡电子钱包，返回空
		return null;
	}

	/**
	 * 绑定提示信息
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		// A null argument is ignored, so an earlier handler cannot be cleared through this method.
		if (null != handler) {
			this.handler = handler;
		}
	}

	// 从 /proc/mounts 读取已挂载的存储路径
	private String[] getSDDirectories() {
		// Reads /proc/mounts lines ("device mountpoint type ..."): the primary external storage
		// path is kept, as are vold block-device mounts that are not secure, asec, obb,
		// device-mapper or tmpfs. With no match it falls back to the external path alone; if
		// reading fails, null is returned.
		String external = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String Internal = null;

		Internal = external;

		BufferedReader bufferedReader = null;
		String[] pathList = null;
		ArrayList<String> pathArrayList = new ArrayList<String>();

		try {
			bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.contains("vfat") || line.contains("/mnt")) {
					StringTokenizer tokens = new StringTokenizer(line, " ");
					String mount = new String();
					tokens.nextToken(); // device
					mount = tokens.nextToken(); // mount point
					if (mount.equals(Internal)) {
						pathArrayList.add(mount); // mount the first.
					} else if (line.contains("/dev/block/vold")) {
						if (!line.contains("/mnt/secure")
								&& !line.contains("/mnt/asec")
								&& !line.contains("/mnt/obb")
								&& !line.contains("/dev/mapper")
								&& !line.contains("tmpfs")) {
							pathArrayList.add(mount);
						}
					}
				}
			}

			pathList = new String[pathArrayList.size()];
			for (int j = 0; j < pathArrayList.size(); j++) {
				pathList[j] = pathArrayList.get(j);
			}
			if (pathList.length == 0) {
				pathList = new String[1];
				pathList[0] = external;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		}
		return pathList;
	}

}
