/*
 * Starts a share through the ShareSDK one-key share screen. The result is shown as a toast and,
 * when a DSBridge CompletionHandler was given, also sent back to the web page as a string. A
 * request arrives as JSON or as a ShareInfo whose shareType picks a platform directly. Type 666
 * instead opens a bottom dialog where the user picks a platform or copies the link. showShare and
 * the copy-link button both read the shareInfo field, so it must be set before either runs.
 */
package cn.elnora.hbzw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.model.ShareInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import wendu.dsbridge.CompletionHandler;

@SuppressWarnings({"unused", "ConstantConditions"})
public class ShareUtils implements View.OnClickListener, PlatformActionListener {

    private ShareInfo shareInfo;
    // May be null. Each callback checks it before completing, so without it only a toast appears.
    private CompletionHandler<String> dsHandler;

    public ShareUtils(CompletionHandler<String> dsHandler, ShareInfo shareInfo) {
        this.dsHandler = dsHandler;
        this.shareInfo = shareInfo;
        // The activity that is current at construction hosts both the share screen and the dialog
        // for this helper's whole life.
        mActivity = AppManager.getInstance().getCurrentActivity();
    }

    /**
     * 分享qq
     */
    private void shareToQQ(ShareInfo shareInfo) {
    }

    /**
     * 分享qzone
     */
    private void shareToQZone(ShareInfo shareInfo) {
    }

    /**
     * 分享微信
     */
    private void shareToWX(ShareInfo shareInfo) {
        // The field must be set because showShare reads this.shareInfo, not the parameter.
        this.shareInfo = shareInfo;
        showShare(Wechat.NAME);

    }

    /**
     * 分享微信朋友圈
     */
    private void shareToWXCircle(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        showShare(WechatMoments.NAME);

    }

    /**
     * 分享微博
     */
    private void shareToWB(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        showShare(SinaWeibo.NAME);

    }

    /**
     * 分享第三方
     *
     * @param platform 指定分享平台
     */
    private void showShare(String platform) {
        // A new OnekeyShare is built for each call, so no settings carry over between shares.
        OnekeyShare oks = new OnekeyShare();

        // Every caller in this class passes a platform constant, so the platform is always set
        // here.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 授权时关闭SSO
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(shareInfo.getShareTitle());
        // 标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // 分享文本
        oks.setText(shareInfo.getShareSummary());
        // 图片的网络路径
        oks.setImageUrl(shareInfo.getShareImage());

        // The share url is used both as the link and as the site url below.
        oks.setUrl(shareInfo.getShareUrl());
        // 对这条分享的评论
        oks.setComment("湖北政务服务网");
        // 分享此内容的网站名称
        oks.setSite("湖北政务服务网");

        // 分享此内容的网站地址
        oks.setSiteUrl(shareInfo.getShareUrl());

        // 设置回调并启动分享界面
        oks.setCallback(this);
        oks.show(mActivity);

    }

    /*
     * 分享完成回调
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each outcome completes the handler once with a fixed message, so the page can compare
        // the string it receives.
        if (dsHandler != null) {
            dsHandler.complete("分享完成");
        }
        ToastUtils.ToastShort("分享完成");


    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (dsHandler != null) {
            dsHandler.complete("分享失败");
        }

        ToastUtils.ToastShort("分享失败");

    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (dsHandler != null) {
            dsHandler.complete("分享取消");
        }
        ToastUtils.ToastShort("分享取消");

    }

    private Activity mActivity;

    /**
     * 开始分享
     */
    public void share(String string) {
        // Dispatches like the ShareInfo overload after parsing, so both switches must stay in step
        // when a type is added.
        ShareInfo shareInfo = GsonUtils.jsonToBean(string, ShareInfo.class);

        // For example, shareType 2 goes to shareToWX, 666 opens the chooser dialog, and any value
        // not listed only shows a toast.
        int shareType = shareInfo.getShareType();

        switch (shareType) {
            case 0:
                shareToQQ(shareInfo);
                break;
            case 1:
                shareToQZone(shareInfo);
                break;
            case 2:
                shareToWX(shareInfo);
                break;
            case 3:
                shareToWXCircle(shareInfo);
                break;
            case 4:
                shareToWB(shareInfo);
                break;
            case 666:
                this.shareInfo = shareInfo;
                showShareDialog();
                break;
            default:
                ToastUtils.ToastShort("未知错误！");
                break;
        }

    }

    /**
     * 开始分享
     */
    public void share(ShareInfo shareInfo) {
        int shareType = shareInfo.getShareType();

        switch (shareType) {
            case 0:
                shareToQQ(shareInfo);
                break;
            case 1:
                shareToQZone(shareInfo);
                break;
            case 2:
                shareToWX(shareInfo);
                break;
            case 3:
                shareToWXCircle(shareInfo);
                break;
            case 4:
                shareToWB(shareInfo);
                break;
            case 666:
                // The dialog buttons read the field, so it is stored before the dialog is shown.
                this.shareInfo = shareInfo;
                showShareDialog();
                break;
            default:
                ToastUtils.ToastShort("未知错误！");
                break;
        }

    }

    /**
     * 弹框
     */
    private Dialog dialog;

    public void showShareDialog() {
        // Each call builds a new dialog and replaces the field, so the field points to the latest
        // one.
        dialog = new Dialog(mActivity, R.style.ShareDialogTheme);
        View dialogView = View.inflate(mActivity, R.layout.dialog_share_layout, null);
        dialogView.findViewById(R.id.ll_content_layout).setBackgroundColor(Color.parseColor("#ffffff"));
        dialogView.findViewById(R.id.ll_wb_share).setOnClickListener(this);
        dialogView.findViewById(R.id.ll_wx_share).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_wx_moment_share).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_copy_link_share).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//窗口在最底部
            window.setWindowAnimations(R.style.AnimBottom);//设置窗口弹出动画
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置窗口高度为包裹内容
        }
        dialog.setCancelable(true);//设置是否可以用返回键关闭
        dialog.setCanceledOnTouchOutside(true);//设置是否可以点击窗口外关闭
        // A newly built dialog is not showing yet, so this always shows it.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }


    /**
     * 弹框按钮点击
     */
    @Override
    public void onClick(View v) {
        // The platform buttons start the share and then dismiss the dialog. Each branch dismisses
        // only if the dialog is still showing.
        switch (v.getId()) {
            case R.id.ll_wb_share:
                showShare(SinaWeibo.NAME);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.ll_wx_share:
                showShare(Wechat.NAME);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.btn_wx_moment_share:
                showShare(WechatMoments.NAME);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.btn_copy_link_share:
                // Copies the url from this.shareInfo, and the success toast appears only when the
                // clipboard service was obtained.
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("分享链接", shareInfo.getShareUrl());
                if (cmb != null) {
                    cmb.setPrimaryClip(mClipData);
                    ToastUtils.ToastShort("复制成功");
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
