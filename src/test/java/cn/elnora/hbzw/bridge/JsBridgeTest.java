/*
 * Puts a ScrollWebView in a frame at a fixed height of 400 pixels, hooks the window resize watcher
 * onto the activity, and reaches the system web view underneath through its shadow. The first test
 * resizes the web view and reads what each JsBridge's listener hears: a shrink of more than a
 * quarter of the height is reported as the keyboard, and after release only the other bridge's
 * listener remains. The second test calls registered methods the way a page's script would,
 * through the "_dsbridge" interface, and reads the JavaScript the app sends back.
 */
package cn.elnora.hbzw.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.elnora.hbzw.utils.KeyboardWebViewUtils;
import cn.elnora.hbzw.widget.ScrollWebView;
import wendu.dsbridge.CompletionHandler;

/** The containers' web view: the keyboard watcher and the bridge between page and app. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private FrameLayout frame;
    private ScrollWebView webView;
    /**
     * Robolectric shadow of the inner system WebView; it records the added interfaces and the last
     * JavaScript evaluated.
     */
    private ShadowWebView page;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        webView = new ScrollWebView(activity, null);
        // The fixed height of 400 makes the first measured height known, so the shrink sizes in
        // the tests are exact.
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 400));
        activity.setContentView(frame);
        // As the containers do: the content follows the window's visible frame.
        KeyboardWebViewUtils.assistActivity(activity);
        // Lets the first layout pass run so the watchers start from the 400-pixel state.
        shadowOf(Looper.getMainLooper()).idle();
        // Without the X5 core, the X5 web view shows the system one.
        page = shadowOf((WebView) webView.getView());
    }

    private void setWebViewHeight(int height) {
        // Changing the layout params and idling the looper triggers the layout pass that the
        // watchers react to.
        webView.getLayoutParams().height = height;
        webView.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watcherReportsTheKeyboardWhenTheWebViewShrinksByMoreThanAQuarter() {
        final List<String> changes = new ArrayList<>();
        JsBridge bridge = new JsBridge(webView);
        bridge.setListener(new JsBridge.JsBridgeListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                changes.add(isShow + ":" + keyboardHeight);
            }
        });
        setWebViewHeight(400);
        // From 400 to 360 is a drop of 40, under a quarter of 400 (100), so nothing is reported.
        setWebViewHeight(360);   // a tenth: a bar, not the keyboard
        // 400 minus 250 is 150, more than 100, so the keyboard is reported as shown with height
        // 150; going back to 400 reports it hidden with 0.
        setWebViewHeight(250);
        setWebViewHeight(400);
        assertEquals("[true:150, false:0]", changes.toString());

        // The old container's watcher is the same one.
        changes.clear();
        cn.elnora.hbzw.web.JsBridge old = new cn.elnora.hbzw.web.JsBridge(webView);
        old.setListener(new cn.elnora.hbzw.web.JsBridge.JsBridgeListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                changes.add("old " + isShow + ":" + keyboardHeight);
            }
        });
        // Releasing the new bridge leaves only the old one listening, so the shrink from 400 to
        // 200 reaches just the old listener, with height 200.
        bridge.release();
        setWebViewHeight(200);
        assertEquals("[old true:200]", changes.toString());
    }

    /** What a page's script reaches under a namespace. */
    public static class Api {
        /**
         * Keys passed to saveData, in call order.
         */
        final List<String> calls = new ArrayList<>();

        @JavascriptInterface
        public String getVersion(Object data) {
            // The page passes "7" and gets "1.0.7" back.
            return "1.0." + data;
        }

        @JavascriptInterface
        public void saveData(Object data, CompletionHandler<String> handler) throws Exception {
            calls.add(((JSONObject) data).getString("key"));
            // Progress comes first and completion second; the callback script asserted below
            // carries only the completed value.
            handler.setProgressData("saving");
            handler.complete("saved");
        }

        public String hidden(Object data) {
            return "not for pages";
        }
    }

    private String pageCalls(String method, String argJson, String callback) throws Exception {
        // The bridge object is found only by its registered name, so its call method is reached by
        // reflection with access checks turned off.
        Object bridge = page.getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, argJson, callback);
    }

    @Test
    public void pageCallsRegisteredMethodsAndAppCallsPageHandlers() throws Exception {
        Api api = new Api();
        webView.addJavascriptObject(api, "zwfw");

        assertEquals("1.0.7", pageCalls("zwfw.getVersion", "7", null));
        // Both return null: one method lacks the annotation, and the namespace "other" was never
        // registered.
        assertEquals(null, pageCalls("zwfw.hidden", "1", null));
        assertEquals(null, pageCalls("other.getVersion", "1", null));

        // saveData takes a handler, so it answers through the callback named cb1 and the direct
        // return is null.
        assertEquals(null, pageCalls("zwfw.saveData", "{\"key\":\"token\"}", "cb1"));
        assertEquals("[token]", api.calls.toString());
        // The answer reaches the page's callback, which is then dropped.
        assertEquals("window[\"cb1\"]&&window[\"cb1\"](\"saved\");delete window[\"cb1\"];", page.getLastEvaluatedJavascript());

        // callHandler evaluates window.<name>(args) with the arguments JSON-encoded, so quotes
        // inside a string come out escaped, as the next call shows.
        webView.callHandler("keyboard", new Object[]{true});
        assertEquals("window.keyboard(true)", page.getLastEvaluatedJavascript());
        webView.callHandler("js.changeInput", new Object[]{"武汉 \"东湖\""});
        assertEquals("window.js.changeInput(\"武汉 \\\"东湖\\\"\")", page.getLastEvaluatedJavascript());
        // The outer view is the system WebView here.
        assertTrue(webView.getView() instanceof WebView);
    }
}
