/*
 * Shows an app update prompt with the version and release notes, and on confirmation downloads and
 * installs the new package. Only the five-argument constructor inflates the layout, sizes the
 * window and wires the buttons; the one-argument constructor yields a bare Dialog. The update
 * button first asks for external storage write permission, then starts a download whose listener
 * shows a progress dialog and installs the file on success.
 */
package cn.elnora.hbzw.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.listener.DownloadListener;
import cn.elnora.hbzw.model.DownloadInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.DownLoadUtils;
import cn.elnora.hbzw.utils.LogUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.ToastUtils;

import com.lzy.okgo.model.Progress;

import java.text.MessageFormat;

public class CheckVersionDialog extends Dialog{

    private String version = "";
    private String text = "";
    private String url = "";
    /**
     * Compared with "1" in initView to decide whether the update is forced.
     */
    private String updateType = "";

    private TextView TvVersion;
    private TextView TvText;
    private RelativeLayout cancel;
    private RelativeLayout updateNow;

    private Context context;

    public CheckVersionDialog(@NonNull Context context) {
        super(context);
    }

    public CheckVersionDialog(Context context, String version, String text, String url, String updateType) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.check_version_dialog);
        this.context = context;
        this.version = version;
        this.text = text;
        this.url = url;
        this.updateType = updateType;
        initView();
        initData();
    }

    private void initData() {
        TvVersion.setText("版本V" + version);
        // Turns simple HTML notes into plain text: paragraph ends become newlines, opening tags
        // and br vanish, and non-breaking spaces become ideographic spaces; the form with a
        // semicolon is replaced first so its semicolon goes too.
        TvText.setText(text.replace("<p>", "").replace("</p>", "\n").replace("<br>", "").replace("&nbsp;", "\u3000").replace("&nbsp", "\u3000"));
        cancel.setOnClickListener(v -> dismiss());
        updateNow.setOnClickListener(new View.OnClickListener() {
            // One DownloadInfo per button listener; getDownloadInfo refreshes its url and tag on
            // each call.
            DownloadInfo downloadInfo = new DownloadInfo();

            public DownloadInfo getDownloadInfo() {
                downloadInfo.setUrl(url);
                downloadInfo.setTag("apk");
                return downloadInfo;
            }

            @Override
            public void onClick(View view) {
                // 申请权限
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                PermissionUtils.getInstance().requestPermission(context, new PermissionUtils.OnRequestPermissionListener() {
                    @Override
                    public void onDenied() {
                        ToastUtils.ToastShort("权限拒绝，无法使用");
                    }

                    @Override
                    public void onGranted() {
                        DownloadListener downloadListener = new DownloadListener() {

                            private Dialog loadingDialog;
                            private TextView loadingTips;

                            @Override
                            public void downloadProgress(Progress progress) {
                                // fraction runs from 0 to 1, so 0.42 shows as 42 in the tip.
                                int downloadProgress = (int) (progress.fraction * 100);
                                String tip = MessageFormat.format("正在下载 {0} %", downloadProgress);
                                // Relies on onDownloadStart having run first, since loadingTips is
                                // set there.
                                loadingTips.setText(tip);
                            }

                            @Override
                            public void onDownloadStart() {
                                loadingDialog = CommonUtils.CreateLoadingDialog(context, "正在下载");
                                loadingTips = loadingDialog.findViewById(R.id.tv_loading_tips);
                            }

                            @Override
                            public void onDownloadSuccess(String tag, String path) {
                                loadingDialog.dismiss();
                                LogUtils.i(tag, path);
                                // The saved file path is passed straight to the installer.
                                CommonUtils.installApk(context, path);
                            }

                            @Override
                            public void onDownloadFailed() {
                                ToastUtils.ToastShort("下载失败");
                                loadingDialog.dismiss();
                            }
                        };
                        // The stored url is a path appended to a fixed server base; the tag "apk"
                        // goes to the downloader.
                        new DownLoadUtils(getDownloadInfo().getTag(), downloadListener).downLoadApk(context, "https://server.example:8050" + getDownloadInfo().getUrl());
                    }

                }, permission);
            }
        });
    }

    private void initView() {
        Window window = this.getWindow();
        if (window != null){
            //设置位置
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // Dialog height is 70% of screen height, e.g. 1344 px on a 1920 px screen, centered
            // and shifted 60 px up.
            layoutParams.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.7);
            layoutParams.y = -60;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.sv_update_content).setBackgroundColor(Color.parseColor("#ffffff"));
        TvVersion = findViewById(R.id.version_text);
        TvText = findViewById(R.id.dialog_text);
        cancel = findViewById(R.id.cancel);
        updateNow = findViewById(R.id.update_now);

        // A forced update hides cancel and blocks dismissal by back key or outside touch, leaving
        // update as the only action.
        if ("1".equals(updateType)) {
            cancel.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
