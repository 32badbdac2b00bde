package com.jaltelio.QDReader.framework.network.qd;

/**
 * An HttpCallback under the name some callers use.
 */
public abstract class QDHttpCallBack extends HttpCallback {
}
