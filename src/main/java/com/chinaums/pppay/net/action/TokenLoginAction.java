/*
 * Request under msgType "TokenLogin" with merchant, order, device and caller fields. Unlike the
 * other actions here, its reply class is ResponseToken. It holds statusCode, withoutPinAmt,
 * passwordLessAmt, merchantType, pay-code values, user data, settings and the card list with
 * defaultPayCard, the shapes Common's user and card helpers take.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.SettingsControlInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class TokenLoginAction {
    public static class Request extends BaseRequest {
        public String sign, mobile, mode, amount, notifyUrl, merOrderId, agentMID, appendField, deviceId, merchantId, merchantUserId, deviceInfo, filter, channelId, appendMemo, orderId, extendField, bundleName, callerAppName;

        public Request() {
            msgType = "TokenLogin";
        }
    }

    public static class ResponseToken extends BaseResponse {
        public String statusCode, withoutPinAmt, passwordLessAmt, merchantType, defaultPayCard, couponHexNo, sn, token, orderId, invalidTime, endDate;
        public SettingsControlInfo settings;
        public UserInfo userInfo;
        public ArrayList<SeedItemInfo> paymentMediaDetail;
    }
}
