/*
 * Sends one payment request to the channel named in payChannel. "01" opens a WeChat mini program
 * that carries the URL-encoded pay data, "02" hands the last segment of a QR code to the Alipay
 * client, and "03" builds a Bundle for QuickPayService's payOrder. Any other channel does nothing.
 * Results go to the listener set by setListener: WeChat results through WeixinPayHandler,
 * quick-pay results through PayOrderResultListener, and for Alipay only the missing-client case.
 * The singleton keeps the application context and starts the QuickPayService binding when it is
 * created; clean releases that binding.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.chinaums.pppay.quickpay.service.UmsQuickPayResultListener;
import com.chinaums.pppay.util.Common;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyPayPlugin {

    private static final String TAG = "SdkManager";

    private static IWXAPI api;

    private static Context mContext;

    /**
     * Lock that guards creation of the singleton in getInstance.
     */
    private static Object mLock = new Object();

    private static UnifyPayPlugin mInstance;

    private WeixinPayHandler mWeixinPayHandler;

    private UnifyPayListener mListener;

    /**
     * Only the first caller's application context is kept; starts binding QuickPayService early so
     * channel "03" can find the binder.
     */
    private UnifyPayPlugin(Context context) {
        // The application context outlives any Activity, so this static field does not hold a
        // screen in memory.
        mContext = context.getApplicationContext();
        // In the merchant app's own process: QuickPayService answers with its LocalBinder.
        Common.isPPPluginSDK = true;
        api = WXAPIFactory.createWXAPI(context, null);
        mWeixinPayHandler = new WeixinPayHandler(mContext.getApplicationContext());
        if (ServiceManager.getInstance().mUmsQuickPayService == null) {
            ServiceManager.getInstance().bindQuickPayService(mContext);
        }

    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static UnifyPayPlugin getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new UnifyPayPlugin(context);
                }
            }
        }
        return mInstance;
    }

    private String mAppId;

    /**
     * 获得相应的支付错误信息
     */
    public static String getUnifyErrMessage(String code) {
        // "0000" only confirms that the request was sent, not that the order was paid. Any code
        // not matched here, null included, gets the unknown-error text.
        if ("0000".equals(code)) {
            return "支付请求发送成功，商户订单是否成功支付应该以商户后台收到支付结果";
        } else if ("9999".equals(code)) {
            return "其他支付错误";
        } else if ("1001".equals(code)) {
            return "参数错误";
        } else if ("1003".equals(code)) {
            return "支付客户端未安装";
        } else if ("2001".equals(code)) {
            return "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态";
        } else if ("2002".equals(code)) {
            return "订单号重复";
        } else if ("2003".equals(code)) {
            return "订单支付失败";
        } else if ("005".equals(code)) {
            return "认证被否决";
        } else if ("1000".equals(code)) {
            return "用户取消支付";
        } else if ("1002".equals(code)) {
            return "网络连接错误";
        } else if ("006".equals(code)) {
            return "不支持错误";
        } else if ("007".equals(code)) {
            return "被屏蔽所有操作，可能由于签名不正确或无权限";
        } else {
            return "未知错误";
        }
    }

    public void clean() {
        // Unbinds and drops the singleton only while a binder is connected; otherwise nothing
        // happens, and getInstance keeps returning the same instance.
        if (ServiceManager.getInstance().mUmsQuickPayService != null) {
            ServiceManager.getInstance().unbindQuickPayService(mContext);
            mInstance = null;
        }
    }

    String encodeURL(String url) {

        // Null or empty input gives "" instead of throwing.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "URLEncoded Empty error:" + url);
            return "";
        }
        try {
            // URLEncoder escapes the text for use as a query value, e.g. {"a":1} becomes
            // %7B%22a%22%3A1%7D; on an encoding error "" is returned.
            return URLEncoder.encode(new String(url.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "URLEncoded error:" + url, e);
            return "";
        }
    }

    public String getAppId() {
        return mAppId;
    }

    public WXPayResultListener getWXListener() {
        return mWeixinPayHandler;
    }

    public void initialize(String appId) {
        mAppId = appId;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        try {
            // If payData is not JSON, or a required key for channels "02" or "03" is missing, the
            // outer catch only logs it and no listener is called.
            JSONObject jsonObject = new JSONObject(request.payData);
            if (request.payChannel.equals("01")) {
                String appId = "";
                String path = "pages/appPay/index?appPayRequest=";
                String user = "gh_744d2ebca056";
                try {
                    // A missing appid also skips the two optional keys, so the default user and
                    // path are used and appId stays empty.
                    appId = jsonObject.getString("appid");
                    String suser = jsonObject.optString("miniuser");
                    String spath = jsonObject.optString("minipath");
                    if (!TextUtils.isEmpty(suser)) {
                        user = suser;
                    }
                    if (!TextUtils.isEmpty(spath)) {
                        // minipath is given without its query, and the parameter name is appended:
                        // "pages/x" becomes "pages/x?appPayRequest=" followed by the encoded
                        // payData.
                        path = spath + "?appPayRequest=";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);

                path += encodeURL(request.payData);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                req.userName = user;
                req.path = path;

                // 0 selects the release build of the mini program.
                req.miniprogramType = 0;

                // Nothing is reported here; the outcome reaches the listener when
                // WeixinPayHandler.onResponse is called.
                api.sendReq(req);

                return;
            }

            if ("02".equals(request.payChannel)) {
                String qrCode = jsonObject.getString("qrCode");
                // The token is the text after the last '/', e.g. "x/y/abc" gives "abc"; a code
                // with no '/' is passed whole.
                String[] token = qrCode.split("/");
                if (UnifyUtils.hasInstalledAlipayClient(mContext)) {
                    UnifyUtils.startAlipayClient(mContext, token[token.length - 1]);
                } else if (mListener != null) {

                    mListener.onResult("1003", UnifyUtils.createResultInfo(getUnifyErrMessage("1003"), null, null));
                }
                return;
            }

            if ("03".equals(request.payChannel)) {


                final Bundle parameters = new Bundle();
                parameters.putString("merchantId", jsonObject.getString("merchantId"));
                parameters.putString("merchantUserId", jsonObject.getString("merchantUserId"));
                parameters.putString("merOrderId", jsonObject.getString("merOrderId"));
                parameters.putString("amount", jsonObject.getString("amount"));
                parameters.putString("mobile", jsonObject.getString("mobile"));
                parameters.putString("sign", jsonObject.getString("sign"));
                parameters.putString("mode", jsonObject.getString("mode"));
                parameters.putString("notifyUrl", jsonObject.getString("notifyUrl"));
                parameters.putBoolean("isProductEnv", false);
                parameters.putString("payChannel", "2");
                parameters.putString("orderId", jsonObject.getString("orderId"));
                // agentMerchantId is optional. Every other key is required, and a missing one
                // aborts before the service is called.
                if (jsonObject.has("agentMerchantId")) {
                    parameters.putString("agentMerchantId", jsonObject.getString("agentMerchantId"));
                }
                parameters.putString("signType", jsonObject.getString("signType"));

                Runnable payOrder = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs either at once or later from onServiceConnected. In both cases
                            // it depends on mUmsQuickPayService not having been cleared in
                            // between.
                            ServiceManager.getInstance().mUmsQuickPayService.getService().payOrder(parameters, new PayOrderResultListener());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // If the binder is not yet connected, the order waits for the binding.
                if (ServiceManager.getInstance().mUmsQuickPayService == null) {
                    // Only one order can wait, so a second order sent before the connection
                    // arrives replaces the first. If a bind is already under way,
                    // bindQuickPayService returns early.
                    ServiceManager.getInstance().pendingOrder = payOrder;
                    ServiceManager.getInstance().bindQuickPayService(mContext);
                } else {
                    payOrder.run();
                }



                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Passes the service's resultStatus and resultInfo strings through unchanged; results are
     * dropped when no listener is set.
     */
    class PayOrderResultListener implements UmsQuickPayResultListener {
        @Override
        public void umsServiceResult(Bundle resultBundle) {
            String resultStatus = resultBundle.getString("resultStatus");
            String result = resultBundle.getString("resultInfo");
            if (mListener != null) {
                mListener.onResult(resultStatus, result);
            }
        }
    }

    /**
     * Both callback paths share this one listener; returning this allows chained calls after
     * getInstance.
     */
    public UnifyPayPlugin setListener(UnifyPayListener listener) {
        mWeixinPayHandler.setListener(listener);
        mListener = listener;
        return this;
    }
}
