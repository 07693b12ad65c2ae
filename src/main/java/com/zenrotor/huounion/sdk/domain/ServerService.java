/*
 * Declares the server's form-encoded POST endpoints for Retrofit, which NetworkApi turns into a
 * generated implementation. Each method only names a path and how its arguments become form
 * fields. Most replies are decoded by the Gson converter into a Result envelope with a typed
 * payload, while dynamicReq returns the raw body.
 */
package com.zenrotor.huounion.sdk.domain;

import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.PrivacyPolicyBean;
import com.zenrotor.huounion.sdk.domain.pojo.QueryOrderResultBean;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.domain.pojo.UnionSdkInit;
import com.zenrotor.huounion.sdk.domain.pojo.User;
import okhttp3.ResponseBody;
import com.zenrotor.huounion.sdk.pay.QueryOrder;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

public interface ServerService {

    /**
     * 初始化
     */
    @FormUrlEncoded
    @POST("hu/startup")
    Call<Result<UnionSdkInit>> init(@FieldMap Map<String, String> fields, @Field("open_cnt") int openCnt);

    /**
     *  获取隐私政策
     */
    @FormUrlEncoded
    @POST("get/user/protocol")
    Call<Result<PrivacyPolicyBean>> initPrivacyPolicy(@FieldMap Map<String, String> fields);


    /**
     * 事件上报
     */
    @FormUrlEncoded
    @POST("hu/event")
    Call<Result<Object>> event(@FieldMap Map<String, String> fields);

    /**
     *检测批量激活码是否已失效
     */
    @FormUrlEncoded
    @POST("/unionOperation/user/checkActiveCode")
    Call<Result<Object>> checkActiveCode( @Field("code") String code,@FieldMap Map<String, String> fields);

    /**
     * 提交角色信息接口
     */
    @FormUrlEncoded
    @POST("hu/user/uprole")
    Call<Result<com.zenrotor.huounion.sdk.user.HuoRoleTime>> submitRoleEvent(@FieldMap Map<String, String> memParams);

    /**
     * 提交错误信息
     */
    @FormUrlEncoded
    @POST("hu/crash")
    Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> fields);

    /**
     * 原生登录
     */
    @FormUrlEncoded
    @POST("hu/user/login")
    Call<Result<User>> transformLogin(@FieldMap Map<String, String> fields, @FieldMap Map<String, String> fields2);

    /**
     * 心跳请求接口
     */
    @FormUrlEncoded
    @POST("hu/heartbeat")
    Call<Result<Object>> onlineLog(@FieldMap Map<String, String> fields);

    /**
     * 实名认证
     */
    @FormUrlEncoded
    @POST("hu/user/real")
    Call<Result<Object>> realName(@FieldMap Map<String, String> fields, @FieldMap Map<String, String> fields2);

    /**
     * 请求订单返回接口
     */
    @FormUrlEncoded
    @POST("hu/query_order")
    Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> fields);

    /**
     * 订单请求接口
     */
    @FormUrlEncoded
    @POST("hu/preorder")
    Call<Result<OrderInfo>> getOrderResult(@FieldMap Map<String, String> fields);

    /**
     * 动态请求接口
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> dynamicReq(@Url String url, @FieldMap Map<String, String> fields);


//    测试支付接口
    @FormUrlEncoded
    @POST("hu/test/pay")
    Call<Result<QueryOrderResultBean>> testPay(@Field("order-order_id") String orderId,@FieldMap Map<String, String> fields);

    //    测试登录接口
    @FormUrlEncoded
    @POST("hu/test/user/login")
    Call<Result<User>>  testUserLogin(@FieldMap Map<String, String> fields);

}
