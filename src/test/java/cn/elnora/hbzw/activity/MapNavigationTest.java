/*
 * Opens the web container on a guide detail page, then plays the page's script by calling the
 * bridge's startMap handler directly with a JSON navigation request. Each call returns the intent
 * the page started, so the tests can check which screen, app URI or store page a request leads to.
 * Between calls the shadow package manager installs or removes the two map apps' packages, which
 * switches the outcome from the app's own URI to a store link with a toast.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.model.LinkInfoNew;
import wendu.dsbridge.DWebView;

/** Navigation asked for by a page (JS startMap, through MapUtils): the map screen for a bare address, else the Gaode or Baidu app, or the store. */
public class MapNavigationTest extends ScreenTest {

    /**
     * Package names that are checked for installation and reused in the expected store URIs.
     */
    private static final String GAODE = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";

    private WebContainerActivity page;
    private ShadowPackageManager packages;

    /**
     * Runs before each test; the link travels as the "data" extra, which is where the container
     * reads its page from.
     */
    @Before
    public void openGuidePage() {
        LinkInfoNew link = new LinkInfoNew();                            // as the classified query's result opens an item
        link.setLinkUrl(HtmlUrl.SPECIAL_GUIDE_DETAIL);
        link.setTitle("详情");
        page = start(WebContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebContainerActivity.class).putExtra("data", link));
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** The page's script: zwfw.startMap(navigation) through the bridge; answers what the page opened. */
    private Intent pageStartsMap(String navigation) throws Exception {
        // The bridge interface is registered on the inner WebView, so the DWebView is unwrapped
        // first.
        WebView view = (WebView) ((DWebView) page.findViewById(R.id.webview)).getView();
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);                                        // the bridge is an anonymous class
        // The arguments are the handler name, the JSON request and a null callback, so nothing is
        // answered back to the page.
        call.invoke(bridge, "zwfw.startMap", navigation, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // a toast shows 300 ms later
        // getNextStartedActivity removes the intent from the queue, so each call sees only what
        // its own request started.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the page opened nothing", opened);
        return opened;
    }

    private void install(String name) {
        // The package name and an ApplicationInfo are both set before installPackage is called.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        packages.installPackage(info);
    }

    @Test
    public void aGuidePageAddressOpensTheMapAndCoordinatesOpenTheInstalledGaodeApp() throws Exception {
        // Only a destination and no coordinates: the request opens the in-app map screen.
        Intent map = pageStartsMap("{\"mapType\":0,\"destination\":\"武昌区蛇山西山坡特1号\"}");
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        MapActivity screen = start(MapActivity.class, map);
        assertNotNull(screen.findViewById(R.id.map_view));
        // Destroying the map screen before the next request mirrors the return to the page.
        destroy(screen);                                                 // back to the page

        install(GAODE);
        // With coordinates and the app installed, the route URI carries them as dlat and dlon,
        // with the name URI-encoded.
        Intent gaode = pageStartsMap("{\"mapType\":0,\"destination\":\"黄鹤楼\",\"latitude\":30.5446,\"longitude\":114.3055}");
        assertEquals("androidamap://route?sourceApplication=示例应用&sname=我的位置&dlat=30.5446&dlon=114.3055&dname="
                + Uri.encode("黄鹤楼") + "&dev=0&m=0&t=2", gaode.getDataString());
    }

    @Test
    public void withoutTheChosenMapAppTheStoreOpensAndBaiduIsOpenedByItsIntent() throws Exception {
        String nav = ",\"destination\":\"黄鹤楼 东门\",\"latitude\":30.5446,\"longitude\":114.3055}";
        // mapType 0 with no app installed: a toast, then a VIEW intent to the store page for that
        // package.
        Intent store = pageStartsMap("{\"mapType\":0" + nav);
        assertEquals("您尚未安装高德地图!", toast());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + GAODE, store.getDataString());

        install(BAIDU);
        // mapType 1 picks the other app, and the intent is pinned to its package; Uri.encode turns
        // the space in the destination into %20.
        Intent baidu = pageStartsMap("{\"mapType\":1" + nav);
        assertEquals(BAIDU, baidu.getPackage());
        assertEquals("bdapp://map/direction?origin=我的位置&destination=" + Uri.encode("黄鹤楼 东门") + "&mode=driving&src=示例应用",
                baidu.getDataString());

        // Once the package is removed, the same request goes back to the store.
        packages.removePackage(BAIDU);
        assertEquals("market://details?id=" + BAIDU, pageStartsMap("{\"mapType\":1" + nav).getDataString());
        assertEquals("您尚未安装百度地图!", toast());
    }
}
