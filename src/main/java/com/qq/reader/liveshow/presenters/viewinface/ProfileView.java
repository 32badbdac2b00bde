/*
 * Takes one TIMUserProfile, or an int code with a TIMUserProfile list, and extends no MvpView.
 */
package com.qq.reader.liveshow.presenters.viewinface;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 返回regist界面接口--集成帐号信息
 */

public interface ProfileView {
    void updateProfileInfo(TIMUserProfile profile);

    void updateUserInfo(int code, List<TIMUserProfile> timUserProfiles);
}
