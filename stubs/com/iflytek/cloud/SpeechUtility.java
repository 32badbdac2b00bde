// Stand-in for the iFlytek speech SDK entry (com.iflytek.cloud.SpeechUtility), not served by any registry.
// The speech engine is the in-process SpeechSynthesizer stand-in (no audio), so it is always there.
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-wide speech engine, made once by createUtility.
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    /** The engine runs in-process, so it is always installed. */
    public boolean checkServiceInstalled() {
        return true;
    }

    /**
     * "tts" gives the engine's one voice ("local") as {"ret":0,"result":{"tts":[{name, nickname, language, accent,
     * selected}]}}; any other key gives null.
     */
    public String getParameter(String key) {
        if (!"tts".equals(key)) {
            return null;
        }
        try {
            JSONObject voice = new JSONObject().put("name", "local").put("nickname", "本地").put("language", "zh_cn")
                    .put("accent", "mandarin").put("selected", 1);
            JSONObject result = new JSONObject().put("tts", new JSONArray().put(voice));
            return new JSONObject().put("ret", 0).put("result", result).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Where to download the engine; it is built in, so there is nothing to download. */
    public String getComponentUrl() {
        return "";
    }

    /** The engine has no settings screen; answers false (nothing opened). */
    public boolean openEngineSettings(String type) {
        return false;
    }
}
