/*
 * Implements the second appeal step. It collects name, certificate type, certificate number, bank
 * account number and phone, then posts them as JSON once the agreement checkbox is selected. One
 * TextWatcher is shared by four inputs: afterTextChanged re-reads every field into the string
 * fields and enables Next only when all four are non-empty, and submitAppeal sends those cached
 * values. The card-photo button picks an image through MediaControlCenter after camera and storage
 * permissions are granted, uploads a copy, and fills the bank number field from the response. On
 * success the phone and certificate number are forwarded to IdCardAppealActivity3, and an event
 * with code 26 finishes this screen.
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
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.ChooseParams;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.SheetItem;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.FileUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.MediaControlCenter;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.UploadUtils;
import cn.elnora.hbzw.widget.ChoosePopupWindow;
import cn.elnora.hbzw.widget.XBottomDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardAppealActivity2 extends BaseActivity implements View.OnClickListener,ResponseCallback<JsonObject>, TextWatcher,MediaPickListener{

    private ImageView backButton;
    private EditText nameInput;
    private LinearLayout certTypeLayout;
    private TextView certTypeText;
    private EditText idCardInput;
    private EditText bankNumInput;
    private ImageView uploadIdCardButton;
    private EditText phoneInput;
    private TextView agreementText;
    private ImageView checkButton;
    private Button nextButton;

    private MediaControlCenter mediaControl;
    /**
     * Sent as certType. It starts as "01", the same ID the chooser assigns to its second entry,
     * and is overwritten by the ID of whichever entry the user picks.
     */
    private String certType = "01";
    /**
     * These four are cached from the inputs by afterTextChanged and stay null until the first edit
     * of any field.
     */
    private String bankAcctNo;
    private String mobilePhone;
    private String certNo;
    private String name;

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_appeal_crad2;
    }
    private void adjustTitleForNotch(){
        View topLayoutView = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayoutView.getLayoutParams();
        params.setMargins(0,CtyApplication.displayNotchHeight, 0, 0);
        topLayoutView.setLayoutParams(params);
    }

    /**
     * Offers camera or album in a bottom sheet, and the chosen source is only launched after the
     * permission request succeeds.
     */
    private void showPhotoSourceDialog() {
        final List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        sheetItems.add(new SheetItem("拍照", "#333333"));
        sheetItems.add(new SheetItem("去相册", "#333333"));

        // A new MediaControlCenter is made each time the sheet opens. onActivityResult forwards to
        // whichever instance was assigned last, or makes one if none was assigned here.
        mediaControl = new MediaControlCenter(this,this);

        XBottomDialog.builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setCancelText("取消", "#333333")
                .addSheetItems(sheetItems)
                .setOnItemClickListener(new XBottomDialog.OnItemClickListener() {
                    @Override
                    public void onClickItem(final int position, String name) {
                        // Position -1 is the cancel row, so no permission is requested and nothing
                        // is launched.
                        if (position == -1) {
                            return;
                        }
                        // Both CAMERA and WRITE_EXTERNAL_STORAGE are requested for either source.
                        // The picked image comes back later through onActivityResult into
                        // onTakePhoto or onSelectPhoto.
                        PermissionUtils.getInstance().requestPermission(IdCardAppealActivity2.this, new PermissionUtils.OnRequestPermissionListener() {
                            @Override
                            public void onGranted() {
                                // 权限获取成功

                                if (position == 0) {//拍照
                                    mediaControl.goToTakePhoto(false,false,"");
                                } else if (position == 1) {
                                    mediaControl.goToPhotoAlbum(false,"");
                                }

                            }

                            @Override
                            public void onDenied() {
                                // 权限获取失败，提示用户
                                ToastUtils.ToastShort("权限拒绝，无法使用");
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    }
                }).show();
    }

    /**
     * The fields come from afterTextChanged's cache, so they match what enabled Next. The request
     * goes out with tag fingerprint_login, and onSuccess does not look at the tag.
     */
    private void submitAppeal(){
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("mobilePhone", mobilePhone);
            json.put("acctNo",bankAcctNo);
            json.put("certNo",certNo);
            json.put("certType", certType);
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.enqueue(httpClient.getApiService().fingerprintLogin(body), "fingerprint_login", this);
    }
    @Override
    public void afterTextChanged(Editable s) {
        // All four fields are re-read whichever one changed, so no cached value lags behind
        // another input.
        name = nameInput.getText().toString().trim();
        certNo = idCardInput.getText().toString().trim();
        bankAcctNo = bankNumInput.getText().toString().trim();
        mobilePhone = phoneInput.getText().toString().trim();

        // Only these four inputs gate Next; the agreement checkbox is enforced in onClick instead.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(certNo) || TextUtils.isEmpty(bankAcctNo) || TextUtils.isEmpty(mobilePhone)){
            nextButton.setEnabled(false);
        }else{
            nextButton.setEnabled(true);
        }
    }

    @Override
    protected void doBusiness() {
        backButton.setOnClickListener(this);
        certTypeLayout.setOnClickListener(this);
        uploadIdCardButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Registering the same watcher on all four inputs keeps the cached values and the button
        // state in sync.
        nameInput.addTextChangedListener(this);
        idCardInput.addTextChangedListener(this);
        bankNumInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);

        nameInput = findViewById(R.id.et_name);
        certTypeLayout = findViewById(R.id.ll_certificate_type_choose);
        certTypeText = findViewById(R.id.tv_certificate_type);
        idCardInput = findViewById(R.id.et_id_card);
        bankNumInput = findViewById(R.id.et_bank_num);
        uploadIdCardButton = findViewById(R.id.iv_upload_idCard);
        phoneInput = findViewById(R.id.et_phone_num);
        agreementText = findViewById(R.id.tv_agree_protocol);
        checkButton = findViewById(R.id.iv_check_btn);
        nextButton = findViewById(R.id.btn_next);

        adjustTitleForNotch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive when showPhotoSourceDialog never ran in this instance, for example
        // after the activity is recreated, so a handler is built on demand.
        if (mediaControl == null) {
            mediaControl = new MediaControlCenter(this,this);
        }
        mediaControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // The agreement checkbox is the ImageView's selected flag. Tapping it toggles the
                // flag, and opening the agreement text forces it on.
                boolean isCheck = checkButton.isSelected();
                if(!isCheck){
                    ToastUtils.ToastShort("请勾选协议《银行卡实名验证服务协议》");
                    return;
                }
                submitAppeal();
                break;
            case R.id.iv_back:finish();break;
            case R.id.iv_check_btn:checkButton.setSelected(!checkButton.isSelected());break;
            case R.id.iv_upload_idCard:
                showPhotoSourceDialog();
                break;
            case R.id.ll_certificate_type_choose:
                // Throttled so that a double tap opens only one chooser.
                if(!CommonUtils.isNotFastClick())
                    return;

                // Chooser config parsed into ChooseParams: a single-column list of three
                // certificate types, each entry carrying NAME for display and ID for certType.
                String chooseParams = "{\"title\":\"请选择证件类型\",\"titleLocation\":\"center\",\"firstLine\":\"NAME\",\"secondLine\":\"\",\"listData\":[{\"NAME\":\"军官证\",\"ID\":\"02\"},{\"NAME\":\"身份证\",\"ID\":\"01\"},{\"NAME\":\"护照\",\"ID\":\"03\"}],\"hasAll\":\"no\",\"type\":\"singleRows\",\"singleColumns\":\"1\"}";

                ChooseParams params = GsonUtils.jsonToBean(chooseParams, ChooseParams.class);
                ChoosePopupWindow.builder(this)
                        .setData(params).setOnItemClickListener(new ChoosePopupWindow.OnItemClickListener() {
                            @Override
                            public void onClickItem(String data) {
                                try {
                                    // data is the picked entry as JSON. optString returns "" for a
                                    // missing key, so an entry without ID sets certType to an
                                    // empty string rather than throwing.
                                    JSONObject json = new JSONObject(data);
                                    String chooseText = json.optString("NAME");
                                    certType = json.optString("ID");
                                    certTypeText.setText(chooseText);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).show();

                break;
            case R.id.tv_agree_protocol:
                // Opening the agreement marks it accepted even when the fast-click guard then
                // suppresses the page.
                checkButton.setSelected(true);
                if(CommonUtils.isNotFastClick()){
                    LinkInfoUtils.startLinkActivity(v.getContext(), HtmlUrl.CARD_AUTHENTICATION_AGREEMENT, "银行卡实名验证服务协议");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String reqTag, JsonObject data) {
        dismissLoadingDialog();
        Intent intent = new Intent(this,IdCardAppealActivity3.class);
        intent.putExtra("phone",mobilePhone);
        intent.putExtra("idCard",certNo);
        startActivity(intent);
    }

    @Override
    public void onFailure(ResponseData data) {
        dismissLoadingDialog();
        ToastUtils.ToastShort(data.getMessage());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "身份证申诉");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "身份证申诉");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTakePhoto(String path) {
        // An empty path means the picker returned nothing usable, so no upload is attempted.
        if(TextUtils.isEmpty(path)){
            ToastUtils.ToastShort("获取图片失败");
        }else{
            uploadIdCardImage(path);
        }
    }

    @Override
    public void onTakeVideo(String path) {

    }

    @Override
    public void onSelectPhoto(String path) {
        if(TextUtils.isEmpty(path)){
            ToastUtils.ToastShort("获取图片失败");
        }else{
            uploadIdCardImage(path);
        }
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
    public void onUpload(String url, String formData) {
    }

    @Override
    public void onScan(String code) {

    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        if(event.getCode() == 26){
            finish();
        }
    }

    /**
     * Uploads a copy of the picked image with the target URL carried in the form JSON. The loading
     * dialog opened here is dismissed by either upload callback.
     */
    private void uploadIdCardImage(String filePath){
        showLoadingDialog();
        try{
            JSONObject json = new JSONObject();
            json.putOpt("url",HttpClient2.url("https://api.example:8050/app/bankCard/bankCard"));
            // Uploading a copy leaves the chosen file untouched until the callbacks decide what to
            // delete; both callbacks delete the copy.
            final String copyFilePath = FileUtils.copy(this, filePath);
            final String path = filePath;

            UploadUtils uploadUtils = new UploadUtils(new UploadCallback2() {
                @Override
                public void onUploadSuccess(String response) {
                    dismissLoadingDialog();
                    // The original is deleted only when its path contains the app's package name;
                    // other picked files stay in place.
                    if(path.contains("cn.elnora.hbzw")){
                        FileUtils.deleteFile(new File(path));
                    }
                    FileUtils.deleteFile(new File(copyFilePath));

                    try {
                        JSONObject json = new JSONObject(response);
                        // Code "0" is treated as success, and bankCardNum is written into the bank
                        // number input. That setText fires afterTextChanged and can enable Next.
                        // Any other code toasts the server's msg.
                        if("0".equals(json.optString("code"))){
                            String bankCard = json.optString("bankCardNum");
                            bankNumInput.setText(bankCard);
                        }else{
                            ToastUtils.ToastShort(json.optString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void uploadProgress(Progress progress) {

                }

                @Override
                public void onUploadFailed(Response<String> response) {
                    dismissLoadingDialog();
                    if(path.contains("cn.elnora.hbzw")){
                        FileUtils.deleteFile(new File(path));
                    }
                    FileUtils.deleteFile(new File(copyFilePath));

                    // Only a FileNotFoundException produces a message; other failures are just
                    // logged.
                    Throwable exception = response.getException();
                    exception.printStackTrace();
                    if(exception instanceof FileNotFoundException){
                        ToastUtils.ToastShort("读取文件失败");
                    }
                }
            });
            uploadUtils.uploadFile(copyFilePath,json);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
