/*
 * The request and reply for message type 79903688. The constructor fixes msgType, so callers set
 * only the other fields. Gson sends each public field, and a default Gson leaves null ones out of
 * the JSON. One reply returns the user, the feature switches, the card list, the amounts and the
 * token fields together.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.SettingsControlInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class BindCardRequestAction {
    public static class Request extends BaseRequest {
        public String customerId, cacheId, mode, agentMID, merchantId, merchantUserId, mobileNo, filter, deviceId, deviceInfo, merOrderId, notifyUrl, signType, identityValidStat, amount, authCode, licenseCode, expirationTime, signClass, bindFlag, retInfo, orderId, statusCode, acctCipher, confirmAcctCipher, keyId, sign, functionCode;

        public Request() {
            msgType = "79903688";
        }
    }

    public static class Response extends BaseResponse {
        public String withoutPinAmt, defaultPayCard, couponHexNo, resultCode, origAmt, payAmt, discountAmt, sn, token, endDate, invalidTime, orderId;
        public SettingsControlInfo settings;
        public UserInfo userInfo;
        public ArrayList<SeedItemInfo> paymentMediaDetail;
    }
}
