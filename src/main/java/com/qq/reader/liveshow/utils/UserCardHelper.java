/*
 * Picks and fills one of two dialogs for a tapped user, both themed host_info_dlg and tied to the
 * current room number from CurLiveInfo.
 */
package com.qq.reader.liveshow.utils;

import android.app.Activity;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.presenters.LivePresenterDispatch;
import com.qq.reader.liveshow.views.customviews.DefaultAuthorDetailDialog;
import com.qq.reader.liveshow.views.customviews.DefaultMemberInfoDialog;

/** Opens the card of a user tapped in the room: the author card for authors, else the member card. */
public class UserCardHelper {
    public static void showInfoDialog(Activity activity, long authorId, String userId, String name, String avatarUrl,
            LivePresenterDispatch dispatch, boolean isHost) {
        // A dialog needs a live window, so nothing is shown for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any positive authorId opens the author card, which alone also gets the host flag and the
        // presenter dispatch; 0 or a negative id opens the member card.
        if (authorId > 0) {
            DefaultAuthorDetailDialog dialog = new DefaultAuthorDetailDialog(activity, R.style.host_info_dlg);
            dialog.setAuthorId(authorId);
            dialog.setUserId(userId);
            dialog.setName(name);
            dialog.setAvatarUrl(avatarUrl);
            dialog.setRoomId(CurLiveInfo.getRoomNum());
            dialog.setIsHost(isHost);
            dialog.setPresenterDispatch(dispatch);
            dialog.show();
        } else {
            DefaultMemberInfoDialog dialog = new DefaultMemberInfoDialog(activity, R.style.host_info_dlg);
            dialog.setUserId(userId);
            dialog.setName(name);
            dialog.setAvatarUrl(avatarUrl);
            dialog.setRoomId(CurLiveInfo.getRoomNum());
            dialog.show();
        }
    }
}
