/*
 * Drives the main screen's home tab under Robolectric: the recommendation list and its
 * change-batch button, banners, notices, search and scan entries, the card wallet, and the
 * location prompt. Each test starts MainActivity through the helpers it inherits from ScreenTest,
 * taps a view, then checks the next started activity's LinkInfoNew "data" extra or the values
 * stored in SPUtils. PlaceGeocoder replaces Geocoder, so every coordinate resolves to the Address
 * that locate() puts in its static field. locate() must therefore run before the activity starts.
 * A session made by login(...) stays in place for the later steps of the same test.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.RecommendedForYouAdapter;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.utils.SPUtils;

/** The Home tab's jobs against the backend stand-in. */
public class HomeTest extends ScreenTest {

    @Test
    public void homeShowsItsContentChangesBatchAndFallsBackToTheCacheWhenTheServerIsDown() throws Exception {
        MainActivity main = start(MainActivity.class);
        RecyclerView recommend = main.findViewById(R.id.newhome_for_rcl);
        // The recommendation list is filled after the screen starts, so the test waits for four
        // items before it checks any other section.
        waitFor(() -> recommend.getAdapter().getItemCount() == 4);
        assertEquals(2 + 2, find(main.findViewById(R.id.newhome_vp_banner), ViewPager.class).getAdapter().getCount());   // two banners and the wrap-around copies
        // find searches depth-first from the notice container and returns the first ViewFlipper.
        // Two children means two notices.
        assertEquals(2, find(main.findViewById(R.id.newhome_ntv_notice), ViewFlipper.class).getChildCount());
        assertNotEquals(0, ((RecyclerView) main.findViewById(R.id.newhome_recomed_service)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.topic_recycler)).getAdapter().getItemCount());

        // This snapshot of the first batch serves twice: as the list the refresh must change, and
        // as the list the offline start must show.
        List<String> first = names(recommend);
        tap(main.findViewById(R.id.newhome_rl_refresh));
        // The test only requires the refreshed batch to differ from the snapshot. It does not name
        // which services come next.
        waitFor(() -> !names(recommend).equals(first));

        System.setProperty("hbzw.server", "http://127.0.0.1:1");   // the server is down
        // A second MainActivity now starts with no server reachable.
        MainActivity offline = start(MainActivity.class);
        RecyclerView cached = offline.findViewById(R.id.newhome_for_rcl);
        // The offline screen must show the pre-refresh batch exactly, in the same order, because
        // List.equals compares by position.
        waitFor(() -> names(cached).equals(first));
    }

    @Test
    public void searchAndScanOpenTheSearchPageAGuideLinkAQrLoginAfterLoginAndARatingLink() throws Exception {
        // Camera permission is granted before the scan taps so the scan button can go straight to
        // the scanner.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.newhome_rv_search));
        // next(...) returns the Intent that started the expected activity. Its "data" extra holds
        // the LinkInfoNew for the page to load.
        assertEquals(HtmlUrl.HOME_SEARCH, ((LinkInfoNew) next(main, WebContainerActivity.class).getParcelableExtra("data")).getLinkUrl());

        String guide = "http://www.guide-portal.example/guide/detail.html?id=7";
        assertEquals(guide, scan(main, guide, WebContainerActivity.class).getLinkUrl());
        // The returned LinkInfoNew is ignored here. The step only checks that a logged-out user is
        // routed to LoginEntranceActivity.
        scan(main, "TYKYLogin:abc", LoginEntranceActivity.class);   // logged out: the login entry first

        login("13800000001", "Hbzw1234");
        // After login, the same code opens the web container, and the code reaches the page under
        // the "scanLogin" key of getParDicForLastPage().
        assertEquals("TYKYLogin:abc", scan(main, "TYKYLogin:abc", WebContainerActivity.class).getParDicForLastPage().get("scanLogin"));
        // A scanned link carrying flag=zwfw_hcp is not opened as given. Its query
        // "a=1&flag=zwfw_hcp" is kept, but it is moved to a different host, port and page.
        assertEquals("http://services.province-portal.example:8050/static/bm_service5.0/service/hcp.html?a=1&flag=zwfw_hcp",
                scan(main, "https://www.province-portal.example/x/y.html?a=1&flag=zwfw_hcp", WebContainerActivity.class).getLinkUrl());
    }

    @Test
    public void cardWalletAsksALevelTwoUserForTheBankCardCheckAndFaceVerifiesALevelThreeUser() throws Exception {
        // The session is created before MainActivity starts, so the first tap on the card wallet
        // already sees the level-two account.
        login("13800000001", "Hbzw1234");
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.ll_card_package));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("为保障您的信息安全，请先进行银行卡认证", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        // Confirming the tips dialog is what opens the bank-card page. The title of the started
        // page is checked, not its link.
        tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("银行卡认证", ((LinkInfoNew) next(main, WebContainerActivity.class).getParcelableExtra("data")).getTitle());

        // main is not restarted; the second login alone changes the account the next tap sees.
        login("13800000005", "Hbzw0005");   // level 3: Alipay's face verify (stand-in: verified), then the card agreement
        tap(main.findViewById(R.id.ll_card_package));
        // The face verify finishes before the agreement page opens, so the test waits until some
        // activity has been started.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("卡包服务协议", ((LinkInfoNew) next(main, WebContainerActivity.class).getParcelableExtra("data")).getTitle());
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void locationInAnotherDistrictOffersTheSwitchAndOutsideHubeiFallsBackToTheProvince() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // locate() must come before start so the first location lookup already resolves to this
        // district.
        locate("湖北省", "武汉市", "洪山区");
        MainActivity main = start(MainActivity.class);
        // Advancing the main looper three seconds runs any delayed location work, so the switch
        // dialog exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("定位到你在洪山区，是否切换？", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        tap(dialog.findViewById(R.id.tv_confirm));
        // Confirming the switch stores both the district name under "town" and its code under
        // "areaId", then updates the region label on the same screen.
        assertEquals("洪山区", SPUtils.getString("town"));
        assertEquals("420111000000", SPUtils.getString("areaId"));   // the located district's division code
        assertEquals("洪山区", ((TextView) main.findViewById(R.id.newhome_tv_region)).getText().toString());

        locate("湖南省", "长沙市", "岳麓区");
        MainActivity again = start(MainActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog = ShadowDialog.getLatestDialog();
        // Outside the province the cancel button is hidden, so confirm is the only choice.
        // Confirming stores the province name and the code "420000000000" instead of the located
        // district.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("420000000000", SPUtils.getString("areaId"));
        assertEquals("湖北省", SPUtils.getString("town"));
    }

    /** The device's geocoder: every position lies at {@code place}. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * This field is static and shared by every shadowed Geocoder. Before locate() sets it, it
         * is null, and getFromLocation would return a one-element list holding null.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the app go on to ask it for an address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Latitude, longitude and maxResults are all ignored. The result is always exactly one
            // Address.
            return Collections.singletonList(place);
        }
    }

    /**
     * Enables the GPS provider and gives it a last known fix stamped with the current time. The
     * coordinates are fixed, so only the Address handed to PlaceGeocoder decides the outcome.
     */
    private static void locate(String province, String city, String district) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.5);
        l.setLongitude(114.4);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea(province);
        a.setLocality(city);
        a.setSubLocality(district);
        PlaceGeocoder.place = a;
    }

    /** Taps the scan button; the scanner stand-in hands back {@code code}; returns the page opened. */
    private static LinkInfoNew scan(MainActivity main, String code, Class<?> opens) throws Exception {
        // Each call taps the scan button afresh, so it can be repeated within one test.
        tap(main.findViewById(R.id.ed_search_scan));
        Intent scanner = next(main, CaptureActivity.class);
        // The scanner's result is delivered to main as if CaptureActivity had returned RESULT_OK
        // with the code in the "barCode" extra.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("barCode", code));
        // Idling runs the work posted by the result handler, so the target activity is already
        // started when next(...) reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (LinkInfoNew) next(main, opens).getParcelableExtra("data");
    }

    /**
     * Reads the adapter's data rather than the views, so items scrolled off screen still count.
     * The cast fails if the list uses any other adapter.
     */
    private static List<String> names(RecyclerView recycler) {
        List<String> names = new ArrayList<>();
        for (ServiceItemBean s : ((RecommendedForYouAdapter) recycler.getAdapter()).getData()) names.add(s.getName());
        return names;
    }

    /**
     * Depth-first, pre-order search that returns root itself if it matches, otherwise the first
     * match among its descendants, or null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
