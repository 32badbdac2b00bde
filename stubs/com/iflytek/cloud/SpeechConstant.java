// Stand-in for the iFlytek speech SDK parameter names (com.iflytek.cloud.SpeechConstant), not served by any registry.
package com.iflytek.cloud;

/**
 * Keys of {@link SpeechSynthesizer#setParameter}. Setting {@link #PARAMS} to null clears all parameters.
 */
public final class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String STREAM_TYPE = "stream_type";

    private SpeechConstant() {
    }
}
