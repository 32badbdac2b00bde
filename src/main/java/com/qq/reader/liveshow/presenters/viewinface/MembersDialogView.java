/*
 * Single callback that hands the view an ArrayList of MemberInfo to list.
 */
package com.qq.reader.liveshow.presenters.viewinface;

import com.qq.reader.liveshow.model.MemberInfo;

import java.util.ArrayList;

/**
 * 成员View
 */

public interface MembersDialogView extends MvpView {
    void showMembersList(ArrayList<MemberInfo> memberInfos);
}
