/*
 * Sends files to server endpoints as multipart POSTs through OkGo. Each request carries the token
 * header and passes its result to an UploadCallback that wraps the listener given at construction.
 * Most methods attach the file itself plus a few identifying fields. uploadHeadImage instead sends
 * the image as a base64 data-URI string, and uploadFile takes its URL and extra fields from a JSON
 * object. Every method returns without a request when the file path is null or empty.
 */
package cn.elnora.hbzw.utils;

import android.text.TextUtils;

import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.callback.UploadCallback;
import cn.elnora.hbzw.callback.UploadListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件上传工具类
 */

public class UploadUtils {

  /**
   * Read once when the instance is created, so a token that changes later in the session is not
   * seen by an existing instance.
   */
  private String token = UserSession.getInstance().getToken();
  private UploadListener uploadListener;

  public UploadUtils(UploadListener uploadListener) {
    this.uploadListener = uploadListener;
  }

  /**
   * 头像上传
   */
  public void uploadHeadImage(String url, String filePath, String userId) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    String imgBase64String;
    // The text after the last dot picks the MIME type, e.g. "/sdcard/a.png" gives "png" and
    // image/png. Matching is case-sensitive, so "PNG" falls through to image/jpeg. With no dot,
    // lastIndexOf gives -1 and the whole path is compared, which also ends in image/jpeg.
    String picPostfix = filePath.substring(filePath.lastIndexOf(".") + 1);
    if ("png".equals(picPostfix)) {
      imgBase64String = "data:image/png;base64," + FileUtils.encodeBase64File(filePath);
    } else if ("jpg".equals(picPostfix)) {
      imgBase64String = "data:image/jpeg;base64," + FileUtils.encodeBase64File(filePath);
    } else if ("gif".equals(picPostfix)) {
      imgBase64String = "data:image/gif;base64," + FileUtils.encodeBase64File(filePath);
    } else {
      imgBase64String = "data:image/jpeg;base64," + FileUtils.encodeBase64File(filePath);
    }
    OkGo.<String>post(url)
        .isMultipart(true)
        .params("userId", userId)
        .params("file", imgBase64String)
        .headers("token", token)
        .execute(new UploadCallback(uploadListener));
  }

  /**
   * 人脸认证
   *
   * @param url       地址
   * @param filePath  文件路径
   * @param phoneNum  手机号码
   */
  public void faceAuthentication(String url, String filePath, String phoneNum) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    // The phone number is sent under the key phoneNum here, while faceLogin uses phoneNumber.
    OkGo.<String>post(url)
        .isMultipart(true)
        .params("phoneNum", phoneNum)
        .params("file", new File(filePath))
        .headers("token", token)
        .execute(new UploadCallback(uploadListener));
  }

  /**
   * 人脸登录
   *
   * @param url 地址
   * @param filePath 文件路径
   * @param phoneNumber 手机号
   */
  public void faceLogin(String url, String filePath, String phoneNumber) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    OkGo.<String>post(url)
        .isMultipart(true)
        .params("phoneNumber", phoneNumber)
        .params("file", new File(filePath))
        .headers("token", token)
        .execute(new UploadCallback(uploadListener));
  }

  /**
   * 身份证上传
   */
  public void addIDCard(String url, String filePath, String userId, String userState, String idCardSide) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    // userState and idCardSide are sent as plain form fields exactly as given.
    OkGo.<String>post(url)
        .isMultipart(true)
        .params("userId", userId)
        .params("file", new File(filePath))
        .params("userState", userState)
        .params("idCardSide", idCardSide)
        .headers("token", token)
        .execute(new UploadCallback(uploadListener));
  }

  public void addDrivingLicense(String url, String filePath, String userId) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    OkGo.<String>post(url)
        .isMultipart(true)
        .params("userId", userId)
        .params("file", new File(filePath))
        .headers("token", token)
        .execute(new UploadCallback(uploadListener));
  }

  public void addDriversLicense(String url, String filePath, String userId) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    OkGo.<String>post(url)
        .isMultipart(true)
        .params("userId", userId)
        .params("file", new File(filePath))
        .headers("token", token)
        .execute(new UploadCallback(uploadListener));
  }

  /**
   * 银行卡上传
   */
  public void bankCardCertification(String url, String filePath, String userId) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    OkGo.<String>post(url)
        .isMultipart(true)
        .params("userId", userId)
        .params("file", new File(filePath))
        .headers("token", token)
        .execute(new UploadCallback(uploadListener));
  }

  /**
   * 上传文件，object 中的 url 为上传地址，Integer、String、Boolean 类型的字段作为参数提交
   */
  public void uploadFile(String filePath, JSONObject object) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    // Only Integer, String and Boolean values become form fields; values of any other type in the
    // map are left out. The "url" entry is a String, so it is also sent as a field.
    Map<String, Object> objectMap = GsonUtils.jsonToMap(object.toString());

    HttpParams httpParams = new HttpParams();
    for (String key : objectMap.keySet()) {
      Object params = objectMap.get(key);
      if (params instanceof Integer) {
        httpParams.put(key, (int) params);
      } else if (params instanceof String) {
        httpParams.put(key, (String) params);
      } else if (params instanceof Boolean) {
        httpParams.put(key, (Boolean) params);
      }
    }
    httpParams.put("file", new File(filePath));
    // optString returns an empty string when the object has no "url" key. The content-type header
    // is set explicitly in addition to the multipart flag.
    OkGo.<String>post(object.optString("url"))
        .isMultipart(true)
        .params(httpParams)
        .headers("token", token)
        .headers("content-type", "multipart/form-data")
        .execute(new UploadCallback(uploadListener));
  }
}
