/*
 * Drives the cashier web view activity through Robolectric by calling its WebViewClient directly
 * with the custom-scheme links a page would open. The tests then check the JavaScript evaluated in
 * the web view, the stored order number, the strings passed to the static listener and whether the
 * activity finishes. setUp registers the listener and only then builds the activity with a
 * starting URL, so each test begins on a loaded page.
 */
package android.ccb.llbt.ccbgovpaylibrary;

import android.ccb.llbt.ccbgovpaylibrary.a.d_2;
import android.ccb.llbt.ccbgovpaylibrary.common.OrderStore;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gov-bill cashier: the page's links drive it; the pay platform stand-in always answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKWebViewActivityTest {

    private final List<String> results = new ArrayList<>();
    private SDKWebViewActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private WebViewClient client;

    @Before
    public void setUp() {
        // The listener is a static on the activity, so it is set before every build; each result
        // string is collected in arrival order for the assertions.
        SDKWebViewActivity.setListener(new d_2() {
            @Override
            public void getSDKResult(String message) {
                results.add(message);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKWebViewActivity.class)
                .putExtra("url", "https://pay.example/online/mobile/paymentchoose.html?bill=1");
        activity = Robolectric.buildActivity(SDKWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.my_Webview1);
        shadowWebView = shadowOf(webView);
        // The client is taken from the shadow, so the tests invoke its callbacks themselves
        // instead of letting pages load.
        client = shadowWebView.getWebViewClient();
    }

    @Test
    public void payLinkReachesPayPlatformAndListenerGetsUnpaid() {
        assertEquals("https://pay.example/online/mobile/paymentchoose.html?bill=1", shadowWebView.getLastLoadedUrl());
        // Finishing the first page must make the activity call the page's sdkInterface with 'new'.
        client.onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        assertEquals("javascript:sdkInterface('new')", shadowWebView.getLastEvaluatedJavascript());

        // The page picks Alipay (02) for order 105; the pay platform answers unpaid (onFailed), so
        // the cashier asks the page to refresh its result.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "js://webview?pyOrdrNo=105&params=\"?MERCHANTID=1&POSID=2\"&selectpay=02"));
        // The pyOrdrNo value of the link is kept in OrderStore's shared instance, which is where
        // it is read back.
        assertEquals("105", OrderStore.getInstance().getOrderNo());
        assertEquals("javascript:payResult()", shadowWebView.getLastEvaluatedJavascript());

        // The page finds the bill still waiting for payment (status 1) and closes the cashier.
        client.shouldOverrideUrlLoading(webView, "fs://close?ordrStCd=1");
        // The close link's status code becomes exactly one listener message, and the activity
        // finishes.
        assertEquals(Arrays.asList("待缴费"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLinkStepsBackThenReportsUnknownStatus() {
        // With history available, a back link only steps back: nothing is reported and the
        // activity stays open.
        shadowWebView.setCanGoBack(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "ja://back"));
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());

        // Without history, the same link reports the unknown-status text and finishes the activity
        // instead.
        shadowWebView.setCanGoBack(false);
        assertTrue(client.shouldOverrideUrlLoading(webView, "ja://back"));
        assertEquals(Arrays.asList("未知状态"), results);
        assertTrue(activity.isFinishing());
    }
}
