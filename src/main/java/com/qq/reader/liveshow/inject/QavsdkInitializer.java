/*
 * Keeps what the hosting app injects in one instance built at class load, and starts room entry.
 * init stores the injected objects, sets up the module, hands the config's statistics and toast
 * sinks to QavRDM and QavToast, and loads the current user into MySelfInfo. A null config or
 * account passes null on to each of these. start records the room number in CurLiveInfo, which
 * RoomEntry then reads for its request, its log lines and the end page. In RoomEntry, load shows
 * the waiting view and asks for the room detail, and each reply or dialog step ends in doNextStep.
 */
package com.qq.reader.liveshow.inject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.RoomDetail;
import com.qq.reader.liveshow.presenters.InitBusinessHelper;
import com.qq.reader.liveshow.presenters.RoomDetailHelper;
import com.qq.reader.liveshow.presenters.viewinface.RoomDetailView;
import com.qq.reader.liveshow.utils.SxbLog;
import com.qq.reader.liveshow.views.LiveActivity;
import com.qq.reader.liveshow.views.customviews.DefaultLiveEndFrame;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.LiveNotStartHelper;
import com.qq.reader.liveshow.views.roomdialog.controler.impl.RoomDialogWaitingHelper;

import static com.qq.reader.liveshow.views.roomdialog.controler.LiveRoomDialogStateConstants.*;

/**
 * Entry of the live show. init takes what the hosting app injects (account, request identity,
 * page redirection, config with statistics and toast) and wires it into the module; start opens
 * the room dialog for a room, which loads the room and goes on by its state: the "not started"
 * page, the live room, or the end page.
 */
public class QavsdkInitializer {
    private static final String TAG = "QavsdkInitializer";
    /**
     * Built when the class loads, so getInitalizer never returns null; the four injected fields
     * stay null until init runs.
     */
    private static final QavsdkInitializer INSTANCE = new QavsdkInitializer();

    private IAccount account;
    private IMoa iMoa;
    private IRedirection redirection;
    private InjectConfigBase injectConfig;

    public static QavsdkInitializer getInitalizer() {
        return INSTANCE;
    }

    public void init(IAccount account, IMoa iMoa, IRedirection redirection, InjectConfigBase config, Context context) {
        this.account = account;
        this.iMoa = iMoa;
        this.redirection = redirection;
        this.injectConfig = config;
        // The helper sets up only on its first call per process, so a repeated init replaces the
        // injected objects but not the log setup.
        InitBusinessHelper.initApp(context);
        QavRDM.setRDM(config != null ? config.getRDM() : null);
        QavToast.setToast(config != null ? config.getToast() : null);
        // Without an account the self info is null, which leaves MySelfInfo with no id, a guest.
        MySelfInfo.getInstance().setSelfInfo(account != null ? account.getSelfInfo(context) : null);
    }

    public IAccount getAccount() {
        return account;
    }

    public IMoa getIMoa() {
        return iMoa;
    }

    public IRedirection getIRedirection() {
        return redirection;
    }

    public InjectConfigBase getInjectConfig() {
        return injectConfig;
    }

    /** Opens the room dialog of roomId over activity; init must have run. */
    public void start(Activity activity, int roomId) {
        // Stored before load so the request in load and every later step read this room.
        CurLiveInfo.setRoomNum(roomId);
        // Each start builds a new RoomEntry with its own dialog.
        new RoomEntry(activity).load();
    }

    /** Drives the room dialog from loading to the page the room's state asks for. */
    static final class RoomEntry implements LiveEnterRoomDialog.LiveRoomStateChangeControl, RoomDetailView {
        final Activity activity;
        final LiveEnterRoomDialog dialog;
        /**
         * The request in flight; replaced on each load and released and nulled in exit.
         */
        private RoomDetailHelper detailHelper;

        RoomEntry(Activity activity) {
            this.activity = activity;
            this.dialog = new LiveEnterRoomDialog(activity);
        }

        void load() {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // The waiting view is switched in before the request, so a reload through
            // LIVE_SHOW_GET_SIGN shows it again.
            dialog.switchHelper(new RoomDialogWaitingHelper(this, activity, dialog.getContentV()));
            // A reload destroys the previous helper before a new one replaces it.
            if (detailHelper != null) {
                detailHelper.onDestroy();
            }
            detailHelper = new RoomDetailHelper(this, activity);
            detailHelper.getRoomDetail(CurLiveInfo.getRoomNum());
        }

        @Override
        public void onRoomDetailUpdate(RoomDetail roomDetail) {
            // A reply that arrives while the activity is finishing is dropped, so no dialog view
            // changes and no activity starts on a dying screen.
            if (activity.isFinishing()) {
                return;
            }
            // A missing detail or room part counts as an entry error; otherwise the room's own
            // state (3, 4 or 5 as listed in RoomInfo) picks the next step.
            if (roomDetail == null || roomDetail.roomInfo == null) {
                doNextStep(LIVE_SHOW_ENTER_ERROR, null);
            } else {
                doNextStep(roomDetail.roomInfo.mState, roomDetail);
            }
        }

        @Override
        public void doNextStep(int nextStateFlag, Object arg) {
            SxbLog.i(TAG, "room " + CurLiveInfo.getRoomNum() + " next step " + nextStateFlag);
            switch (nextStateFlag) {
                case LIVE_SHOW_GET_SIGN:
                    // Runs the whole entry again: waiting view, new helper, new request.
                    load();
                    break;
                case LIVE_SHOW_NOT_START:
                    dialog.switchHelper(new LiveNotStartHelper(this, activity, dialog.getContentV()));
                    break;
                case LIVE_SHOW_IS_RUNNING:
                case LIVE_SHOW_START_ENTER_ROOM:
                    // The dialog closes before LiveActivity opens; the intent carries no room, so
                    // the room is the one held in CurLiveInfo.
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, LiveActivity.class));
                    break;
                case LIVE_SHOW_IS_END:
                    // Room id, host name and avatar come from CurLiveInfo, not from arg.
                    DefaultLiveEndFrame endFrame = new DefaultLiveEndFrame(this, activity, dialog.getContentV());
                    endFrame.setRoomId(CurLiveInfo.getRoomNum());
                    endFrame.setName(CurLiveInfo.getHostName());
                    endFrame.setAvatarUrl(CurLiveInfo.getHostAvator());
                    dialog.switchHelper(endFrame);
                    break;
                case LIVE_SHOW_SHOW_LOADING:
                    // Any arg that is not a String gives showLoadingMsg null.
                    showLoading(arg instanceof String ? (String) arg : null);
                    break;
                case LIVE_SHOW_ENTER_ERROR:
                    QavToast.showToast(activity, "进入直播间失败，请稍后重试", Toast.LENGTH_SHORT);
                    exit();
                    break;
                case LIVE_SHOW_EXIT_ROOM:
                // An explicit exit and any unknown state both close the entry without a toast.
                default:
                    exit();
                    break;
            }
        }

        /**
         * Each step is guarded, so exit can run more than once.
         */
        private void exit() {
            if (detailHelper != null) {
                detailHelper.onDestroy();
                detailHelper = null;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void showLoading(String msg) {
            dialog.showLoadingMsg(msg);
        }
    }
}
