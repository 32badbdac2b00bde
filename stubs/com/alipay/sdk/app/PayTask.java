// Stand-in for the Alipay pay SDK (com.alipay.sdk.app.PayTask), not served by any registry. Alipay is not
// installed here, so every order comes back unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays one order. The answer has Alipay's form "resultStatus={code};memo={text};result={...}"; only
 * resultStatus 9000 means paid, and only a test's own {@link #setTestResult} can give it.
 */
public class PayTask {
    private static String testResult;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call, so it must run off the main thread; answers unpaid (4000). */
    public String pay(String orderInfo, boolean showPayLoading) {
        String result = takeTestResult();
        if (result != null) {
            return result;
        }
        return "resultStatus={4000};memo={支付宝未安装};result={}";
    }

    /** For tests only: the next pay answers this, once. */
    public static synchronized void setTestResult(String result) {
        testResult = result;
    }

    private static synchronized String takeTestResult() {
        String result = testResult;
        testResult = null;
        return result;
    }
}
