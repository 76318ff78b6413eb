/*
 * Runs the third step of the phone-number appeal, where the user uploads three photos and verifies
 * a new phone number by SMS. Name, ID and card type arrive as extras and prefill the form. Tapping
 * an upload area records a slot key and opens a camera/album sheet; the picked image is copied,
 * uploaded, and the returned server file name is stored under that slot. Next is enabled only when
 * the phone number and SMS code are filled and all three slots hold a file name. It then forwards
 * everything, including the SMS code, to `PhoneNumAppealActivity4`. A successful SMS request
 * starts a countdown on the code button, which `onDestroy` cancels.
 */
package cn.elnora.hbzw.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.listener.MediaPickListener;
import cn.elnora.hbzw.listener.UploadCallback2;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.AppealUploadResult;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.SheetItem;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.FileUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.MediaControlCenter;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.TimeCount;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.UploadUtils;
import cn.elnora.hbzw.widget.XBottomDialog;
import cn.elnora.hbzw.widget.XTextInputLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumAppealActivity3 extends BaseActivity implements View.OnClickListener,
        XTextInputLayout.onTextChangedListener,
        ResponseCallback<JsonObject>, MediaPickListener, TextWatcher {

    private ImageView backIcon;
    private TextView nameText;
    private EditText cardTypeEdit;
    private EditText cardNumEdit;
    private ImageView frontImage;
    private LinearLayout frontUploadLayout;
    private ImageView backImage;
    private LinearLayout backUploadLayout;
    private ImageView invoiceImage;
    private LinearLayout invoiceUploadLayout;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button getCodeButton;
    private Button nextButton;
    /**
     * Created only after a successful SMS request, so it stays null if none succeeded, hence the
     * null check in `onDestroy`.
     */
    private TimeCount countDownTimer;
    private String name;
    private String idCard;
    /**
     * Holds whatever the previous screen sent under "cardType" (its display label); here it is
     * only shown in `cardTypeEdit`.
     */
    private String cardType;

    private String phoneNum;
    private String smsCode;
    /**
     * Replaced by a new instance each time the photo sheet opens, and created lazily in
     * `onActivityResult` if still null.
     */
    private MediaControlCenter mediaControl;

    /**
     * Maps slot keys personFile1 to personFile3 to server file names. Re-uploading a slot
     * overwrites its entry, so a size of 3 means each slot has been uploaded at least once.
     */
    private Map<String, String> uploadedFiles = new HashMap<>();
    /**
     * Set when an upload area is tapped but read only when the upload finishes, so the result is
     * stored under whichever slot was tapped last.
     */
    private String currentFileKey; //当前正在上传的文件Key


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_phone3;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doBusiness() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Only these two fields are watched; a finished upload re-runs the same check by calling
        // `afterTextChanged` directly.
        phoneEdit.addTextChangedListener(this);
        smsCodeEdit.addTextChangedListener(this);
        getCodeButton.setOnClickListener(this);
        frontUploadLayout.setOnClickListener(this);
        backUploadLayout.setOnClickListener(this);
        invoiceUploadLayout.setOnClickListener(this);
    }

    @Override
    protected void initIntent() {
        // `initView` copies these three fields into the views, so they have to be set before it
        // runs.
        name = getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idCard");
        cardType = getIntent().getStringExtra("cardType");
        applyTitleInset();
    }

    @Override
    protected void initView() {
        backIcon = findViewById(R.id.iv_back);
        nameText = findViewById(R.id.tv_name);
        nameText.setText(name);
        cardTypeEdit = findViewById(R.id.et_card_type);
        cardTypeEdit.setText(cardType);
        cardNumEdit = findViewById(R.id.et_card_num);
        cardNumEdit.setText(idCard);
        frontImage = findViewById(R.id.iv_id_card_front);
        frontUploadLayout = findViewById(R.id.ll_upload_card_font);
        backImage = findViewById(R.id.iv_id_card_back);
        backUploadLayout = findViewById(R.id.ll_upload_card_back);
        invoiceImage = findViewById(R.id.iv_phone_invoice);
        invoiceUploadLayout = findViewById(R.id.ll_upload_phone_invoice);
        phoneEdit = findViewById(R.id.et_phone_num);
        smsCodeEdit = findViewById(R.id.et_sms_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        nextButton = findViewById(R.id.btn_next);
    }

    //适配刘海屏
    private void applyTitleInset() {
        View titleContainer = this.findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(layoutParams);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `showPhotoSourceDialog` is the only other place that sets this field; creating it here
        // means a result is never forwarded to null.
        if (mediaControl == null) {
            mediaControl = new MediaControlCenter(this, this);
        }
        // The activity passed itself as the `MediaPickListener`, so picked images return through
        // `onTakePhoto` and `onSelectPhoto` below.
        mediaControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void afterTextChanged(Editable s) {
        phoneNum = phoneEdit.getText().toString().trim();
        smsCode = smsCodeEdit.getText().toString().trim();

        // For example, with a phone number and code filled but only the front and back uploaded,
        // the map size is 2 and Next stays disabled.
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsCode)
                && uploadedFiles.size() >= 3) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                if (CommonUtils.isNotFastClick()) {
                    Intent addPhoneInt = new Intent(v.getContext(), PhoneNumAppealActivity4.class);
                    addPhoneInt.putExtra("personName", name);
                    addPhoneInt.putExtra("personCard", idCard);
                    // `personType` is always "0". The file extras are the server-side file names
                    // from `uploadedFiles`, not local paths.
                    addPhoneInt.putExtra("personType", "0");
                    addPhoneInt.putExtra("personFile1", uploadedFiles.get("personFile1"));
                    addPhoneInt.putExtra("personFile2", uploadedFiles.get("personFile2"));
                    addPhoneInt.putExtra("personFile3", uploadedFiles.get("personFile3"));
                    addPhoneInt.putExtra("personPhone", phoneNum);
                    addPhoneInt.putExtra("smsCode", smsCode);
                    startActivity(addPhoneInt);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
            case R.id.btn_get_code:
                // `phoneNum` is the value last captured by `afterTextChanged`; the request is sent
                // only if `CommonUtils.isPhone` accepts it.
                if (CommonUtils.isPhone(phoneNum, true)) {
                    requestSmsCode();
                }
                break;
            case R.id.ll_upload_card_font:
                // Each upload area first records which slot the next picked photo fills, then
                // opens the same source sheet.
                currentFileKey = "personFile1";
                showPhotoSourceDialog();
                break;
            case R.id.ll_upload_card_back:
                currentFileKey = "personFile2";
                showPhotoSourceDialog();
                break;
            case R.id.ll_upload_phone_invoice:
                currentFileKey = "personFile3";
                showPhotoSourceDialog();
                break;
        }
    }

    /**
     * 把图片显示出来
     *
     * @param path 图片路径
     */
    private void showCardImage(String path) {
        // Chooses the `ImageView` from `currentFileKey` and loads the local copy through
        // `FileUtils.getUriForFile`; any other key displays nothing.
        switch (currentFileKey) {
            case "personFile1":
                frontImage.setImageURI(FileUtils.getUriForFile(this, new File(path)));
                break;
            case "personFile2":
                backImage.setImageURI(FileUtils.getUriForFile(this, new File(path)));
                break;
            case "personFile3":
                invoiceImage.setImageURI(FileUtils.getUriForFile(this, new File(path)));
                break;
        }
    }

    /**
     * 选择相册照片或者拍照
     */
    private void showPhotoSourceDialog() {
        List<SheetItem> listSheetItem = new ArrayList<>();
        SheetItem item = new SheetItem("拍照", "#333333");
        listSheetItem.add(item);
        SheetItem albumItem = new SheetItem("去相册", "#333333");
        listSheetItem.add(albumItem);
        // A new `MediaControlCenter` is created for every sheet opening, replacing any earlier
        // one.
        mediaControl = new MediaControlCenter(this, this);
        XBottomDialog.builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setCancelText("取消", "#333333")
                .addSheetItems(listSheetItem)
                .setOnItemClickListener(new XBottomDialog.OnItemClickListener() {
                    @Override
                    public void onClickItem(int index, String tag) {
                        // An index of -1 returns without requesting permissions or opening the
                        // camera or album.
                        if (index == -1) {
                            return;
                        }
                        // Camera and storage permissions are requested for both choices; if they
                        // are denied, only a toast is shown.
                        PermissionUtils.getInstance().requestPermission(PhoneNumAppealActivity3.this, new PermissionUtils.OnRequestPermissionListener() {

                            @Override
                            public void onGranted() {
                                //index从0开始
                                if (index == 0) {
                                    // Index 0 is the first sheet item (take photo) and index 1 is
                                    // the second (album).
                                    mediaControl.goToTakePhoto(false, false, "");
                                } else if (index == 1) {
                                    mediaControl.goToPhotoAlbum(false, "");
                                }
                            }

                            @Override
                            public void onDenied() {
                                ToastUtils.ToastShort("权限拒绝，无法使用");
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }).show();
    }

    @Override
    public void onScan(String result) {

    }

    @Override
    public void onSelectPhoto(String path) {
        // An empty path shows a toast and skips the upload; `onTakePhoto` applies the same check.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.ToastShort("获取图片失败");
            return;
        }
        uploadPhoto(path);
    }

    @Override
    public void onTakePhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.ToastShort("获取图片失败");
            return;
        }
        uploadPhoto(path);
    }

    @Override
    public void onSelectFile(String path) {

    }

    @Override
    public void onTakeVideo(String path) {

    }

    @Override
    public void onSelectVideo(String path) {

    }

    @Override
    public void onUpload(String type, String url) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * 上传图片文件
     *
     * @param filePath 图片路径
     */
    private void uploadPhoto(String filePath) {
        showLoadingDialog();
        try {
            JSONObject object = new JSONObject();
            // The upload endpoint travels inside the params object that `UploadUtils.uploadFile`
            // receives with the file.
            object.putOpt("url", HttpClient2.url("http://upload.example:8050/app/alipayLogin/getServiceUploadFileByForm"));

            // The copy is what gets uploaded. It is kept after a successful upload because
            // `showCardImage` displays it, and deleted after a failed one.
            String copyPath = FileUtils.copy(this, filePath);
            new UploadUtils(new UploadCallback2() {
                @Override
                public void uploadProgress(Progress progress) {
                }

                @Override
                public void onUploadSuccess(String result) {
                    dismissLoadingDialog();
                    //应用目录下的临时图片文件需要删除
                    if (filePath.contains("cn.elnora.hbzw")) {
                        FileUtils.deleteFile(new File(filePath));
                    }
                    try {
                        JSONObject responseJson = new JSONObject(result);
                        String code = responseJson.optString("code");
                        // Code "0" means success. The file name is read from the first element of
                        // the "data" list; an empty or null list leaves the slot unchanged with no
                        // message.
                        if ("0".equals(code)) {
                            String data = responseJson.optString("data");
                            List<AppealUploadResult> list = GsonUtils.jsonToList(data, AppealUploadResult.class);
                            if (list != null && list.size() > 0) {
                                String fileName = list.get(0).getFileName();
                                uploadedFiles.put(currentFileKey, fileName);
                                // The `Editable` argument is never read, so passing null just
                                // re-evaluates whether Next should be enabled.
                                afterTextChanged(null);
                                //把图片显示出来
                                showCardImage(copyPath);
                            }
                        } else {
                            // Any other code shows the server's "msg" text, and the slot is not
                            // filled.
                            ToastUtils.ToastShort(responseJson.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUploadFailed(Response<String> response) {
                    dismissLoadingDialog();
                    //应用目录下的临时图片文件需要删除
                    if (filePath.contains("cn.elnora.hbzw")) {
                        FileUtils.deleteFile(new File(filePath));
                    }
                    FileUtils.deleteFile(new File(copyPath));
                    Throwable error = response.getException();
                    error.printStackTrace();
                    // Only a `FileNotFoundException` gets a toast; other errors are only printed.
                    if (error instanceof FileNotFoundException) {
                        ToastUtils.ToastShort("读取文件失败");
                    }
                }
            }).uploadFile(copyPath, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        JSONObject object = new JSONObject();
        try {
            // Request body is {"mobilePhone": phoneNum}, sent with the method tag "get_code" so
            // `onSuccess` can recognize it.
            object.put("mobilePhone", phoneNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                object.toString());
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.execute(httpClient2.getApiService().getSmsCode(requestBody), "get_code", this);
    }

    @Override
    public void onSuccess(String method, JsonObject jObject) {
        dismissLoadingDialog();
        // Only the SMS request starts the 60500 ms countdown that `TimeCount` runs on the get-code
        // button.
        if ("get_code".equals(method)) {
            countDownTimer = new TimeCount(60500L, getCodeButton);
            countDownTimer.start();
        }
    }

    @Override
    public void onFailure(ResponseData error) {
        dismissLoadingDialog();
        ToastUtils.ToastShort(error.getMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started after a successful code request.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "手机号申诉");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "手机号申诉");
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // The superclass handles the event first; this screen then finishes only for code 0x1B.
        if (event.getCode() == 0x1B) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
