/*
 * In-process result callback for QuickPayService's local-binder path.
 */
package com.chinaums.pppay.quickpay.service;

import android.os.Bundle;

public interface UmsQuickPayResultListener {
    void umsServiceResult(Bundle resultArgs);
}
