/*
 * Wraps the iFlytek speech SDK to read text aloud with a locally installed engine, and passes its
 * state on to a TtsListener. The constructor starts SpeechUtility on a worker thread, so init does
 * nothing until that utility exists. Once it does, init loads the saved speed, voice and fallback
 * flag and creates the synthesizer, and onReady arrives through initListener. speak applies the
 * parameters and starts synthesis on the Handler's thread, while synthListener tracks speaking,
 * nextPage and the offset reached. stop destroys the synthesizer, so init must run again before
 * the next speak.
 */
package com.jaltelio.QDReader.component.voice;

import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.jaltelio.QDReader.component.entity.VoiceInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XunFeiTtsManager {
    /**
     * Created on the constructing thread, so the Handler uses that thread's Looper and speak's
     * posted work runs there.
     */
    private Handler handler = new Handler();
    private String engineType = "local";
    private int speed;
    private String voiceName;
    private String expireTime;
    /**
     * settingsOpened is set by openEngineSettings; loadVoicers adopts the engine's selected voice
     * only while it is true.
     */
    private boolean debugMode, settingsOpened;
    private String logTag = "TTS";
    //是否不支持语音+功能
    private boolean useDefaultVoice = false;
    /**
     * nextPage turns true on the first onSpeakBegin after a stop and decides which event
     * onCompleted raises; initialized marks the first successful onInit.
     */
    boolean speaking = false, initialized = false, nextPage = false;
    String pendingText;
    /**
     * Begin position from the last onSpeakProgress, used by initListener to resume pendingText
     * where playback had reached.
     */
    int speakOffset;
    SpeechSynthesizer synthesizer;
    TtsListener listener;
    private QDReaderUserSetting userSetting;


    public XunFeiTtsManager(TtsListener listener, QDReaderUserSetting userSetting) {
        //创建SpeechUtility
        try {
            this.listener = listener;
            this.userSetting = userSetting;
            // Setup runs asynchronously on a one-thread pool, so an init right after construction
            // can find no utility and return silently.
            ThreadPool.getInstance(1).submit(new Runnable() {
                @Override
                public void run() {
                    SpeechUtility.createUtility(AppHolder.getApplication(), "appid=" + "YOUR_APP_ID");
                }
            });
        }catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void init() {
        if (SpeechUtility.getUtility() != null) {
            //检查引擎是否安装
            boolean isInstalled = SpeechUtility.getUtility().checkServiceInstalled();
            if (!isInstalled) {//未安装
                log("init TTS : not installed");

                if (listener != null)
                    listener.onServiceUnavailable();
            } else {
                log("init TTS : installed");

                // 读取保存的语音设置
                speed = userSetting.getTtsSpeed();
                voiceName = userSetting.getTtsVoicer();
                // A stored "1" comes from loadVoicers when the engine rejects the voice query, and
                // makes applyParams send an empty voice name.
                useDefaultVoice = userSetting.getTtsLowerVersion().equals("1");
                if (initListener != null)
                    synthesizer = SpeechSynthesizer.createSynthesizer(AppHolder.getApplication(), initListener);

            }
        }
    }

    private void applyParams() {

        if (synthesizer != null) {
            //清空参数
            synthesizer.setParameter(SpeechConstant.PARAMS, null);
            //设置合成
            if (engineType.equals("local")) {
                synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);

                if (useDefaultVoice)
                    synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
                else
                    //设置发音人
                    synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
                //设置合成语速
                synthesizer.setParameter(SpeechConstant.SPEED, String.valueOf(speed));

                //设置播放器音频流类型
                synthesizer.setParameter(SpeechConstant.STREAM_TYPE, String.valueOf(AudioManager.STREAM_MUSIC));
            }
        }

    }


    public void speak(final String text) {
        log("start TTS text(" + text.length() + ") " + toString());
        // Kept so initListener can restart from speakOffset; a restart stores the shorter
        // substring here, so later offsets count from it.
        this.pendingText = text;
        //开始合成
        if (engineType.equals("local")) {
            //检查引擎是否安装
            boolean isInstalled = SpeechUtility.getUtility().checkServiceInstalled();
            if (!isInstalled) {//未安装
                if (listener != null)
                    listener.onServiceUnavailable();
            } else {
                applyParams();
                userSetting.setTtsType(2);
                // Posted rather than run directly; the check is repeated because stop may clear
                // the synthesizer before the post runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (synthesizer != null && synthListener != null) {

                            int code = synthesizer.startSpeaking(text, synthListener);
                            if (code != 0) {
                                // Only this code is reported; any other nonzero start code is
                                // dropped without a callback.
                                if (code == 21001) {
                                    // 语音服务未安装
                                    if (listener != null)
                                        listener.onServiceUnavailable();
                                }
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Destroys the synthesizer rather than just stopping it, so speak does nothing until init
     * builds a new one. Clearing initialized lets that init send onReady again.
     */
    public void stop() {
        if (synthesizer != null) {
            nextPage = false;
            speaking = false;
            synthesizer.stopSpeaking();
            initialized = false;
            synthesizer.destroy();
            synthesizer = null;
        }
        log("end TTS :" + toString());
    }

    public void pause() {
        if (synthesizer != null) {
            synthesizer.pauseSpeaking();
            speaking = false;
            log("pauseTTS:" + toString());
        }
    }

    public void resume() {
        if (synthesizer != null) {
            synthesizer.resumeSpeaking();
            speaking = true;
            log("resumeTTS:" + toString());
        }
    }

    public void release() {
        listener = null;
        if (synthesizer != null)
            stop();
    }

    public ArrayList<VoiceInfo> loadVoicers(boolean save) {
        // The engine's voice list comes back as a JSON string whose ret field chooses the branch
        // below.
        String speakerStr = SpeechUtility.getUtility().getParameter("tts");
        ArrayList<VoiceInfo> arrays = null;
        try {
            JSONObject speakers = new JSONObject(speakerStr);

            log("getVoicers :" + speakers.toString());

            int ret = speakers.getInt("ret");
            // ret 0 clears the fallback flag and builds the list; 20004 and 20018 switch to the
            // default voice and persist "1"; any other ret changes nothing and returns null.
            switch (ret) {
                case 0:
                    useDefaultVoice = false;
                    userSetting.setTtsLowerVersion("0");
                    // A missing result object throws and is caught below, returning null, and a
                    // missing tts array also returns null. Only zh_cn entries are kept: one zh_cn
                    // and one en_us voice give a one-item list.
                    JSONArray array = speakers.getJSONObject("result").optJSONArray("tts");
                    if (array != null) {
                        arrays = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            final JSONObject object = array.getJSONObject(i);
                            VoiceInfo info = new VoiceInfo(object);
                            if (info.language.equalsIgnoreCase("zh_cn")) {
                                VoiceInfo.applyAccentNickname(info);

                                // The engine's selected voice replaces voiceName only after the
                                // settings screen has been opened, and is saved only when save is
                                // true, as refreshVoicers passes.
                                if (info.selected && settingsOpened) {
                                    voiceName = info.name;
                                    if (save)
                                        userSetting.setTtsVoicer(info.name);
                                }

                                arrays.add(info);
                            }
                        }
                    }
                    return arrays;

                case 20004:
                    useDefaultVoice = true;
                    userSetting.setTtsLowerVersion("1");

                    log("getVoicers : ERROR_INVALID_RESULT");

                    break;

                case 20018:
                    useDefaultVoice = true;
                    userSetting.setTtsLowerVersion("1");

                    log("getVoicers : ERROR_VERSION_LOWER");

                    break;

            }
        } catch (JSONException e) {
            Logger.exception(e);
        }

        // 解析中途出错时返回已读取的发音人
        return arrays;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A SpeechServiceType of "2" selects the configured APK URL, and any other value uses the
     * SDK's component URL.
     */
    public static String getServiceUrl() {
        if ("2".equals(CloudConfig.getInstance().getCloudSetting("SpeechServiceType")))
            return CloudConfig.getInstance().getCloudSetting("SpeechServiceApkUrl");
        else
            return SpeechUtility.getUtility().getComponentUrl();
    }

    public void openEngineSettings() {

        settingsOpened = true;

        boolean isInstalled = SpeechUtility.getUtility().checkServiceInstalled();
        if (!isInstalled) {//未安装
            if (listener != null)
                listener.onServiceUnavailable();
        } else
            SpeechUtility.getUtility().openEngineSettings("tts");
    }

    public static boolean isServiceInstalled() {
        return SpeechUtility.getUtility().checkServiceInstalled();
    }

    public static boolean isSpeechAppInstalled() {
        try {
            if (AppHolder.getApplication().getPackageManager().getPackageInfo("com.iflytek.speechcloud", 0) != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * A failed init reports status 1 and the first success sends onReady. A later success while
     * speaking either resumes the text or reports onFinished.
     */
    InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            log("InitListener onInit code:" + code);
            if (code != 0) {
                //初始化失败
                if (listener != null)
                    listener.onStatusChanged(1);

            } else {
                if (!initialized) {
                    initialized = true;

                    if (listener != null)
                        listener.onReady();

                } else if (speaking) {
                    // Example: with 500 characters pending and speakOffset 120, speak gets the
                    // last 380 characters; with speakOffset 500 or no text, onFinished fires
                    // instead.
                    if (!TextUtils.isEmpty(pendingText) && speakOffset < pendingText.length())
                        speak(pendingText.substring(speakOffset));
                    else if (listener != null)
                        listener.onFinished();
                }
            }


        }
    };


    SynthesizerListener synthListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            speaking = true;
            // Status 2 fires once per run, because nextPage stays true until stop clears it.
            if (!nextPage) {
                if (listener != null)
                    listener.onStatusChanged(2);
                nextPage = true;
            }

            log("PlayListener onSpeakBegin:" + XunFeiTtsManager.this.toString());
        }

        @Override
        public void onSpeakPaused() {
            speaking = false;

            log("PlayListener onSpeakPaused:" + XunFeiTtsManager.this.toString());
        }

        @Override
        public void onSpeakResumed() {
            speaking = true;
            log("PlayListener onSpeakResumed:" + XunFeiTtsManager.this.toString());
        }


        @Override
        public void onBufferProgress(int percent, int beginPos,
                                     int endPos, String info) {
        }


        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            speakOffset = beginPos;
        }

        @Override
        public void onCompleted(SpeechError error) {
            speaking = false;

            log("PlayListener onCompleted:" + XunFeiTtsManager.this.toString());

            // A clean finish reports onFinished once nextPage is set, and status 3 otherwise.
            if (error == null) {
                if (nextPage) {
                    if (listener != null)
                        listener.onFinished();

                } else {
                    if (listener != null)
                        listener.onStatusChanged(3);
                }
            } else {
                log("PlayListener onCompleted errorCode:" + error.getErrorCode());
                // Error 20017 ends playback with no callback; every other error code is reported
                // as onFinished, the same as a normal end.
                switch (error.getErrorCode()) {
                    case 20017:
                        break;

                    default:
                        if (listener != null)
                            listener.onFinished();
                        break;
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public void refreshVoicers() {
        loadVoicers(true);
    }

    public void setSpeed(int speed) {
        // Accepts 1 to 100 only: 0 or 101 is ignored without saving, while 50 is applied to any
        // current synthesizer and persisted.
        if (speed <= 100 && speed > 0) {
            this.speed = speed;
            applyParams();
            userSetting.setTtsSpeed(speed);
        }
    }

    public int getSpeed() {
        return speed;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        if (!TextUtils.isEmpty(voiceName)) {
            this.voiceName = voiceName;
            applyParams();
            userSetting.setTtsVoicer(voiceName);
        }
    }

    public boolean isSettingsOpened() {
        return settingsOpened;
    }

    public void setSettingsOpened(boolean settingsOpened) {
        this.settingsOpened = settingsOpened;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // Null means never expired. An empty string adds a fixed offset to now, so the difference
        // is positive and the result false. Otherwise the value is epoch milliseconds: "1000" at
        // now 2000 gives -1000 ≤ 0, so expired. A non-numeric value throws NumberFormatException.
        return expireTime != null && (TextUtils.isEmpty(expireTime) ? now + 1039228928L : Long.parseLong(expireTime)) - now <= 0;
    }

    @Override
    public String toString() {
        return "TTSXunFeiManager{" +
                "isSpeaking=" + speaking +
                ", isNextPage=" + nextPage +
                '}';
    }

    final void log(String msg) {
        // Without debugMode, messages go to the error level with the tag folded into the text.
        if (debugMode)
            Logger.d(logTag, msg);
        else
            Logger.e(logTag + " " + msg);
    }
}
