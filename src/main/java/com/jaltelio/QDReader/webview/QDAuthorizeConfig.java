/*
 * Decides whether a page URL may run a given plugin command or open a given scheme. file: URLs are
 * always allowed, other non-http(s) URLs are refused, and an http(s) host is checked against a
 * JSON object whose keys are host patterns and whose values are arrays of allowed names. On first
 * use each object is read from SharedPreferences and parsed, with a built-in default as the
 * fallback, and then it is cached in a field for later calls. Matching of both hosts and names is
 * done by PluginLoader.isMatch.
 */
package com.jaltelio.QDReader.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.webview.BaseAuthorizeConfig;
import com.jaltelio.QDReader.framework.webview.PluginLoader;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDAuthorizeConfig extends BaseAuthorizeConfig {
    static final String TAG = "QDAuthorizeConfig";
    private String DEFAULT_CMD_RIGHT_JSON_STRING;
    private Map<?, ?> DEFAULT_SCHEMES_ACCESS_JSON_STRING;
    private String LOCAL_CONFIG_CMD;
    private String LOCAL_CONFIG_SCHEMES;
    private JSONObject mCmdConfig;
    Context mContext;
    SharedPreferences mPref;
    private JSONObject mSchemesConfig;

    public QDAuthorizeConfig(Context context) {
        // Each host pattern in the default maps to ["*"], so a matching host is granted every
        // command that isMatch accepts against "*".
        this.DEFAULT_CMD_RIGHT_JSON_STRING = "{\"*.gtimg.com\":[\"*\"],\"*.reader.example\":[\"*\"],\"*.qq.com\":[\"*\"],\"*.publisher.example\":[\"*\"],\"*.novels.example\":[\"*\"],\"*.stories.example\":[\"*\"],\"*.literature.example\":[\"*\"]}";
        this.mContext = context;
        // MODE_MULTI_PROCESS lets preferences written by another process be read here.
        this.mPref = context.getSharedPreferences("WebViewAuthorizeConfig", Context.MODE_MULTI_PROCESS);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns true once any key that matches the host has a value that matches the command; a null
     * URL, or a config with no keys, returns false.
     */
    @Override
    public boolean hasCommandRight(String url, String command) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String schemes = uri.getScheme();
        if ("file".equals(schemes)) {
            return true;
        }
        if (!"http".equals(schemes) && !"https".equals(schemes)) {
            return false;
        }
        String host = uri.getHost();
        if (this.mCmdConfig == null) {
            JSONObject obj = null;
            // Stored JSON that fails to parse is ignored, and the built-in default is used in its
            // place.
            String tmp = this.mPref.getString(this.LOCAL_CONFIG_CMD, null);
            if (tmp != null) {
                try {
                    obj = new JSONObject(tmp);
                } catch (JSONException e) {
                }
            }
            if (obj == null) {
                try {
                    obj = new JSONObject(this.DEFAULT_CMD_RIGHT_JSON_STRING);
                } catch (JSONException e2) {
                }
            }
            // The result is cached, so later changes to the stored preference are not picked up by
            // this instance.
            this.mCmdConfig = obj;
        }
        // JSONObject.names() returns null for an empty object, so an empty config refuses every
        // command.
        JSONArray keyArr = this.mCmdConfig.names();
        if (keyArr == null) {
            return false;
        }
        int keyCount = keyArr.length();
        for (int i = 0; i < keyCount; i++) {
            String key = keyArr.optString(i);
            if (PluginLoader.isMatch(key, host)) {
                JSONArray values = this.mCmdConfig.optJSONArray(key);
                if (values != null) {
                    int valCount = values.length();
                    for (int j = 0; j < valCount; j++) {
                        if (PluginLoader.isMatch(values.optString(j), command)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Works like hasCommandRight, but for schemes. A null URL is treated as a localhost http page,
     * so it is checked against the config and not refused outright.
     */
    @Override
    public boolean hasSchemeRight(String url, String scheme) {
        if (url == null) {
            url = "http://localhost/";
        }
        Uri uri = Uri.parse(url);
        String uriScheme = uri.getScheme();
        if ("file".equals(uriScheme)) {
            return true;
        }
        if (!"http".equals(uriScheme) && !"https".equals(uriScheme)) {
            return false;
        }
        String host = uri.getHost();
        if (this.mSchemesConfig == null) {
            JSONObject obj = null;
            String tmp = this.mPref.getString(this.LOCAL_CONFIG_SCHEMES, null);
            if (tmp != null) {
                try {
                    obj = new JSONObject(tmp);
                } catch (JSONException e) {
                }
            }
            if (obj == null) {
                // With no stored config and no default map, the object is empty, and every scheme
                // request on an http(s) page returns false.
                obj = this.DEFAULT_SCHEMES_ACCESS_JSON_STRING != null ? new JSONObject(this.DEFAULT_SCHEMES_ACCESS_JSON_STRING) : new JSONObject();
            }
            this.mSchemesConfig = obj;
        }
        JSONArray keyArr = this.mSchemesConfig.names();
        if (keyArr == null) {
            return false;
        }
        int keyCount = keyArr.length();
        for (int i = 0; i < keyCount; i++) {
            String key = keyArr.optString(i);
            if (PluginLoader.isMatch(key, host)) {
                JSONArray values = this.mSchemesConfig.optJSONArray(key);
                if (values != null) {
                    int valCount = values.length();
                    for (int j = 0; j < valCount; j++) {
                        if (PluginLoader.isMatch(values.optString(j), scheme)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
