/*
 * Click handler that opens the user card of a message's sender through
 * UserCardHelper.showInfoDialog. It passes the sender's author id, id, nickname and avatar, then
 * null and false.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.view.View;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.UserCardHelper;

class DanmakuClickListener implements View.OnClickListener {

    private final DanmakuItemView itemView;
    private final CommonMessageEntity data;

    DanmakuClickListener(DanmakuItemView danmakuItemView, CommonMessageEntity data1) {
        itemView = danmakuItemView;
        data = data1;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's context is cast to Activity, and the sender profile comes from the
        // message stored at construction.
        UserCardHelper.showInfoDialog(
                (Activity) v.getContext(),
                data.obtainSenderProfile().getAuthorId(),
                data.obtainSenderProfile().getId(),
                data.obtainSenderProfile().getNickName(),
                data.obtainSenderProfile().getAvatar(),
                null,
                false);
    }
}
