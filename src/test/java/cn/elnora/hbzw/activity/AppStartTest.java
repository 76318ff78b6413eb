package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.RecommendedForYouAdapter;
import cn.elnora.hbzw.adapter.ServiceTopicAdapter;
import cn.elnora.hbzw.jsapi.JsApiManager;
import cn.elnora.hbzw.model.NewHomeBean;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.CheckVersionDialog;
import cn.elnora.hbzw.widget.XTextInputLayout;

/** The app's start as a user meets it: launcher, guide, questionnaire, the Home tab from the backend; then a second start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private Backend backend;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        allowClick();
        backend = Backend.start(0);
        System.setProperty("hbzw.server", backend.url());
    }

    @After
    public void stopBackend() throws Exception {
        allowClick();   // for the tests after these
        for (ActivityController<?> c : started) c.pause().stop().destroy();   // off the activity stack and the event bus
        backend.stop();
        System.clearProperty("hbzw.server");
    }

    @Test
    public void firstStartRunsGuideAndQuestionnaireToHomeAndSecondStartGoesStraightToMain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        // first start: the splash leads to the guide by itself after 3 s
        Activity splash = start(SplashActivity.class, launcher);
        GuideActivity guide = next(splash, GuideActivity.class, 3000);
        guide.findViewById(R.id.tv_skip).performClick();

        // questionnaire: "我不属于以上情况", then "收藏这些服务"
        QuestionnaireActivity questionnaire = next(guide, QuestionnaireActivity.class, 0);
        RecyclerView options = questionnaire.findViewById(R.id.rcyler_qusetion_two);
        options.findViewHolderForAdapterPosition(3).itemView.performClick();
        questionnaire.findViewById(R.id.bt_chosen).performClick();
        assertEquals("104", SPUtils.getString("questionnaire_status"));
        assertTrue(SPUtils.getString("questionnaire_collections").contains("电子监控处理"));

        // Main, Home tab filled from the backend stand-in
        MainActivity main = next(questionnaire, MainActivity.class, 0);
        RecyclerView recommend = main.findViewById(R.id.newhome_for_rcl);
        RecyclerView topics = main.findViewById(R.id.topic_recycler);
        for (int i = 0; i < 200 && (recommend.getAdapter().getItemCount() == 0 || topics.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (ServiceItemBean s : ((RecommendedForYouAdapter) recommend.getAdapter()).getData()) names.add(s.getName());
        assertEquals(Arrays.asList("社保缴费查询", "医保电子凭证", "消费投诉", "交通违法查询"), names);
        List<String> titles = new ArrayList<>();
        for (NewHomeBean.ServiceTopicDataBean t : ((ServiceTopicAdapter) topics.getAdapter()).getData()) titles.add(t.getTitle());
        assertEquals(Arrays.asList("长江大保护", "高校毕业生就业"), titles);
        assertEquals(View.VISIBLE, recommend.getVisibility());

        // the answers go to the backend once the user logs in (cleared after each upload)
        LoginActivity login = start(LoginActivity.class, new Intent(ctx, LoginActivity.class));
        ((XTextInputLayout) login.findViewById(R.id.xet_phone_card)).setContent("13800000001");
        ((XTextInputLayout) login.findViewById(R.id.xet_password)).setContent("Hbzw1234");
        allowClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> SPUtils.getString("questionnaire_status").isEmpty() && SPUtils.getString("questionnaire_collections").isEmpty());

        // second start: no guide, straight to Main
        Activity splash2 = start(SplashActivity.class, launcher);
        assertNotNull(next(splash2, MainActivity.class, 3000));
    }

    @Test
    public void laterStartShowsVersionAdWithCountdownAndSkipOpensMainAtOnce() throws Exception {
        SPUtils.put("isFirstInstall", false);
        SPUtils.put("native_version_code", 304);
        Context ctx = RuntimeEnvironment.getApplication();
        SplashActivity splash = start(SplashActivity.class, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        TextView countDown = splash.findViewById(R.id.tv_count_down);
        ImageView ad = splash.findViewById(R.id.iv_ad_image);
        assertEquals("3s", countDown.getText().toString());
        waitFor(() -> ad.getDrawable() != null && SPUtils.getString("ad_image").endsWith("/files/ad.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", countDown.getText().toString());

        splash.findViewById(R.id.iv_skip).performClick();
        MainActivity main = next(splash, MainActivity.class, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; )   // the 3 s jump is called off
            assertNull(i.getComponent());

        // the version the backend gave is what the web page's update dialog shows
        new JsApiManager().getCheakVersionDialog(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckVersionDialog);
        assertEquals("版本V304", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
    }

    @Test
    public void skippingTheQuestionnaireSavesEmptyAnswers() {
        SPUtils.put("questionnaire_status", "104");
        Context ctx = RuntimeEnvironment.getApplication();
        QuestionnaireActivity questionnaire = start(QuestionnaireActivity.class, new Intent(ctx, QuestionnaireActivity.class));
        questionnaire.findViewById(R.id.qusetion_two_iv_skip).performClick();
        assertEquals("", SPUtils.getString("questionnaire_status"));
        assertEquals("", SPUtils.getString("questionnaire_interest"));
        assertEquals("", SPUtils.getString("questionnaire_collections"));
        assertEquals(MainActivity.class.getName(), shadowOf(questionnaire).getNextStartedActivity().getComponent().getClassName());
    }

    private static void allowClick() throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");   // the fast-click guard's wall-clock time outlives a test
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the app's clock run for {@code millis}, then starts the activity {@code from} asked for, which must be {@code expected}. */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> expected, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }
}
