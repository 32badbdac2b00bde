/*
 * Runs one content report from choosing a reason to sending it. Each public report method stores a
 * report type (1, 2 or 3) and the ids it needs, then loadReasons sends a user who is not logged in
 * to login, or fetches reasons for that type. Any failed, empty or non-zero result falls back to
 * four built-in reasons. The reasons go into a single-choice dialog, and confirming submits the
 * chosen reason name through one request chosen by the stored type, with requestCallback handling
 * the reply. The type and ids stay in fields until submit, so a second report call made before the
 * user confirms changes what gets sent.
 */
package com.jaltelio.QDReader.helper;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookReviewApi;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.ReportDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportHelper {
    BaseActivity activity;
    ReportListener listener;

    private int reportType;
    private long targetId;
    private long secondaryId;
    private long itemId;

    public ReportHelper(BaseActivity context) {
        activity = context;
    }

    /**
     * Type 2 keeps targetId and secondaryId, which submitReport passes to reportComment; itemId
     * keeps whatever an earlier call left in it.
     */
    public void reportWithSecondaryId(long firstId, long secondaryId) {
        reportType = 2;
        targetId = firstId;
        this.secondaryId = secondaryId;
        loadReasons();
    }

    /**
     * Type 1 keeps targetId and itemId for reportChapter, and also sends a stats event on submit.
     */
    public void reportWithItemId(long targetId, long itemId) {
        reportType = 1;
        this.targetId = targetId;
        this.itemId = itemId;
        loadReasons();
    }

    /**
     * Type 3 also stores itemId, and on submit it goes to reportAudioChapter with a stats event
     * that carries only targetId.
     */
    public void reportWithTargetOnly(long targetId, long itemId) {
        reportType = 3;
        this.targetId = targetId;
        this.itemId = itemId;
        loadReasons();
    }

    /**
     * Checking login here means that if the user is not logged in, no request is sent and no
     * dialog is shown; the caller must start the report again after login.
     */
    private void loadReasons() {
        if (!activity.isLoggedIn()) {
            activity.startLoginActivity();
            return;
        }
        BookReviewApi.fetchReportReasons(activity, reportType, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject json, String url, int type) {
                int result = json.optInt("Result", -1);
                String msg = json.optString("Message", "");
                JSONArray arr = json.optJSONArray("Data");

                // Server reasons are used only when Result is 0 and Data is a non-empty array; any
                // other reply still opens the dialog, with the default reasons.
                if (result == 0 && arr != null && arr.length() > 0) {
                    List<IdNamePair> reasons = IdNamePair.parseList(arr, "reasonId", "reason");
                    showReasonDialog(reasons);
                } else {
                    showReasonDialog(createDefaultReasons());
                }
            }

            @Override
            public void onFailure(QDHttpResp httpResp, String url) {
                showReasonDialog(createDefaultReasons());
            }

            @Override
            protected void onNullResponse() {
                showReasonDialog(createDefaultReasons());
            }

            @Override
            protected void onNoJson(QDHttpResp qdHttpResp) {
                showReasonDialog(createDefaultReasons());
            }
        });
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * An empty or null list returns without a dialog, so the dismiss listener never runs and the
     * listener is never told.
     */
    private void showReasonDialog(final List<IdNamePair> reasons) {
        if (reasons == null || reasons.isEmpty()) {
            return;
        }
        final List<String> reasonNames = new ArrayList<>();
        for (IdNamePair reason : reasons) {
            reasonNames.add(reason.getName());
        }
        ReportDialogHelper.showSingleSelect(activity, activity.getString(R.string.report_reason), reasonNames, activity.getString(R.string.report),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int reasonIndex = ReportDialogHelper.getFirstSelection();

                        // A missing or out-of-range selection only shows a prompt and leaves the
                        // dialog open, so the user can choose again.
                        if (reasonIndex < 0 || reasonIndex > reasonNames.size() -1) {
                            showToast(activity.getString(R.string.reporthongbaomsgtype_choose));
                        } else  {
                            // The network and login checks run after selection and return without
                            // dismissing, so the dialog stays up and the chosen reason is not
                            // lost.
                            if (!NetworkUtils.isNetworkAvailable()) {
                                showToast(ErrorCode.getResultMessage(-10004));
                                return;
                            }

                            if (!activity.isLoggedIn()) {
                                activity.startLoginActivity();
                                return;
                            }

                            String reason = reasonNames.get(reasonIndex);
                            // The server gets the reason's display name, not its id.
                            submitReport(reason);

                            // Dismissing here fires the dismiss listener below, which is how the
                            // listener learns that a report was sent; closing the dialog any other
                            // way also calls onFinished.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                });
    }

    private void submitReport(String reason) {
        // A type other than 1, 2 or 3 sends nothing.
        if (reportType == 1) {
            StatsReporter.track("qd_F138", false,
                    new ParamEntry(20161017, String.valueOf(targetId)),
                    new ParamEntry(20161018, String.valueOf(itemId)),
                    new ParamEntry(20162012, String.valueOf(0)));
            BookReviewApi.reportChapter(activity, targetId, itemId, reason, requestCallback);
        } else if (reportType == 2) {
            BookReviewApi.reportComment(activity, targetId, secondaryId, reason, requestCallback);
        } else if (reportType == 3) {
            StatsReporter.track("qd_Z24", false,
                    new ParamEntry(20161017, String.valueOf(targetId)));
            BookReviewApi.reportAudioChapter(activity, targetId, itemId, reason, requestCallback);
        }
    }

    /**
     * A single callback serves all three report requests. It reads activity only when a reply
     * arrives, so it works even though it is built before the constructor sets activity.
     */
    private JsonHttpCallback requestCallback = new JsonHttpCallback() {

        @Override
        public void onJsonSuccess(JSONObject json, String url, int type) {
            int result = json.optInt("Result", -1);
            String msg = json.optString("Message", "");

            // Result 0 is success and -2 sends the user to login; any other value is a failure.
            // Both toasts prefer the server's Message and fall back to a local string when it is
            // empty.
            if (result == 0) {
                showToast(StringUtil.isEmpty(msg) ? activity.getString(R.string.success) : msg);
            } else if (result == -2) {
                activity.startLoginActivity();
            } else {
                showToast(StringUtil.isEmpty(msg) ? activity.getString(R.string.failure) : msg);
            }
        }

        @Override
        protected boolean shouldRetryOnLogin() {
            activity.startLoginActivity();
            return true;
        }

        @Override
        public void onFailure(QDHttpResp httpResp, String url) {
            if (httpResp != null && !StringUtil.isEmpty(httpResp.getErrorMessage())) {
                showToast(httpResp.getErrorMessage());
            } else {
                showToast(activity.getString(R.string.failure));
            }
        }
    };

    /**
     * Empty messages are dropped, so a missing server text never shows a blank toast.
     */
    final void showToast(String message) {
        if (!StringUtil.isEmpty(message)) {
            QDToast.show(activity, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * These ids, 1 to 4, are used only to build the list; only the names reach the dialog and the
     * request.
     */
    final List<IdNamePair> createDefaultReasons() {
        List<IdNamePair> list = new ArrayList<>();
        list.add(new IdNamePair(1, activity.getString(R.string.report_reason_seqing)));
        list.add(new IdNamePair(2, activity.getString(R.string.report_reason_eyiyingxiao)));
        list.add(new IdNamePair(3, activity.getString(R.string.report_reason_renshengongji)));
        list.add(new IdNamePair(4, activity.getString(R.string.report_reason_lajiguanggao)));
        return list;
    }


    /** Told when the report dialog closes. */
    public interface OnCloseListener {
        void onClickClose();
    }

    /**
     * Adapts an OnCloseListener to the ReportListener slot. Passing null clears the slot, and the
     * two setters overwrite each other.
     */
    public void setOnCloseListener(final OnCloseListener listener) {
        setListener(listener == null ? null : new ReportListener() {
            @Override
            public void onFinished() {
                listener.onClickClose();
            }
        });
    }
}
