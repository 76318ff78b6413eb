/*
 * Static facade over card storage, preferences and Android's NFC card-emulation API, used for card
 * lists and default-payment settings. The list getters read HCECardModel records through
 * YunpayHBApp.mContext and return them as MobileCard, since HCECardModel is a MobileCard. The
 * default pay card is a card number read from the preference key "default_paynum" (or that key
 * plus "|" and an id) and resolved again through HCECardModel. The setters write through
 * YunpayHBApp.mInstance. setDefaultHCEAPP only asks the system to make PBOCService the default
 * payment service.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;

import com.symetor.hce.PBOCHCE.PBOCService;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.HCETools;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.card.MobileCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的类卡管理实现
 */

public class CardManagerImpl {

    /**
     * <p/>
     * <p><b>该接口无需传参</b></p>
     *
     * <p><b>返回默认支付账户（MobileCard）。</b></p>
     */
    public static final MobileCard getDefaultPayCard() {

        // When nothing has been saved the lookup receives an empty string, so the result then
        // depends entirely on getHCECardByCardNoOrDefault.
        String defaultPayNum = PreferenceUtils.getPrefString(YunpayHBApp.mContext, "default_paynum", "");
        return HCECardModel.getHCECardByCardNoOrDefault(YunpayHBApp.mContext, defaultPayNum);
    }

    /**
     * 获取Light卡列表
     * <p/>
     * <p><b>该接口无需传参</b></p>
     *
     * <p><b>返回List<MobileCard>。</b></p>
     */
    public static final List<MobileCard> getLightCardList() {
        List<HCECardModel> allCardList = HCECardModel.getLightCardList(YunpayHBApp.mContext);
        // Copying into a new list widens the element type: Java generics are invariant, so a
        // List<HCECardModel> cannot be returned directly as a List<MobileCard>.
        List<MobileCard> mobileCardList = new ArrayList<>();
        for (HCECardModel hceCardModel :
                allCardList) {
            mobileCardList.add(hceCardModel);
        }
        return mobileCardList;
    }


    /**
     * 获取二维码卡列表
     * <p/>
     * <p><b>该接口无需传参</b></p>
     *
     * <p><b>返回List<MobileCard>。</b></p>
     *
     */
    public static final List<MobileCard> getQRCardList() {
        List<HCECardModel> allCardList = HCECardModel.getQRCardList(YunpayHBApp.mContext);
        // Same copy as getLightCardList; each call returns a new ArrayList, so a caller that
        // modifies it does not change the list read from storage.
        List<MobileCard> mobileCardList = new ArrayList<>();
        for (HCECardModel hceCardModel :
                allCardList) {
            mobileCardList.add(hceCardModel);
        }
        return mobileCardList;
    }


    /**
     * 获取手机上所有已添加的卡。
     * <p/>
     * <p><b>该接口无需传参</b></p>
     *
     * <p><b>返回List<MobileCard>。</b></p>
     *
     */
    public static final List<MobileCard> getMobileCardList() {

        List<HCECardModel> allCardList = HCECardModel.getAllCardList(YunpayHBApp.mContext);
        List<MobileCard> mobileCardList = new ArrayList<>();
        for (HCECardModel hceCardModel :
                allCardList) {
            mobileCardList.add(hceCardModel);
        }
        return mobileCardList;
    }

    /**
     * 获取手机上添加的卡总数。
     *
     * <p><b>返回int型的卡总数量。</b></p>
     *
     */
    public static final int getMobileCardCount() {

        // Counted in storage directly instead of loading the records, so it need not equal
        // getMobileCardList().size() if that list is filtered differently.
        return HCECardModel.getAllCardCount(YunpayHBApp.mContext);
    }

    /**
     * 获取手机上添加的HCE卡列表。
     *
     * <p><b>该接口无需传参</b></p>
     *
     * <p><b>返回List<MobileCard>。</b></p>
     *
     */
    public static final List<MobileCard> getHCECardList() {

        List<HCECardModel> allCardList = HCECardModel.getHCECardList(YunpayHBApp.mContext);
        List<MobileCard> hceCardList = new ArrayList<>();
        for (HCECardModel hceCardModel :
                allCardList) {
            hceCardList.add(hceCardModel);
        }
        return hceCardList;
    }

    /**
     * 查询HCE卡的张数。
     *
     * <p><b>返回HCE卡张数，int类型。</b></p>
     *
     */
    public static final int getHCECardCount() {

        return HCECardModel.getHCECardCount(YunpayHBApp.mContext);

    }

    /**
     * 功能说明：
     * 检测手机是否支持HCE。
     *
     *
     */
    public static final boolean isDeviceSupportHCE() {
        return HCETools.checkSystemSupportHce(YunpayHBApp.mContext);

    }

    /**
     * 功能说明：
     * 若PBOCService不是默认支付服务，请求系统将其设为默认支付服务。
     *
     *
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static final void setDefaultHCEAPP(Activity activity) {
        try {
            // Devices without NFC have no default adapter, and NfcAdapter.getDefaultAdapter
            // returns null there, so the method returns without doing anything.
            if (NfcAdapter.getDefaultAdapter(activity) == null)
                return;
            CardEmulation mCardEmulation = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(activity));
            // The system matches this component against the registered HCE service, so the class
            // name used here must be PBOCService's real name.
            final ComponentName service = new ComponentName(activity, PBOCService.class.getCanonicalName());
            String category = CardEmulation.CATEGORY_PAYMENT;
            // 判断是否是系统默认支付
            boolean isDefault = mCardEmulation.isDefaultServiceForCategory(service, category);
            // The system dialog is started only when PBOCService is not already the default;
            // request code 0 is what the activity's onActivityResult will receive.
            if (!isDefault) {
                Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
                intent.putExtra(CardEmulation.EXTRA_CATEGORY, category);
                intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, service);
                activity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller gets no sign of failure and
            // cannot tell it apart from the "already default" case.
            e.printStackTrace();
        }
    }

    /**
     * 功能说明
     * 设置默认支付账户（MobileCard）。
     * <p/>
     * <P>请求参数：
     * <li><b>cardId</b> String类型：卡号。
     * <p/>
     *
     * <p><b>返回true。</b></p>
     *
     */
    public static final boolean setDefaultPayCard(String cardId) {
        // Always returns true, without checking that cardId names a stored card.
        YunpayHBApp.mInstance.setDefaultPayNum(cardId);
        return true;
    }


    /**
     * 功能说明
     * 获取指定标识对应的默认支付账户（MobileCard）。
     * <p/>
     * <P>请求参数：
     * <li><b>cardId</b> String类型：拼接在偏好键后的标识。
     * <p/>
     *
     */
    public static final MobileCard getDefaultPayCard(String cardId) {

        // The parameter is appended to the key: cardId "A1" reads "default_paynum|A1", an entry
        // separate from the one read by the no-argument getDefaultPayCard.
        String defaultPayNum = PreferenceUtils.getPrefString(YunpayHBApp.mContext, "default_paynum" + "|" + cardId, "");
        return HCECardModel.getHCECardByCardNoOrDefault(YunpayHBApp.mContext, defaultPayNum);
    }

    /**
     * 功能说明
     * 设置默认支付账户（MobileCard），同时按账户保存。
     * <p/>
     * <P>请求参数：
     * <li><b>cardId</b> String类型：卡号。
     * <li><b>accountId</b> String类型：账户标识。
     * <p/>
     * <p><b>返回true。</b></p>
     *
     */
    public static final boolean setDefaultPayCardP6(String cardId, String accountId) {
        // Sets the global default first and the per-account default second, both through
        // YunpayHBApp.mInstance.
        setDefaultPayCard(cardId);
        setDefaultPayCard(cardId, accountId);
        return true;
    }

    /**
     * 功能说明
     * 按账户设置默认支付账户（MobileCard）。
     * <p/>
     * <P>请求参数：
     * <li><b>cardId</b> String类型：卡号。
     * <li><b>accountId</b> String类型：账户标识。
     * <p/>
     *
     * <p><b>返回true。</b></p>
     *
     */
    public static final boolean setDefaultPayCard(String cardId, String accountId) {

        // Requires YunpayHBApp.mInstance to be initialised; the result is always true, whatever
        // the store did.
        YunpayHBApp.mInstance.setDefaultPayNum(cardId, accountId);
        return true;
    }

}
