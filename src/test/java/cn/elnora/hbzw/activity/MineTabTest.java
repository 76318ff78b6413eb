/*
 * Checks the Mine tab of the main screen logged out and logged in, logging in through the real
 * login screen against the test backend. Each test starts MainActivity on tab 3, finds the
 * MineFragment's root view, taps rows and checks the next started activity and the link URL
 * carried in its "data" extra. Points and sign-in state arrive after HTTP answers, so they are
 * read back from the backend or polled with waitFor. next consumes each started intent, so every
 * tap is checked against the intent it alone produced.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.fragment.MineFragment;
import cn.elnora.hbzw.model.LinkInfoNew;

/** The Mine tab (MainActivity's tab 3): the login entry, the account's level and info, its rows, the daily sign-in with its report, share and points. */
public class MineTabTest extends ScreenTest {

    /**
     * Logged out, both the login layout and a row that needs an account open the login entry;
     * after logging in elsewhere, the same tab view shows the account without being restarted.
     */
    @Test
    public void loggedOutTheTabOpensTheLoginEntryAndShowsTheAccountOnceLoggedIn() throws Exception {
        MainActivity main = mineTab();
        View mine = mine(main);
        tap(mine.findViewById(R.id.rl_logout_layout));
        next(main, LoginEntranceActivity.class);
        tap(mine.findViewById(R.id.rl_favorite));   // a row that needs an account
        next(main, LoginEntranceActivity.class);

        // The tab is not restarted after this, so the assertions below read views the fragment
        // updated in place.
        login("13800000001", "Hbzw1234");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login_y_layout).getVisibility());
        assertEquals("张测试", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void loggedInTheTabShowsLevelAndInfoAndEachRowOpensItsPageTheThingsAddingPoints() throws Exception {
        login("13800000001", "Hbzw1234");
        MainActivity main = mineTab();
        View mine = mine(main);
        // Waiting on the nickname means the account info request has answered before the level
        // icon is checked.
        waitFor(() -> "小张".equals(UserSession.getInstance().getUserInfo().getNickName()));   // the info
        assertEquals(R.drawable.logo_basic_auth, shadowOf(((ImageView) mine.findViewById(R.id.iv_auth_logo)).getDrawable()).getCreatedFromResId());   // level 2

        // rows and pages are parallel arrays of twelve entries: row i must open pages[i].
        int[] rows = {R.id.rl_name_layout, R.id.rl_favorite, R.id.rl_my_pay, R.id.rl_file_pocket, R.id.cv_setting, R.id.rl_about_us,
                R.id.rl_feedback, R.id.rl_mine_authentication_logo, R.id.rl_do_thing, R.id.rl_repair_thing, R.id.rl_knot_thing, R.id.rl_drafts};
        String[] pages = {HtmlUrl.MINE_USER_INFO, HtmlUrl.MINE_MY_COLLECTIONS, HtmlUrl.MINE_MY_PAY, HtmlUrl.MINE_MATERIAL_MANAGE, HtmlUrl.MINE_SETTING,
                HtmlUrl.MINE_ABOUT_US, HtmlUrl.FACE_FEEDBACK, HtmlUrl.MINE_CERTIFY_AUTH_MANAGE, HtmlUrl.MINE_THING, HtmlUrl.MINE_THING, HtmlUrl.MINE_THING, HtmlUrl.MINE_THING};
        for (int i = 0; i < rows.length; i++) {
            tap(mine.findViewById(rows[i]));
            LinkInfoNew page = next(main, WebContainerActivity.class).getParcelableExtra("data");
            assertEquals(pages[i], page.getLinkUrl());
            // The last four rows all open the same things page and differ only by "num", which is
            // i - 6: rows 8 to 11 pass "2" to "5".
            if (i >= 8) assertEquals(String.valueOf(i - 6), page.getParDicForLastPage().get("num"));
        }
        // This row opens the second web container class rather than the first.
        tap(mine.findViewById(R.id.rl_my_express));
        assertEquals(HtmlUrl.INTERACTION_MY_EXPRESS, ((LinkInfoNew) next(main, WebContainerActivityTwo.class).getParcelableExtra("data")).getLinkUrl());
        tap(mine.findViewById(R.id.rl_card_package));   // level 2: bank card certification first
        // Confirming the dialog sends a level 2 account on to bank card certification.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(HtmlUrl.MINE_CARD_CERTIFY, ((LinkInfoNew) next(main, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());
        // Each of the four things rows is expected to add 2 points, so the account reaches 8.
        waitFor(() -> backend.points("1001") == 4 * 2);   // each of the four things rows
    }

    @Test
    public void aLevelThreeUsersCardPackageOpensAfterAlipayVerification() throws Exception {
        login("13800000005", "Hbzw0005");
        MainActivity main = mineTab();
        tap(mine(main).findViewById(R.id.rl_card_package));
        // The next page starts only after a backend answer, so the test polls before reading it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(HtmlUrl.MINE_NEW_CARD_PROTOCOL, ((LinkInfoNew) next(main, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());   // first, its protocol
    }

    @Test
    public void signingInShowsTheDaysReportWithPointsAndSharesIt() throws Exception {
        login("13800000001", "Hbzw1234");
        ImageView sign = mine(mineTab()).findViewById(R.id.iv_sign);
        // A click listener on the sign icon shows that the account has not signed in today.
        waitFor(sign::hasOnClickListeners);   // not signed in today
        tap(sign);
        waitFor(sign::isSelected);
        // Once signed, the icon is selected and its listener removed, so it cannot be tapped a
        // second time.
        assertFalse(sign.hasOnClickListeners());
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals("获得5积分，当前积分5", ((TextView) report.findViewById(R.id.tv_content)).getText().toString());

        // Sharing the report opens the share sheet, and its ll_wx_share row ends in the
        // share-complete toast.
        tap(report.findViewById(R.id.tv_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_share));
        assertEquals("分享完成", toast());
    }

    @Test
    public void signedInTodayTheTabShowsItSpent() throws Exception {
        login("13800000001", "Hbzw1234");
        ImageView sign = mine(mineTab()).findViewById(R.id.iv_sign);
        waitFor(sign::hasOnClickListeners);
        tap(sign);
        waitFor(sign::isSelected);

        // A fresh MainActivity builds a new fragment, which has to learn from the backend that
        // today is already signed.
        ImageView again = mine(mineTab()).findViewById(R.id.iv_sign);
        waitFor(again::isSelected);
        assertFalse(again.hasOnClickListeners());
    }

    /**
     * The "index" extra 3 selects the Mine tab.
     */
    private MainActivity mineTab() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3));
    }

    private static View mine(MainActivity main) {
        // Returns the first MineFragment's root view, or null when no such fragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) return f.getView();
        return null;
    }
}
