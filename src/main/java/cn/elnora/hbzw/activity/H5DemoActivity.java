/*
 * Debug screen for web content: a URL that is typed or scanned can be opened in
 * WebContainerActivity, saved as the debug IP, or handed to the government payment SDK. A bundled
 * demo page can also be opened. Opened addresses are kept as a JSON list in preferences, newest
 * first, and tapping a row copies it back into the input. Scanned codes are routed by their
 * content in onActivityResult before falling back to filling the input.
 */
package cn.elnora.hbzw.activity;

import android.Manifest;
import android.ccb.llbt.ccbgovpaylibrary.SDKWebViewActivity;
import android.ccb.llbt.ccbgovpaylibrary.a.d_2;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.ChooseDialogAdapter;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.SheetItem;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class H5DemoActivity extends BaseActivity implements View.OnClickListener {

    private EditText urlInput;
    private Button demoButton, checkAppButton, setIpButton;
    private RecyclerView historyList;
    private ImageView scanIcon;
    private ChooseDialogAdapter historyAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_h5_demo;
    }

    @Override
    protected void initView() {
        scanIcon = findViewById(R.id.iv_scan);
        scanIcon.setOnClickListener(this);
        urlInput = findViewById(R.id.et_input_url);
        checkAppButton = findViewById(R.id.btn_check_app);
        checkAppButton.setOnClickListener(this);
        demoButton = findViewById(R.id.btn_look_demo);
        demoButton.setOnClickListener(this);
        setIpButton = findViewById(R.id.btn_set_ip);
        setIpButton.setOnClickListener(this);
        // The set-IP button is shown only when isDebugHelper is false.
        if (!CtyApplication.isDebugHelper) {
            setIpButton.setVisibility(View.VISIBLE);
        }
        historyList = findViewById(R.id.rv_url_history);
        Button payBtn = findViewById(R.id.btn_gov_pay);
        payBtn.setOnClickListener(this);
        final TextView payResultText = findViewById(R.id.tv_pay_result);
        // Registers the payment-result callback on the SDK activity class. It toasts the message
        // and writes it to the result label, so the outcome of a payment started from btn_gov_pay
        // appears here.
        SDKWebViewActivity.setListener(new d_2() {
            @Override
            public void getSDKResult(final String message) {
                //界面显示SDK返回的支付结果信息
                ToastUtils.ToastShort(message);
                payResultText.setText("支付结果：" + message);
            }
        });


    }

    @Override
    protected void doBusiness() {
        // Loads the saved history list, which the check-app branch of onClick writes.
        String url = SPUtils.getString("url_history");
        List<SheetItem> historyUrls = GsonUtils.jsonToList(url, SheetItem.class);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(manager);
        historyAdapter = new ChooseDialogAdapter(R.layout.item_look_history, historyUrls);
        //设置app适配器的点击事件
        historyList.setAdapter(historyAdapter);
        // Tapping a row puts its stored address into the input rather than opening it.
        historyList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SheetItem item = (SheetItem) adapter.getItem(position);
                if (item != null) {
                    urlInput.setText(item.getName());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 is the one used when starting the scanner in onClick.
            if (requestCode == 1) {
                if (data != null) {
                    UserSession userSession = UserSession.getInstance();
                    String barCode = data.getStringExtra("barCode");
                    // Codes holding both markers open the fixed rating page with everything after
                    // the first "html?" appended. For example, "a.html?flag=zwfw_hcp&id=7" gives
                    // "flag=zwfw_hcp&id=7". This case and the TYKYLogin case act only after
                    // checkLogin passes, and both return without filling the input.
                    if (barCode.contains("flag=zwfw_hcp") && barCode.contains("html?")) {
                        if (userSession.checkLogin()) {
                            LinkInfoUtils.startLinkActivity(this, "http://service-portal.example:8050/static/bm_service5.0/service/hcp.html?" + barCode.substring(barCode.indexOf("html?") + "html?".length()),
                                    "好差评");

                        }
                        return;
                    }
                    if (barCode.startsWith("TYKYLogin")) {
                        if (userSession.checkLogin()) {
                            LinkInfoUtils.gotoScanLogin(this, barCode);
                        }
                        return;
                    }
                    // Any other code fills the input, with the cursor placed at its end.
                    urlInput.setText(barCode);
                    if (!TextUtils.isEmpty(barCode)) {
                        urlInput.setSelection(barCode.length());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), WebContainerActivity.class);
        LinkInfoNew linkInfoNew = new LinkInfoNew();
        switch (v.getId()) {
            case R.id.iv_scan:
                if (CommonUtils.isNotFastClick()) {
                    // Camera permission is requested first; the scanner starts only on grant, with
                    // request code 1.
                    PermissionUtils.getInstance().requestPermission(this, new PermissionUtils.OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            Intent it = new Intent(H5DemoActivity.this, CaptureActivity.class);
                            H5DemoActivity.this.startActivityForResult(it, 1);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.ToastShort("权限拒绝，无法使用");
                        }
                    }, Manifest.permission.CAMERA);
                }
                break;
            case R.id.btn_look_demo:
                linkInfoNew.setTitle("Demo");
                linkInfoNew.setLinkUrl("file:///android_asset/web/pages/html/index.html");
                intent.putExtra("data", linkInfoNew);
                startActivity(intent);
                break;
            case R.id.btn_check_app:
                String url = urlInput.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.ToastShort("请输入调试地址");
                } else {
                    // Rebuilds the history without any entry equal to the new address, then
                    // inserts it at the front, so each address appears once. For example, history
                    // [b, a, c] with a entered becomes [a, b, c]. The list is saved and pushed to
                    // the adapter before the page opens.
                    String history = SPUtils.getString("url_history");
                    List<SheetItem> originUrls = new ArrayList<>();
                    if (!TextUtils.isEmpty(history)) {
                        List<SheetItem> historyUrls = GsonUtils.jsonToList(history, SheetItem.class);
                        for (SheetItem item : historyUrls) {
                            if (!url.equals(item.getName())) {
                                originUrls.add(item);
                            }
                        }
                    }
                    originUrls.add(0, new SheetItem(url, "#333333"));
                    SPUtils.put("url_history", GsonUtils.toJson(originUrls));
                    historyAdapter.setNewData(originUrls);
                    linkInfoNew.setTitle("调试");
                    linkInfoNew.setLinkUrl(url);
                    intent.putExtra("data", linkInfoNew);
                    startActivity(intent);
                }
                break;
            case R.id.btn_set_ip:
                String ip = urlInput.getText().toString().trim();
                if (TextUtils.isEmpty(ip)) {
                    ToastUtils.ToastShort("请输入调试地址");
                } else {
                    // Stored under debugIp; as the toast says, it takes effect only after the app
                    // restarts.
                    SPUtils.put("debugIp", ip);
                    ToastUtils.ToastShort("设置成功，重启应用生效");
                    finish();
                }
                break;
            case R.id.btn_gov_pay:
                if (CommonUtils.isNotFastClick()) {
                    String payUrl = urlInput.getText().toString().trim();
                    if (TextUtils.isEmpty(payUrl)) {
                        ToastUtils.ToastShort("请输入支付链接");
                        return;
                    }
                    // The SDK activity receives the link as the url extra, and its result comes
                    // back through the listener set in initView.
                    Intent intentPay = new Intent();
                    intentPay.putExtra("url", payUrl);
                    //跳转到支付SDK入口类SDKWebViewActivity
                    intentPay.setClass(H5DemoActivity.this, SDKWebViewActivity.class);
                    startActivity(intentPay);
                }
                break;
            default:
                break;
        }
    }
}
