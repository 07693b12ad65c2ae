/*
 * Request under msgType "71000684" with mobile, device, merchant, order, signature and cipher
 * fields. The Response carries amounts (origAmt, payAmt, discountAmt, withoutPinAmt, passLessAmt),
 * user data, settings, and the card list with defaultPayCard. Common.verifyRegisterTokenInfo
 * accepts it only when sn, token and invalidTime are all non-blank.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.SettingsControlInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class RegisterVerifyTokenAction {
    public static class Request extends BaseRequest {
        public String customerId, mobileNo, deviceId, merchantId, merchantUserId, deviceInfo, mode, merOrderId, amount, sign, signType, agentMID, notifyUrl, filter, channelId, licenseCode, keyId, acctCipher, confirmAcctCipher;

        public Request() {
            msgType = "71000684";
        }
    }

    public static class Response extends BaseResponse {
        public String withoutPinAmt, passLessAmt, defaultPayCard, couponHexNo, resultCode, sn, token, endDate, invalidTime, orderId, origAmt, payAmt, discountAmt;
        public SettingsControlInfo settings;
        public UserInfo userInfo;
        public ArrayList<SeedItemInfo> paymentMediaDetail;
    }
}
