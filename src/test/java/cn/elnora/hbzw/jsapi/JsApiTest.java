/*
 * Opens WebContainerActivity on a local page through ScreenTest and fetches the objects it
 * registered on the web view under "zwfw", "viewShow", "networkRequest" and "systemFunction".
 * Tests call their methods as a page script would, passing a WebPages.Answers that collects what
 * would go back to the page. They play the user or the system by clicking dialog buttons, reading
 * the intents that were started and feeding back activity results, and they use WebPages.await to
 * wait for answers that come later. The backend serves the login, favorites, the downloaded file
 * and the failing APK address.
 */
package cn.elnora.hbzw.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.ScreenTest;
import cn.elnora.hbzw.activity.WebContainerActivity;
import cn.elnora.hbzw.activity.WebContainerActivityOld;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.model.LinkInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.widget.XCustomDialog;
import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import wendu.dsbridge.DWebView;

/** The JS API as a page calls it, on the objects WebContainerActivity registered. */
public class JsApiTest extends ScreenTest {

    private WebPages web;
    private WebContainerActivity page;
    private DWebView webView;

    @Before
    public void setUp() throws Exception {
        // WebPages wraps the backend for signing in and gives helpers to fetch the registered
        // objects.
        web = new WebPages(backend);
        allowClick();
        LinkInfoNew link = new LinkInfoNew();
        link.setLinkUrl("http://127.0.0.1/mine/index.html");
        link.setTitle("我的");
        // The link parcelled under "data" is the page the container loads.
        page = start(WebContainerActivity.class, new Intent().putExtra("data", link));
        webView = page.findViewById(R.id.webview);
    }

    @Test
    public void zwfwKeepsDataAndTheUserOpensPagesAnswersPayUnpaidAndLogsOut() throws Exception {
        JsApiManager zwfw = WebPages.jsObject(webView, "zwfw");
        WebPages.Answers<String> answers = new WebPages.Answers<>();
        zwfw.saveData(new JSONObject().put("key", "draft").put("value", "abc"));
        // getData answers through answers; last() reads the newest value given.
        zwfw.getData("draft", answers);
        assertEquals("abc", answers.last());

        // Signing in first makes getUserInfo answer with this user's id.
        web.login("13800000001");
        zwfw.getUserInfo(null, answers);
        assertEquals("1001", new JSONObject(answers.last()).getString("userId"));

        // urlType 1 opens the link in WebContainerActivityOld, with a LinkInfo under "data".
        zwfw.startLink(new JSONObject().put("link", "http://127.0.0.1/guide/a.html").put("title", "指南").put("urlType", 1), answers);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebContainerActivityOld.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/guide/a.html", ((LinkInfo) next.getParcelableExtra("data")).getLink());

        zwfw.getVersion(null, answers);
        assertEquals("3.0.4", answers.last());
        // With no payment made, pay answers with the unpaid message.
        zwfw.pay(1, answers);
        assertEquals("未支付", new JSONObject(answers.last()).getString("msg"));

        // logout ends the session and closes the page.
        zwfw.logout(1);
        assertFalse(UserSession.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }

    @Test
    public void viewShowConfirmsPushesPagesAndVerifiesAFaceThroughAlipay() throws Exception {
        ViewShow viewShow = WebPages.jsObject(webView, "viewShow");
        WebPages.Answers<String> answers = new WebPages.Answers<>();
        viewShow.confirmAsync(new JSONObject().put("title", "提示").put("message", "确定提交？")
                .put("buttonLabels", new JSONArray().put("取消").put("确定")), answers);
        // The dialog's first button answers with buttonIndex 1, the second label.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_btn1).performClick();
        assertEquals(1, new JSONObject(answers.last()).getInt("buttonIndex"));

        viewShow.pushWebViewSync(new JSONObject().put("linkUrl", "http://127.0.0.1/next.html").put("title", "下一页"));
        WebPages.await(() -> true);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebContainerActivity.class.getName(), next.getComponent().getClassName());
        // pushWebViewSync opens the same container class with a LinkInfoNew under "data".
        assertEquals("http://127.0.0.1/next.html", ((LinkInfoNew) next.getParcelableExtra("data")).getLinkUrl());

        WebPages.Answers<String> face = new WebPages.Answers<>();
        viewShow.AliFaceAsync(new JSONObject().put("name", "张测试").put("idCard", "420102199001010011"), face);
        // Face verification answers later, so the test waits for done before reading the status.
        WebPages.await(() -> face.done);
        assertEquals("9000", new JSONObject(face.last()).getString("resultStatus"));
    }

    @Test
    public void networkRequestGetsPostsWithTheSessionsTokenAndDownloadsAFile() throws Exception {
        web.login("13800000001");
        NetworkRequest net = WebPages.jsObject(webView, "networkRequest");
        WebPages.Answers<String> got = new WebPages.Answers<>();
        // The data field is a JSON string inside the request, not a nested object.
        net.requestGetAsync(new JSONObject().put("url", backend.url() + "/favorite/status").put("method", "get")
                .put("data", new JSONObject().put("type", "1").put("relatedId", "101").toString()), got);
        WebPages.await(() -> got.done);   // the status before the add below
        WebPages.Answers<String> posted = new WebPages.Answers<>();
        net.requestPostAsync(new JSONObject().put("url", backend.url() + "/favorite/add").put("method", "post")
                .put("data", new JSONObject().put("type", "1").put("relatedId", "101").put("content", "社保缴费查询").toString()), posted);
        WebPages.await(() -> posted.done);
        // Status 0 means not yet favorited at the time of the first call; the add then succeeds.
        assertEquals("0", new JSONObject(got.last()).getString("collectionStatus"));
        assertEquals("收藏成功", new JSONObject(posted.last()).getString("msg"));   // signed in: the token reached the backend

        // With storage permission granted, the download writes into the app's external files
        // folder named by folderName.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null callback: the download is checked through the file and the dialog that follows
        // instead.
        net.downloadFileAsync(new JSONObject().put("url", backend.url() + "/version").put("folderName", "docs").put("fileName", "version.json"), null);
        File file = new File(page.getExternalFilesDir("docs"), "version.json");
        // Waits for both the written file and the dialog that asks whether to open it.
        WebPages.await(() -> file.exists() && ShadowDialog.getLatestDialog() instanceof XCustomDialog);
        assertTrue(file.length() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_btn1).performClick();   // "是否立即打开？" 确定
        Intent open = shadowOf(page).getNextStartedActivity();
        // The started intent wraps an ACTION_VIEW intent for the file under EXTRA_INTENT.
        assertEquals(Intent.ACTION_VIEW, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void systemFunctionHandsThePageThePhotoPickedFromTheAlbum() throws Exception {
        SystemFunction system = WebPages.jsObject(webView, "systemFunction");
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebPages.Answers<String> answers = new WebPages.Answers<>();
        system.goToPhotoAlbum(false, answers);
        // The pick is answered only once the result below comes back.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File album = new File(page.getCacheDir(), "album.png");
        // A real 40x30 PNG, so the answered path points to a non-empty file.
        try (FileOutputStream out = new FileOutputStream(album)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds back the picked file's Uri as the result of the pick intent.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        WebPages.await(() -> answers.done);
        // The answer is a file path; a length above 0 shows that the image was written.
        assertTrue(new File(answers.last()).length() > 0);
    }

    @Test
    public void zwfwHandsThePageTheScannedCodeTheTakenPhotoAndTheLinkedPagesTag() throws Exception {
        JsApiManager zwfw = WebPages.jsObject(webView, "zwfw");
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPages.Answers<String> scanned = new WebPages.Answers<>();
        zwfw.goToScan(null, scanned);
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner returns the code under "barCode", and the page receives it unchanged.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "http://zwfw.example/guide/detail.html?id=1"));
        WebPages.await(() -> scanned.done);
        assertEquals("http://zwfw.example/guide/detail.html?id=1", scanned.last());

        WebPages.Answers<String> photo = new WebPages.Answers<>();
        zwfw.goToTakePhoto(new JSONObject().put("isCrop", false), photo);   // systemFunction's center, handed the same result, leaves it
        // With null data the photo is read from the file handed to the camera, which lies under
        // external files "media".
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        WebPages.await(() -> photo.done);
        assertEquals(page.getExternalFilesDir("media"), new File(photo.last()).getParentFile());

        WebPages.Answers<String> linked = new WebPages.Answers<>();
        zwfw.startLink(new JSONObject().put("link", "http://127.0.0.1/guide/a.html").put("title", "指南").put("urlType", 1), linked);
        // The linked page's "tag" extra goes back to the page as it is.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("tag", "指南"));
        WebPages.await(() -> linked.done);
        assertEquals("指南", linked.last());   // the tag WebContainerActivityOld's sendResult hands back
    }

    @Test
    public void aFailedApkDownloadClosesItsProgressDialogAndTellsThePage() throws Exception {
        JsApiManager zwfw = WebPages.jsObject(webView, "zwfw");
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPages.Answers<String> answers = new WebPages.Answers<>();
        // The backend serves nothing at this path, so the download fails.
        zwfw.downloadApk(new JSONObject().put("tag", "apk").put("url", backend.url() + "/no-such.apk"), answers);
        // Taken at once as the progress dialog; after the failure it must no longer be showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        WebPages.await(() -> answers.done);
        // The failure answer carries code 10001.
        assertEquals("{\"code\":10001}", answers.last());
        assertFalse(loading.isShowing());
    }

    @Test
    public void networkRequestAnswersARequestItCannotRead() throws Exception {
        NetworkRequest net = WebPages.jsObject(webView, "networkRequest");
        WebPages.Answers<String> got = new WebPages.Answers<>();
        // An argument that cannot be parsed still gets an answer straight away, so the page is not
        // left waiting.
        net.requestGetAsync("not json", got);
        assertTrue(got.done);
    }

    @Test
    public void aContentPopupAnswersItsOwnCallWhenAnotherCallCameBetween() throws Exception {
        ViewShow viewShow = WebPages.jsObject(webView, "viewShow");
        WebPages.Answers<String> popup = new WebPages.Answers<>();
        viewShow.contentPopupAsync(new JSONObject().put("title", "须知").put("text", "内容").put("buttonName", "知道了"), popup);
        // Kept because the confirm dialog opened next becomes the latest dialog.
        Dialog popupDialog = ShadowDialog.getLatestDialog();
        WebPages.Answers<String> confirm = new WebPages.Answers<>();
        viewShow.confirmAsync(new JSONObject().put("title", "提示").put("message", "确定？")
                .put("buttonLabels", new JSONArray().put("取消").put("确定")), confirm);
        // Clicking the popup's button must answer the popup with code "1" and leave the later
        // confirm unanswered.
        popupDialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("1", new JSONObject(popup.last()).getString("code"));
        assertFalse(confirm.done);
    }

    @Test
    public void linkagePickerInAllModeAnswersTheCommunityPicked() throws Exception {
        ViewShow viewShow = WebPages.jsObject(webView, "viewShow");
        WebPages.Answers<String> answers = new WebPages.Answers<>();
        // Five nested levels, one item each, from province down to community.
        JSONArray area = new JSONArray("[{\"text\":\"湖北省\",\"value\":\"42\",\"children\":[{\"text\":\"武汉市\",\"value\":\"4201\",\"children\":"
                + "[{\"text\":\"江岸区\",\"value\":\"420102\",\"children\":[{\"text\":\"大智街道\",\"value\":\"420102001\",\"children\":"
                + "[{\"text\":\"大智社区\",\"value\":\"420102001001\"}]}]}]}]}]");
        // dataOrigin "2" with the data inline; type "all" and length "5" ask for every level.
        viewShow.linkagePickerAsync(new JSONObject().put("dataOrigin", "2").put("type", "all").put("length", "5")
                .put("title", "选择地区").put("data", area.toString()), answers);
        WebPages.await(() -> true);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int level = 0; level < 5; level++) {   // province, city, county, street, community
            // Clicking the first item at each level moves the same list on to the next level;
            // after the fifth, the answer is sent.
            list.performItemClick(null, 0, 0);
            WebPages.await(() -> true);
        }
        // Exactly one answer; the community picked at the fifth level is a JSON string under key
        // "5".
        assertEquals(1, answers.values.size());
        assertEquals("大智社区", new JSONObject(new JSONObject(answers.last()).getString("5")).getString("text"));
    }
}
