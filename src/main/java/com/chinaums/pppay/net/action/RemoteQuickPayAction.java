/*
 * Request under msgType "21000189" paying orderId with card, channel and cipher fields, plus
 * mobileId and carderMobileId. The Response carries only the base error fields.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class RemoteQuickPayAction {
    public static class Request extends BaseRequest {
        public String pAccount, issuerNo, saleType, mobileId, carderMobileId, accountNo, payChannel, orderId, billsMID, acctCipher, keyId;
        /** The SMS code of a risk check. */
        public String authCode;

        public Request() {
            msgType = "21000189";
        }
    }

    public static class Response extends BaseResponse {
    }
}
