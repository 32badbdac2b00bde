/*
 * Turns gift messages from the room into gift animations while limiting how many play at once.
 * doInBackground parses each IM_GIFT Command into a GiftMessageEntity and hands it to show
 * together with a channel. show either takes a free place on that channel or parks the entity in
 * mPool. release runs when the view frees a place; it lowers the count and shows the next pooled
 * entity of that channel. The counters and the pool change only under mPool's lock, and the view
 * is touched only in runnables posted to mMainHandler.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Message;

import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.contract.LiveGiftContract;

/**
 * Shows the gifts sent in the room: a big gift (type 2) plays full screen, any other goes to the
 * multi-click gift places. Beyond the view's places a gift waits in the pool until one is free.
 */
public class LiveGiftHelper extends LivePresenter implements LiveGiftContract.LiveGiftPresenter {
    private static final int CHANNEL_BIG = 0;
    private static final int CHANNEL_MULTI = 1;

    private LiveGiftContract.LiveGiftView mView;
    /**
     * Gifts waiting for a free place, kept under their channel key.
     */
    private final MessagePool mPool = new MessagePool(50);
    /**
     * Animations counted as playing on each channel. show raises the counts, and release lowers
     * them but never below 0.
     */
    private int mBigShown;
    private int mMultiShown;

    public LiveGiftHelper(LiveGiftContract.LiveGiftView view) {
        mView = view;
    }

    @Override
    protected boolean doInBackground(Message msg) {
        // Room initialisation only asks the view, on the main thread, to preset its big gifts.
        if (msg.what == LiveMessageType.SERVER_INIT_ROOM) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mView.presetBigGift();
                    }
                }
            });
        } else if (msg.what == LiveMessageType.IM_GIFT && msg.obj instanceof Command) {
            Command command = (Command) msg.obj;
            // parseGift gives [giftId, count]. Unparsable params or an unknown gift id drop the
            // message silently.
            int[] gift = LiveCommonMessageHelper.parseGift(command.getPararms());
            GiftItem item = gift == null ? null : CurLiveInfo.getGiftItemById(gift[0]);
            if (item != null) {
                SenderProfile sender = command.getSender();
                // The user's own sends (arg1 == 1) and messages without a sender are credited to
                // the current user from MySelfInfo.
                if (sender == null || msg.arg1 == 1) {
                    MySelfInfo self = MySelfInfo.getInstance();
                    sender = new SenderProfile().setId(self.getId()).setNickName(self.getNickName())
                            .setAvatar(self.getAvatar());
                }
                GiftMessageEntity entity = new GiftMessageEntity(sender);
                entity.setGiftId(item.mId);
                entity.setGiftNum(gift[1]);
                // Type 2 goes to the full-screen channel, and every other type goes to the
                // multi-click channel.
                show(item.mType == 2 ? CHANNEL_BIG : CHANNEL_MULTI, entity);
            }
        }
        return false;
    }

    private void show(final int channel, final GiftMessageEntity entity) {
        LiveGiftContract.LiveGiftView view = mView;
        if (view == null) {
            return;
        }
        synchronized (mPool) {
            // The number of places is read from the view on every call. For example, with 2 multi
            // places and 2 gifts shown, a third gift waits in the pool.
            int max = channel == CHANNEL_BIG ? view.getBigGiftChannelEnableCount() : view.getMultiGiftChannelEnableCount();
            int shown = channel == CHANNEL_BIG ? mBigShown : mMultiShown;
            if (shown >= max) {
                mPool.put(channel, entity);
                return;
            }
            if (channel == CHANNEL_BIG) {
                mBigShown++;
            } else {
                mMultiShown++;
            }
        }
        // The place is taken under the lock before posting, so the gift counts as shown from this
        // point even though the view receives it later.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                if (channel == CHANNEL_BIG) {
                    mView.receiveWholeScreenGift(entity);
                } else {
                    mView.receiveMultiClickGift(entity);
                }
            }
        });
    }

    private void release(int channel) {
        MessagePool.IMessagePoolEntity next;
        synchronized (mPool) {
            if (channel == CHANNEL_BIG) {
                // The count is clamped at 0, so a release without a matching show cannot push it
                // negative.
                mBigShown = Math.max(0, mBigShown - 1);
            } else {
                mMultiShown = Math.max(0, mMultiShown - 1);
            }
            // The next waiting gift is taken inside the same lock and then passed to show, which
            // takes the freed place again.
            next = mPool.poll(channel);
        }
        if (next instanceof GiftMessageEntity) {
            show(channel, (GiftMessageEntity) next);
        }
    }

    @Override
    public void releaseBigGiftChannel(MessagePool.IMessagePoolEntity messagePoolEntity) {
        // The released entity is ignored; only the channel's count matters.
        release(CHANNEL_BIG);
    }

    @Override
    public void releaseMultiChannel(MessagePool.IMessagePoolEntity messagePoolEntity) {
        release(CHANNEL_MULTI);
    }

    @Override
    public void onDestroy() {
        // Pooled gifts are discarded, and runnables already posted find the null view and do
        // nothing.
        mView = null;
        mPool.clear();
    }
}
