/*
 * Tracks audio focus for the player service reached through IAudioPlayerService. requestFocus and
 * abandonFocus register and drop one shared listener with AudioManager, and that listener pauses
 * or resumes the service as focus moves. The resumeOnFocus flag links the two halves: it is set
 * only when a focus loss paused a playing service, and cleared when a later gain resumes it. While
 * a speech synthesizer instance is speaking, a focus loss calls play on the service instead of
 * pausing it.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;

import com.iflytek.cloud.SpeechSynthesizer;
import com.jaltelio.QDReader.audiobook.IAudioPlayerService;

public class AudioFocusHelper {

    /**
     * Set when a focus loss paused playback, then read and cleared on the next focus gain, so only
     * playback this helper paused gets resumed.
     */
    boolean resumeOnFocus;
    IAudioPlayerService service;
    private AudioManager audioManager;

    public AudioFocusHelper(Context context, IAudioPlayerService iservice) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        service = iservice;
    }

    /**
     * 请求音频焦点
     */
    public boolean requestFocus() {
        try {
            if (Build.VERSION.SDK_INT >= 8) {
                // Returns true only when AudioManager answers 1, the granted result; older
                // platforms and any thrown exception give false.
                return audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) == 1;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 释放音频焦点
     */
    public boolean abandonFocus() {
        try {
            // The same listener instance that was passed to requestFocus must be given here for
            // the system to drop the matching request.
            if (Build.VERSION.SDK_INT >= 8)
                return audioManager.abandonAudioFocus(focusListener) == 1;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 音频焦点监听
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            if (Build.VERSION.SDK_INT >= 8)
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        try {
                            if (service != null) {
                                try {
                                    //如果有暂停时获取到焦点，继续播放
                                    if (!service.isPlaying() && resumeOnFocus) {
                                        resumeOnFocus = false;
                                        service.resume();
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        try {
                            SpeechSynthesizer mTts = SpeechSynthesizer.getSynthesizer();
                            //如果失去焦点后，播放语音，继续播放
                            if (null != mTts && mTts.isSpeaking()) {
                                service.play();
                            } else {
                                if (service.isPlaying()) {
                                    resumeOnFocus = true;
                                    service.pause();
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                        break;
                    // Ducking is handled exactly like a full or transient loss: the service is
                    // paused, not lowered in volume.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        try {
                            SpeechSynthesizer mTts = SpeechSynthesizer.getSynthesizer();
                            //如果失去焦点后，播放语音，继续播放
                            if (null != mTts && mTts.isSpeaking()) {
                                service.play();
                            } else {
                                if (service.isPlaying()) {
                                    resumeOnFocus = true;
                                    service.pause();
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
        }
    };


}
