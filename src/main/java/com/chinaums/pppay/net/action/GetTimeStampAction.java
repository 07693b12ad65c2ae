/*
 * A Request with no fields of its own beyond msgType "GetTimeStamp". The Response returns the
 * timestamp as a string.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class GetTimeStampAction {
    public static class Request extends BaseRequest {

        public Request() {
            msgType = "GetTimeStamp";
        }
    }

    public static class Response extends BaseResponse {
        public String timestamp;
    }
}
