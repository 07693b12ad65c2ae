/*
 * Request and response pair for one server call. Request tags itself with msgType "71000086" and
 * carries card and holder fields plus authCode as strings; Response adds licenseCode,
 * expirationTime and statusCode to the base error fields.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class CardVerifyAuthAction {
    public static class Request extends BaseRequest {
        public String customerId, authBusiType, dcType, bankCardNo, certType, userName, bankCardCipher, cardCvn2Cipher, cardExpireCipher, cardPhone, authCode, mode, keyId, certNo;

        public Request() {
            msgType = "71000086";
        }
    }

    public static class Response extends BaseResponse {
        public String licenseCode, expirationTime, statusCode;
    }
}
