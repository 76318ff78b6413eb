/*
 * Runs a bound service whose binder lets another app read the stored card list and then request
 * payment key updates, with both replies protected by a per-session Triple DES key. getCardInfo
 * must come first. It checks the caller's signature, generates the session key, stores it in
 * sessionKey and returns it encrypted under the stored network key. A worker thread then sends the
 * card list, encrypted with the same key, through the callback. getPayInfo later reads sessionKey
 * to decrypt its inputs and encrypt its result, and failures reach the caller as JSON such as
 * {"errCode":"01"} through onError.
 */
package com.unionpay.mobile.android.hce.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.bean.UnionTagInfo;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.NetWorkModel;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.tsm.crypts.TSMCrypts;
import com.google.gson.Gson;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class HCEUnionpayService extends Service {
    /**
     * These hold the callbacks of the latest calls, but the worker threads deliver through the
     * callback parameters they captured, not through these fields.
     */
    private IHCECallback cardCallback, payCallback;
    /**
     * Hex form of the key made by the latest getCardInfo, replaced on each call; it is still null
     * if getPayInfo arrives before any getCardInfo.
     */
    private String sessionKey;

    private IHCEBankService.Stub bankBinder = new IHCEBankService.Stub() {

        @Override
        public String getCardInfo(String signature, final String extra,
                 final IHCECallback callback) throws RemoteException {
			HCEUnionpayService.log("getCardInfo,signature=" + signature);
            cardCallback = callback;
            NetWorkModel netWorkModel = NetWorkModel
                    .getUnionpayDesKey(HCEUnionpayService.this);
            String desKey = new String(netWorkModel.NetWrokDESKEY);
            String vector = new String(netWorkModel.VECTOR);
			
			MyLog.i("密钥密文" + desKey + "\n密钥校验值" + vector);
            try {
                // An empty or null signature fails before any key is generated, so sessionKey
                // keeps its previous value.
                if (TextUtils.isEmpty(signature)) {
					HCEUnionpayService.log("getCardInfo,signature is empty,return error 01");
                 	cardCallback.onError("{\"errCode\":\"01\"}");
                    return null;
                }
				HCEUnionpayService.log("getCardInfo,decoded signature:" + signature);
                if (!SignatureChecker.verify(HCEUnionpayService.this,
                        signature)) {
					HCEUnionpayService.log("getCardInfo,verity signature error,return error 01");
                    cardCallback.onError("{\"errCode\":\"01\"}");
                    return null;
                }
                // A 168-bit DESede key encodes as 24 bytes; if getDESedeKey returned null,
                // getEncoded throws and the outer catch reports error 01.
                final String key = HandleData.bytesToHexString1(HCEUnionpayService
                        .getDESedeKey().getEncoded());
                // Stored before the worker starts, so a getPayInfo issued after this method
                // returns decrypts with the same key.
                sessionKey = key;
				HCEUnionpayService.log("getCardInfo,sessionKey generated");
                String rsult = TSMCrypts.EncryptSessionKey(key,
                        key.length(), desKey, desKey.length(), vector);
				HCEUnionpayService.log("getCardInfo,encoded sessionKey for return=" + rsult);
				
                // The card list is built off the binder thread after a 20 ms pause, so this method
                // returns the encrypted key without waiting on the card database.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(20);
                            List<HCECardModel> allCardList = HCECardModel
                                    .getAllCardList(HCEUnionpayService.this);
                            // No stored cards gives error 02 with an empty url field instead of an
                            // encrypted list.
                            if (allCardList.size() == 0) {
                                Map map = new HashMap();
                                map.put("errCode", "02");
                                map.put("url", "");
								HCEUnionpayService.log("getCardInfo,hce card size is 0,callback return error 02");
                                callback.onError(new Gson().toJson(map));
								return;
                            }
                            List<SignatureChecker.CardItem> list = new ArrayList<SignatureChecker.CardItem>(
                                    allCardList.size());
                            for (HCECardModel model : allCardList) {
                                SignatureChecker.CardItem item = new SignatureChecker.CardItem();
                                String uccb5a = model.CARDNO_5A;
                                String CARDKIND = model.CARDKIND;
                                // Only card kinds 01 and 02 are reported. If all three stored
                                // cards were kind 03, the list stays empty and the encrypted JSON
                                // [] is sent as a result, not error 02.
                                if (!"01".equals(model.CARDKIND)
                                        && !"02".equals(model.CARDKIND))
                                    continue;
                                item.cardNo = uccb5a;
                                item.cardKind = CARDKIND;
                                list.add(item);
                            }
                            String json = new Gson().toJson(list);
							HCEUnionpayService.log("getCardInfo,卡片集合json数据=" + json);
                            // Uses the local key captured at generation, so a later getCardInfo
                            // that replaces sessionKey does not change what this thread encrypts
                            // with.
                            String encrypt = CryptoUtil.encrypt(json,
                                    key);
                            callback.onResult(encrypt, null);
                        } catch (Exception e) {
                            try {
								HCEUnionpayService.log("getCardInfo,exception return error 01:" + e.getMessage());
                                callback.onError("{\"errCode\":\"01\"}");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }.start();
                return rsult;
            } catch (Exception e) {
				HCEUnionpayService.log("getCardInfo,exception:" + e.getMessage());
				cardCallback.onError("{\"errCode\":\"01\"}");
                return null;
            }
        }

        @Override
        public void getPayInfo(final String bankCard, final String tagInfo,
                String extra,  final IHCECallback callback) {
			HCEUnionpayService.log("[getPayInfo]bankCard=" + bankCard + ",tagInfo=" + tagInfo);
			payCallback = callback;
			final String key = sessionKey;
            new Thread() {
				@Override
				public void run() {
					try {
						String tagInfoJson = CryptoUtil.decrypt(tagInfo, key);
						HCEUnionpayService.log("[getPayInfo] decode tagInfo:" + tagInfoJson);
						UnionTagInfo info = new Gson().fromJson(tagInfoJson, UnionTagInfo.class);
						String token = CryptoUtil.decrypt(bankCard, key);
						HCEUnionpayService.log("[getPayInfo] decode token done");
						UpdateKeyHelper helper = new UpdateKeyHelper();
						String rtn;
						// This separate try makes only a failing updateKeys map to error 03;
						// decryption, JSON parsing or callback failures fall to the outer catch as
						// error 01.
						try {
							rtn = helper.updateKeys(token, info,
									HCEUnionpayService.this);
							HCEUnionpayService.log("[getPayInfo]UpdateKeyHelper result:" + rtn);
						} catch (Exception e1) {
							callback.onError("{\"errCode\":\"03\"}");
							HCEUnionpayService.log("[getPayInfo]return error code 03,exception:" + e1.getMessage());
							e1.printStackTrace();
							return;
						}
						String encrypt = CryptoUtil.encrypt(rtn, key);
						HCEUnionpayService.log("[getPayInfo]UpdateKeyHelper encode result for return:" + encrypt);
						callback.onResult(encrypt, null);
					} catch (Exception e) {
						HCEUnionpayService.log("[getPayInfo]return error code 01,exception:" + e.getMessage());
						e.printStackTrace();
						try {
							callback.onError("{\"errCode\":\"01\"}");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}.start();
        }
    };

    /**
     * Returns a fresh 168-bit Triple DES key on each call, or null when no provider offers DESede.
     */
    public static SecretKey getDESedeKey() {
        KeyGenerator generator = null;
        try {
            generator = KeyGenerator.getInstance("DESede");
            generator.init(168);
            return generator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

	static final void log(String msg) {
		MyLog.i("HCEUnionpayService" + "\n" + msg);
	}

    /**
     * Every bind receives the same binder, so all clients share sessionKey.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return bankBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
		log("service is created");
    }
}
