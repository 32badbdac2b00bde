/*
 * Shows the end-of-live page. The constructor inflates the page without attaching it and wires the
 * cancel button to CancelClickListener. startLoad then attaches the page, fills host avatar and
 * name from the base getters and asks a RoomDetailHelper for the room detail. The helper reports
 * back through onRoomDetailUpdate, which overwrites name and avatar and fills duration, watcher
 * and admire counts. startLoad is meant to run once, since adding a view that already has a parent
 * throws IllegalStateException.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.model.RoomDetail;
import com.qq.reader.liveshow.presenters.RoomDetailHelper;
import com.qq.reader.liveshow.presenters.viewinface.RoomDetailView;
import com.qq.reader.liveshow.utils.LiveShowUtil;
import com.qq.reader.liveshow.utils.StringUtils;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog.LiveRoomStateChangeControl;

public class DefaultLiveEndFrame extends BaseLiveEndFrame implements
        RoomDetailView
{
    private ImageView mAvatarIm;
    private TextView mLiveHostName;
    private TextView tvTime;
    private TextView tvMembers;
    private TextView tvAdmires;
    private View rootView;
    private RoomDetailHelper mRoomDetailHelper;

    public DefaultLiveEndFrame(LiveRoomStateChangeControl control, Activity ctx,
            ViewGroup frame)
    {
        super(control, ctx, frame);
        // frame is passed only so the inflated root gets layout params from it; with attachToRoot
        // false, nothing shows until startLoad adds rootView.
        rootView = LayoutInflater.from(ctx).inflate(
                R.layout.live_end_page_member_dialog, frame, false);
        mLiveHostName = (TextView) rootView
                .findViewById(R.id.live_end_page_member_name);
        mAvatarIm = (ImageView) rootView
                .findViewById(R.id.live_end_page_member_head_icon);
        tvTime = (TextView) rootView
                .findViewById(R.id.live_end_page_member_tv_time);
        tvMembers = (TextView) rootView
                .findViewById(R.id.live_end_page_member_tv_members);
        tvAdmires = (TextView) rootView
                .findViewById(R.id.live_end_page_member_tv_admires);
        ImageView cancelIM = (ImageView) rootView
                .findViewById(R.id.live_end_page_member_btn_cancel);
        cancelIM.setOnClickListener(new CancelClickListener(this, control));
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void startLoad()
    {
        super.startLoad();
        mDialogContent.addView(rootView);
        UIUtils.showHeadIcon(mContext, mAvatarIm, getAvatarUrl(), true);
        mLiveHostName.setText(getName());
        // A fresh helper is made on each startLoad, with this frame passed as the RoomDetailView
        // that receives the result.
        mRoomDetailHelper = new RoomDetailHelper(this, rootView.getContext());
        mRoomDetailHelper.getRoomDetail(getRoomId());
    }

    @Override
    public void onRoomDetailUpdate(RoomDetail roomDetail)
    {
        // A null detail, or one without roomInfo, leaves startLoad's avatar and name and the empty
        // time and count views as they are.
        if (roomDetail != null && roomDetail.roomInfo != null)
        {
            Log.e("mWatchCount",
                    String.valueOf(roomDetail.roomInfo.mTotalWatchCount));
            Log.e("mAdmireCount",
                    String.valueOf(roomDetail.roomInfo.mAdmireCount));
            Log.e("hostUserName",
                    String.valueOf(roomDetail.roomInfo.mHostUserName));
            Log.e("hostAvatar",
                    String.valueOf(roomDetail.roomInfo.mHostAvatar));
            Log.e("timeSpan", Long.valueOf(roomDetail.roomInfo.mTimeSpan)
                    .toString());
            // The detail's host avatar and name replace what startLoad set from the base getters.
            UIUtils.showHeadIcon(mContext, mAvatarIm,
                    roomDetail.roomInfo.mHostAvatar, true);
            mLiveHostName.setText(roomDetail.roomInfo.mHostUserName);
            tvTime.setText(LiveShowUtil.getInstance().formatTime(
                    roomDetail.roomInfo.mTimeSpan));
            // Counts are shown in units of ten thousand: 25000 watchers gives fixString(2.5)
            // followed by the 万 suffix. Division by 10000.0 is floating point, so 3500 becomes
            // 0.35 before fixString formats it.
            tvMembers.setText(StringUtils
                    .fixString(roomDetail.roomInfo.mTotalWatchCount / 10000.0)
                    + "万");
            tvAdmires.setText(StringUtils
                    .fixString(roomDetail.roomInfo.mAdmireCount / 10000.0)
                    + "万");
        }
    }
}
