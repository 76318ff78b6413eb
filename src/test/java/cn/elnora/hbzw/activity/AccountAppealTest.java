/*
 * Walks the account-appeal screens through Robolectric, using the ScreenTest helpers to start
 * screens, tap, type, pick photos and wait on the backend. Each test checks both what the app
 * shows and what the backend recorded. The tests cover the ID-card and phone appeal paths, the
 * entry from AliAppealActivity, refused inputs, the customer-service call, a screen recreated
 * while a photo is being picked, and one input order for the phone appeal. A static toast counter
 * lets nextToast tell a new toast from earlier ones.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.AppManager;

/** Account appeals as a user makes them from the login screen, against the backend stand-in. */
public class AccountAppealTest extends ScreenTest {

    @Before
    public void setUp() {
        // toasts is static and would otherwise keep the previous test's count; zero matches the
        // toast count at the start of a test.
        toasts = 0;
        allowPhotos();
    }

    /**
     * Reaches the entrance the way a user does, through the login screen's appeal link, and
     * returns the screen that opened.
     */
    private AccountAppealEntranceActivity entrance() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        tap(login, R.id.tv_account_appeal);
        return nextScreen(login, AccountAppealEntranceActivity.class);
    }

    @Test
    public void idCardAppealMovesTheAccountToANewPhone() throws Exception {
        AccountAppealEntranceActivity entrance = entrance();
        tap(entrance, R.id.tv_card_find);
        IdCardAppealActivity1 step1 = nextScreen(entrance, IdCardAppealActivity1.class);
        type(step1, R.id.xet_id_card, "420102199001010011");
        tap(step1, R.id.btn_next);

        IdCardAppealActivity2 step2 = nextScreen(step1, IdCardAppealActivity2.class);
        type(step2, R.id.et_name, "张测试");
        type(step2, R.id.et_id_card, "420102199001010011");
        tap(step2, R.id.iv_upload_idCard);                                  // the bank card, from the album
        choose("去相册");
        byte[] card = photo(Color.GREEN);
        album(step2, card);
        answered(step2);
        // The uploaded file must be byte-for-byte the photo picked from the album.
        Map<String, byte[]> files = server("files");
        assertArrayEquals(card, files.values().iterator().next());
        assertEquals("", ((EditText) step2.findViewById(R.id.et_bank_num)).getText().toString());   // the stand-in recognises no number
        type(step2, R.id.et_bank_num, "6217000000000000001");
        type(step2, R.id.et_phone_num, "13900000009");
        tap(step2, R.id.iv_check_btn);
        tap(step2, R.id.btn_next);

        IdCardAppealActivity3 step3 = nextScreen(step2, IdCardAppealActivity3.class);
        assertEquals("13900000009", ((EditText) step3.findViewById(R.id.et_phone_num)).getText().toString());
        tap(step3, R.id.btn_get_code);
        // The code is read from the backend only after it exists, so the test types the same code
        // the server issued.
        waitFor(() -> backend.smsCode("13900000009") != null);
        type(step3, R.id.et_sms_code, backend.smsCode("13900000009"));
        tap(step3, R.id.btn_next);

        // Reaching the result screen is followed by a check that every earlier step has closed
        // itself.
        AppealResultActivity result = nextScreen(step3, AppealResultActivity.class);
        assertEquals("账号申诉成功！", ((TextView) result.findViewById(R.id.tv_result_title)).getText().toString());
        assertTrue(step3.isFinishing() && step2.isFinishing() && step1.isFinishing() && entrance.isFinishing());   // event 26
        // The stored account now has the new phone number, so the appeal changed data on the
        // server side and not only on screen.
        List<JsonObject> accounts = server("accounts");
        assertEquals("13900000009", accounts.get(0).get("mobilePhone").getAsString());
    }

    @Test
    public void phoneAppealSendsThreePhotosAndANewPasswordForReview() throws Exception {
        AccountAppealEntranceActivity entrance = entrance();
        tap(entrance, R.id.tv_phone_find);
        PhoneNumAppealActivity1 step1 = nextScreen(entrance, PhoneNumAppealActivity1.class);
        type(step1, R.id.xet_phone, "13800000001");
        tap(step1, R.id.btn_next);

        PhoneNumAppealActivity2 step2 = nextScreen(step1, PhoneNumAppealActivity2.class);
        type(step2, R.id.et_name, "张测试");
        type(step2, R.id.et_id_card, "420102199001010011");
        tap(step2, R.id.btn_next);

        PhoneNumAppealActivity3 step3 = nextScreen(step2, PhoneNumAppealActivity3.class);
        // Each slot gets its own colour, for example i = 2 gives rgb(80, 80, 160), so the three
        // uploaded photos differ in bytes.
        int[] uploads = {R.id.ll_upload_card_font, R.id.ll_upload_card_back, R.id.ll_upload_phone_invoice};
        for (int i = 0; i < 3; i++) {                                       // ID front, ID back, phone bill: by camera
            tap(step3, uploads[i]);
            choose("拍照");
            camera(step3, photo(Color.rgb(40 * i, 80, 160)));
            answered(step3);
        }
        type(step3, R.id.et_phone_num, "13900000009");
        tap(step3, R.id.btn_get_code);
        waitFor(() -> backend.smsCode("13900000009") != null);
        type(step3, R.id.et_sms_code, backend.smsCode("13900000009"));
        // With all three photos, the phone and the code given in that order, Next must be enabled;
        // the last test uses the opposite order.
        assertTrue(step3.findViewById(R.id.btn_next).isEnabled());
        tap(step3, R.id.btn_next);

        PhoneNumAppealActivity4 step4 = nextScreen(step3, PhoneNumAppealActivity4.class);
        type(step4, R.id.xet_new_password, "Abcd1234");
        type(step4, R.id.xet_password_again, "Abcd1234");
        tap(step4, R.id.btn_finish);

        AppealResultActivity result = nextScreen(step4, AppealResultActivity.class);
        assertEquals("提交成功！", ((TextView) result.findViewById(R.id.tv_result_title)).getText().toString());
        assertTrue(step4.isFinishing() && step3.isFinishing() && step2.isFinishing() && step1.isFinishing() && entrance.isFinishing());   // event 27
        List<JsonObject> appeals = server("appeals");
        Map<String, byte[]> files = server("files");
        // Exactly one appeal is stored; it carries the new phone, and its third file name must
        // match one of the uploaded files.
        assertEquals(1, appeals.size());
        assertEquals("13900000009", appeals.get(0).get("personPhone").getAsString());
        assertTrue(files.containsKey(appeals.get(0).get("personFile3").getAsString()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));  // the result screen closes itself after its countdown
        assertTrue(result.isFinishing());
    }

    @Test
    public void aliAppealShowsTheBoundPhoneAndLeadsToTheEntrance() throws Exception {
        AliAppealActivity ali = start(AliAppealActivity.class, new Intent().putExtra("phone", "138****0001"));
        assertEquals("138****0001", ((TextView) ali.findViewById(R.id.tv_phone)).getText().toString());
        tap(ali, R.id.btn_appeal);
        nextScreen(ali, AccountAppealEntranceActivity.class);
        assertTrue(ali.isFinishing());
    }

    /** The app's toast text: ToastUtils shows it 300 ms later. */
    private static int toasts;

    /** The next toast shown (ToastUtils shows it 300 ms after the call). */
    private static String nextToast() throws Exception {
        // Each poll advances the main looper by 300 ms, so a toast that ToastUtils delays can
        // appear, until the shown count passes the last value seen.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return ShadowToast.shownToastCount() > toasts;
        });
        // The new count is remembered so the next call waits for a later toast and does not return
        // this one again.
        toasts = ShadowToast.shownToastCount();
        // The text is read from the tv_toast view inside the toast's own layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void anIdCardWithoutAccountAWrongNameAndAWrongCodeAreRefused() throws Exception {
        IdCardAppealActivity1 step1 = start(IdCardAppealActivity1.class, new Intent());
        // An ID number with no account must be refused with a toast and no next screen.
        type(step1, R.id.xet_id_card, "420102199909090099");
        tap(step1, R.id.btn_next);
        answered(step1);
        assertEquals("该身份证尚未注册", nextToast());

        // Each step is started on its own with only the data it needs, so each refusal is checked
        // apart from the others.
        IdCardAppealActivity2 step2 = start(IdCardAppealActivity2.class, new Intent());
        // This name differs from the one used with the same ID number in the successful appeal.
        type(step2, R.id.et_name, "李测试");
        type(step2, R.id.et_id_card, "420102199001010011");
        type(step2, R.id.et_bank_num, "6217000000000000001");
        type(step2, R.id.et_phone_num, "13900000009");
        tap(step2, R.id.iv_check_btn);
        tap(step2, R.id.btn_next);
        answered(step2);
        assertEquals("姓名与证件号不匹配", nextToast());

        IdCardAppealActivity3 step3 = start(IdCardAppealActivity3.class,
                new Intent().putExtra("phone", "13900000009").putExtra("idCard", "420102199001010011"));
        tap(step3, R.id.btn_get_code);
        waitFor(() -> backend.smsCode("13900000009") != null);
        // Appending a digit makes the typed code wrong even though a real code was issued.
        type(step3, R.id.et_sms_code, backend.smsCode("13900000009") + "0");
        tap(step3, R.id.btn_next);
        answered(step3);
        assertEquals("验证码错误或已失效", nextToast());
        // None of the three refused steps may have started another screen.
        assertNull(shadowOf(step1).getNextStartedActivity());
        assertNull(shadowOf(step2).getNextStartedActivity());
        assertNull(shadowOf(step3).getNextStartedActivity());
    }

    @Test
    public void theEntranceCallsCustomerService() throws Exception {
        AccountAppealEntranceActivity entrance = start(AccountAppealEntranceActivity.class, new Intent());
        tap(entrance, R.id.tv_contact_customer_service);
        // The latest dialog is the call prompt; tapping its first button must start an intent
        // whose data is the tel: URI of the shown number.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("拨打客服电话：12345", ((TextView) call.findViewById(R.id.dialog_title)).getText().toString());
        tap(call.findViewById(R.id.tv_dialog_btn1));
        assertEquals("tel:12345", shadowOf(entrance).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPictureReturningToARecreatedAppealScreenDoesNotCrashIt() throws Exception {
        pictureAfterRecreation(start(IdCardAppealActivity2.class, new Intent()), R.id.iv_upload_idCard);
        pictureAfterRecreation(start(PhoneNumAppealActivity3.class, new Intent()), R.id.ll_upload_card_font);
    }

    /** Opens the album from {@code screen}, lets the system recreate the screen meanwhile, then answers the new one. */
    private static void pictureAfterRecreation(Activity screen, int upload) throws Exception {
        tap(screen, upload);
        choose("去相册");
        // The screen is replaced while the album request is still open; the result is then
        // delivered to the new instance, found through AppManager.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity recreated = AppManager.getInstance().currentActivity();
        assertTrue(recreated != screen && recreated.getClass() == screen.getClass());
        album(recreated, photo(Color.GREEN));
        // The recreated screen must accept the photo and stay open.
        assertFalse(recreated.isFinishing());
    }

    @Test
    public void phoneAppealNextTurnsOnWhenTheLastPhotoArrivesAfterPhoneAndCode() throws Exception {
        PhoneNumAppealActivity3 step3 = start(PhoneNumAppealActivity3.class,
                new Intent().putExtra("name", "张测试").putExtra("idCard", "420102199001010011"));
        // Phone and code are entered before any photo, the reverse of the order in the three-photo
        // test.
        type(step3, R.id.et_phone_num, "13900000009");
        tap(step3, R.id.btn_get_code);
        waitFor(() -> backend.smsCode("13900000009") != null);
        type(step3, R.id.et_sms_code, backend.smsCode("13900000009"));
        for (int upload : new int[]{R.id.ll_upload_card_font, R.id.ll_upload_card_back, R.id.ll_upload_phone_invoice}) {
            tap(step3, upload);
            choose("去相册");
            album(step3, photo(Color.BLUE));
            answered(step3);
        }
        assertTrue(step3.findViewById(R.id.btn_next).isEnabled());
    }
}
