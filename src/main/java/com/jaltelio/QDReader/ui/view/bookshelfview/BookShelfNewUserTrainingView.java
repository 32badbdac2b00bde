/*
 * Shows a bookshelf banner for a new-user training task and, while that task is running, the
 * user's reward task. Construction immediately queries the training through TrainingApi with a
 * NewUserTrainingCallback. onTaskFetched, run when a query finishes, picks one of three task
 * layouts by training id and schedules reminder alarms. Each layout sets state: READY when the
 * task can be claimed, LOGGED_IN when it is running, IDLE without login, TASK_DONE once a reward
 * task is shown, and -1 after hideView. onTrainingEvent and onClick then branch on that state,
 * while the static trainingSuppressed and autoShowTraining flags are shared by all instances.
 */
package com.jaltelio.QDReader.ui.view.bookshelfview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.api.RecordApi;
import com.jaltelio.QDReader.component.api.RecordCallback;
import com.jaltelio.QDReader.component.api.TrainingApi;
import com.jaltelio.QDReader.component.api.TrainingCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.entity.NewUserTraining;
import com.jaltelio.QDReader.component.entity.TaskItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.receiver.NewUserTrainingBroadcastReceiver;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookSelectionActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.dialog.DialogBuilder;
import com.jaltelio.QDReader.ui.dialog.TrainingDetailPopup;

import org.json.JSONObject;

public class BookShelfNewUserTrainingView extends LinearLayout implements View.OnClickListener, TrainingCallback {

    /**
     * Values held in state; hideView also uses -1 for a hidden banner.
     */
    private static int STATE_IDLE = 0;
    private static int STATE_READY = 1;
    private static int STATE_LOGGED_IN = 2;
    private static int STATE_TASK_DONE = 9;
    /**
     * Static, so one suppression affects every instance until startRequest, resumeTraining or
     * finishTraining clears it.
     */
    private static boolean trainingSuppressed = false;
    BaseActivity activity;
    private View mainBar;
    private TextView mainTextView;
    private TextView subTextView;
    private TextView actionButton;
    private ImageView moreView;
    private ImageView iconView;
    private TextView detailInfoView;
    private JsonHttpCallback networkRequest;
    /**
     * Guards startRequest against overlapping training queries; onTaskFetched clears it.
     */
    boolean requesting;
    private int lastEvent = 0;
    /**
     * Set when a whole-training claim is sent through the shared callback.
     */
    boolean bindPending = false;
    /**
     * Reset on every action-button tap and set again only for training ids 1 and 3.
     */
    boolean clickedReward = false;
    /**
     * While false, the setVisibility override forces GONE.
     */
    boolean visibleAllowed;
    NewUserTraining trainingInfo;
    TaskItem rewardInfo;
    private int state = STATE_IDLE;

    public BookShelfNewUserTrainingView(Context context) {
        super(context);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BookShelfNewUserTrainingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BookShelfNewUserTrainingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void init(Context context) {
        // The context must be a BaseActivity or the cast throws. The query starts here, before
        // onFinishInflate has bound the child views.
        this.activity = (BaseActivity) context;
        startRequest();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        mainBar = findViewById(R.id.layoutMainBar);
        mainBar.setOnClickListener(this);
        mainTextView = (TextView) findViewById(R.id.tvMain);
        moreView = (ImageView) findViewById(R.id.ivMore);
        iconView = (ImageView) findViewById(R.id.ivIcon);
        subTextView = (TextView) findViewById(R.id.tvSubMain);
        actionButton = (TextView) findViewById(R.id.tvButton);
        actionButton.setOnClickListener(this);
        detailInfoView = (TextView) findViewById(R.id.tvDetailInfo);
        detailInfoView.setOnClickListener(this);
    }

    private void createListener() {
        networkRequest = new NewUserTrainingCallback(this);
    }

    private void startRequest() {
        // Starting a query clears any suppression; the requesting flag drops repeat calls until
        // onTaskFetched resets it.
        trainingSuppressed = false;
        if (networkRequest == null) {
            createListener();
        }
        if (!requesting) {
            requesting = true;
            TrainingApi.queryTraining(activity, networkRequest);
        }
    }

    final void loadRewardInfo() {
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, a running task with no cached reward collapses the main bar instead of
            // showing empty content.
            if (rewardInfo == null && state == STATE_LOGGED_IN) {
                setMainBarVisible(false);
            }
        } else {
            RecordApi.fetchTasks(activity, new RecordCallback() {
                @Override
                public void onSuccess(int code, String message, TaskItem r) {
                    // A fetched item switches the banner to reward mode through showRewardInfo.
                    rewardInfo = r;
                    showRewardInfo();
                }

                @Override
                public void onError(int code, String msg) {
                    setMainBarVisible(false);
                }

                @Override
                public void onCancel() {
                    // do nothing
                }
            });
        }
    }

    public void onTrainingEvent(int id) {
        // Checks run in order and only the first match acts: an IDLE banner with a logged-in,
        // unsuppressed user re-queries; a running task (status 2) with remaining time under 500
        // hides the detail link and re-queries; autoShowTraining re-queries once and is cleared; a
        // reward banner with a disabled button re-evaluates its reward. Example: state TASK_DONE
        // with a reading task still below target and no other match ends in the last branch.
        lastEvent = id;
        if (state == STATE_IDLE && activity.checkLogin(false) && !trainingSuppressed) {
            startRequest();
        } else if (trainingInfo != null && trainingInfo.getStatus() == 2 && trainingInfo.getRemainingTime() < 500) {
            setDetailVisible(false);
            startRequest();
        } else if (autoShowTraining) {
            startRequest();
            autoShowTraining = false;
        } else if (state == STATE_TASK_DONE && !actionButton.isEnabled()) {
            handleRewardState();
        }
    }

    private void handleRewardState() {
        // Reading tasks (type 1) are re-checked locally against stored read time; other types need
        // a server fetch to learn their finish status.
        if (rewardInfo != null && rewardInfo.getTaskType() == 1) {
            showRewardInfo();
        } else {
            loadRewardInfo();
        }
    }

    public static void suppressTraining() {
        trainingSuppressed = true;
    }

    public void resumeTraining() {
        trainingSuppressed = false;
    }

    final void onTaskFetched() {
        // Cleared first so a later event can query again even when nothing ends up shown.
        requesting = false;
        if (trainingInfo == null) {
            setVisibility(GONE);
            return;
        }
        // Training ids 1, 2 and 3 select the full-book, category and shelf layouts; any other id
        // hides the banner. Reminders are scheduled in every case.
        if (1 == trainingInfo.getTrainingId()) {
            showFullBookTask();
        } else if (2 == trainingInfo.getTrainingId()) {
            showCategoryTask();
        } else if (3 == trainingInfo.getTrainingId()) {
            showShelfTask();
        } else {
            setVisibility(GONE);
        }
        scheduleReminders();
    }

    private void scheduleReminders() {
        if (trainingInfo != null) {
            // Alarm 0 fires at the notify time when one is set; alarm 1 fires at the end time only
            // if the next-day reminder setting reads "1" (default "0").
            if (trainingInfo.getNotifyTime() > 0) {
                NewUserTrainingBroadcastReceiver.scheduleAlarm(activity.getApplicationContext(), 0, trainingInfo.getNotifyTime());
            }
            if ("1".equals(QDConfig.getInstance().GetSetting("NewUserTrainingRemindNextDay", "0"))) {
                NewUserTrainingBroadcastReceiver.scheduleAlarm(activity.getApplicationContext(), 1, trainingInfo.getEndTime());
            }
        }
    }

    private void showFullBookTask() {
        if (trainingInfo != null) {
            moreView.setVisibility(VISIBLE);
            iconView.setImageResource(R.drawable.v670_bookshelf_newuser_training1);
            // Status 2 (running) shows only the detail link, which also starts a reward fetch;
            // status 1 (claimable) fills the bar with the claim button. Any other status, or
            // missing info, hides the banner. Without login the state falls back to IDLE so the
            // next training event re-queries.
            if (trainingInfo.getStatus() == 2) {
                setDetailVisible(true);
                state = activity.checkLogin(false) ? STATE_LOGGED_IN : STATE_IDLE;
                return;
            } else if (trainingInfo.getStatus() == 1) {
                setDetailVisible(false);
                setMainBarVisible(true);
                mainTextView.setText(getStringSafe(R.string.quanchang_changdu));
                subTextView.setText(getStringSafe(R.string.xinren_zhuanxiang_fuli));
                subTextView.setTextColor(getResources().getColor(R.color.color_d43c33));
                actionButton.setText(getStringSafe(R.string.lingqu));
                actionButton.setEnabled(true);
                state = activity.checkLogin(false) ? STATE_READY : STATE_IDLE;
                StatsReporter.track("qd_P_quanchangcd", false);
                return;
            }
        }
        hideView();
    }

    private void showCategoryTask() {
        if (trainingInfo != null) {
            moreView.setVisibility(VISIBLE);
            iconView.setImageResource(R.drawable.v670_bookshelf_newuser_training2);
            if (trainingInfo.getStatus() == 2) {
                setDetailVisible(true);
                state = activity.checkLogin(false) ? STATE_LOGGED_IN : STATE_IDLE;
                return;
            } else if (trainingInfo.getStatus() == 1) {
                setDetailVisible(false);
                setMainBarVisible(true);
                mainTextView.setText(getStringSafe(R.string.fenlei_changdu));
                subTextView.setText(getStringSafe(R.string.xinren_zhuanxiang_fuli));
                subTextView.setTextColor(getResources().getColor(R.color.color_d43c33));
                actionButton.setText(getStringSafe(R.string.lingqu));
                actionButton.setEnabled(true);
                // Unlike the other two layouts, a claimable category task hides the more arrow.
                moreView.setVisibility(INVISIBLE);
                state = activity.checkLogin(false) ? STATE_READY : STATE_IDLE;
                StatsReporter.track("qd_P_fenleicd", false);
                return;
            }
        }
        hideView();
    }

    private void showShelfTask() {
        if (trainingInfo != null) {
            moreView.setVisibility(VISIBLE);
            iconView.setImageResource(R.drawable.v670_bookshelf_newuser_training3);
            // Same status handling as showFullBookTask, with the shelf texts, icon and stats
            // event.
            if (trainingInfo.getStatus() == 2) {
                setDetailVisible(true);
                state = activity.checkLogin(false) ? STATE_LOGGED_IN : STATE_IDLE;
                return;
            } else if (trainingInfo.getStatus() == 1) {
                setDetailVisible(false);
                setMainBarVisible(true);
                mainTextView.setText(getStringSafe(R.string.shujia_changdu));
                subTextView.setText(getStringSafe(R.string.xinren_zhuanxiang_fuli));
                subTextView.setTextColor(getResources().getColor(R.color.color_d43c33));
                actionButton.setText(getStringSafe(R.string.lingqu));
                actionButton.setEnabled(true);
                state = activity.checkLogin(false) ? STATE_READY : STATE_IDLE;
                StatsReporter.track("qd_P_zixuanshucd", false);
                return;
            }
        }
        hideView();
    }

    final void showRewardInfo() {
        if (rewardInfo != null) {
            // Reward mode: the bar shows the task name, award text in a different color and a
            // remote icon, and hides the more arrow.
            state = STATE_TASK_DONE;
            setMainBarVisible(true);
            mainTextView.setText(rewardInfo.getTaskName());
            subTextView.setText(rewardInfo.getAwardDescription());
            subTextView.setTextColor(getResources().getColor(R.color.color_cba369));
            GlideLoaderUtil.loadImage(iconView, rewardInfo.getImgUrl());
            moreView.setVisibility(INVISIBLE);
            if (rewardInfo.getTaskType() != 1) { // not reading task
                if (rewardInfo.getFinishStatus() == 0) { // not finished yet
                    actionButton.setText(R.string.shangweiwancheng);
                    actionButton.setEnabled(false);
                } else {
                    actionButton.setText(R.string.lingqujiangli);
                    actionButton.setEnabled(true);
                }
            } else if (ReadTimeStore.getTotalReadTime(false) >= rewardInfo.getTarget() * 60 * 1000) { // reading task completed
                rewardInfo.setFinishStatus(1);
                actionButton.setText(R.string.lingqujiangli);
                actionButton.setEnabled(true);
            } else {
                actionButton.setText(R.string.shangweiwancheng);
                actionButton.setEnabled(false);
            }
            StatsReporter.track("qd_A133", false, new ParamEntry(20162018, String.valueOf(rewardInfo.getRecordId())));
        } else {
            hideView();
        }
    }

    private void hideView() {
        setDetailVisible(false);
        setVisibility(GONE);
        // -1 matches none of the state constants, so no state-based branch in onTrainingEvent or
        // onClick fires for a hidden banner.
        state = -1;
    }

    private void setDetailVisible(boolean visibility) {
        // Showing the detail link also starts a reward fetch, so a running task brings up its
        // reward task.
        if (visibility) {
            detailInfoView.setVisibility(VISIBLE);
            loadRewardInfo();
        } else {
            detailInfoView.setVisibility(INVISIBLE);
        }
    }

    private void setMainBarVisible(boolean visibility) {
        // Visibility is changed only when it differs from the requested one.
        if (visibility && mainBar.getVisibility() != VISIBLE) {
            mainBar.setVisibility(VISIBLE);
        }
        if (!visibility && mainBar.getVisibility() != GONE) {
            mainBar.setVisibility(GONE);
        }
    }

    private String getStringSafe(int redId) {
        // Falls back to an empty string when no activity is attached.
        return activity != null ? activity.getString(redId) : "";
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the state expects data that is missing: READY without training
        // info, or TASK_DONE without reward info; && binds tighter than ||.
        if (state == STATE_READY && trainingInfo == null || state == STATE_TASK_DONE && rewardInfo == null) {
            return;
        }

        if (actionButton == v) {
            clickedReward = false;
            // A logged-out user gets the login dialog and suppression unless the banner shows a
            // day-1 training task. Example: logged out, state READY, dayNumber 1 skips this branch
            // and can still claim.
            if (!activity.isLoggedIn() && ((state == STATE_TASK_DONE || trainingInfo == null || trainingInfo.getDayNumber() != 1))) {
                suppressAndDismiss();
                StatsReporter.track("qd_A84", false);
            } else if (trainingInfo != null && trainingInfo.getStatus() == 1) {
                // Id 1 claims through TrainingApi, id 2 opens the source popup when hosted by
                // MainGroupActivity, id 3 opens book selection with request code 6001.
                if (1 == trainingInfo.getTrainingId()) {
                    claimTraining();
                    clickedReward = true;
                    StatsReporter.track("qd_A85", false);
                } else if (2 == trainingInfo.getTrainingId()) {
                    openMainGroupTab();
                    StatsReporter.track("qd_A86", false);
                } else if (3 == trainingInfo.getTrainingId()) {
                    clickedReward = true;
                    openBookSelection();
                }
            } else if (rewardInfo != null && rewardInfo.getFinishStatus() == 1) {
                claimRewardItem();
            } else if (!activity.checkLogin(false)) {
                suppressAndDismiss();
            }
        } else if (detailInfoView == v) {
            new TrainingDetailPopup(activity, trainingInfo, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // When the popup closes, the detail link is hidden if under 500 of remaining
                    // time is left and the next-day reminder is not enabled.
                    if (trainingInfo != null && trainingInfo.getRemainingTime() < 500 && !"1".equals(QDConfig.getInstance().GetSetting("NewUserTrainingRemindNextDay", "0"))) {
                        setDetailVisible(false);
                    }
                }
            }).show(detailInfoView);
            StatsReporter.track("qd_A116", false);
        } else if (mainBar == v && state != STATE_TASK_DONE) {
            String url = Urls.getNewUserTrainingDetailUrl();
            activity.openBrowser(url);
            ParamEntry param = new ParamEntry(20161022, url);
            if (trainingInfo != null) {
                if (1 == trainingInfo.getTrainingId()) {
                    StatsReporter.track("qd_A117", false, param);
                } else if (2 == trainingInfo.getTrainingId()) {
                    StatsReporter.track("qd_A122", false, param);
                } else if (3 == trainingInfo.getTrainingId()) {
                    StatsReporter.track("qd_A128", false, param);
                }
            }
        }
    }

    private void claimTraining() {
        if (networkRequest == null) {
            createListener();
        }
        // Marks the claim as pending before the shared callback receives the response.
        bindPending = true;
        TrainingApi.acquireWholeTraining(activity, networkRequest);
    }

    private void openMainGroupTab() {
        if (activity instanceof MainGroupActivity) {
            ((MainGroupActivity) activity).showSourcePopup(BenefitDialog.TYPE_FIRST);
        }
    }

    private void claimRewardItem() {
        if (rewardInfo != null) {
            RecordApi.claimTaskAward(activity, rewardInfo.getRecordId(), new RecordCallback() {
                @Override
                public void onSuccess(int code, String message, final TaskItem r) {
                    final DialogBuilder dialog = new DialogBuilder(activity);
                    // The dialog puts the success text and award description on two lines; the
                    // reward is then reloaded so the banner reflects the claim.
                    dialog.setImageRes(R.drawable.v670_bookshelf_newuser_training0)
                            .setImageUrl(r.getImgUrl())
                            .setMessage(String.format("%1$s\n%2$s", getStringSafe(R.string.lingquchenggong), r.getAwardDescription()))
                            .setRightButton(getStringSafe(R.string.haode), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                    loadRewardInfo();
                }

                @Override
                public void onError(int code, String msg) {
                    // Code -30008 replaces the server message with the already-claimed text and
                    // reloads the reward.
                    if (code == -30008) {
                        loadRewardInfo();
                        msg = getStringSafe(R.string.yilingqu);
                    }
                    QDToast.show(activity, msg, Toast.LENGTH_LONG);
                }

                @Override
                public void onCancel() {
                    // A cancelled claim opens the login dialog.
                    activity.startLoginDialog();
                }
            });
            StatsReporter.track("qd_A134", false, new ParamEntry(20162018, String.valueOf(rewardInfo.getRecordId())));
        }
    }

    final void suppressAndDismiss() {
        // Suppression stops the first branch of onTrainingEvent from re-querying until the flag is
        // cleared.
        activity.startLoginDialog();
        trainingSuppressed = true;
    }

    private void openBookSelection() {
        Intent intent = new Intent(activity, BookSelectionActivity.class);
        intent.putExtra("Source", "MainGroupActivity");
        activity.startActivityForResult(intent, 6001);
    }

    /**
     * 完成承接，移除新人任务view
     */
    public void finishTraining() {
        // A suppressed flow shows the not-eligible toast once and clears the flag. Setting the
        // training id to -1 makes later id checks match no task.
        if (trainingSuppressed) {
            QDToast.show(activity, getStringSafe(R.string.bumanzuxinshou), Toast.LENGTH_LONG);
            trainingSuppressed = false;
        }
        setVisibility(GONE);
        if (trainingInfo != null)
            trainingInfo.setTrainingId(-1);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Forwards success into the same JSON callback used by training queries, creating it on
        // demand, so both paths share one handler.
        if (networkRequest == null){
            createListener();
        }
        networkRequest.onJsonSuccess(jsonObject,"",2);
    }

    @Override
    public void onError(QDHttpResp qdHttpResp, String url) {
        networkRequest.onFailure(qdHttpResp,url);
    }

    @Override
    public void onUnauthorized() {
        suppressAndDismiss();
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change, including the GONE calls above, passes through this gate; while
        // visibleAllowed is false the view stays GONE.
        if (visibleAllowed) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }
    }

    /**
     * One-shot flag consumed by the next onTrainingEvent that reaches its third branch.
     */
    public static boolean autoShowTraining = false;
}
