// Stand-in for the iFlytek speech synthesizer (com.iflytek.cloud.SpeechSynthesizer), not served by any registry.
// It plays no audio: it walks through the text at the set speed on the main looper and reports progress
// and completion, as a speaking engine would.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The one synthesizer of the app (getSynthesizer returns the last one created, until destroyed).
 * Speaking covers {@link #STEP} characters per step; at speed 50 (the default, range 1..100) it speaks
 * {@link #CHARS_PER_SECOND} characters a second. All listener calls come on the main looper.
 */
public class SpeechSynthesizer {
    static final int STEP = 10;
    static final int CHARS_PER_SECOND = 5;

    private static SpeechSynthesizer synthesizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private SynthesizerListener listener;
    private String text;
    private int position;
    private boolean speaking;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            speakStep();
        }
    };

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    /** Sets one parameter; {@link SpeechConstant#PARAMS} with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Starts speaking the text, stopping what was being spoken; answers 0 (started). */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.text = text == null ? "" : text;
        this.listener = listener;
        position = 0;
        speaking = true;
        paused = false;
        listener.onSpeakBegin();
        listener.onBufferProgress(100, 0, this.text.length(), null);
        handler.post(step);
        return 0;
    }

    private void speakStep() {
        if (!speaking || paused) {
            return;
        }
        int length = text.length();
        if (position >= length) {
            speaking = false;
            listener.onCompleted(null);
            return;
        }
        int end = Math.min(length, position + STEP);
        listener.onSpeakProgress(end * 100 / length, position, end);
        long millis = (end - position) * 1000L * 50 / (CHARS_PER_SECOND * speed());
        position = end;
        handler.postDelayed(step, millis);
    }

    private int speed() {
        String value = params.get(SpeechConstant.SPEED);
        try {
            int speed = TextUtils.isEmpty(value) ? 50 : Integer.parseInt(value);
            return Math.max(1, Math.min(100, speed));
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacks(step);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.post(step);
        }
    }

    /** Stops speaking; a text not yet finished completes with {@link SpeechError#ERROR_INTERRUPT}. */
    public void stopSpeaking() {
        handler.removeCallbacks(step);
        if (speaking) {
            speaking = false;
            paused = false;
            listener.onCompleted(new SpeechError(SpeechError.ERROR_INTERRUPT));
        }
    }

    /** True while a text is being spoken and not paused. */
    public boolean isSpeaking() {
        return speaking && !paused;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (synthesizer == this) {
                synthesizer = null;
            }
        }
        return true;
    }
}
