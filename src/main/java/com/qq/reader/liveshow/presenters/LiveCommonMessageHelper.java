/*
 * Turns each room message handed to doInBackground into entities that are posted to the view on
 * the main handler. Chat lines go through showLine, which holds them in mHeld while closed.
 * Danmaku and VIP entries also go through showInChannel, which counts the places in use per
 * channel and parks any surplus in a MessagePool of 50 per channel. The view frees a place through
 * openDanmakuChannel or openVipEnterChannel, which lowers the count and shows the next waiting
 * entity. mHeld and mPool also serve as locks, and onDestroy nulls the view so queued posts do
 * nothing.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Message;

import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.command.impl.Command;
import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.presenters.contract.LiveCommonMessageContract;

import java.util.ArrayList;

/**
 * Turns room messages into chat lines (types of CommonMessageListItem: 0 text, 1 danmaku, 2
 * enter, 3 VIP enter, 4 gift, 5 follow). Danmaku and VIP entries also take a place on screen;
 * beyond the view's places they wait in the pool until a place is free. While closed (the user
 * reads back) new lines are kept until open().
 */
public class LiveCommonMessageHelper extends LivePresenter implements LiveCommonMessageContract.LiveCommonMessagePresenter {
    /**
     * Channel keys of mPool; they also pick which count and which view method showInChannel uses.
     */
    private static final int CHANNEL_DANMAKU = 0;
    private static final int CHANNEL_VIP = 1;
    /** VIP level from which an entry is announced. */
    private static final int VIP_ENTER_LEVEL = 1;

    private LiveCommonMessageContract.LiveCommonMessageView mView;
    /**
     * Beyond 50 waiting entities a channel drops new ones.
     */
    private final MessagePool mPool = new MessagePool(50);
    private final ArrayList<CommonMessageEntity> mHeld = new ArrayList<CommonMessageEntity>();
    private boolean mClosed;
    /**
     * Places of each channel now on screen; read and changed only under the mPool lock.
     */
    private int mDanmakuShown;
    private int mVipShown;

    public LiveCommonMessageHelper(LiveCommonMessageContract.LiveCommonMessageView view) {
        mView = view;
    }

    @Override
    protected boolean doInBackground(Message msg) {
        // The input dialog event carries no Command, so it is handled before the type check.
        if (msg.what == LiveMessageType.LOCAL_INPUTDIALOG_SHOWN) {
            post(new Runnable() {
                @Override
                public void run() {
                    mView.onShowInputDialog();
                }
            });
            return false;
        }
        if (!(msg.obj instanceof Command)) {
            return false;
        }
        Command command = (Command) msg.obj;
        SenderProfile sender = command.getSender();
        // An arg1 of 1, or no sender, credits the message to the current user as MySelfInfo holds
        // them.
        if (sender == null || msg.arg1 == 1) {
            MySelfInfo self = MySelfInfo.getInstance();
            sender = new SenderProfile().setId(self.getId()).setNickName(self.getNickName()).setAvatar(self.getAvatar());
        }
        // One entity per chat line; danmaku and VIP entry build a second one for the channel, so
        // the line and the on-screen item are separate objects.
        CommonMessageEntity entity = new CommonMessageEntity(sender);
        switch (msg.what) {
            case LiveMessageType.IM_MESSAGE:
                // Only plain text actions become lines; every other IM_MESSAGE action is ignored.
                if (command.getAction() != Command.ACTION_TEXT) {
                    return false;
                }
                entity.setType(0);
                entity.setContent(command.getPararms());
                showLine(entity);
                break;
            case LiveMessageType.IM_POPTEXT:
                entity.setType(1);
                entity.setContent(command.getPararms());
                showLine(entity);
                CommonMessageEntity danmaku = new CommonMessageEntity(sender);
                danmaku.setType(1);
                danmaku.setContent(command.getPararms());
                showInChannel(CHANNEL_DANMAKU, danmaku);
                break;
            case LiveMessageType.IM_GIFT:
                // "12,3" gives three of gift 12; an unknown id or text that does not parse drops
                // the message.
                int[] gift = parseGift(command.getPararms());
                GiftItem item = gift == null ? null : CurLiveInfo.getGiftItemById(gift[0]);
                if (item == null) {
                    return false;
                }
                entity.setType(4);
                entity.setGiftItem(item);
                entity.setGiftNum(gift[1]);
                showLine(entity);
                break;
            case LiveMessageType.IM_USER:
                if (command.getAction() == Command.ACTION_ENTER) {
                    // With VIP_ENTER_LEVEL 1, any VIP level above 0 gets a type 3 line plus a VIP
                    // channel entry, and level 0 a plain type 2 line.
                    boolean vip = sender.getVipLevel() >= VIP_ENTER_LEVEL;
                    entity.setType(vip ? 3 : 2);
                    showLine(entity);
                    if (vip) {
                        CommonMessageEntity enter = new CommonMessageEntity(sender);
                        enter.setType(3);
                        showInChannel(CHANNEL_VIP, enter);
                    }
                } else if (command.getAction() == Command.ACTION_FOLLOW) {
                    entity.setType(5);
                    showLine(entity);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** "giftId,count" as {giftId, count}, or null when it is not that. */
    static int[] parseGift(String param) {
        try {
            String[] parts = param.split(",");
            // A missing count means 1: "7" gives {7, 1}, while "7,x", an empty or a null param
            // throws and gives null.
            return new int[]{Integer.parseInt(parts[0].trim()), parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1};
        } catch (Exception e) {
            return null;
        }
    }

    private void post(final Runnable action) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the action when the view was destroyed between posting and running.
                if (mView != null) {
                    action.run();
                }
            }
        });
    }

    private void showLine(final CommonMessageEntity entity) {
        synchronized (mHeld) {
            // Checked under the lock that open and close take, so each line either lands in mHeld
            // before open takes it or is shown directly.
            if (mClosed) {
                mHeld.add(entity);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // While closed the view is only told that something new arrived; the lines
                        // themselves come back from open().
                        mView.onNewMessage();
                    }
                });
                return;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                mView.refreshText(entity);
            }
        });
    }

    private void showInChannel(final int channel, final CommonMessageEntity entity) {
        LiveCommonMessageContract.LiveCommonMessageView view = mView;
        if (view == null) {
            return;
        }
        synchronized (mPool) {
            int max = channel == CHANNEL_DANMAKU ? view.getMaxDanmakuCount() : view.getMaxVipEnterCount();
            int shown = channel == CHANNEL_DANMAKU ? mDanmakuShown : mVipShown;
            // With a limit of 3 and 3 shown, a fourth danmaku waits in the pool without taking a
            // place.
            if (shown >= max) {
                mPool.put(channel, entity);
                return;
            }
            if (channel == CHANNEL_DANMAKU) {
                mDanmakuShown++;
            } else {
                mVipShown++;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (channel == CHANNEL_DANMAKU) {
                    mView.receiveDanmaku(entity);
                } else {
                    mView.vipEnter(entity);
                }
            }
        });
    }

    /** A place of the channel is free again: the next waiting entity, if any, takes it. */
    private void release(int channel) {
        MessagePool.IMessagePoolEntity next;
        synchronized (mPool) {
            if (channel == CHANNEL_DANMAKU) {
                // Kept at 0 or above, so a surplus release cannot drive the count negative.
                mDanmakuShown = Math.max(0, mDanmakuShown - 1);
            } else {
                mVipShown = Math.max(0, mVipShown - 1);
            }
            // The next entity is shown outside the lock; showInChannel checks the count again, so
            // it is parked again if another entity took the place first.
            next = mPool.poll(channel);
        }
        if (next instanceof CommonMessageEntity) {
            showInChannel(channel, (CommonMessageEntity) next);
        }
    }

    @Override
    public ArrayList<CommonMessageEntity> open() {
        synchronized (mHeld) {
            mClosed = false;
            // Returns a copy and empties mHeld, so each held line is handed out once.
            ArrayList<CommonMessageEntity> held = new ArrayList<CommonMessageEntity>(mHeld);
            mHeld.clear();
            return held;
        }
    }

    @Override
    public void close() {
        synchronized (mHeld) {
            mClosed = true;
        }
    }

    @Override
    public void openDanmakuChannel(MessagePool.IMessagePoolEntity messagePoolEntity) {
        release(CHANNEL_DANMAKU);
    }

    @Override
    public void openVipEnterChannel(MessagePool.IMessagePoolEntity messagePoolEntity) {
        release(CHANNEL_VIP);
    }

    @Override
    public void onDestroy() {
        // Pending posts then skip, and every entity waiting in the pool is dropped.
        mView = null;
        mPool.clear();
    }
}
