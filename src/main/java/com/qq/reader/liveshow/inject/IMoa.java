/*
 * Supplies signing key and identity values plus common request headers, as string maps.
 */
package com.qq.reader.liveshow.inject;

import java.util.Map;

public interface IMoa {
    Map<String, String> getSigKeyAndIdentify();

    /**
     * 公共请求头
     */
    Map<String, String> getCommonRequestHeader();
}
