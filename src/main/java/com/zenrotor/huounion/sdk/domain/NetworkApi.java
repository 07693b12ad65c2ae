/*
 * Builds each server request by flattening SDK objects and device data into string maps and
 * passing them to a Retrofit ServerService. It returns the unexecuted Call, so the caller executes
 * or enqueues it, for example with a BaseServerCallback. A single lazily created instance holds
 * the service, whose base URL is fixed at construction. Most methods merge
 * PhoneInfoMap.getPhoneInfo into the form; when several maps go into one TreeMap, keys stay sorted
 * and later putAll calls overwrite earlier ones on equal keys.
 */
package com.zenrotor.huounion.sdk.domain;

import android.text.TextUtils;

import com.zenrotor.huounion.sdk.Configs;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.Event;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.PrivacyPolicyBean;
import com.zenrotor.huounion.sdk.domain.pojo.QueryOrderResultBean;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.domain.pojo.Role;
import com.zenrotor.huounion.sdk.domain.pojo.UnionSdkInit;
import com.zenrotor.huounion.sdk.domain.pojo.User;
import okhttp3.ResponseBody;
import com.zenrotor.huounion.sdk.pay.Order;
import com.zenrotor.huounion.sdk.pay.QueryOrder;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.util.HttpClientUtils;
import com.zenrotor.huounion.sdk.util.JsonHolder;
import com.zenrotor.huounion.sdk.util.MapUtil;
import com.zenrotor.huounion.sdk.util.PhoneInfoMap;
import com.zenrotor.huounion.sdk.util.SDKParams;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * API实现
 */
public class NetworkApi {

    private final ServerService serverService;

    private NetworkApi() {
        // HuoUnion_Server from SDKParams wins whenever the key is present; otherwise
        // Configs.SERVER is used. The holder creates the instance only once, so changes to
        // SDKParams after the first getInstance call have no effect.
        String server = Configs.SERVER;
        SDKParams sdkParams = HuoUnionSDK.getInstance().getSDKParams();
        //serverUrl优先使用HuoUnion_Server，如果没传就使用默认接口
        if (sdkParams != null && sdkParams.contains("HuoUnion_Server")) {
            server = sdkParams.getString("HuoUnion_Server");
        }

        // Retrofit rejects a base URL whose path does not end in '/', so a configured server value
        // must end with one.
        serverService = new Retrofit.Builder()
                .baseUrl(server) //设置远程地址
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .build().create(ServerService.class);

    }

    public static NetworkApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The instance is created on first access to this holder class, and JVM class initialisation
     * makes that happen once, even across threads.
     */
    public static class SingletonHolder {
        private static final NetworkApi instance = new NetworkApi();
    }

    /**
     * 事件上报
      */
    public Call<Result<Object>> event(Event event) {
        Map<String, String> requestParams = new TreeMap<>();
        requestParams.putAll(PhoneInfoMap.getInstance().getEventInfo(event));
        return serverService.event(requestParams);
    }

    // 提交角色接口
    public Call<Result<com.zenrotor.huounion.sdk.user.HuoRoleTime>> submitRoleEvent(Role role) {
        Map<String, String> roleMap = new TreeMap<>();
        roleMap.putAll(MapUtil.format(role));
        // Phone info is added after the role fields, so on a shared key the device value replaces
        // the role value.
        roleMap.putAll(PhoneInfoMap.getInstance().getPhoneInfo());

        return serverService.submitRoleEvent(roleMap);
    }

    /**
     * 测试登录
     */
    public Call<Result<User>> testUserLogin() {
        return serverService.testUserLogin(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 测试支付
    * */
    public Call<Result<QueryOrderResultBean>> testPay(String order_id) {
        return serverService.testPay(order_id, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 初始化
     */
    public Call<Result<UnionSdkInit>> appInit(int open_cnt) {
        return serverService.init(PhoneInfoMap.getInstance().getPhoneInfo(), open_cnt);
    }

    /**
     * 提交错误日志信息
     */
    public  Call<Result<Object>> uploadErrorLog(String msg) {
        Map<String, String> requestParams = new TreeMap<>();
        requestParams.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // These two fixed keys go in after the phone info and so override any phone entry with the
        // same name; a null msg leaves a null map value, which Retrofit's FieldMap rejects when
        // the request is built.
        requestParams.put("crash-active", "activity");
        requestParams.put("crash-msg", msg);
        return serverService.uploadErrorLog(requestParams);
    }

    /**
     * 原生登录
     */
    public Call<Result<User>> transformLogin(Mem mem) {
        Map<String, String> memParams = MapUtil.format(mem);
        return serverService.transformLogin(memParams, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 心跳请求接口
     */
    public Call<Result<Object>> onlineLog() {
        return serverService.onlineLog(PhoneInfoMap.getInstance().getPhoneInfo());
    }


    /**
     * 实名认证
     */
    public Call<Result<Object>> realName(Mem mem) {
        Map<String, String> memParams = MapUtil.format(mem);
        return serverService.realName(memParams, PhoneInfoMap.getInstance().getPhoneInfo());
    }


    /**
     * 订单查询接口
     */
    public Call<Result<QueryOrder>> getQueryOrder(String order_id)
    {
        Map<String, String> requestParams = new TreeMap<>();
        requestParams.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        requestParams.put("order-order_id", order_id);
        return serverService.queryOrder(requestParams);
    }

    /**
     * 创建订单后拿到订单id*
     * 应用内充值*
     */
    public Call<Result<OrderInfo>> getOrderId(Order order) {
        Map<String, String> requestParams = new TreeMap<>();
        requestParams.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // Order fields overwrite phone info, then role fields overwrite both, on any shared key.
        requestParams.putAll(MapUtil.format(order));
        Role mRole = HuoUnionUser.getInstance().getRoleInfo();
        // This sets event to "5" on the Role object returned by getRoleInfo before that object is
        // flattened.
        mRole.setEvent("5");
        Map<String, String> roleMap = MapUtil.format(mRole);
        requestParams.putAll(roleMap);
        return serverService.getOrderResult(requestParams);
    }

    /**
     * 动态请求接口
     */
    public Call<ResponseBody> dynamicReq(String url, Map<String, String> args) {
        // The url goes to a Retrofit @Url parameter, so a relative value resolves against the base
        // URL and an absolute one replaces it; the reply comes back as a raw ResponseBody, not a
        // Result.
        return serverService.dynamicReq(url, args);
    }

    /**
     * 读取meta-data中的 huounion_APPID 或 HuoUnion_APPID
     * @return id
     */
    public String getAppId() {
        String sdkAppId = "";
        try {

            Object h_app_id = HuoUnionSDK.getInstance().getMetaData().get("huounion_APPID");
            Object h_app_id_low = HuoUnionSDK.getInstance().getMetaData().get("HuoUnion_APPID");
            // sdkAppId is still empty here, so huounion_APPID is taken whenever present and
            // HuoUnion_APPID is only a fallback; if neither key is set or reading fails, the empty
            // initial value is returned.
            if (TextUtils.isEmpty(sdkAppId) && h_app_id != null) {
                sdkAppId = h_app_id.toString();
            }
            if (TextUtils.isEmpty(sdkAppId) && h_app_id_low != null) {
                sdkAppId = h_app_id_low.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkAppId;

    }

    /**
     * 检测批量激活码是否已失效
     */
    public Call<Result<Object>> checkActiveCode(String code)
    {
        return serverService.checkActiveCode(code, PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * 获取隐私协议
     */
    public Call<Result<PrivacyPolicyBean>> initPrivacyPolicy() {
        // Unlike the other requests, this one sends no phone info, only the app id and the current
        // platform.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("h_app_id", getAppId());
        mapParams.put("agent-ch", String.valueOf(HuoUnionSDK.getInstance().getCurrentPlatform()));
        return serverService.initPrivacyPolicy(mapParams);
    }


}
