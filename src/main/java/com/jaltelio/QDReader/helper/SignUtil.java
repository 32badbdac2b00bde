package com.jaltelio.QDReader.helper;

import android.net.Uri;

import com.jaltelio.QDReader.core.format.HashUtil;

import java.util.Map;
import java.util.TreeMap;

/** Builds the signed address of the user feedback ("tucao") site. */
public class SignUtil {

    private static final String TUCAO_BASE = "https://support.novel.example/tucao/";

    private SignUtil() {
    }

    /**
     * The feedback site's product page for appId with the user's profile and device as query
     * parameters, plus "sign": the MD5 of the parameters sorted by name ("k=v&..." ) followed
     * by appKey.
     */
    public static String getTucaoUrl(String appId, String appKey, String avatar, String nickname, String openId,
                                     String channel, String imei, String os, String mac, String netType,
                                     String model, int channelId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("avatar", avatar == null ? "" : avatar);
        params.put("nickname", nickname == null ? "" : nickname);
        params.put("openid", openId == null ? "" : openId);
        params.put("clientInfo", channel + "|" + imei + "|" + os + "|" + mac + "|" + netType + "|" + model);
        params.put("channelId", String.valueOf(channelId));
        StringBuilder plain = new StringBuilder();
        Uri.Builder builder = Uri.parse(TUCAO_BASE + appId).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            plain.append(e.getKey()).append('=').append(e.getValue());
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        builder.appendQueryParameter("sign", HashUtil.hash(plain + appKey));
        return builder.build().toString();
    }
}
