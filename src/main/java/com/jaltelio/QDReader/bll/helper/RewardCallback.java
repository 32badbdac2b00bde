/*
 * Lets callers of NewUserRewardHelper learn that a claim flow has ended, on the paths that call
 * onDone.
 */
package com.jaltelio.QDReader.bll.helper;

public interface RewardCallback {
    /**
     * 领取流程结束时回调
     */
    void onDone();
}
