/*
 * Checks the UserSession singleton as the login screens fill it: login state, the user id taken
 * from the token, expiry by login time, logout, and UserManager acting on the same session. The
 * login helper writes the same preferences and UserInfo that a phone login stores, with a chosen
 * login age. The test class subscribes to the event bus and records every MessageEvent code, so
 * each test can check which events fired.
 */
package cn.elnora.hbzw.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.SPUtils;

/** The session as the login screens fill it: login state, expiry, logout and the UserManager name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CtyApplication.class)
public class UserSessionTest {

    /**
     * Matches the expireTime stored at login, in milliseconds: 7,200,000.
     */
    private static final long TWO_HOURS = 7200 * 1000L;

    /**
     * Records each event code posted while this test is registered. It starts empty because JUnit
     * creates a new instance for each test.
     */
    private final List<Integer> codes = new ArrayList<>();
    private UserSession session;

    @Subscribe
    public void onEvent(MessageEvent event) {
        codes.add(event.getCode());
    }

    @Before
    public void setUp() {
        session = UserSession.getInstance();
        // UserSession is a shared singleton, so logging out first clears any state left by an
        // earlier test.
        session.logout();
        EventBusUtil.register(this);
    }

    @After
    public void tearDown() {
        EventBusUtil.unregister(this);
    }

    /** What PhoneMessageLoginActivity.saveUserInfo stores, with the login made loginAgo ms ago. */
    private UserInfo login(String userId, long loginAgo) {
        // The token has three dot-separated URL-safe Base64 segments. The middle segment carries
        // userId, which parseUserId reads back out, and the last segment is a fixed literal.
        String token = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                + "." + Base64.encodeToString(("{\"userId\":\"" + userId + "\",\"exp\":1}").getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                + ".sig";
        UserInfo userInfo = new UserInfo();
        userInfo.setMobilePhone("13800000001");
        userInfo.setUsername("13800000001");
        userInfo.setToken(token);
        userInfo.setUserCertLevel("2");
        SPUtils.put("userName", "13800000001");
        SPUtils.put("token", token);
        SPUtils.put("userType", "1");
        // The user id is taken from the token by parseUserId instead of being set directly, so the
        // assertions also cover that parsing.
        String parsed = session.parseUserId(token);
        userInfo.setUserId(parsed);
        SPUtils.put("userId", parsed);
        SPUtils.put("userLevel", "2");
        SPUtils.put("expireTime", TWO_HOURS);
        // The login counts as expired once now minus loginTime exceeds expireTime; a loginAgo of 0
        // gives a fresh login.
        SPUtils.put("loginTime", System.currentTimeMillis() - loginAgo);
        session.setUserInfo(userInfo);
        return userInfo;
    }

    @Test
    public void loggedInUntilTheExpiryPasses() {
        login("u-1001", 0);
        assertEquals("u-1001", session.getUserId());
        assertEquals("u-1001", session.getUserIdFromToken(session.getToken()));
        assertTrue(session.isLogin() && session.isLoggedIn() && session.hasLoginInfo());
        assertFalse(session.isLoginExpired());
        assertTrue(session.checkLogin());
        assertTrue(session.isRealNameAuthed());   // level 2: no real-name step before a service
        assertTrue(session.isInfoLoaded());
        // A live session opens no screen during checkLogin.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Two hours and a moment later the same session has expired: checkLogin logs out,
        // announces it (code 2) and opens the login entry.
        SPUtils.put("loginTime", System.currentTimeMillis() - TWO_HOURS - 1);
        // Worked example: loginTime is now minus 7,200,001 ms, which is 1 ms past the 7,200,000 ms
        // expiry, so the session counts as expired.
        assertTrue(session.isLoginExpired());
        assertFalse(session.checkLogin());
        assertFalse(session.isLogin());
        // Exactly one event, with code 2, was posted for the expiry.
        assertEquals(Collections.singletonList(2), codes);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.elnora.hbzw.activity.LoginEntranceActivity", started.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionButKeepsTheLoginInputs() {
        UserInfo userInfo = login("u-1002", 0);
        SPUtils.put("input_phone", "13800000001");
        // UserManager hands back the very UserInfo that setUserInfo gave the session.
        assertSame(userInfo, UserManager.getInstance().getUserInfo());

        // A restart reads the user info back from the preferences.
        session.init();
        // init rebuilds the user info from the stored preferences, and isInfoLoaded becomes false
        // after it.
        assertEquals("13800000001", session.getUserInfo().getMobilePhone());
        assertFalse(session.isInfoLoaded());

        session.logout();
        assertFalse(session.isLogin());
        assertEquals("", session.getUserId());
        // After logout the session keeps a UserInfo object whose phone is "", so callers get empty
        // fields rather than null.
        assertNotNull(session.getUserInfo());
        assertEquals("", session.getUserInfo().getMobilePhone());
        // The input_phone preference is not cleared by logout.
        assertEquals("13800000001", SPUtils.getString("input_phone"));
        session.init();
        // A second init after logout finds no stored phone.
        assertEquals("", session.getUserInfo().getMobilePhone());

        // Without a token checkLogin opens the login entry and sends no event.
        assertFalse(session.checkLogin());
        // With no token there is no expiry to announce, so the event list stays empty.
        assertTrue(codes.isEmpty());
        assertEquals("cn.elnora.hbzw.activity.LoginEntranceActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userManagerHandsOnToTheSession() {
        UserInfo userInfo = new UserInfo();
        userInfo.setName("张三");
        // UserManager.saveUserInfo sets the session's user info to the same object.
        UserManager.getInstance().saveUserInfo(userInfo);
        assertSame(userInfo, session.getUserInfo());
        login("u-1003", 0);
        // clearUserInfo logs the session out, and UserManager then returns a UserInfo whose name
        // is "".
        UserManager.getInstance().clearUserInfo();
        assertFalse(session.isLogin());
        assertEquals("", UserManager.getInstance().getUserInfo().getName());
    }
}
