/*
 * Retrofit interface mapping each method to one relative backend path. Most methods post a
 * ready-made JSON RequestBody; a few are GETs with query parameters or with none. Every call
 * returns Call<JsonObject>, so the raw {code, message, data} envelope comes back parsed by Gson
 * for HttpClient2.send to judge. Paths have no leading slash, so they resolve under the Retrofit
 * base URL. Names that appear twice are overloads on different paths, chosen only by argument
 * type.
 */
package cn.elnora.hbzw.http;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 后台接口，请求体都是 JSON，返回 {code, message, data}
 */
public interface ApiService {

    // ---------- 账号 ----------

    @POST("user/register")
    Call<JsonObject> register(@Body RequestBody body);

    /**
     * Takes the same RequestBody type as loginLegacy; only the path tells them apart, so the
     * caller chooses the endpoint by the method it calls.
     */
    @POST("user/login")
    Call<JsonObject> login(@Body RequestBody body);

    @POST("user/login/legacy")
    Call<JsonObject> loginLegacy(@Body RequestBody body);

    @POST("user/login/sms")
    Call<JsonObject> loginBySmsCode(@Body RequestBody body);

    /**
     * Goes to the legacy SMS path, unlike loginBySmsCode.
     */
    @POST("user/login/sms/legacy")
    Call<JsonObject> loginBySmsCodeCompat(@Body RequestBody body);

    @POST("user/login/fingerprint")
    Call<JsonObject> fingerprintLogin(@Body RequestBody body);

    /**
     * A POST status query; the answer is read from the returned envelope.
     */
    @POST("user/fingerprint")
    Call<JsonObject> checkFingerprintOpen(@Body RequestBody body);

    @POST("user/active")
    Call<JsonObject> checkUserActive(@Body RequestBody body);

    /**
     * 激活账号时设置密码
     */
    @POST("user/password/new")
    Call<JsonObject> newPassword(@Body RequestBody body);

    /**
     * Separate from newPassword and updatePassword; each of the three has its own path.
     */
    @POST("user/password/reset")
    Call<JsonObject> resetPassword(@Body RequestBody body);

    @POST("user/password/update")
    Call<JsonObject> updatePassword(@Body RequestBody body);

    /**
     * 注册前校验手机号未被注册
     */
    @GET("user/phone/check")
    Call<JsonObject> checkPhone(@Query("mobilePhone") String mobilePhone);

    /**
     * 申诉前校验手机号已注册
     */
    @POST("appeal/phone/check")
    Call<JsonObject> checkPhone(@Body RequestBody body);

    /**
     * The body carries the identity data as JSON; nothing about it is sent in the URL.
     */
    @POST("user/idcard/check")
    Call<JsonObject> checkIdCard(@Body RequestBody body);

    /**
     * getLevel, getMyInfo, sign and addIntegral all post to user paths and rely on the token
     * header that the client's interceptor adds.
     */
    @POST("user/level")
    Call<JsonObject> getLevel(@Body RequestBody body);

    @POST("user/info")
    Call<JsonObject> getMyInfo(@Body RequestBody body);

    @POST("user/sign")
    Call<JsonObject> sign(@Body RequestBody body);

    @POST("user/integral")
    Call<JsonObject> addIntegral(@Body RequestBody body);

    // ---------- 短信验证码 ----------

    @GET("sms/login")
    Call<JsonObject> getSmsCode(@Query("mobilePhone") String mobilePhone);

    /**
     * Overload: a String argument hits GET sms/login, while a RequestBody hits POST sms/appeal.
     */
    @POST("sms/appeal")
    Call<JsonObject> getSmsCode(@Body RequestBody body);

    /**
     * getCode follows the same pattern: a String goes to GET sms/active, and a RequestBody goes to
     * POST sms/phone.
     */
    @GET("sms/active")
    Call<JsonObject> getCode(@Query("mobilePhone") String mobilePhone);

    @POST("sms/phone")
    Call<JsonObject> getCode(@Body RequestBody body);

    /**
     * The only verification-code GET on the register path; the reset code is a POST below.
     */
    @GET("sms/register")
    Call<JsonObject> getVerifyCode(@Query("mobilePhone") String mobilePhone);

    /**
     * Needs a RequestBody, unlike the String-based GET code requests above.
     */
    @POST("sms/reset")
    Call<JsonObject> getResetCode(@Body RequestBody body);

    // ---------- 申诉 ----------

    @POST("appeal/user")
    Call<JsonObject> authUserInfo(@Body RequestBody body);

    /**
     * authUserInfo, authApply and changePhone share the appeal prefix.
     */
    @POST("appeal/apply")
    Call<JsonObject> authApply(@Body RequestBody body);

    @POST("appeal/phone/change")
    Call<JsonObject> changePhone(@Body RequestBody body);

    // ---------- 收藏、足迹、我的事项 ----------

    @POST("favorite/add")
    Call<JsonObject> addFavorite(@Body RequestBody body);

    /**
     * Add and delete are separate paths, and collectStatus reads the current state.
     */
    @POST("favorite/delete")
    Call<JsonObject> deleteFavorite(@Body RequestBody body);

    @POST("favorite/status")
    Call<JsonObject> collectStatus(@Body RequestBody body);

    @POST("favorite/item")
    Call<JsonObject> queryItemCollection(@Body RequestBody body);

    /**
     * The whole collection list travels in one body.
     */
    @POST("favorite/collections")
    Call<JsonObject> submitCollections(@Body RequestBody body);

    @POST("footprint/list")
    Call<JsonObject> getFootprintList(@Body RequestBody body);

    /**
     * Only the clearing request is defined here; the server decides what it removes.
     */
    @POST("footprint/clear")
    Call<JsonObject> clearFootprint(@Body RequestBody body);

    /**
     * Returns counts only; the lists come from other paths.
     */
    @POST("things/count")
    Call<JsonObject> getMyThingsCount(@Body RequestBody body);

    // ---------- 办事指南 ----------

    @POST("guide/departments")
    Call<JsonObject> getDepartmentList(@Body RequestBody body);

    /**
     * The departments, matters and subjects lists each have their own path under guide.
     */
    @POST("guide/matters")
    Call<JsonObject> getMattersList(@Body RequestBody body);

    @POST("guide/subjects")
    Call<JsonObject> getSubjectList(@Body RequestBody body);

    /**
     * The classify paths share one prefix and differ only in their last segment.
     */
    @POST("guide/classify/titles")
    Call<JsonObject> getTitleList(@Body RequestBody body);

    @POST("guide/classify/types")
    Call<JsonObject> getTypeList(@Body RequestBody body);

    @POST("guide/classify/smzq")
    Call<JsonObject> getSmzqList(@Body RequestBody body);

    @POST("guide/classify/depts")
    Call<JsonObject> getDeptList(@Body RequestBody body);

    /**
     * guide/projects and guide/detail return lists and single entries respectively.
     */
    @POST("guide/projects")
    Call<JsonObject> getProject(@Body RequestBody body);

    @POST("guide/detail")
    Call<JsonObject> guideDetail(@Body RequestBody body);

    @GET("area")
    Call<JsonObject> queryArea(@Query("areaId") String areaId, @Query("areaName") String areaName);

    // ---------- 首页、便民服务 ----------

    @POST("home")
    Call<JsonObject> getNewHome(@Body RequestBody body);

    /**
     * Takes no arguments, so the request carries only the headers the interceptor adds.
     */
    @GET("home/recommend")
    Call<JsonObject> changeRecommend();

    @POST("service/handy")
    Call<JsonObject> getHandyService(@Body RequestBody body);

    /**
     * serviceInfo, serviceStatus and serviceAddRecord use sibling paths under service.
     */
    @POST("service/info")
    Call<JsonObject> serviceInfo(@Body RequestBody body);

    @POST("service/status")
    Call<JsonObject> serviceStatus(@Body RequestBody body);

    @POST("service/record")
    Call<JsonObject> serviceAddRecord(@Body RequestBody body);

    /**
     * Sent as a POST body like the other service writes.
     */
    @POST("service/device")
    Call<JsonObject> addServiceDevice(@Body RequestBody body);

    /**
     * Unlike the other paths this one has a camel-case segment; paths are case-sensitive, so it
     * must stay as written.
     */
    @POST("traffic/getTrafficUrl")
    Call<JsonObject> trafficUrl(@Body RequestBody body);

    /**
     * type is passed as a query parameter, not in a body.
     */
    @GET("service/icbcpay")
    Call<JsonObject> icbcPay(@Query("type") String type);

    @POST("service/complain/add")
    Call<JsonObject> addComplain(@Body RequestBody body);

    /**
     * Sibling of complain/add with a search segment.
     */
    @POST("service/complain/search")
    Call<JsonObject> complainSearch(@Body RequestBody body);

    /**
     * A GET keyed only by type.
     */
    @GET("agreement")
    Call<JsonObject> queryAgreementState(@Query("type") String type);

    /**
     * interimNotice, getVersion, getAdvertising, reportDownload and submitQuestionnaire each post
     * to a single-purpose path.
     */
    @POST("notice/interim")
    Call<JsonObject> interimNotice(@Body RequestBody body);

    @POST("version")
    Call<JsonObject> getVersion(@Body RequestBody body);

    @POST("advertising")
    Call<JsonObject> getAdvertising(@Body RequestBody body);

    @POST("stat/download")
    Call<JsonObject> reportDownload(@Body RequestBody body);

    @POST("questionnaire")
    Call<JsonObject> submitQuestionnaire(@Body RequestBody body);

    // ---------- 电子社保卡 ----------

    @POST("ecard/bind")
    Call<JsonObject> electronicBind(@Body RequestBody body);

    /**
     * electronicUnbind and electronicUnBind differ only by the case of one letter but go to
     * ecard/unbind and ecard/cancel respectively.
     */
    @POST("ecard/unbind")
    Call<JsonObject> electronicUnbind(@Body RequestBody body);

    @POST("ecard/cancel")
    Call<JsonObject> electronicUnBind(@Body RequestBody body);

    /**
     * Reads the user state for the card through its own path.
     */
    @POST("ecard/user")
    Call<JsonObject> electronicUser(@Body RequestBody body);

    // ---------- 人脸、支付宝、社保卡登录 ----------

    @POST("face/result")
    Call<JsonObject> saveFaceResult(@Body RequestBody body);

    /**
     * No body and no query, so only the token header identifies the user.
     */
    @GET("face/check")
    Call<JsonObject> checkFace();

    @POST("face/alipay/init")
    Call<JsonObject> aliFaceInitialize(@Body RequestBody body);

    /**
     * A comparison request on its own path, separate from aliFaceInitialize.
     */
    @POST("face/alipay/compare")
    Call<JsonObject> aliFaceComparisonInitialize(@Body RequestBody body);

    /**
     * The remaining alipay paths follow their own prefix, separate from face/alipay.
     */
    @POST("alipay/certify")
    Call<JsonObject> aliPayInitialize(@Body RequestBody body);

    @POST("alipay/face/user")
    Call<JsonObject> aliPayFaceUserInfo(@Body RequestBody body);

    @POST("alipay/face/state")
    Call<JsonObject> saveAliPayFaceState(@Body RequestBody body);

    /**
     * A GET with no parameters.
     */
    @GET("alipay/auth")
    Call<JsonObject> getAlipayAuthInfo();

    @POST("alipay/user")
    Call<JsonObject> getAlipayUserInfo(@Body RequestBody body);

    /**
     * The ccbface paths start a session and fetch the user as two separate requests.
     */
    @POST("ccbface/init")
    Call<JsonObject> initCcbFace(@Body RequestBody body);

    @POST("ccbface/user")
    Call<JsonObject> getCcbFaceUserInfo(@Body RequestBody body);

    @POST("social/sign")
    Call<JsonObject> getSocialSign(@Body RequestBody body);

    /**
     * Separate signing path for the face flow, paired with socialFaceLogin.
     */
    @POST("social/face/sign")
    Call<JsonObject> getSocialFaceSign(@Body RequestBody body);

    @POST("social/face/login")
    Call<JsonObject> socialFaceLogin(@Body RequestBody body);
}
