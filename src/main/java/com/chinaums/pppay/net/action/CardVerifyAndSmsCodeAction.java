/*
 * The request and reply for message type 79903687: the holder's and card's details go up, with the
 * cipher fields sent alongside keyId. The reply gives a license code with its expiration time, a
 * cache id and retInfo.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class CardVerifyAndSmsCodeAction {
    public static class Request extends BaseRequest {
        public String customerId, dcType, bankCardNo, certType, certNo, userName, cardPhone, boundChannel, authBusiType, cardCvn2Cipher, cardExpireCipher, bankCardCipher, keyId, accountNo, mobileNo;

        public Request() {
            msgType = "79903687";
        }
    }

    public static class Response extends BaseResponse {
        public String licenseCode, expirationTime, retInfo, cacheId;
    }
}
