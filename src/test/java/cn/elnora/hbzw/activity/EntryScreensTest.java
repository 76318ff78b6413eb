/*
 * Checks four screens by what they hand on and how they close. Each test starts a screen, taps or
 * types by view id, and reads the intents it started from its Robolectric shadow, each with its
 * extras. Then it posts a MessageEvent through EventBusUtil, and the screen answers that event's
 * integer code by finishing or by saving state.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.AbBottomTabView;

/** The screens written from their callers: the tab host, the login entry, face login and password recovery's first step. */
public class EntryScreensTest extends ScreenTest {

    @Test
    public void mainShowsTheTabItsIndexNamesAndRecordsAnOpenedCardPackage() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("index", 2));
        AbBottomTabView tabs = main.findViewById(R.id.bottom_tab_view);
        // The index extra selects the ViewPager page, here the third tab.
        assertEquals(2, tabs.getViewPager().getCurrentItem());
        newIntent(main, new Intent().putExtra("index", 3));             // singleTask: an H5 page jumps to a root tab
        assertEquals(3, tabs.getViewPager().getCurrentItem());

        EventBusUtil.sendEvent(new MessageEvent<>(17));                 // the card package agreement accepted
        // The card package event is handled by saving "0" under card_package_deal.
        assertEquals("0", SPUtils.getString("card_package_deal"));
    }

    @Test
    public void loginEntryLeadsToLoginAndRegisterAndClosesWithOkOnLogin() throws Exception {
        LoginEntranceActivity entry = start(LoginEntranceActivity.class, new Intent());
        ShadowActivity shadow = shadowOf(entry);
        tap(entry, R.id.btn_login);
        // getNextStartedActivity removes each intent, so the second check sees the register
        // screen's intent, not the login one.
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(entry, R.id.btn_register);
        assertEquals(RegisterActivity1.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        EventBusUtil.sendEvent(new MessageEvent<>(1));                  // a login succeeded
        // A caller that started the entry for a result gets RESULT_OK.
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void faceLoginHandsThePhoneToTheFaceScreens() throws Exception {
        FaceLoginActivity face = start(FaceLoginActivity.class, new Intent());
        String phone = "13800000001";
        type(face, R.id.xet_phone, phone);
        tap(face, R.id.btn_ali_face);
        // Both face buttons pass the typed phone on as the phone extra.
        Intent ali = shadowOf(face).getNextStartedActivity();
        assertEquals(AliFaceActivity.class.getName(), ali.getComponent().getClassName());
        assertEquals(phone, ali.getStringExtra("phone"));
        tap(face, R.id.btn_ccb_face);
        Intent ccb = shadowOf(face).getNextStartedActivity();
        assertEquals(CCBFaceActivity.class.getName(), ccb.getComponent().getClassName());
        assertEquals(phone, ccb.getStringExtra("phone"));

        EventBusUtil.sendEvent(new MessageEvent<>(4));                  // face login succeeded
        assertTrue(face.isFinishing());
    }

    @Test
    public void findPasswordStepOneHandsPhoneAndIdCardToStepTwoAndClosesOnReset() throws Exception {
        FindPasswordActivity1 step1 = start(FindPasswordActivity1.class, new Intent());
        String phone = "13800000001";
        String idCard = "420102199001011234";
        type(step1, R.id.xet_phone, phone);
        type(step1, R.id.xet_id_card, idCard);
        // Step one passes both typed values to step two as the phone and idCard extras.
        tap(step1, R.id.btn_next);
        Intent step2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(FindPasswordActivity2.class.getName(), step2.getComponent().getClassName());
        assertEquals(phone, step2.getStringExtra("phone"));
        assertEquals(idCard, step2.getStringExtra("idCard"));

        EventBusUtil.sendEvent(new MessageEvent<>(6));                  // the password was reset
        assertTrue(step1.isFinishing());
    }
}
