/*
 * Keeps the logged-in user both in memory and in SPUtils: the UserInfo object as JSON under
 * "userInfo", the token and timestamps as separate keys. Login state is read fresh from SPUtils on
 * each call, while getUserInfo returns the in-memory copy. checkLogin is the usual entry point: it
 * opens the login screen when there is no token, and on expiry it first clears the session and
 * sends event 2. Several methods are plain second names for the same call.
 */
package cn.elnora.hbzw.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import cn.elnora.hbzw.activity.LoginEntranceActivity;
import cn.elnora.hbzw.activity.WebContainerActivity;
import cn.elnora.hbzw.R;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.UtilsManager;

import org.json.JSONObject;

/**
 * 用户会话：登录信息、登录状态与过期、实名等级、登出。
 * The login screens write token, userId, userName, avatarPath, userType, name, idCard, userLevel,
 * expireTime (ms) and loginTime (ms) through SPUtils, then hand the UserInfo over here; the
 * UserInfo itself is kept under "userInfo" so it survives a restart.
 */
public class UserSession {

    /**
     * Including "userInfo" here keeps a logged-out user from reappearing through init at the next
     * start.
     */
    private static final String[] SESSION_KEYS = {"token", "userId", "userName", "avatarPath", "userType",
            "name", "idCard", "userLevel", "expireTime", "loginTime", "userInfo"};

    private static UserSession instance;

    private UserInfo userInfo;
    /**
     * Set once the user info was handed over in this run, cleared by logout; info read back from
     * preferences at start counts as not loaded.
     */
    private boolean infoLoaded;

    private UserSession() {
        init();
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * 从本地存储重新读取用户信息
     */
    public void init() {
        UserInfo stored = null;
        String json = SPUtils.getString("userInfo");
        if (!TextUtils.isEmpty(json)) {
            stored = GsonUtils.jsonToBean(json, UserInfo.class);
        }
        // An empty object replaces a missing or null result; isRealNameAuthed relies on this when
        // it reads userInfo without a null check.
        userInfo = stored == null ? new UserInfo() : stored;
        infoLoaded = false;
    }

    public String getToken() {
        return SPUtils.getString("token");
    }

    public String getUserId() {
        return SPUtils.getString("userId");
    }

    public String getUserName() {
        return SPUtils.getString("userName");
    }

    /**
     * 当前用户信息，未登录时为空对象，不为null
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo == null ? new UserInfo() : userInfo;
        // Write-through: the object is saved at once, so the next start's init finds it.
        infoLoaded = true;
        SPUtils.put("userInfo", GsonUtils.toJson(this.userInfo));
    }

    public void saveUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
    }

    public boolean isInfoLoaded() {
        return infoLoaded;
    }

    /**
     * 是否有登录信息（有token），不管是否过期
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean hasLoginInfo() {
        return isLogin();
    }

    /**
     * 登录是否过期：登录时刻加有效期（毫秒）已过
     */
    public boolean isLoginExpired() {
        long loginTime = SPUtils.getLong("loginTime");
        long expireTime = SPUtils.getLong("expireTime");
        // Example: loginTime 1,000,000 and expireTime 7,200,000 count as expired from 8,200,000
        // on, that moment included; an expireTime of 0 expires at once.
        return System.currentTimeMillis() - loginTime >= expireTime;
    }

    /**
     * 已登录且未过期时返回true；否则打开登录页并返回false
     */
    public boolean checkLogin() {
        // The token check comes first: with no token the user goes straight to login, without
        // logout or event 2.
        if (!isLogin()) {
            gotoLogin();
            return false;
        }
        if (isLoginExpired()) {
            handleLoginExpired();
            return false;
        }
        return true;
    }

    /**
     * 登录过期：清除登录信息，通知登出（code 2），重新登录
     */
    public void handleLoginExpired() {
        // Clearing comes before the event, so receivers of code 2 already see a logged-out
        // session.
        logout();
        EventBusUtil.sendEvent(new MessageEvent<Boolean>(2));
        gotoLogin();
    }

    /**
     * 打开登录入口页
     */
    public void gotoLogin() {
        Activity activity = AppManager.getInstance().currentActivity();
        Context context = activity != null ? activity : UtilsManager.getContext();
        Intent intent = new Intent(context, LoginEntranceActivity.class);
        if (activity == null) {
            // Starting an activity from the application context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (activity != null) {
            // Only an activity can set a transition, so the fade is skipped without one.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public void goToLogin() {
        gotoLogin();
    }

    /**
     * 已实名认证：认证等级为2级及以上（为空或1级时 ServiceHelper 转到等级认证页）
     */
    public boolean isRealNameAuthed() {
        String level = userInfo.getUserCertLevel();
        // null, "" and "1" give false; "2" or any other value, "0" included, gives true.
        return !TextUtils.isEmpty(level) && !"1".equals(level);
    }

    /**
     * 打开等级认证页（与 LinkInfoUtils.gotoAuthManage 相同的页面）
     */
    public void goToRealNameAuth() {
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity == null) {
            // With no activity on the stack nothing opens and the call returns silently.
            return;
        }
        LinkInfoNew linkInfo = new LinkInfoNew();
        linkInfo.setTitle("等级认证");
        linkInfo.setLinkUrl(HtmlUrl.MINE_CERTIFY_AUTH_MANAGE);
        linkInfo.setRefreshForGoBack("1");
        Intent intent = new Intent(activity, WebContainerActivity.class);
        intent.putExtra("data", linkInfo);
        activity.startActivity(intent);
    }

    /**
     * 登出：清除登录信息（登录页的输入记录保留）
     */
    public void logout() {
        for (String key : SESSION_KEYS) {
            SPUtils.remove(key);
        }
        userInfo = new UserInfo();
        infoLoaded = false;
    }

    /**
     * The token is JWT-shaped: its middle part is base64url JSON carrying "userId". An unreadable
     * token gives "".
     */
    public String getUserIdFromToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        // split takes a regex, hence the escaped dot; "a.b.c" gives three parts, and parts[1] is
        // the payload.
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return "";
        }
        try {
            // These flags read - and _ in place of + and /, and accept a payload without trailing
            // '='. Malformed input throws and ends in the catch below.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            // optString gives "" when the JSON has no userId.
            return new JSONObject(new String(payload, "UTF-8")).optString("userId");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String parseUserId(String token) {
        return getUserIdFromToken(token);
    }
}
