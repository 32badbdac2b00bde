/*
 * Builds the identity map and the common request header map for the live-show module's IMoa from a
 * ShelfBookInfo held as userInfo. Both maps take usid from title, uid and qqnum both from time,
 * and loginType from state. The header map also adds platform and version entries read from
 * AppConfig, and setUserInfo swaps the source object for later calls.
 */
package com.jaltelio.QDReader.liveshow;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ShelfBookInfo;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.qq.reader.liveshow.inject.IMoa;

import java.util.HashMap;
import java.util.Map;

public class RequestInfoImpl implements IMoa {

    private ShelfBookInfo userInfo;

    public void setUserInfo(ShelfBookInfo aUserInfo) {
        userInfo = aUserInfo;
    }

    public RequestInfoImpl(ShelfBookInfo aUserInfo) {
        userInfo = aUserInfo;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public Map<String, String> getSigKeyAndIdentify() {
        Map<String, String> sigkeyMap = new HashMap<String, String>();
        sigkeyMap.put("usid", userInfo.title);
        sigkeyMap.put("uid", Long.toString(userInfo.time));
        sigkeyMap.put("qqnum", Long.toString(userInfo.time));
        sigkeyMap.put("loginType", Integer.toString(userInfo.state));
        return sigkeyMap;
    }

    @Override
    public Map<String, String> getCommonRequestHeader() {
        Map<String, String> commonHeaderMap = new HashMap<String, String>();
        commonHeaderMap.put("usid", userInfo.title);
        commonHeaderMap.put("uid", Long.toString(userInfo.time));
        commonHeaderMap.put("qqnum", Long.toString(userInfo.time));
        commonHeaderMap.put("loginType", Integer.toString(userInfo.state));


        commonHeaderMap.put("c_platform", "qdandroid");
        // Example: version name 5.1 and version code 120 give c_version qdreader_5.1.120_android
        // and mversion 5.1.120.
        commonHeaderMap.put("c_version", "qdreader_" + AppConfig.getInstance().getVersionName() + "." + AppConfig.getInstance().getVersionCode() + "_android");
        commonHeaderMap.put("mversion", AppConfig.getInstance().getVersionName() + "." + AppConfig.getInstance().getVersionCode());
        return commonHeaderMap;
    }
}
