/*
 * Builds and sends trade-service requests for mobile card provisioning and for face and voiceprint
 * checks, and hands every reply to the caller's Handler as a Message. Each card operation runs in
 * an AsyncTask. Its doInBackground builds a header map with TSMP_Header_Map and a body map, stores
 * the formatted body under "request", formats the whole as a "tsm" package, and wraps that through
 * createTransContent into a signed "TX" envelope. Its onPostExecute then passes the envelope to
 * doRequest on the main thread. The biometric methods encrypt a Base64 COMMPKG payload, send it
 * through PlatformController, and decrypt the reply before posting it, using 1005 for failures.
 * Shared static state includes transNo, which getTransNo updates on every header, and PbocState
 * values such as seid, deviceId, posNo and ibsVersion.
 */
package com.symetor.request;

import CCB.NETBANK.SAFE.eSafeLib;

import logging.Logger;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import common.AppUtil;
import common.PackageFormatter;
import common.PbocState;
import common.TimeUtil;

import com.symetor.hce.PBOCHCE.sign.CommonSignUtil;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.Triple3DesUtils;
import com.symetor.mobile.platform.PlatformController;
import com.symetor.pboc.PbocFactory;
import com.symetor.platform.InitData;
import com.symetor.safe.phone.CharsetUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TSMRequest {

	/**
	 * When true, TSMTradeStauts demands a statusCode of "0000"; when false, it accepts every
	 * result.
	 */
	public static boolean checkStatus  = true;
	public static final String IP ="203.0.113.35";
	public static final int PORT =21009;
	/**
	 * Holds the last number handed out by getTransNo, so the next call can avoid returning the
	 * same value twice in a row.
	 */
	public static int transNo;
	/**
	 * Copied from PbocState.seid once, when the class is initialized; later assignments to
	 * PbocState.seid do not change it, and notifyResult sends this copy.
	 */
	public static String SEID = PbocState.seid;

	public static String response;

	public static Activity activity;

    /**
     * A single instance is shared by the request code and its callbacks; each encrypt or decrypt
     * is bracketed by init(cxt) and clear().
     */
    private Triple3DesUtils desUtil = new Triple3DesUtils();

	public AppUtil appUtil;

	/**
	 * Sends a face-recognition payload. A reply containing RETURN_CODE is forwarded as is under
	 * msgwhat. Any other reply is triple-DES decrypted, then Base64-decoded, then posted under
	 * msgwhat. An empty decryption or a failed call is posted as 1005.
	 */
	public void FaceRecognition(final Context cxt, final String txcode, final Handler handler, String pack, final int msgwhat){
		String COMMPKG = Base64.encodeToString(pack.getBytes(), Base64.NO_WRAP);
		// The caller's txcode travels inside this encrypted string, while the outer TXCODE
		// parameter stays fixed at "QR0001"; USERID is sent empty.
		String data = "&TXCODE=" + txcode +"&BRANCHID=110000000&USERID=&COMMPKG=" + COMMPKG;

		// The helper is initialized with the context only for this one encryption and cleared
		// right after; the callback repeats the same pair for decryption.
		desUtil.init(cxt);
		String strParam = desUtil.TripleDesEncrypt(data, "UTF-8");
		desUtil.clear();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("APP_NAME", "com.symetor.atms.mobilepay_forsd"));
        params.add(new BasicNameValuePair("TXCODE", "QR0001"));
        params.add(new BasicNameValuePair("MP_CODE", "01"));
        params.add(new BasicNameValuePair("SEC_VERSION", "1.4.2"));
        params.add(new BasicNameValuePair("SYS_CODE", "0130"));
        params.add(new BasicNameValuePair("ccbParam", strParam));

		PlatformController.callInterface(cxt, arraylist2Hashmap(params), "CCB_REQUEST_FACE",
				new PlatformController.Callback() {
					@Override
					public void onFinished(boolean isSuccess, Object param) {
						if (isSuccess) {
							String msg = (String) param;
                            MyLog.i("人脸识别返回报文：\n" + msg);
                            // A reply carrying RETURN_CODE is taken as an unencrypted status
                            // message and skips decryption.
                            if (!msg.contains("RETURN_CODE")) {
                                desUtil.init(cxt);
                                String rM  = desUtil.TripleDesDecrypt(msg, "UTF-8");
                                desUtil.clear();
                                if (rM != null && !"".equals(rM)) {
									MyLog.i("人脸识别返回报文解密前：\n" + rM);
                                    // The decrypted text is itself Base64, so it is decoded once
                                    // more, using the platform default charset for the bytes.
                                    rM = new String(Base64.decode(rM, Base64.NO_WRAP));
									MyLog.i("人脸识别返回报文解密后：\n" + rM);
                                    if(handler != null){
                                        Message message = new Message();
                                        message.what = msgwhat;
                                        message.obj = rM;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    // A null or empty decryption is reported as 1005, with the
                                    // empty result as obj.
                                    Message message = new Message();
                                    message.what = 1005;
                                    message.obj = rM;
                                    handler.sendMessage(message);
                                }
                            } else {
                                Message message = new Message();
                                message.what = msgwhat;
                                message.obj = msg;
                                handler.sendMessage(message);
                            }
						} else {
                            // When the platform call itself fails, 1005 is posted with an empty
                            // string, provided a handler was given.
                            if(handler != null){
                                Message message = new Message();
                                message.what = 1005;
                                message.obj = "";
                                handler.sendMessage(message);
                            }
						}
					}
				});
	}

	/**
	 * Same request path as FaceRecognition but through the "CCB_REQUEST_VOICE_P6" interface. The
	 * decrypted reply is posted without a further Base64 decode, and a reply containing
	 * RETURN_CODE is reported as 1005 rather than msgwhat.
	 */
	public void VoicePrintForP6(final Context cxt, final String txcode, final Handler handler, String pack, final int msgwhat){
		String COMMPKG = Base64.encodeToString(pack.getBytes(), Base64.NO_WRAP);
		String data = "&TXCODE=" + txcode +"&BRANCHID=110000000&USERID=&COMMPKG=" + COMMPKG;

		desUtil.init(cxt);
		String strParam = desUtil.TripleDesEncrypt(data, "UTF-8");
		desUtil.clear();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("APP_NAME", "com.symetor.atms.mobilepay_forsd"));
        params.add(new BasicNameValuePair("TXCODE", "QR0001"));
        params.add(new BasicNameValuePair("MP_CODE", "01"));
        params.add(new BasicNameValuePair("SEC_VERSION", "1.4.2"));
        params.add(new BasicNameValuePair("SYS_CODE", "0130"));
        params.add(new BasicNameValuePair("ccbParam", strParam));

		PlatformController.callInterface(cxt, arraylist2Hashmap(params), "CCB_REQUEST_VOICE_P6",
				new PlatformController.Callback() {
					@Override
					public void onFinished(boolean isSuccess, Object param) {
						if (isSuccess) {
							String msg = (String) param;
							MyLog.i("声纹识别返回报文：\n" + msg);
							// Only replies without RETURN_CODE are decrypted; the others go to the
							// 1005 branch below, carrying the raw reply text.
							if (!msg.contains("RETURN_CODE")){
								desUtil.init(cxt);
                                String rM = desUtil.TripleDesDecrypt(msg, "UTF-8");
                                desUtil.clear();
								if (rM != null && !"".equals(rM)) {
									MyLog.i("声纹识别返回报文：\n" + rM);
									if(handler != null){
										Message message = new Message();
										message.what = msgwhat;
										message.obj = rM;
										handler.sendMessage(message);
									}
								} else {
									Message message = new Message();
									message.what = 1005;
									message.obj = rM;
									handler.sendMessage(message);
								}
							} else {
								Message message = new Message();
								message.what = 1005;
								message.obj = msg;
								handler.sendMessage(message);
							}
						} else {
						    if(handler != null){
								Message message = new Message();
								message.what = 1005;
								message.obj = "";
								handler.sendMessage(message);
							}
						}
					}
				});
	}

	/**
	 * Voiceprint request that encrypts the payload with eSafeLib instead of the triple-DES helper
	 * and declares SEC_VERSION "1.0". The reply is decrypted with eSafeLib's AES routine under the
	 * "NETCRYPTO" name.
	 */
	public void VoicePrintRecognition(final Context cxt, final String txcode, final Handler handler, String pack, final int msgwhat){
		final String COMMPKG = Base64.encodeToString(pack.getBytes(), Base64.NO_WRAP);
		final String data = "&TXCODE=" + txcode +"&BRANCHID=110000000&USERID=&COMMPKG=" + COMMPKG;

		desUtil.init(cxt);
     	String strParam = eSafeLib.getEncryptString(data.getBytes());
		desUtil.clear();

		appUtil = new AppUtil();
		AppUtil.init();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("APP_NAME", "com.symetor.atms.mobilepay_forsd"));
		params.add(new BasicNameValuePair("TXCODE", "QR0001"));
		params.add(new BasicNameValuePair("MP_CODE", "01"));
		params.add(new BasicNameValuePair("SEC_VERSION", "1.0"));
		params.add(new BasicNameValuePair("SYS_CODE", "0130"));
		params.add(new BasicNameValuePair("ccbParam", strParam));

		// Created before the call so that the callback decrypts with an instance bound to the same
		// context.
		final eSafeLib eSafe = new eSafeLib(cxt);
		PlatformController.callInterface(cxt, arraylist2Hashmap(params), "CCB_REQUEST_VOICE",
				new PlatformController.Callback() {
					@Override
					public void onFinished(boolean isSuccess, Object param) {
						if (isSuccess) {
							String msg = (String) param;
							MyLog.i("声纹识别返回报文：\n" + msg);
							if (!msg.contains("RETURN_CODE")) {
								desUtil.init(cxt);
								byte[] ebytes = null;
								try {
									// If decryption throws, ebytes stays null. The String
									// constructor below then throws, the exception is caught, and
									// rM stays "", which routes the result to the 1005 branch.
									ebytes = eSafe.AESByteDecrypt("NETCRYPTO",null,msg);
								} catch (eSafeLib.EScurityException e) {
									e.printStackTrace();
								}
								String rM = "";
								try {
									rM = new String(ebytes);
								} catch (Exception e) {
									e.printStackTrace();
									Logger.log("--------------字符串str转错：  " + rM);
								}
								desUtil.clear();
                                if (rM != null && !"".equals(rM)) {
									MyLog.i("声纹识别返回报文：\n" + rM);
									if(handler != null){
										Message message = new Message();
										message.what = msgwhat;
										message.obj = rM;
										handler.sendMessage(message);
									}
								} else {
									Message message = new Message();
									message.what = 1005;
									message.obj = rM;
									handler.sendMessage(message);
								}
							} else {
								// Unlike the other two biometric methods, a RETURN_CODE reply is
								// posted as 1005 with an empty obj, so the reply text is not
								// passed on.
								Message message = new Message();
								message.what = 1005;
								message.obj = "";
								handler.sendMessage(message);

							}
						} else {
                            if(handler != null){
								Message message = new Message();
								message.what = 1005;
								message.obj = "";
								handler.sendMessage(message);
							}
						}
					}
				});
	}


	/**
	 * Reports the outcome of a card operation as trade code ICMP04. The body takes its SEID from
	 * the static copy, and the header fields from PbocState.deviceId and the given card type and
	 * option code.
	 */
	public static void notifyResult(String cardno, String operType, String aid, String cardType, String dpan, String processId, String appState, String optionCode, final Activity cxt, final Handler handler, final int msgwhat){
		String TXCODE = "ICMP04";
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", SEID, PbocState.deviceId, cardType, TXCODE, optionCode);
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				body_map.put("SEID", SEID);
				body_map.put("extCardID", "");
				body_map.put("pan", cardno);
				body_map.put("dpan", dpan);
				body_map.put("fpanID", "");
				body_map.put("dpanID", "");
				// mapStatus is the inverse flag of operType. For example, operType "00" gives "01"
				// and anything else gives "00", but card type "1" always sends an empty mapStatus.
				String mapStatus = operType.equals("00") ? "01" : "00";
				if(cardType.equals("1")){
					mapStatus = "";
				}
				body_map.put("mapStatus", mapStatus);
				body_map.put("oprResult", operType);
				body_map.put("dpanSeqNum", "001");
				body_map.put("dpanPswd", "");
				body_map.put("appAid", aid);
				body_map.put("processId", processId);
				body_map.put("appState", appState);

				// The body is formatted with an empty tag and nested under the header's "request"
				// key, so it ends up inside the "tsm" package.
				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);
				LinkedHashMap<String, String> msg_encrypt = createTransContent(package_tsm,TXCODE);
				return PackageFormatter.format("TX",msg_encrypt);}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so the platform call is started from
				// there with the envelope built in the background.
				doRequest(cxt,TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);
	}
	/**
	 * Builds the request header as a LinkedHashMap, so fields stay in insertion order when
	 * PackageFormatter formats them. Every call also advances the shared transaction number
	 * through getTransNo.
	 */
	public static LinkedHashMap<String, String> TSMP_Header_Map(
			String token, String  ceid, String deviceId, String accountType, String transCode, String optionCode) {
		LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
		header.put("person_payment_envtype", token);
		// String20 pads the device or phone identifier to 20 characters; it needs a non-null
		// value.
		header.put("terminalID", String20(deviceId));
		header.put("safety_equipment", "");
		// Fall back to the SE id read from the secure element when none is given
		if (ceid == null || ceid.length() < 2) {
			// The secure element is read only when the cached PbocState.seid is shorter than 2
			// characters; the value read is cached there for later calls. A read failure is just
			// printed, and the short cached value is used.
			if (PbocState.seid.length() < 2) {
				try {
					PbocState.seid = PbocFactory.getInstance(new com.symetor.pboc.PBOCDEVICE(com.symetor.pboc.PBOCDEVICE.SD)).GetSEID();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ceid = PbocState.seid;
		}
		header.put("payment_carrier", ceid);
		header.put("senderID", "3000000000");
		header.put("receiverID", "1FFFFF");
		header.put("receiverWorktype", "1");
		header.put("interfaceVersion", "01.01.01");
		header.put("transTimeSource", TimeUtil.getTime());
		header.put("transTimeDestination", "");
		// A fresh four-digit number, for example "0042", taken from getTransNo.
		header.put("transNoSource", getTransNo());
		header.put("transNoDestination", "");
		String transactionCode = "10";
		// The code is "10" plus the last two characters of the trade code, so "ICMP04" becomes
		// "1004". transCode must therefore have at least two characters.
		transactionCode += transCode.substring(transCode.length() - 2);
		header.put("transCode", transactionCode);
		header.put("tradeType", "01");
		header.put("channelType", "01");
		header.put("accountType", accountType);
		// A null or empty option code is sent as "0".
		if(optionCode == null || optionCode.equals("")){
			optionCode = "0";
		}
		header.put("optionCode", optionCode);
		return header;
	}

	/**
	 * With checkStatus on, returns true only when statusCode is present and equals "0000"; a
	 * missing key gives false. With checkStatus off, it always returns true.
	 */
	public static boolean TSMTradeStauts(HashMap<String, String> result){
        if(checkStatus){
            if(!result.containsKey("statusCode") || !result.get("statusCode").equals("0000")){
                return false;
            }
        }
        return true;
    }
	/**
	 * Applies for a card application as ICMP02. The header's terminalID is built from phoneNum
	 * rather than the device id.
	 */
	public static void appApply(final String seid, final String cardNo, final String panInstCode, final String appAid, final String cardTypeCode, final String cardHolderName, final String appIdentityType, final String appIdentityNum, final String cardATR, final String cardType,
			final String phoneNum, final String dataSource, final String pkcs10, final Activity cxt, final Handler handler, final int msgwhat){

		final String TXCODE = "ICMP02";

		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", seid, phoneNum, cardType, TXCODE, "0");
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				body_map.put("SEID", seid);
				body_map.put("pan", cardNo);
				// A missing or empty institution code, or one that is the literal text "null",
				// falls back to the default "310210000".
				if(panInstCode != null && !panInstCode.equals("null") && !panInstCode.equals("")){
					body_map.put("panInstCode", panInstCode);
				}else{
					body_map.put("panInstCode", "310210000");
				}
				body_map.put("appAid", appAid);
				body_map.put("appVersion", "1.0.1");
				body_map.put("cardTypeCode", cardTypeCode);
				body_map.put("cardHolderName", cardHolderName);
				body_map.put("idType", appIdentityType);
				body_map.put("idNo", appIdentityNum);
				body_map.put("msisdn", phoneNum);
				body_map.put("cardAtr", cardATR);
				body_map.put("dpanChlType", "00");
				body_map.put("dataSource", dataSource);
				body_map.put("PKCS10", pkcs10);

				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);

				LinkedHashMap<String, String> msg_encrypt = createTransContent(package_tsm,TXCODE);
				return PackageFormatter.format("TX",msg_encrypt);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt,TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);
	}
	/**
	 * Loads an application as ICMP03 in batches. batchSize is fixed at 50, and batchSeq is the
	 * caller's int sent as decimal text. The secure-element responses from the previous batch go
	 * in responselist.
	 */
	public static void appLoad(final String seid, final String cardType, final String dpan, final String panlnstCode, final String processId, final String cardATR, final int batchSeq, final ArrayList<String> responseList, final Activity cxt, final Handler handler, final int msgwhat){
		final String TXCODE = "ICMP03";
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				String batchSeqStr = batchSeq+"";
				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", seid, PbocState.deviceId, cardType, TXCODE, "0");
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				body_map.put("SEID", seid);
				body_map.put("dpan", dpan);
				if(panlnstCode != null && !panlnstCode.equals("null") && !panlnstCode.equals("")){
					body_map.put("panInstCode", panlnstCode);
				}else{
					body_map.put("panInstCode", "310210000");
				}
				body_map.put("processId",  processId);
				body_map.put("batchSize", 50 + "");
				body_map.put("batchSeq",  batchSeqStr);
				// A null list is sent as count "0" with an empty responselist.
				if(responseList != null){
					int count = responseList.size();
					body_map.put("responselistcount",  count + "");
					String responses = "";
					// Each response is prefixed with its byte length in hex
					for(int i = 1; i <= count; i++){
						String temp = responseList.get(i - 1);
						// The length is in bytes, counted as hex characters divided by 2 and
						// written in hex, with padding to two digits. For example, a 20-character
						// response gives 10, then "a", then "0a", so the entry is
						// "<response>0a…</response>". Lengths of 256 bytes or more give three
						// digits, with no padding.
						String len = Integer.toHexString(temp.length()/2);
						if(len.length() == 1){
							len = "0" + len;
						}
						len += temp;
						responses += "<response>"+len+"</response>";
					}
					body_map.put("responselist",  responses);
				}else{
					body_map.put("responselistcount",  "0");
					body_map.put("responselist",  "");
				}
				body_map.put("cardAtr",  cardATR);

				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);
				String str = PackageFormatter.format("TX",createTransContent(
						package_tsm,TXCODE));
				// Logs the full formatted envelope before it is sent.
				Logger.log("请求:" + str);
				return str;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				doRequest(cxt,TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);
	}


	/**
	 * Deletes an application as ICMP05. Its body mirrors appLoad's, with the addition of appAid
	 * and operCode, and batchSeq is passed through as given.
	 */
	public static void deleteAPP(final String seid, final String dpan, final String panlnstCode, final String appAid, final String operCode, final String batchSeq, final ArrayList<String> responseList, final String cardATR,
			final String cardType, final Activity cxt, final Handler handler, final int msgwhat){

		final String TXCODE = "ICMP05";
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {

				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", seid, PbocState.deviceId, cardType, TXCODE, "0");
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				body_map.put("SEID", seid);
				body_map.put("dan", dpan);
				if(panlnstCode != null && !panlnstCode.equals("null") && !panlnstCode.equals("")){
					body_map.put("panInstCode", panlnstCode);
				}else{
					body_map.put("panInstCode", "310210000");
				}
				body_map.put("appAid", appAid);
				body_map.put("operCode", operCode);
				body_map.put("batchSize", "50");
				body_map.put("batchSeq", batchSeq);

				if(responseList != null){
					int count = responseList.size();
					body_map.put("responselistcount",  count + "");
					String responses = "";
					// Each response is prefixed with its byte length in hex
					for(int i = 1; i <= count; i++){
						String temp = responseList.get(i - 1);
						// Same length prefix as in appLoad: the byte count in hex, padded to at
						// least two digits.
						String len = Integer.toHexString(temp.length()/2);
						if(len.length() == 1){
							len = "0" + len;
						}
						len += temp;
						responses += "<response>"+len+"</response>";
					}
					body_map.put("responselist",  responses);
				}else{
					body_map.put("responselistcount",  "0");
					body_map.put("responselist",  "");
				}
				body_map.put("cardAtr",  cardATR);

				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);
				LinkedHashMap<String, String> msg_encrypt = createTransContent(package_tsm,TXCODE);

				return PackageFormatter.format("TX",msg_encrypt);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt,TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);
	}
   /**
    * Updates the card's activation state as ICMP11. Card type "1" sends funCode "3" together with
    * extCardID; any other type sends funCode "2" and an empty extCardID.
    */
   public static void cardActivate(final String seid, final String extCardID, final String pan, final String dpan, final String mapStatus, final String msisdn, final String appstate, final String cardtype, final Activity cxt, final Handler handler, final int msgwhat){
		final String TXCODE = "ICMP11";
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", seid, PbocState.deviceId, cardtype, TXCODE, "0");
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				if(cardtype.equals("1")){
					body_map.put("funCode", "3");
				}else{
					body_map.put("funCode", "2");
				}
				body_map.put("SEID", seid);
				if(cardtype.equals("1")){
					body_map.put("extCardID", extCardID);
				}else{
					body_map.put("extCardID", "");
				}
				body_map.put("pan", pan);
				body_map.put("dpan", dpan);
				body_map.put("fpanID", "");
				body_map.put("dpanID", "");
				body_map.put("mapStatus", mapStatus);
				body_map.put("msisdn", msisdn);
				body_map.put("appState", appstate);
				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);

				LinkedHashMap<String, String> msg_encrypt = createTransContent(package_tsm,TXCODE);

				return PackageFormatter.format("TX",msg_encrypt);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt,TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);
	}
	/**
	 * Verifies the cardholder's identity as ICMP01, sending name, ID, phone, CVN2 and expiry date.
	 * PSWD is sent empty and encFlag is fixed at "01".
	 */
	public static void verifyID(final String seid, final String cardHolderName, final String id_num, final String pan, final String idtype, final String phoneNum, final String cvn2, final String expDate, final String cardType, final Activity cxt, final Handler handler, final int msgwhat){
		final String TXCODE = "ICMP01";
		final String XYK_XF = "CUPAM0000000010000000011";
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				Logger.log("step 1 in");
				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", seid, phoneNum, cardType, TXCODE, "0");
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				body_map.put("funcCode", "1");
				body_map.put("SEID", seid);
				body_map.put("pan", pan);
				body_map.put("cardHolderName", cardHolderName);
				body_map.put("idType", idtype);
				body_map.put("idNo", id_num);
				body_map.put("msisdn", phoneNum);
				body_map.put("PSWD", "");
				body_map.put("CVN2", cvn2);
				body_map.put("expDate", expDate);
				body_map.put("encFlag", "01");
				// cardinfo is the fixed XYK_XF prefix followed directly by the phone number.
				body_map.put("cardinfo", XYK_XF + phoneNum);
				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);
				LinkedHashMap<String, String> msg_encrypt = createTransContent(package_tsm,TXCODE);
				return PackageFormatter.format("TX",msg_encrypt);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt,TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);
	}

	/**
	 * Submits an authorization code as ICMP07. The body holds only the customer name, phone and
	 * authCode; seid appears only in the header.
	 */
	public static void verifyInfo(final String seid, final String cardHolderName, final String phoneNum, final String authCode, final String cardType, final Activity cxt, final Handler handler, final int msgwhat){
		final String TXCODE = "ICMP07";
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", seid, phoneNum, cardType, TXCODE, "0");
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				body_map.put("custName", cardHolderName);
				body_map.put("custMsisdn", phoneNum);
				body_map.put("authCode", authCode);
				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);
				LinkedHashMap<String, String> msg_encrypt = createTransContent(package_tsm,TXCODE);
				return PackageFormatter.format("TX",msg_encrypt);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);
	}

	/**
	 * Requests a dynamic verification as ICMP06, with a body of just the customer name and phone;
	 * seid is used only for the header.
	 */
	public static void verifyDynamic(final String seid, final String cardHolderName, final String phoneNum, final String cardType, final Activity cxt, final Handler handler, final int msgwhat){

		final String TXCODE = "ICMP06";
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... arg0) {
				LinkedHashMap<String, String> header_map = TSMP_Header_Map(
						"113", seid, phoneNum, cardType, TXCODE, "0");
				LinkedHashMap<String, String> body_map = new LinkedHashMap<String, String>();
				body_map.put("custName", cardHolderName);
				body_map.put("custMsisdn", phoneNum);
				header_map.put("request", PackageFormatter.format("", body_map));
				String package_tsm = PackageFormatter.format("tsm", header_map);

				LinkedHashMap<String, String> msg_encrypt = createTransContent(package_tsm,TXCODE);

				return PackageFormatter.format("TX",msg_encrypt);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				doRequest(cxt, TXCODE, handler, result, msgwhat);
			}
		}.execute(null, null, null);

	}
	/**
	 * The single send point for every card operation; it delegates to doRequestCCB.
	 */
	private static void doRequest(final Activity activity,String TXCODE, final Handler handler, String requestData, final int msgwhat){
		doRequestCCB(activity, TXCODE, handler, requestData, msgwhat);
	}

	/**
	 * Loads the platform configuration through InitData, then sends the envelope as xmlstr along
	 * with TXCODE and PbocState.ibsVersion. A successful call posts the raw reply under msgwhat; a
	 * failed one posts 40 with an empty string. A non-null handler is required.
	 */
	private static void doRequestCCB(final Activity activity,final String TXCODE, final Handler handler, String requestData, final int msgwhat){
		InitData init = new InitData(activity);
		init.iniConfig(activity);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CCB_IBSVersion", PbocState.ibsVersion));
		params.add(new BasicNameValuePair("TXCODE", TXCODE));
		params.add(new BasicNameValuePair("xmlstr", requestData));

		PlatformController.callInterface(activity, arraylist2Hashmap(params), "CCB_TSMREQUEST",
				new PlatformController.Callback() {
					@Override
					public void onFinished(boolean isSuccess, Object param) {
						if (isSuccess) {
							String msg = (String) param;
							Logger.log("收到报文：" + msg);
							Message message = new Message();
							message.what = msgwhat;
							message.obj = msg;
							handler.sendMessage(message);
							// Returning here keeps the failure message from also being posted
							// after a successful reply.
							return;
						}
						Message message = new Message();
						message.what = 40;
						message.obj = "";
						handler.sendMessage(message);
					}
				});
	}
	/**
	 * Sends the envelope as an HTTP GET to PbocState.url on a new thread. The reply is converted
	 * with CharsetUtil.ISO2GBK. A null or empty result posts 40 with no obj; otherwise the text is
	 * posted under msgwhat. Messages come from handler.obtainMessage, so they are delivered on the
	 * handler's own thread.
	 */
	private static void doRequestHttp(final Activity activity,final String TXCODE, final Handler handler, final String requestData, final int msgwhat){
		Thread outerThread= null;
		outerThread=new Thread(new Runnable() {

			@Override
			public void run() {

				HttpUtil hu = new HttpUtil();
                hu.setUrl(PbocState.url);
                hu.setHttpClient(hu.getHttpClient());

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("CCB_IBSVersion",
                        PbocState.ibsVersion));
				params.add(new BasicNameValuePair("TXCODE", TXCODE));
				// The envelope is URL-encoded because it travels as a GET query parameter.
				params.add(new BasicNameValuePair("xmlstr", URLEncoder.encode(requestData)));

				Logger.log(TXCODE+" 正在请求\n");
				String aaaaa = null;
				aaaaa= hu.doGet(params);
				String backStr =CharsetUtil.ISO2GBK(aaaaa);

				if(backStr == null || backStr.equals("")){
					Message message = handler.obtainMessage();
					message.what = 40;
					handler.sendMessage(message);

				}else{
					Logger.log(TXCODE+"后台返回:\t"+backStr);
					Message message = handler.obtainMessage();
					message.what = msgwhat;
					message.obj = backStr;
					handler.sendMessage(message);
				}

			}
		});
		outerThread.start();
	}
	/**
	 * Returns true only when RETURN_CODE is "0" or "0000" and POS_PKG is present; a missing
	 * RETURN_CODE gives false.
	 */
	public static boolean responseStauts(HashMap<String, String> result) {

		if(!result.containsKey("RETURN_CODE") || (!result.get("RETURN_CODE").equals("0") && !result.get("RETURN_CODE").equals("0000")) || !result.containsKey("POS_PKG")){
			return false;
		}
		return true;
	}

	/**
	 * Wraps a tsm package in the signed envelope: REQUEST_SN, POS_NO, TX_CODE and LANGUAGE,
	 * followed by a nested TX_INFO and then SIGN_INFO. Returns null when signing yields nothing or
	 * throws.
	 */
	private static LinkedHashMap<String, String> createTransContent(String TSMPackage, String transactionCode) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String accountNo = PbocState.seid;
		if (accountNo.length() > 32) {
			accountNo = accountNo.substring(accountNo.length() - 32);
		}
		// The serial number is a 12-digit timestamp followed by four random digits; see
		// getRequest_sn.
		map.put("REQUEST_SN", getRequest_sn());
		map.put("POS_NO", PbocState.posNo);
		Logger.log("POS_NO="+PbocState.posNo);
		map.put("TX_CODE", transactionCode);
		map.put("LANGUAGE", "CN");

		String jsonStr = "";
		String sign = "";
		LinkedHashMap<String, String> map1 = new LinkedHashMap<String, String>();
		// TX_INFO always carries currency "0156" and amount "0.00", because these requests move no
		// money.
		map1.put("CURCODE", "0156");
		map1.put("AMOUNT", "0.00");

		try {
			Logger.log(transactionCode + "      POS_PKG    ");
			// The package is Base64-encoded, with bytes in the platform default charset. The
			// signature is computed over this Base64 text, not over the raw package.
			jsonStr = Base64.encodeToString(TSMPackage.getBytes(), Base64.NO_WRAP);
			map1.put("POS_PKG", jsonStr);

			Logger.log("证书签名开始时间：" + new Date().toLocaleString());
			sign = CommonSignUtil.getCertificateSign(jsonStr);
			Logger.log("证书签名结束时间：" + new Date().toLocaleString());
			// Without a signature the request cannot be sent
			if (TextUtils.isEmpty(sign)) {
				return null;
			}
		} catch (Exception e) {
			// Any exception during encoding or signing also yields null, just as a missing
			// signature does.
			return null;
		}
		map1.put("REM1", "");
		map1.put("REM2", "");
		// TX_INFO is formatted with an empty tag and nested as a single value; SIGNCERT is sent
		// empty.
		map.put("TX_INFO", PackageFormatter.format("", map1));
		map.put("SIGN_INFO", sign);
		map.put("SIGNCERT", "");
		return map;
	}

	/**
	 * Returns "yyMMddHHmmss" plus a four-digit random part, 16 characters in total. For example, a
	 * random value of 7 is padded to "0007".
	 */
	public static String getRequest_sn() {

		Random rand  = new Random();
		int randnum = Math.abs(rand.nextInt()) % 10000;
		String random4 = (new Integer(randnum)).toString();
		if (random4.length() == 1)
			random4 = "000" + random4;
		else if (random4.length() == 2)
			random4 = "00" + random4;
		else if (random4.length() == 3)
			random4 = "0" + random4;

		SimpleDateFormat sdf = new SimpleDateFormat ("yyMMddHHmmss");
		return (sdf.format(new Date()) + random4);
	}
	public static String getTransNo(){

		Random rand  = new Random();
		// Taking the absolute value after the modulo keeps the value in 0..9999.
		int randnum = Math.abs(rand.nextInt() % 10000);

		// Avoid repeating the previous transaction number
		if(randnum == transNo){
			// If the random draw equals the previous number, the previous number is incremented
			// instead. For example, 9999 becomes 10000, which the % 10000 below turns into "0",
			// padded to "0000".
			transNo += 1;
		}else{
			transNo = randnum;
		}
		String random4 =  (transNo % 10000) +"";
		if (random4.length() == 1)
			random4 = "000" + random4;
		else if (random4.length() == 2)
			random4 = "00" + random4;
		else if (random4.length() == 3)
			random4 = "0" + random4;

		return random4;
	}


	// Right-pads the value with '0' up to 20 characters
	public static String String20(String value){
		// Values of 20 or more characters come back unchanged, not truncated. For example, "12345"
		// gains fifteen '0' characters.
		if(value.length() < 20){
			for(int i = value.length(); i < 20; i++){
				value += "0";
			}
		}
		return value;
	}

	/**
	 * Joins entries as key=value pairs separated by '&' for the log, in the HashMap's unspecified
	 * order. Trimming the last character needs at least one logged entry; an empty map, or one
	 * holding only xmlstr, makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public static String printURL(HashMap<String, String> map){
		String url = "";
		Set<String> keys = map.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			if ("xmlstr".equals(key)) continue;   // the card data stays out of the log
			String value = map.get(key);
			url += key;
			url += "=";
			url += value;
			url += "&";
		}
		url = url.substring(0, url.length()-1);
		Logger.log("请求URL为："+"\n"+url);
		return url;
	}

	/**
	 * Converts the pair list to a map, so a later pair with the same name overwrites an earlier
	 * one and the list order is lost.
	 */
	public static HashMap<String,String> arraylist2Hashmap(List<NameValuePair> params){
		HashMap<String,String> map = new HashMap<String, String>();
		for (NameValuePair nvp : params) {
			map.put(nvp.getName(), nvp.getValue());
		}

		return map;
	}

}
