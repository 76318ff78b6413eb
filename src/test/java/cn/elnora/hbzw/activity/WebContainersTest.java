/*
 * Exercises the app's web container screens under Robolectric: WebContainerActivity,
 * WebContainerActivityTwo, WebContainerActivityOld and the H5 debug screen. Each test builds a
 * link model, starts a container with it in the "data" extra, and checks the URL the WebView last
 * loaded. It then drives one behavior: a notice dialog and the more sheet, event-bus messages,
 * scroll, a scan result, a load error or a key press. The WebPages helper, built on the inherited
 * backend field before each test, logs users in, reads server-side state by posting to backend
 * endpoints, and waits on background work through await.
 */
package cn.elnora.hbzw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import android.ccb.llbt.ccbgovpaylibrary.SDKWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.jsapi.WebPages;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.model.LinkInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.ScrollWebView;
import wendu.dsbridge.DWebView;

/** The web containers: the page their link names, the title bar, the service pages' more sheet, the e-social card. */
public class WebContainersTest extends ScreenTest {

    /**
     * Recreated in setUp, so each test starts with a new helper bound to the backend field.
     */
    private WebPages web;

    @Before
    public void setUp() {
        web = new WebPages(backend);
    }

    /**
     * ScrollWebView wraps the platform view, so getView is cast to android.webkit.WebView before
     * shadowOf can read the last URL it loaded.
     */
    private static String loaded(ScrollWebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    /**
     * A cert level 1 user opens a service page. The test checks the URL it loads and the notice
     * dialog that opens on top. It then collects the service through the more sheet and confirms
     * the collection on the backend.
     */
    @Test
    public void servicePageLoadsShowsTheInterimNoticeAndCollectsThroughTheMoreSheet() throws Exception {
        web.login("13800000002");                                       // cert level 1
        LinkInfoNew link = new LinkInfoNew();
        link.setLinkUrl("http://127.0.0.1/service/detail.html");
        link.setTitle("社保缴费查询");
        // Page type and level "1", together with the id and name parameters below, mark this as a
        // service page; id 101 is the relatedId the backend check uses later.
        link.setPageType("1");
        link.setPageLevel("1");
        Map<String, Object> params = new HashMap<>();
        params.put("id", "101");
        params.put("name", "社保缴费查询");
        params.put("areaName", "湖北省");
        link.setParDicForLastPage(params);
        // The link travels as a Parcelable under the "data" key, the same key each container test
        // here uses.
        WebContainerActivity page = start(WebContainerActivity.class, new Intent().putExtra("data", link));
        assertEquals(link.getLinkUrl(), loaded((ScrollWebView) page.findViewById(R.id.webview)));

        // The notice opens asynchronously, so the test waits until the latest dialog exists and is
        // showing before it reads the deadline text.
        WebPages.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tv_deadline)).getText().toString().contains("初级实名"));
        notice.dismiss();

        page.onClickMore();                                             // the more sheet: "收藏这项服务"
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv_choose_list);
        // The sheet's list is measured and laid out by hand so that view holders exist; without
        // this, findViewHolderForAdapterPosition returns null. The test taps row 2 as the collect
        // entry.
        sheet.measure(0, 0);
        sheet.layout(0, 0, 720, 1000);
        sheet.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The wait is used only to let the collect request run before its result is queried.
        WebPages.await(() -> false);
        // The favorite status for type 1 and relatedId 101 must read "1" after the tap.
        assertEquals("1", web.post("favorite/status", new org.json.JSONObject().put("type", "1").put("relatedId", "101")).getString("collectionStatus"));
    }

    /**
     * Event code 11 on the apply page binds the e-social card and opens the card page. The same
     * event on the card page unbinds the card. The backend's signNo records each step.
     */
    @Test
    public void socialCardApplyPageBindsTheClaimedCardAndTheCardPageUnbindsIt() throws Exception {
        web.login("13800000001");
        LinkInfoNew apply = new LinkInfoNew();
        apply.setLinkUrl(HtmlUrl.MINE_SOCIAL_SECURITY_CARD_APPLY);
        apply.setTitle("领取电子社保卡");
        WebContainerActivity page = start(WebContainerActivity.class, new Intent().putExtra("data", apply));
        EventBusUtil.sendEvent(new MessageEvent<>(11));                 // the page asks for the e-social card
        // The apply page finishes itself, and the extra wait lets the bind request and the next
        // activity start settle before they are inspected.
        WebPages.await(page::isFinishing);
        WebPages.await(() -> false);
        Intent card = shadowOf(page).getNextStartedActivity();
        assertEquals(HtmlUrl.MINE_SOCIAL_SECURITY_CARD, ((LinkInfoNew) card.getParcelableExtra("data")).getLinkUrl());
        // A non-empty signNo from ecard/user shows that the card is now bound.
        assertFalse(web.post("ecard/user", new JSONObject()).getJSONObject("data").getString("signNo").isEmpty());

        // The apply page's lifecycle ends before the card page starts from the intent the apply
        // page produced.
        destroy(page);
        WebContainerActivity cardPage = start(WebContainerActivity.class, card);
        EventBusUtil.sendEvent(new MessageEvent<>(11));                 // the card held: the SDK cancels it
        WebPages.await(cardPage::isFinishing);
        WebPages.await(() -> false);
        // An empty signNo after the card page handles event 11 shows that the card was unbound.
        assertTrue(web.post("ecard/user", new JSONObject()).getJSONObject("data").getString("signNo").isEmpty());
    }

    /**
     * hideNavi "opacity" gives a title that starts white over the page. The title turns black once
     * onScrollChanged reports a vertical offset of 2000. The test calls onScrollChanged directly
     * rather than scrolling the WebView.
     */
    @Test
    public void twoLoadsItsPageAndFadesTheTitleBarInOnScroll() throws Exception {
        LinkInfoNew link = new LinkInfoNew();
        link.setLinkUrl("http://127.0.0.1/service/topic.html");
        link.setTitle("专题");
        link.setHideNavi("opacity");
        WebContainerActivityTwo page = start(WebContainerActivityTwo.class, new Intent().putExtra("data", link));
        assertEquals(link.getLinkUrl(), loaded((ScrollWebView) page.findViewById(R.id.webview)));
        TextView title = page.findViewById(R.id.title_layout).findViewById(R.id.tv_title);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        page.onScrollChanged(0, 2000, 0, 0);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
    }

    @Test
    public void oldLoadsItsLinkAndItsScanOpensTheGuidePageInTheNewContainer() throws Exception {
        // The old container takes a LinkInfo (link and urlType) rather than a LinkInfoNew, and its
        // web view is a DWebView.
        LinkInfo link = new LinkInfo();
        link.setLink("http://127.0.0.1/guide/list.html");
        link.setUrlType(1);
        link.setTitle("办事指南");
        // The "scan" button type makes the iv_fresh button start the scanner.
        link.setButtonType("scan");
        WebContainerActivityOld page = start(WebContainerActivityOld.class, new Intent().putExtra("data", link));
        assertEquals(link.getLink(), shadowOf((android.webkit.WebView) ((DWebView) page.findViewById(R.id.webview)).getView()).getLastLoadedUrl());

        // The camera permission is granted first, so the tap starts the scanner for a result.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(page, R.id.iv_fresh);
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        // The scanned text comes back in the barCode extra, and the old container passes it on to
        // WebContainerActivity instead of loading it itself.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "http://zwfw.example/guide/detail.html?id=1"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebContainerActivity.class.getName(), next.getComponent().getClassName());
        WebContainerActivity guide = start(WebContainerActivity.class, next);
        // The new container stays open and loads the scanned URL, so it accepted the link it was
        // handed.
        assertFalse(guide.isFinishing());
        assertEquals("http://zwfw.example/guide/detail.html?id=1", loaded((ScrollWebView) guide.findViewById(R.id.webview)));
    }

    @Test
    public void h5DemoOpensATypedUrlKeepsItsHistoryOpensTheCashierAndSetsTheDebugIp() throws Exception {
        H5DemoActivity demo = start(H5DemoActivity.class, new Intent());   // what the splash opens when isDebugHelper is set
        EditText input = demo.findViewById(R.id.et_input_url);
        input.setText("http://127.0.0.1/debug/page.html");
        // The check button opens the typed URL in WebContainerActivity and records it in the
        // url_history preference.
        tap(demo, R.id.btn_check_app);
        Intent opened = shadowOf(demo).getNextStartedActivity();
        assertEquals(WebContainerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/debug/page.html", ((LinkInfoNew) opened.getParcelableExtra("data")).getLinkUrl());
        assertTrue(SPUtils.getString("url_history").contains("http://127.0.0.1/debug/page.html"));

        input.setText("https://pay.example/bill?id=1");
        // The pay button sends the typed URL to the pay SDK's SDKWebViewActivity in its "url"
        // extra.
        tap(demo, R.id.btn_gov_pay);
        Intent pay = shadowOf(demo).getNextStartedActivity();
        assertEquals(SDKWebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://pay.example/bill?id=1", pay.getStringExtra("url"));

        input.setText("http://192.168.1.10:8080/");
        // The set-IP button stores the text as debugIp and then closes the demo screen.
        tap(demo, R.id.btn_set_ip);
        assertEquals("http://192.168.1.10:8080/", SPUtils.getString("debugIp"));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void aPageThatFailedOnceIsShownAgainWhenItsReloadSucceeds() throws Exception {
        LinkInfoNew link = new LinkInfoNew();
        link.setLinkUrl("http://127.0.0.1/service/detail.html");
        link.setTitle("详情");
        WebContainerActivity page = start(WebContainerActivity.class, new Intent().putExtra("data", link));
        ScrollWebView webView = page.findViewById(R.id.webview);
        android.webkit.WebView system = (android.webkit.WebView) webView.getView();
        // The test calls the client's callbacks directly, in the order of a real load: started, a
        // main-frame host-lookup error, then finished. After that, the WebView must be hidden and
        // the state view shown.
        WebViewClient client = shadowOf(system).getWebViewClient();
        String url = link.getLinkUrl();
        client.onPageStarted(system, url, null);
        // These anonymous objects supply only what the client can read: the URL, a main-frame
        // flag, the method, and a host-lookup error code with its description.
        client.onReceivedError(system, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        client.onPageFinished(system, url);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.state_view).getVisibility());
        // After the refresh, a started and finished pair with no error between them must restore
        // the WebView and hide the state view. This shows the earlier failure does not stay stuck.
        page.onRefresh(null);                      // pull to refresh, the network back
        client.onPageStarted(system, url, null);
        client.onPageFinished(system, url);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.state_view).getVisibility());
    }

    @Test
    public void aVolumeKeyLeavesALevelOnePageOpenAndBackClosesIt() throws Exception {
        LinkInfoNew link = new LinkInfoNew();
        link.setLinkUrl("http://127.0.0.1/service/detail.html");
        link.setTitle("详情");
        link.setPageType("1");
        link.setPageLevel("1");
        WebContainerActivity page = start(WebContainerActivity.class, new Intent().putExtra("data", link));
        // A volume key on a level 1 service page must not close it, while the back key does.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * The collect item (icon "collect", isNativeMethod "1") is handled by native code. The link
     * has no last-page parameters, and tapping the item must still leave the page open.
     */
    @Test
    public void twoWithACollectButtonButNoLastPageParametersOpensAndTakesTheTap() throws Exception {
        login("13800000001", "Hbzw1234");
        LinkInfoNew link = new LinkInfoNew();
        link.setLinkUrl("http://127.0.0.1/service/topic.html");
        link.setTitle("专题");
        link.setHideNavi("opacity");
        TitleButtonItem collect = new TitleButtonItem();
        collect.setButtonIcon("collect");
        collect.setIsNativeMethod("1");
        link.setRightBarButtonItems(Collections.singletonList(collect));
        WebContainerActivityTwo page = start(WebContainerActivityTwo.class, new Intent().putExtra("data", link));
        assertEquals(link.getLinkUrl(), loaded((ScrollWebView) page.findViewById(R.id.webview)));
        page.onClickRight(collect);
        assertFalse(page.isFinishing());
    }
}
