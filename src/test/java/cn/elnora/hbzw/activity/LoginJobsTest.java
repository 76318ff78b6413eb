/*
 * Walks each way of logging in: password by phone number, ID card or credit code, SMS code, social
 * card, Alipay, fingerprint, Alipay face and CCB face. It also covers account activation, a forced
 * password update, logging out from a page, and session expiry. Success is judged by the session
 * values in SPUtils, chiefly a non-empty "token", and by which screens finish or start next.
 * nextScreen(...) hands over the activity a tap opened, so a test can go on typing into it. The
 * "alipay.user" system property selects the account the Alipay flow sees and is cleared after
 * every test. backend.smsCode(phone) gives the code issued for that phone, or null once it is
 * used.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Method;
import java.time.Duration;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.ScrollWebView;
import cn.elnora.hbzw.widget.XTextInputLayout;

/** Every way to log in, from the login entry, against the backend stand-in. */
public class LoginJobsTest extends ScreenTest {

    @After
    public void forgetAlipayUser() {
        // System properties outlive a test, so without this a later Alipay login would see the
        // previous test's account.
        System.clearProperty("alipay.user");
    }

    @Test
    public void passwordLoginByPhoneIdCardAndCreditCodeSavesTheSessionSendsEvent1AndReturns() throws Exception {
        LoginEntranceActivity entry = start(LoginEntranceActivity.class, new Intent());
        tap(entry.findViewById(R.id.btn_login));
        LoginActivity login = nextScreen(entry, LoginActivity.class);
        type(login, R.id.xet_phone_card, "13800000001");
        type(login, R.id.xet_password, "Hbzw1234");
        tap(login.findViewById(R.id.btn_login));
        // The token is empty until a login succeeds, so a non-empty token is the signal used
        // throughout.
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1001", SPUtils.getString("userId"));
        assertEquals("13800000001", SPUtils.getString("userName"));
        // The stored login_type separates the routes: "2" for phone and password, "3" for ID card
        // and password (checked below), "1" for the SMS code.
        assertEquals("2", SPUtils.getString("login_type"));
        assertTrue(entry.isFinishing());                                 // event 1 closed the entry with OK
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        // The login screen closes after a delay, so the looper clock is advanced a second before
        // waiting for it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(login::isFinishing);

        LoginActivity byIdCard = start(LoginActivity.class, new Intent());
        type(byIdCard, R.id.xet_phone_card, "420102199001010011");
        type(byIdCard, R.id.xet_password, "Hbzw1234");
        // The previous session's token is removed first; otherwise the wait below would pass at
        // once without this login.
        SPUtils.remove("token");
        tap(byIdCard.findViewById(R.id.btn_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("3", SPUtils.getString("login_type"));
        assertEquals("420102199001010011", SPUtils.getString("input_id_card"));

        LoginActivity legal = start(LoginActivity.class, new Intent());
        // Switches to the legal-person form, which uses its own fields for the company code and
        // password.
        tap(legal.findViewById(R.id.tv_legal_person));
        type(legal, R.id.xet_company_code, "91420100000000003X");
        type(legal, R.id.xet_password1, "Hbzw0003");
        SPUtils.remove("token");
        tap(legal.findViewById(R.id.btn_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1003", SPUtils.getString("userId"));
        // The credit-code account comes back with userType "2", and its userName is the credit
        // code itself.
        assertEquals("2", SPUtils.getString("userType"));
        assertEquals("91420100000000003X", SPUtils.getString("userName"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.xet_phone_card, "13800000001");
        type(login, R.id.xet_password, "Wrong1234");
        tap(login.findViewById(R.id.btn_login));
        // The refusal is shown as a toast carrying the server's text. The token stays empty and
        // the login screen stays open.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertEquals("", SPUtils.getString("token"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anInactiveAccountIsActivatedWithACodeAndAStrongPasswordThenLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.xet_phone_card, "13800000002");
        type(login, R.id.xet_password, "Hbzw0002");
        tap(login.findViewById(R.id.btn_login));
        // The wait requires a dialog that has a confirm button, not just any latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        ActiveAccountActivity active = nextScreen(login, ActiveAccountActivity.class);
        assertEquals("13800000002", active.getIntent().getStringExtra("phone"));
        // The activation screen requests the code on its own; the test waits until the backend has
        // issued one.
        waitFor(() -> backend.smsCode("13800000002") != null);

        type(active, R.id.xet_code, backend.smsCode("13800000002"));
        type(active, R.id.xet_new_password, "abcdefgh");                 // no upper case, no digit
        type(active, R.id.xet_password_again, "abcdefgh");
        // Eight lower-case letters keep the finish button disabled. "Abcdefg1" adds an upper-case
        // letter and a digit, which enables it.
        assertFalse(active.findViewById(R.id.btn_finish).isEnabled());
        type(active, R.id.xet_new_password, "Abcdefg1");
        type(active, R.id.xet_password_again, "Abcdefg1");
        assertTrue(active.findViewById(R.id.btn_finish).isEnabled());
        tap(active.findViewById(R.id.btn_finish));
        waitFor(() -> backend.smsCode("13800000002") == null);          // the code was used
        answered(active);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(active.isFinishing());

        // The original login screen is still open with the phone number typed in, so only the new
        // password is entered.
        type(login, R.id.xet_password, "Abcdefg1");
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1002", SPUtils.getString("userId"));
    }

    @Test
    public void aDefaultPasswordIsSentToUpdatePassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.xet_phone_card, "13800000004");
        type(login, R.id.xet_password, "123456");
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_confirm));
        // UpdatePasswordActivity is started for a result, and it receives the same token that was
        // just saved.
        Intent update = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(UpdatePasswordActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(SPUtils.getString("token"), update.getStringExtra("token"));
    }

    @Test
    public void smsLoginRequestsACodeWithA60sCountdownThenLogsInWithIt() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.iv_phone_message_login));
        PhoneMessageLoginActivity sms = nextScreen(login, PhoneMessageLoginActivity.class);
        type(sms, R.id.xet_phone, "13800000001");
        // The get-code button lives inside the code field's own layout, so it is found through
        // that field.
        Button getCode = sms.findViewById(R.id.xet_code).findViewById(R.id.btn_get_code);
        tap(getCode);
        waitFor(() -> backend.smsCode("13800000001") != null);
        // Once the code is issued, the button stays disabled and shows a countdown that starts at
        // 60 seconds.
        waitFor(() -> !getCode.isEnabled());
        assertEquals("60s重新发送", getCode.getText().toString());
        type(sms, R.id.xet_code, backend.smsCode("13800000001"));
        tap(sms.findViewById(R.id.btn_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1", SPUtils.getString("login_type"));
        assertTrue(sms.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(login::isFinishing);                                      // event 23: login succeeded
    }

    @Test
    public void socialCardLoginSignsOpensTheCardSdksFaceCheckAndLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.iv_social_card_login));
        SocialCardLoginActivity card = nextScreen(login, SocialCardLoginActivity.class);
        type(card, R.id.xet_name, "张测试");
        type(card, R.id.xet_social_card, "420102199001010011");
        tap(card.findViewById(R.id.btn_next));                           // sign, then the SDK's face check answers 011
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1001", SPUtils.getString("userId"));
        assertEquals("13800000001", SPUtils.getString("userName"));
        assertTrue(card.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(login::isFinishing);                                      // event 24: login succeeded
    }

    @Test
    public void alipayLoginAuthorisesThroughAlipayAndLogsInTheBoundAccount() throws Exception {
        System.setProperty("alipay.user", "2088000000000001");          // the Alipay account signed in on the device
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.iv_alipay_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1001", SPUtils.getString("userId"));
        assertEquals("13800000001", SPUtils.getString("userName"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // As with the other routes, the login screen closes only after the delayed finish has run.
        waitFor(login::isFinishing);     
    }

    @Test
    public void anUnboundAlipayAccountLeadsToTheAppealScreens() throws Exception {
        System.setProperty("alipay.user", "2088000000000002");          // its ID card holds an account: appeal with that phone
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.iv_alipay_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent appeal = shadowOf(login).getNextStartedActivity();
        assertEquals(AliAppealActivity.class.getName(), appeal.getComponent().getClassName());
        // The appeal screen gets the account's phone number masked, with the middle four digits
        // replaced by asterisks.
        assertEquals("138****0002", appeal.getStringExtra("phone"));

        System.setProperty("alipay.user", "2088000000000009");          // no account at all: the appeal dialog
        // The same login screen is reused; only the property decides which account Alipay returns.
        tap(login.findViewById(R.id.iv_alipay_login));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(AccountAppealEntranceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintLoginChecksItIsOpenShowsTheDialogAndLogsInOnARecognisedFinger() throws Exception {
        // Installs a key store before any fingerprint key is needed.
        keystore.AndroidKeyStore.install();                               // the device's key store
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        // Detected hardware, one enrolled fingerprint and a secure lock screen are the device
        // conditions set up for the fingerprint route.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.xet_phone_card, "13800000001");
        tap(login.findViewById(R.id.iv_fingerprint_login));
        // The fingerprint dialog is a fragment tagged "fingerprint". A recognised finger is
        // reported only after it is shown.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("fingerprint") != null);
        fingerprints.authenticationSucceeds();
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1001", SPUtils.getString("userId"));
        assertEquals("13800000001", SPUtils.getString("userName"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(login::isFinishing);     
    }

    @Test
    public void aPasswordLoginAfterAFailedAlipayLoginRemembersThePhoneForNextTime() throws Exception {
        System.setProperty("alipay.user", "2088000000000009");          // no account: Alipay login fails
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.iv_alipay_login));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
        // Cancelling the appeal dialog leaves the user on the login screen, where the password
        // login follows.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        type(login, R.id.xet_phone_card, "13800000001");
        type(login, R.id.xet_password, "Hbzw1234");
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        LoginActivity next = start(LoginActivity.class, new Intent());
        // A fresh login screen comes back pre-filled with the phone number from the last
        // successful password login.
        assertEquals("13800000001", ((XTextInputLayout) next.findViewById(R.id.xet_phone_card)).getContent());
    }

    @Test
    public void fingerprintLoginIsRefusedWhereItIsNotOpen() throws Exception {
        // The device passes the same hardware checks as in the successful fingerprint test. The
        // difference is the account: the phone typed here has fingerprint login not turned on.
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.xet_phone_card, "13800000002");
        tap(login.findViewById(R.id.iv_fingerprint_login));
        waitFor(() -> "请先登录账号并开启指纹登录".equals(toast()));
        // On refusal the fingerprint dialog is never added.
        assertEquals(null, login.getSupportFragmentManager().findFragmentByTag("fingerprint"));
    }

    @Test
    public void faceLoginThroughAlipayFaceVerifyLogsInAndClosesTheLoginScreens() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.iv_face_login));
        FaceLoginActivity face = nextScreen(login, FaceLoginActivity.class);
        type(face, R.id.xet_phone, "13800000001");
        tap(face.findViewById(R.id.btn_ali_face));
        AliFaceActivity ali = nextScreen(face, AliFaceActivity.class);
        type(ali, R.id.xet_name, "张测试");
        type(ali, R.id.xet_id_card, "420102199001010011");
        // After the face check all three screens finish, not just the one that ran it.
        tap(ali.findViewById(R.id.btn_next));                            // certify, Alipay's face verify answers 9000
        waitFor(() -> !SPUtils.getString("token").isEmpty());
        assertEquals("1001", SPUtils.getString("userId"));
        assertTrue(ali.isFinishing());
        assertTrue(face.isFinishing());                                  // event 4
        assertTrue(login.isFinishing());
    }

    @Test
    public void alipayFaceRefusesAnUnknownPhoneAndAnIdCardCertifiedForAnother() throws Exception {
        // AliFaceActivity is started directly with the phone in its "phone" extra, skipping the
        // face-login screen.
        AliFaceActivity ali = start(AliFaceActivity.class, new Intent().putExtra("phone", "13900000000"));
        type(ali, R.id.xet_name, "张测试");
        type(ali, R.id.xet_id_card, "420102199001010011");
        tap(ali.findViewById(R.id.btn_next));
        waitFor(() -> "该账号尚未注册，请您注册！".equals(toast()));

        AliFaceActivity other = start(AliFaceActivity.class, new Intent().putExtra("phone", "13800000002"));
        type(other, R.id.xet_name, "张测试");
        type(other, R.id.xet_id_card, "420102199001010011");             // certified for 13800000001
        tap(other.findViewById(R.id.btn_next));
        // For an ID card certified to another account, a dialog is shown and no session is saved.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", SPUtils.getString("token"));
    }

    @Test
    public void ccbFaceLoginEndsInTheAppsFailurePath() throws Exception {
        // These permissions are granted up front so the CCB route gets as far as its camera step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA);
        FaceLoginActivity face = start(FaceLoginActivity.class, new Intent());
        type(face, R.id.xet_phone, "13800000001");
        tap(face.findViewById(R.id.btn_ccb_face));
        CCBFaceActivity ccb = nextScreen(face, CCBFaceActivity.class);
        type(ccb, R.id.xet_name, "张测试");
        type(ccb, R.id.xet_id_card, "420102199001010011");
        tap(ccb.findViewById(R.id.btn_next));                            // init, then the bank's liveness camera: none here
        waitFor(() -> "人脸识别不可用".equals(toast()));
        assertEquals("", SPUtils.getString("token"));
        // On failure the CCB screen stays open, so the user can try again.
        assertFalse(ccb.isFinishing());
    }

    @Test
    public void aPageLogsOutThroughLogoutAndLoginOutSyncAndMineShowsLoggedOut() throws Exception {
        // Extra "index" 3 opens MainActivity on the Mine tab, whose logged-out layout is watched
        // below.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 3));
        View loggedOut = main.findViewById(R.id.rl_logout_layout);
        // Both page calls must log out in the same way. The loop logs in again before each one.
        for (String call : new String[]{"zwfw.logout", "viewShow.loginOutSync"}) {
            logIn();
            assertEquals(View.GONE, loggedOut.getVisibility());          // event 1 reached Mine
            tap(main.findViewById(R.id.cv_setting));
            WebContainerActivity settings = nextScreen(main, WebContainerActivity.class);
            WebView page = (WebView) ((ScrollWebView) settings.findViewById(R.id.webview)).getView();
            // The page's JavaScript bridge is fetched by name, and its call(method, args,
            // callback) is invoked by reflection, as the page itself would.
            Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
            Method m = bridge.getClass().getMethod("call", String.class, String.class, String.class);
            // setAccessible lets reflection invoke call even when the bridge's class is not
            // public.
            m.setAccessible(true);
            m.invoke(bridge, call, "1", null);                            // the page's "退出登录"
            shadowOf(Looper.getMainLooper()).idle();
            // The call name is the assertion message, so a failure shows which logout call broke.
            assertEquals(call, "", SPUtils.getString("token"));
            assertEquals(call, View.VISIBLE, loggedOut.getVisibility());  // event 2
            assertTrue(call, settings.isFinishing());
        }
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogIn() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 3));
        logIn();
        // Moving loginTime back by exactly expireTime makes the session's age equal to its
        // lifetime.
        SPUtils.put("loginTime", System.currentTimeMillis() - SPUtils.getLong("expireTime"));   // the session's lifetime has passed
        // Tapping the avatar makes the app check the session. An expired one is cleared and the
        // login entry is opened.
        tap(main.findViewById(R.id.riv_head_img));
        assertEquals("", SPUtils.getString("token"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logout_layout).getVisibility());
        assertEquals(LoginEntranceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------- helpers ----------

    private void logIn() throws Exception {
        // Password login as account 1001. The login screen is left open, and the saved token alone
        // marks success.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.xet_phone_card, "13800000001");
        type(login, R.id.xet_password, "Hbzw1234");
        tap(login.findViewById(R.id.btn_login));
        waitFor(() -> !SPUtils.getString("token").isEmpty());
    }
}
