/*
 * Queries an order under msgType "GetPosStringCodePayStatus" by customer, account, sn and orderId.
 * Beside respInfo, the Response nests one PayOrder whose state, amounts, bank name and orderId are
 * all strings.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class GetPosStringCodePayStatusAction {
    public static class Request extends BaseRequest {
        public String customerId, accountNo, sn, orderId;

        public Request() {
            msgType = "GetPosStringCodePayStatus";
        }
    }

    public static class Response extends BaseResponse {
        public String respInfo;
        public PayOrder order;
    }

    public static class PayOrder {
        public String state, orderAmt, totalamt, accBankName, orderId;
    }
}
