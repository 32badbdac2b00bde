/*
 * Fetches one live room's details and copies them into the static CurLiveInfo state before
 * notifying a RoomDetailView. getRoomDetail sends an async GET, optionally with common headers
 * from the injected IMoa, through a RequestListener whose hooks run on the main thread. A
 * successful reply removes the danmaku gift from the gift list, stores gifts, rank and room
 * fields, starts preloading gift images into the global image-span cache, and then passes the data
 * to the view. Every other outcome passes null instead. onDestroy drops the view and context,
 * after which the null checks in these callbacks skip any view update.
 */
package com.qq.reader.liveshow.presenters;

import android.graphics.Bitmap;
import android.content.Context;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.IMoa;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.GlobalCache;
import com.qq.reader.liveshow.model.RoomDetail;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.viewinface.RoomDetailView;
import com.qq.reader.liveshow.utils.CenterImageSpan;
import com.qq.reader.liveshow.utils.ServerUrl;
import com.qq.reader.liveshow.utils.SxbLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class RoomDetailHelper implements IPresenter {

    public static final String TAG = RoomDetailHelper.class.getSimpleName();
    /**
     * Nulled by onDestroy; each callback checks it before use.
     */
    RoomDetailView mRoomDetailView;
    Context mContext;

    public RoomDetailHelper(RoomDetailView view,  Context context) {
        mRoomDetailView  = view;
        mContext = context;
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void  getRoomDetail(int roomId) {
        try {
            IMoa iMoa =  QavsdkInitializer.getInitalizer().getIMoa();
            // Stays null when no IMoa is injected, so the request goes out without the common
            // headers.
            Map<String, String> header = null;
            if (iMoa != null) {
                header = iMoa.getCommonRequestHeader();
            }
            OKhttpHelper.getInstance().getAsync(ServerUrl.getRoomInfoUrl(roomId),
                    new RequestListener<RoomDetail>() {
                        @Override
                        public void onSuccess(int httpCode, RoomDetail data) {
                            try {
                                // Room data is applied only for HTTP 200 with a parsed body, a
                                // server code of 0 and a live view; any other case falls through
                                // to the null update below.
                                if (httpCode == 200 && data != null ) {
                                    if (data.mCode == 0) {
                                        if (mRoomDetailView != null) {
                                            GiftItem mDanmukuGift = null;
                                            // The loop does not stop at the first match, so when
                                            // several gifts have mType 0 the last one is chosen.
                                            // For types [1, 0, 2, 0] it picks index 3.
                                            for (int i = 0; i < data.gift.size(); i++) {
                                                if (data.gift.get(i).mType == 0) {
                                                    mDanmukuGift = data.gift.get(i);
                                                }
                                            }
                                            if (mDanmukuGift != null) {
                                                // Removing it first keeps the danmaku gift out of
                                                // the stored gift list and out of the image preload.
                                                data.gift.remove(mDanmukuGift);
                                                CurLiveInfo.setmDanmukuGift(mDanmukuGift);
                                            }
                                            CurLiveInfo.setGiftItems(data.gift);
                                            preLoadGiftDrawable(data.gift);
                                            CurLiveInfo.setRankItems(data.rank);
                                            // When roomInfo is missing, the CurLiveInfo room
                                            // fields keep their earlier values, but the view still
                                            // gets the data.
                                            if (data.roomInfo != null) {
                                                CurLiveInfo.setRoomNum(data.roomInfo.mRoomId);
                                                CurLiveInfo.setHostID(data.roomInfo.mHostUid);
                                                CurLiveInfo.setTitle(data.roomInfo.mTitle);
                                                CurLiveInfo.setCoverurl(data.roomInfo.mCover);
                                                // An empty or null avatar URL is replaced by the
                                                // injected default host icon.
                                                if (!TextUtils.isEmpty(data.roomInfo.mHostAvatar)){
                                                    CurLiveInfo.setHostAvator(data.roomInfo.mHostAvatar);
                                                } else {
                                                    CurLiveInfo.setHostAvator(QavsdkInitializer.getInitalizer().getInjectConfig().getHostDefaultIconUrl());
                                                }
                                                CurLiveInfo.setHostName(data.roomInfo.mHostUserName);
                                                CurLiveInfo.setAdmires(data.roomInfo.mAdmireCount);
                                                CurLiveInfo.setMembers(data.roomInfo.mTotalWatchCount);
                                                CurLiveInfo.setHostTimeSpan(data.roomInfo.mTimeSpan);
                                                CurLiveInfo.setRoomState(data.roomInfo.mState);
                                                CurLiveInfo.setAuthorID(data.roomInfo.mAuthorId);
                                                CurLiveInfo.setShowVipLevel(data.roomInfo.showVipLevel);
                                                CurLiveInfo.setAuthorLevel(data.roomInfo.authorLevel);
                                                CurLiveInfo.setRtmpLink(data.roomInfo.mRtmpLink);
                                                CurLiveInfo.setHlsLink(data.roomInfo.mHlsLink);

                                            }
                                            mRoomDetailView.onRoomDetailUpdate(data);
                                            // Returning here skips the null update, so the view is
                                            // told exactly once on success.
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                // Any exception, for example a null gift list, is logged and then
                                // reported to the view as a null update.
                                SxbLog.e(TAG, exception.getMessage());
                            }
                            // Reached for a non-200 code, a null body, a nonzero server code, or
                            // after an exception.
                            if (mRoomDetailView != null) {
                                mRoomDetailView.onRoomDetailUpdate(null);
                            }
                        }

                        @Override
                        public void onError(int i, String response) {
                            if (mRoomDetailView != null) {
                                mRoomDetailView.onRoomDetailUpdate(null);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            if (mRoomDetailView != null) {
                                mRoomDetailView.onRoomDetailUpdate(null);
                            }
                        }
                    }, header);



        }catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Each gift image is decoded as a square bitmap whose side is the chat_list_gift_height
     * dimension in pixels, wrapped in a CenterImageSpan and cached under the gift's mId. Loads are
     * asynchronous, so the cache fills after getRoomDetail has already notified the view. A null
     * list loads nothing.
     */
    final void preLoadGiftDrawable(final List<GiftItem> list) {
        for (int index = 0; list != null && index < list.size(); index++) {
            // A final copy of the index lets the Glide callback find the same gift when the load
            // finishes.
            final int finalI = index;
            Glide.with(mContext).load(list.get(index).mImgUrl).asBitmap().dontAnimate()
                    .override(
                            mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height),
                            mContext.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height)
                    )
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                             SxbLog.i("gift", list.get(finalI).mImgUrl);
                            // No span is cached when no bitmap is delivered.
                            if (resource != null) {
                                CenterImageSpan is = new CenterImageSpan(mContext,  resource);
                                GlobalCache.getImageSpanCache().put(list.get(finalI).mId, is);
                            }

                        }
                    });

        }

    }


    @Override
    public void onDestroy() {
        // Later callbacks from an in-flight request see a null view and make no view update.
        mRoomDetailView = null;
        mContext = null;
        return;
    }
}
