/*
 * Request under msgType "GetSalesInfoForQuickPay" with merchant, amount, device and account
 * fields. The Response returns its entries as an ArrayList of SalesInfoForQuickPayItem in rstList.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SalesInfoForQuickPayItem;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class GetSalesInfoForQuickPayAction {
    public static class Request extends BaseRequest {
        public String merchantId, amount, devId, accountNo, agentMID;

        public Request() {
            msgType = "GetSalesInfoForQuickPay";
        }
    }

    public static class Response extends BaseResponse {
        public ArrayList<SalesInfoForQuickPayItem> rstList;
    }
}
