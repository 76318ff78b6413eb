/*
 * Checks the app's start-up paths through Robolectric with the ScreenTest helpers. A first start
 * goes from splash through guide and questionnaire to Main's Home lists, and a second start goes
 * straight to Main. A later start shows the countdown ad with its skip button, and a system
 * property sends the launcher to a debug page. Other tests check how questionnaire answers are
 * saved to or cleared from SPUtils preferences, which carry state between screens and are read
 * back here.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.RecommendedForYouAdapter;
import cn.elnora.hbzw.adapter.ServiceTopicAdapter;
import cn.elnora.hbzw.jsapi.JsApiManager;
import cn.elnora.hbzw.model.NewHomeBean;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.CheckVersionDialog;

/** The app's start as a user meets it: launcher, guide, questionnaire, the Home tab from the backend; then a second start. */
public class AppStartTest extends ScreenTest {

    @Test
    public void firstStartRunsGuideAndQuestionnaireToHomeAndSecondStartGoesStraightToMain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The manifest's launcher intent must target SplashActivity, so the test starts what a
        // user's tap would start.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        // first start: the splash leads to the guide by itself after 3 s
        Activity splash = start(SplashActivity.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GuideActivity guide = nextScreen(splash, GuideActivity.class);
        // Skip on the guide must lead straight to the questionnaire.
        tap(guide.findViewById(R.id.tv_skip));

        // questionnaire: "我不属于以上情况", then "收藏这些服务"
        QuestionnaireActivity questionnaire = nextScreen(guide, QuestionnaireActivity.class);
        RecyclerView options = questionnaire.findViewById(R.id.rcyler_qusetion_two);
        options.findViewHolderForAdapterPosition(3).itemView.performClick();
        questionnaire.findViewById(R.id.bt_chosen).performClick();
        // Status and collections are saved on the click itself, before any login.
        assertEquals("104", SPUtils.getString("questionnaire_status"));
        assertTrue(SPUtils.getString("questionnaire_collections").contains("电子监控处理"));

        // Main, Home tab filled from the backend stand-in
        MainActivity main = nextScreen(questionnaire, MainActivity.class);
        RecyclerView recommend = main.findViewById(R.id.newhome_for_rcl);
        RecyclerView topics = main.findViewById(R.id.topic_recycler);
        // Both lists are filled asynchronously from the backend, so the test waits until each
        // adapter has items before reading them.
        waitFor(() -> recommend.getAdapter().getItemCount() > 0 && topics.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (ServiceItemBean s : ((RecommendedForYouAdapter) recommend.getAdapter()).getData()) names.add(s.getName());
        assertEquals(Arrays.asList("社保缴费查询", "医保电子凭证", "消费投诉", "交通违法查询"), names);
        List<String> titles = new ArrayList<>();
        for (NewHomeBean.ServiceTopicDataBean t : ((ServiceTopicAdapter) topics.getAdapter()).getData()) titles.add(t.getTitle());
        assertEquals(Arrays.asList("长江大保护", "高校毕业生就业"), titles);
        assertEquals(View.VISIBLE, recommend.getVisibility());

        // the answers go to the backend once the user logs in (cleared after each upload)
        login("13800000001", "Hbzw1234");
        // After login the saved answers are uploaded and then cleared, so empty preferences show
        // that the upload finished.
        waitFor(() -> SPUtils.getString("questionnaire_status").isEmpty() && SPUtils.getString("questionnaire_collections").isEmpty());

        // second start: no guide, straight to Main
        Activity splash2 = start(SplashActivity.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(nextScreen(splash2, MainActivity.class));
    }

    @Test
    public void laterStartShowsVersionAdWithCountdownAndSkipOpensMainAtOnce() throws Exception {
        // These preferences make the splash take its later-start path with the ad and countdown
        // instead of the guide.
        SPUtils.put("isFirstInstall", false);
        SPUtils.put("native_version_code", 304);
        Context ctx = RuntimeEnvironment.getApplication();
        SplashActivity splash = start(SplashActivity.class, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        TextView countDown = splash.findViewById(R.id.tv_count_down);
        ImageView ad = splash.findViewById(R.id.iv_ad_image);
        assertEquals("3s", countDown.getText().toString());
        // The ad loads from the backend; the saved ad_image ending in /files/ad.png shows which
        // file was used.
        waitFor(() -> ad.getDrawable() != null && SPUtils.getString("ad_image").endsWith("/files/ad.png"));
        // One second on the main looper takes the countdown from 3s to 2s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", countDown.getText().toString());

        splash.findViewById(R.id.iv_skip).performClick();
        MainActivity main = nextScreen(splash, MainActivity.class);
        // After moving past the 3 s mark, every remaining started intent must lack a component, so
        // no second jump to a screen happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; )   // the 3 s jump is called off
            assertNull(i.getComponent());

        // the version the backend gave is what the web page's update dialog shows
        new JsApiManager().getCheakVersionDialog(null);
        // The dialog's version text comes from the version code the backend gave at start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckVersionDialog);
        assertEquals("版本V304", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
    }

    @Test
    public void theDebugHelperSettingOpensTheH5DebugPageFromTheLauncher() throws Exception {
        System.setProperty("hbzw.debugHelper", "true");
        try {
            RuntimeEnvironment.getApplication().onCreate();   // the app's start reads the setting
            Context ctx = RuntimeEnvironment.getApplication();
            Activity splash = start(SplashActivity.class, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNotNull(nextScreen(splash, H5DemoActivity.class));
        } finally {
            // Cleared in finally so later tests in the same JVM start without the debug setting.
            System.clearProperty("hbzw.debugHelper");
        }
    }

    @Test
    public void skippingTheQuestionnaireSavesEmptyAnswers() {
        // A leftover status makes the check meaningful: skipping must clear it along with interest
        // and collections.
        SPUtils.put("questionnaire_status", "104");
        QuestionnaireActivity questionnaire = start(QuestionnaireActivity.class);
        questionnaire.findViewById(R.id.qusetion_two_iv_skip).performClick();
        assertEquals("", SPUtils.getString("questionnaire_status"));
        assertEquals("", SPUtils.getString("questionnaire_interest"));
        assertEquals("", SPUtils.getString("questionnaire_collections"));
        next(questionnaire, MainActivity.class);
    }

    @Test
    public void aDeselectedInterestsServicesAreNotSaved() throws Exception {
        QuestionnaireActivity q = start(QuestionnaireActivity.class);
        RecyclerView options = q.findViewById(R.id.rcyler_qusetion_two);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();      // 工作中
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView interests = q.findViewById(R.id.rcyler_qusetion_wanr);
        View fund = interests.findViewHolderForAdapterPosition(0).itemView;       // 公积金
        fund.performClick();
        fund.performClick();                                                      // chosen, then deselected
        interests.findViewHolderForAdapterPosition(1).itemView.performClick();   // 职业资格
        q.findViewById(R.id.bt_chosen).performClick();                           // the collection step
        q.findViewById(R.id.bt_chosen).performClick();                           // 收藏这些服务
        String saved = SPUtils.getString("questionnaire_collections");
        // Only one interest code remains, with its trailing comma, because the item tapped twice
        // left no entry.
        assertEquals("302,", SPUtils.getString("questionnaire_interest"));
        assertTrue(saved.contains("计算机技术与软件专业技术资格"));
        // Services of the deselected interest must not appear in the saved collections.
        assertFalse(saved.contains("住房公积金受理网点查询"));
    }
}
