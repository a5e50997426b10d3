/*
 * Declares the server calls the app makes, which ApiRetrofit turns into a working proxy. Each
 * method returns an RxJava Observable, and the HTTP request is sent when a subscriber attaches.
 * Most calls are form posts whose arguments become fields under the named keys. The two payment
 * calls send a body the caller builds in full, and the two GET calls take no arguments. Responses
 * are parsed into the listed entity classes, or returned as raw text where the type is String.
 */
package com.zaldetec.voiceforward.api;

import com.zaldetec.voiceforward.entity.Alipayentity;
import com.zaldetec.voiceforward.entity.Codeentity;
import com.zaldetec.voiceforward.entity.Contactentity;
import com.zaldetec.voiceforward.entity.Loginentity;
import com.zaldetec.voiceforward.entity.MemberPricessBean;
import com.zaldetec.voiceforward.entity.Titlelistentity;
import com.zaldetec.voiceforward.entity.UserInfoentity;
import com.zaldetec.voiceforward.entity.Versionentity;
import com.zaldetec.voiceforward.entity.Vipmsg;
import com.zaldetec.voiceforward.entity.Voiceentity;
import com.zaldetec.voiceforward.entity.Wxplyentity;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base address and
 * drops any path the base address carries; with a base ending in /app/, requests still go to the
 * host's root paths, not under /app/. A form field whose argument is null is left out of the body
 * rather than sent empty. The server receives the key string in each Field annotation, not the
 * Java parameter name, so renaming a parameter changes nothing on the wire while editing a key
 * changes the request.
 */
public interface ApiService {
    //获取验证码
    @FormUrlEncoded
    @POST("/Publicapi/User/sendCode")
    Observable<Codeentity> getcode(
            @Field("phone") String phone,
            @Field("joinType") String joinType);

    //登录
    @FormUrlEncoded
    @POST("/Publicapi/User/codeRegister")
    Observable<Loginentity> login(
            @Field("phone") String phone,
            @Field("codeNum") String codeNum,
            @Field("appStore") String appStore,
            @Field("facilityNum") String facilityNum,
            @Field("joinType") String joinType,
            @Field("operatingSystem") String operatingSystem,
            @Field("networkingWay") String networkingWay,
            @Field("resolutionRatio") String resolutionRatio,
            @Field("facilityName") String facilityName);

    //退出登录
    @FormUrlEncoded
    @POST("/Weituyun/User/logout")
    Observable<String> logout(
            @Field("userToken") String userToken,
            @Field("facilityNum") String facilityNum);

    /**
     * OkHttp's cache stores only GET responses, so this call and the title list below are the only
     * ones the disk cache set up in ApiRetrofit can answer, including when offline; every POST
     * call needs the network. Since neither GET takes arguments, each has a single cache entry,
     * replaced whenever a fresh answer arrives.
     */
    @GET("/apis/Yuyin/vipMsg")
    Observable<Vipmsg> getvipMsg();

//    语音分类
    @GET("/apis/Yuyin/termTitleList")
    Observable<Titlelistentity> getTitleList();

//    语音列表
    @FormUrlEncoded
    @POST("/apis/Yuyin/yuyinList")
    Observable<Voiceentity> getvoicelist(
            @Field("termTitle") String termTitle,
            @Field("page") String page,
            @Field("limit") String limit);

//    获取版本更新信息
    @FormUrlEncoded
    @POST("/Weituyun/Softwarenew/getSoftware")
    Observable<Versionentity> getversion(@Field("joinType") String joinType);

//    获取用户信息
    @FormUrlEncoded
    @POST("/Newtool/Wtypro/obtainUserInfo")
    Observable<UserInfoentity> getUserInfo(@Field("userToken") String userToken, @Field("joinType") String joinType);

//    记录打开APP日志
    @FormUrlEncoded
    @POST("/Publicapi/User/addOpenAppLog")
    Observable<String> addOpenAPP(@Field("userToken") String userToken,
                                  @Field("appStoreName") String appStoreName,
                                  @Field("status") String status,
                                  @Field("sourceName") String sourceName,
                                  @Field("source") String source,
                                  @Field("version") String version,
                                  @Field("ip") String ip,
                                  @Field("model") String model,
                                  @Field("equipmentNo") String equipmentNo);
//   APP行为记录
@FormUrlEncoded
@POST("/Weituyun/Log/addAPPBehavior")
Observable<Codeentity> addAPPBehavior(@Field("userToken") String userToken,
                                   @Field("pageName") String pageName,
                                   @Field("pageBehavior") String pageBehavior,
                                   @Field("equipmentNo") String equipmentNo);

//   Banner行为记录
@FormUrlEncoded
@POST("/Weituyun/Banner/bannerClickLog")
Observable<String> bannerClickLog(@Field("userToken") String userToken, @Field("bannerType") String bannerType);

//  提交建议反馈
@FormUrlEncoded
@POST("/Newtool/User/addSuggestions")
Observable<Codeentity> addSuggestions(@Field("userToken") String userToken,
                                      @Field("content") String content,
                                      @Field("resourceUrl1") String resourceUrl1);

//  修改用户名称和头像
@FormUrlEncoded
@POST("/Newtool/User/editUserName")
Observable<Codeentity> editUserName(@Field("userToken") String userToken,
                                    @Field("nickname") String nickname,
                                    @Field("headTmg") String headImg);

//    会员套餐信息
@FormUrlEncoded
@POST("/Publicapi/Goods/getGoosInfo")
Observable<MemberPricessBean> getPrices(@Field("joinType") String joinType,
                      @Field("appStore") String appStore,
                      @Field("userToken") String userToken);

//    支付宝支付
@POST("/Publicapi/Payzfb/createOrder")
Observable<Alipayentity> alipay(@Body RequestBody requestBody);

//    微信支付
@POST("/Publicapi/Paywx/createOrder")
Observable<Wxplyentity> addPreTradingRecord(@Body RequestBody requestBody);

//    用户注销
@FormUrlEncoded
@POST("/Weituyun/Userextend/zhuxiaoUser")
Observable<Codeentity> Cancellation(@Field("userToken") String userToken);

//    快速登录
@FormUrlEncoded
@POST("/Publicapi/User/quickLogin")
Observable<Loginentity> quickLogin(@Field("access_token") String access_token,
                               @Field("appStore") String appStore,
                               @Field("facilityNum") String facilityNum,
                               @Field("joinType") String joinType,
                               @Field("operatingSystem") String operatingSystem,
                               @Field("networkingWay") String networkingWay,
                               @Field("resolutionRatio") String resolutionRatio,
                               @Field("appversionNum") String appversionNum,
                               @Field("laiyuan") String laiyuan,
                               @Field("facilityName") String facilityName,
                               @Field("downloadSource") String downloadSource);

//    版本更新信息
@FormUrlEncoded
@POST("/Weituyun/Softwarenew/updateVersion")
Observable<String> setversion(@Field("versionNumber") String versionNumber,
                            @Field("updateContent") String updateContent,
                            @Field("joinType") String joinType);

//    兑换码兑换会员
@FormUrlEncoded
@POST("/Publicapi/Goods/exchangeCode")
Observable<Codeentity> exchangeCode(@Field("userToken") String userToken,
                                    @Field("code") String code,
                                    @Field("joinType") String joinType);

//    获取客服微信
@FormUrlEncoded
@POST("/Weituyun/Salewxcode/getSaleCode")
Observable<Contactentity> getSaleCode(@Field("joinType") String joinType,
                         @Field("userToken") String userToken);

}
