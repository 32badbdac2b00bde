// Stand-in for the iFlytek speech SDK init listener (com.iflytek.cloud.InitListener), not served by any registry.
package com.iflytek.cloud;

/**
 * Told when a synthesizer is ready; code 0 is success.
 */
public interface InitListener {
    void onInit(int code);
}
