/*
 * Parses app URLs. normalizeScheme rewrites the custom scheme to http or https. parseQueryToValues
 * splits off the query, has parseQuery build a key-to-value map from it, and copies that map into
 * ContentValues. Keys and values are kept as raw strings with no URL decoding.
 */
package com.jaltelio.QDReader.core.format;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.internal.util.Predicate;

import java.util.HashMap;
import java.util.Map;

/**
 * Url解析
 *
 */
public class UrlParser {

    public UrlParser() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 处理Url的scheme. 目前scheme只作为http/https的开关
     *
     * @param url
     * @return
     */
    public static String normalizeScheme(String url) {
        String normalizeUrl = "";
        if (!TextUtils.isEmpty(url)) {
            String scheme = "https://";
            // Lowercasing lets the ishttps=false flag match in any letter case, and the flag may
            // appear anywhere in the URL. Without it, https is used.
            if (url.toLowerCase().contains("ishttps=false")) {
                scheme = "http://";
            }
            normalizeUrl = url.replace("QDReader://", scheme).replace("qdreader://", scheme);
        }
        return normalizeUrl;
    }


    /**
     * 把url上的参数解析成ContentValues
     *
     * @param url
     * @return
     */
    public static ContentValues parseQueryToValues(String url) {
        ContentValues contentValues = null;
        if (!TextUtils.isEmpty(url)) {
            //分割url
            String[] queryPart = url.split("\\?");
            String query = null;
            // A URL with no "?", or with more than one, leaves query null, which gives an empty
            // map and a null result.
            if (queryPart.length == 2) {
                query = queryPart[1];
            }
            //解析url参数
            Map<String, String> queryMap = parseQuery(query);

            // Returns null rather than an empty ContentValues when there are no parameters.
            if (queryMap.size() > 0) {
                contentValues = new ContentValues();
                for (String key : queryMap.keySet()) {
                    contentValues.put(key, queryMap.get(key));
                }
            }
        }
        return contentValues;
    }

    /**
     * 把url上的query解析成Map
     *
     * @param query
     * @return
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> queryMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(query)) {
            String[] vars = query.split("[&]");
            for (String var : vars) {
                String[] pair = var.split("[=]");
                String key = null;
                String value = null;
                // Only the first two "=" pieces count, so "a=1=2" stores "1". A key with no "=",
                // such as "flag" or "a=", maps to "". Empty segments from "&&" are skipped, and a
                // repeated key keeps its last value.
                if (pair.length > 1) {
                    key = pair[0];
                    value = pair[1];
                    queryMap.put(key, value);
                } else if (!"".equals(pair[0])) {
                    key = pair[0];
                    queryMap.put(key, "");
                }
            }
        }
        return queryMap;
    }
}
