// Stand-in for the iFlytek speech SDK error (com.iflytek.cloud.SpeechError), not served by any registry.
package com.iflytek.cloud;

/**
 * Why a synthesis ended early, e.g. {@link #ERROR_INTERRUPT} when it was stopped.
 */
public class SpeechError {
    /** The speaking was stopped before the end of the text. */
    public static final int ERROR_INTERRUPT = 20017;

    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
