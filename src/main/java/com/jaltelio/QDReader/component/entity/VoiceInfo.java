/*
 * Describes one voice by language, accent, nickname and name, plus a selection flag read from
 * JSON.
 */
package com.jaltelio.QDReader.component.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class VoiceInfo {
	public String language;
	public String accent;
	public String nickname;
	public String name;
	public boolean selected;

	/**
	 * Replaces the nickname with a region label for six known accent codes; any other accent, an
	 * empty accent or a null voice leaves it unchanged.
	 */
	public static void applyAccentNickname(VoiceInfo voice) {
        if (voice == null || TextUtils.isEmpty(voice.accent)) return;

        if (voice.accent.equals("dongbei")) {
            voice.nickname = "东北";
        } else if (voice.accent.equals("sichuan")) {
            voice.nickname = "四川";
        } else if (voice.accent.equals("taiwan")) {
            voice.nickname = "台湾";
        } else if (voice.accent.equals("hunan")) {
            voice.nickname = "湖南";
        } else if (voice.accent.equals("cantonese")) {
            voice.nickname = "粤语";
        } else if (voice.accent.equals("henan")) {
            voice.nickname = "河南";
        }
    }

	public VoiceInfo() {

	}

	public VoiceInfo(JSONObject json) {
		if (json == null)
			return;
		language = json.optString("language");
		accent = json.optString("accent");
		nickname = json.optString("nickname");
		name = json.optString("name");
		// Only the value 1 selects the voice; a missing key reads as 0 and gives false.
		selected = json.optInt("selected") == 1 ? true : false;
	}
}
