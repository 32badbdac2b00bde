// Stand-in for the Beacon stats SDK init listener (com.tencent.beacon.upload.InitHandleListener), not served by any registry.
package com.tencent.beacon.upload;

/**
 * Told when the stats SDK got its upload strategy and when its init ended.
 */
public interface InitHandleListener {
    void onStrategyQuerySuccess();

    void onInitEnd();
}
