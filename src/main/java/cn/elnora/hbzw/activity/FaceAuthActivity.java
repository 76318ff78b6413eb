/*
 * Runs a face-enrollment screen. The user must tick the protocol checkbox to enable the start
 * button. Tapping it asks for camera permission and then takes a front-camera photo, whose path is
 * uploaded with the saved user name. The upload's JSON reply and the from extra read in initIntent
 * decide the next step: a login flow closes, while a register flow hands the photo path to
 * FaceAuthResultActivity. The media helper is created on each start tap and must receive
 * onActivityResult so it can report the photo through the listener callbacks, of which only
 * onTakePhoto acts. A face path returned for request code 200 is uploaded through the same method.
 */
package cn.elnora.hbzw.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.callback.UploadCallback2;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.listener.MediaPickListener;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.MediaControlCenter;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.UploadUtils;

import com.baidu.mobstat.StatService;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceAuthActivity extends BaseActivity implements View.OnClickListener, MediaPickListener {

    /**
     * Compared against login and register both when skipping and after a successful upload. Any
     * other value, or null, makes both branches do nothing.
     */
    private String from;
    private Button startButton;
    private ImageView checkImage;
    /**
     * Null until the start button is tapped and replaced on each tap; onActivityResult forwards to
     * it only once it exists.
     */
    private MediaControlCenter mediaControl;

    @Override
    protected void initIntent() {
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_auth;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_agree_protocol).setOnClickListener(this);
        checkImage = findViewById(R.id.iv_check_btn);
        startButton = findViewById(R.id.btn_start_setting);
        findViewById(R.id.btn_skip).setOnClickListener(this);
        findViewById(R.id.tv_face_login_protocol).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        adjustTitleBar();
    }

    // Push the title bar below the display notch
    private void adjustTitleBar() {
        View titleBar = findViewById(R.id.rl_title_container);
        // The cast requires the title bar's parent to be a RelativeLayout, or a ClassCastException
        // is thrown. Only the top margin gets the notch height; the other margins are set to zero.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        params.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleBar.setLayoutParams(params);
    }

    @Override
    protected void doBusiness() {
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_face_login_protocol:
                // Opening the protocol also counts as agreeing: the checkbox is forced on and the
                // button enabled even when the fast-click guard blocks opening the page.
                checkImage.setSelected(true);
                startButton.setEnabled(true);
                if (CommonUtils.isNotFastClick()) {
                    LinkInfoUtils.startLinkActivity(view.getContext(),
                            HtmlUrl.FACE_LOGIN_PROTOCOL,
                            "示例平台刷脸登录协议");
                }
                break;
            case R.id.ll_agree_protocol:
                // Toggle; after this case the button's enabled state always matches the checkbox.
                checkImage.setSelected(!checkImage.isSelected());
                startButton.setEnabled(checkImage.isSelected());
                break;
            case R.id.btn_skip:
                if (CommonUtils.isNotFastClick()) {
                    // From login, skipping just returns to the previous screen; from register it
                    // opens the login screen first.
                    if ("login".equals(from)) {
                        finish();
                    } else if ("register".equals(from)) {
                        startActivity(new Intent(view.getContext(), LoginActivity.class));
                        finish();
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_start_setting:
                // 前置摄像头拍一张脸部照片，拍好后在 onTakePhoto 上传
                mediaControl = new MediaControlCenter(this, this);
                PermissionUtils.getInstance().requestPermission(this, new PermissionUtils.OnRequestPermissionListener() {
                    @Override
                    public void onGranted() {
                        mediaControl.goToTakePhoto(false, true, "");
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.ToastShort("权限拒绝，无法使用");
                    }
                }, Manifest.permission.CAMERA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding comes first so the media helper can handle its own request codes; the
        // face-path branch below runs independently of it.
        if (mediaControl != null) {
            mediaControl.onActivityResult(requestCode, resultCode, data);
        }
        // Only an OK result for request code 200 with a non-empty face extra is uploaded; a null
        // intent or empty path returns silently.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                if (data == null) {
                    return;
                }
                final String face = data.getStringExtra("face");
                if (TextUtils.isEmpty(face)) {
                    return;
                }
                uploadFace(face);
            }
        }
    }

    private void uploadFace(final String facePath) {
        // The dialog is dismissed in both the success and failure callbacks, and progress is
        // ignored.
        showLoadingDialog();
        // Sends the photo path together with the user name stored in SPUtils under userName.
        new UploadUtils(new UploadCallback2() {
            @Override
            public void onUploadSuccess(String str) {
                dismissLoadingDialog();
                try {
                    JSONObject result = new JSONObject(str);
                    // optInt returns 0 when code is absent, so a reply without a code counts as
                    // success. Any other code shows the server's msg instead.
                    if (result.optInt("code") == 0) {
                        if ("login".equals(from)) {
                            ToastUtils.ToastShort("登录成功");
                            finish();
                        } else if ("register".equals(from)) {
                            Intent intent = new Intent(FaceAuthActivity.this, FaceAuthResultActivity.class);
                            intent.putExtra("from", from);
                            // The photo path travels to the result screen, which deletes that file
                            // when it is destroyed.
                            intent.putExtra("face", facePath);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastUtils.ToastShort(result.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.ToastShort("上传人脸信息失败");
                }
            }

            @Override
            public void onUploadFailed(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.ToastShort("上传人脸信息失败");
            }

            @Override
            public void uploadProgress(Progress progress) {

            }
        }).faceAuthentication(HttpClient2.url("https://api.example:8050/hbzwapp/app/loginImg/imgResgister"), facePath,
                SPUtils.getString("userName"));
    }

    @Override
    public void onTakePhoto(String path) {
        // Camera photos go through the same upload as a face path returned via onActivityResult.
        uploadFace(path);
    }

    /**
     * The remaining MediaPickListener callbacks do nothing, since this screen only takes photos.
     */
    @Override
    public void onScan(String code) {
    }

    @Override
    public void onSelectPhoto(String path) {
    }

    @Override
    public void onTakeVideo(String path) {
    }

    @Override
    public void onSelectVideo(String path) {
    }

    @Override
    public void onSelectFile(String path) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onUpload(String type, String filePath) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page name so the analytics service can pair them.
        StatService.onPageStart(this, "扫脸认证");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "扫脸认证");
    }
}
