// Stand-in for the iFlytek speech SDK synthesis listener (com.iflytek.cloud.SynthesizerListener), not served by any registry.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Follows one startSpeaking call: begin, buffer and speak progress (character positions in the text),
 * pause/resume, then completion (error null when the whole text was spoken).
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
