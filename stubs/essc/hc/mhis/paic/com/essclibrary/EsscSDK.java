/*
 * Stand-in for the e-social-card SDK (hc.mhis.paic.com.essclibrary, not served), a sign-in and
 * identity service with its own pages. No page opens here: each start answers through the callback,
 * on the main thread, as the user's action in the SDK would, with JSON text
 * {actionType, signNo, aac002, aac003, aab301, signLevel, signDate, validDate}. The person is read
 * from the sign the page is opened with (the query after '?': aac002 = ID number, aac003 = name,
 * aab301 = region).
 * - the face check page (Biap.getFaceValidate()): "011", the face is verified;
 * - the main page (Biap.getMainUrl()): a person without a card claims one, "001" with a new signNo;
 *   a person holding one cancels it, "003" with its signNo. Cards are kept while the process runs.
 * - the cashier (pullCashierDesk): billing, nothing is paid: "008" with an empty qrcodePay.
 */
package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import essclib.pingan.ai.request.biap.Biap;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

public class EsscSDK {

    private static final EsscSDK INSTANCE = new EsscSDK();

    /** ID number -> signNo of the card it holds */
    private final Map<String, String> cards = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EsscSDK getInstance() {
        return INSTANCE;
    }

    public void startSdk(Activity activity, String url, ESSCCallBack callBack) {
        Map<String, String> sign = query(url);
        String idCard = sign.containsKey("aac002") ? sign.get("aac002") : url.substring(url.indexOf('?') + 1);
        JsonObject result = new JsonObject();
        if (url.startsWith(Biap.getInstance().getFaceValidate())) {
            result.addProperty("actionType", "011");
        } else if (cards.containsKey(idCard)) {
            result.addProperty("actionType", "003");
            result.addProperty("signNo", cards.remove(idCard));
        } else {
            String signNo = String.valueOf(100000000L + new Random().nextInt(900000000));
            cards.put(idCard, signNo);
            Calendar now = Calendar.getInstance();
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            result.addProperty("actionType", "001");
            result.addProperty("signNo", signNo);
            result.addProperty("signLevel", "1");
            result.addProperty("signDate", day.format(now.getTime()));
            now.add(Calendar.YEAR, 10);
            result.addProperty("validDate", day.format(now.getTime()));
        }
        for (String field : new String[]{"aac002", "aac003", "aab301"}) {
            if (sign.containsKey(field)) {
                result.addProperty(field, sign.get(field));
            }
        }
        answer(callBack, result);
    }

    public void pullCashierDesk(Activity activity, String token, ESSCCallBack callBack) {
        JsonObject result = new JsonObject();
        result.addProperty("actionType", "008");
        result.addProperty("qrcodePay", "");
        answer(callBack, result);
    }

    /** nothing stays open */
    public void closeSDK() {
    }

    private void answer(final ESSCCallBack callBack, final JsonObject result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onESSCResult(result.toString());
            }
        });
    }

    private static Map<String, String> query(String url) {
        Map<String, String> fields = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return fields;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }
}
