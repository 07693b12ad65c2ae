/*
 * Request under msgType "71000685" carrying mobile, device, merchant and cipher fields. Its
 * Response bundles user data, settings, the card list with defaultPayCard, and pay-code values.
 * Common.verifyIdentityTokenInfo requires sn, token and invalidTime to be non-blank, and
 * Common.refreshUserBasicInfo copies a UserInfo into the static session fields.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.SettingsControlInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class IdentityVerifyAction {
    public static class Request extends BaseRequest {
        public String keyId, mobileNo, deviceId, merchantId, merchantUserId, deviceInfo, acctCipher, authCode, mode, amount, agentMID, filter, channelId, extendField;

        public Request() {
            msgType = "71000685";
        }
    }

    public static class Response extends BaseResponse {
        public String defaultPayCard, withoutPinAmt, couponHexNo, sn, token, endDate, invalidTime;
        public SettingsControlInfo settings;
        public UserInfo userInfo;
        public ArrayList<SeedItemInfo> paymentMediaDetail;
    }
}
