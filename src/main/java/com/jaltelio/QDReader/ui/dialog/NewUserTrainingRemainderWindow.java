/*
 * Reminder dialog for a new-user training offer. The training type is read from the
 * "NewUserTrainingType" setting once, when the dialog is built, and picks the text, the icon and
 * what the action button does. Type 1 asks the server for the whole training, type 2 opens a
 * source popup on MainGroupActivity, and type 3 starts BookSelectionActivity for a result.
 * showCentered shows the dialog only for types 1 to 3. The context passed in is cast to
 * BaseActivity when the action button is tapped.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.api.TrainingApi;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookSelectionActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingView;

import org.json.JSONObject;

public class NewUserTrainingRemainderWindow extends AlertDialogBuilder implements View.OnClickListener {
    Context hostContext;
    long trainingType;
    private ImageView closeButton;
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private TextView actionButton;

    public NewUserTrainingRemainderWindow(Context context) {
        super(context);
        this.hostContext = context;
        // The stored setting is a string parsed to a long. When it is missing the default "-1"
        // gives -1, which showCentered refuses to show.
        trainingType = Long.valueOf(QDConfig.getInstance().GetSetting("NewUserTrainingType", "-1"));
        initViews();
        bindContent();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initViews() {
        View contentView = LayoutInflater.from(hostContext).inflate(R.layout.newuser_training_remainder_window_layout, null);
        closeButton = (ImageView) contentView.findViewById(R.id.ivClose);
        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        descView = (TextView) contentView.findViewById(R.id.tvDesc);
        iconView = (ImageView) contentView.findViewById(R.id.ivIcon);
        actionButton = (TextView) contentView.findViewById(R.id.tvBottomActionBtn);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        setTransparent(true);
        setCustomViewWithoutMargins(contentView);
    }

    private void bindContent() {
        titleView.setText(hostContext.getString(R.string.xinren_zhuanxiang_fuli));
        // Only types 1, 2 and 3 set a description and an icon. Any other type keeps whatever the
        // layout already shows.
        if (trainingType == 1) {
            descView.setText(hostContext.getString(R.string.quanchang_changdu));
            iconView.setImageResource(R.drawable.v670_bookshelf_newuser_training1);
        } else if (trainingType == 2) {
            descView.setText(hostContext.getString(R.string.fenlei_changdu));
            iconView.setImageResource(R.drawable.v670_bookshelf_newuser_training2);
        } else if (trainingType == 3) {
            descView.setText(hostContext.getString(R.string.shujia_changdu));
            iconView.setImageResource(R.drawable.v670_bookshelf_newuser_training3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == actionButton) {
            onActionClick();
        }
    }

    private void onActionClick() {
        // The login dialog opens only when the user is not logged in and the
        // "NewUserTrainingDayIndex" setting is not "1". So a logged-out user on day index "1" goes
        // on to the checks below.
        if (!((BaseActivity) hostContext).checkLogin(false) && !"1".equals(QDConfig.getInstance().GetSetting("NewUserTrainingDayIndex", "0"))) {
            ((BaseActivity) hostContext).startLoginDialog();
            return;
        }
        // Users who are not free-reading users get the bumanzuxinshou message and the dialog
        // closes before any request is sent.
        if (!CloudConfig.getInstance().isFreeReadingUser()) {
            QDToast.show(hostContext, hostContext.getString(R.string.bumanzuxinshou), Toast.LENGTH_LONG);
            dismiss();
            return;
        }
        if (trainingType == 1) {
            TrainingApi.acquireWholeTraining(hostContext, new JsonHttpCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onJsonSuccess(JSONObject result, String message, int stateCode) {
                    // Any JSON success sets the flag and shows the benefit dialog; the result body
                    // itself is not read.
                    BookShelfNewUserTrainingView.autoShowTraining = true;
                    BenefitDialog.showBenefitDialog(hostContext, 1L, "", BenefitDialog.TYPE_THIRD);
                    dismiss();
                }

                @Override
                public void onFailure(QDHttpResp error, String message) {
                    if (error != null) {
                        JSONObject jsonObject = error.getJson();
                        if (jsonObject != null) {
                            // As in CategoryPickerDialog, a "Result" of -1004 in the error body
                            // shows the bumanzuxinshou text and closes the dialog. Any other
                            // failure shows the server message, or the lingqu_shibai string when
                            // that message is empty, and keeps the dialog open.
                            int errorCode = jsonObject.optInt("Result", -1);
                            if (errorCode == -1004) {
                                QDToast.show(hostContext, hostContext.getString(R.string.bumanzuxinshou), Toast.LENGTH_LONG);
                                dismiss();
                                return;
                            }
                        }
                    }
                    if (!StringUtil.isEmpty(message)) {
                        QDToast.show(hostContext, message, Toast.LENGTH_LONG);
                    } else {
                        QDToast.show(hostContext, hostContext.getString(R.string.lingqu_shibai), Toast.LENGTH_LONG);
                    }
                }

                @Override
                protected boolean shouldRetryOnLogin() {
                    if (hostContext instanceof BaseActivity) {
                        ((BaseActivity) hostContext).startLoginDialog();
                    }
                    // Returning false means the request is not retried after login.
                    return false;
                }
            });
            StatsReporter.track("qd_B_new_quanchangcd_obtain", false);
        } else if (trainingType == 2) {
            if (hostContext instanceof MainGroupActivity) {
                MainGroupActivity activity = (MainGroupActivity) hostContext;
                // The source popup is shown only when the host is MainGroupActivity. With any
                // other host, the dialog still closes and the event is still recorded.
                activity.showSourcePopup(BenefitDialog.TYPE_THIRD);
            }
            dismiss();
            StatsReporter.track("qd_B_new_fenleicd_obtain", false);
        } else if (trainingType == 3) {
            if (hostContext instanceof MainGroupActivity) {
                Intent intent = new Intent(hostContext, BookSelectionActivity.class);
                // The "Source" extra marks the book selection as started from here; the result
                // comes back to the host activity under request code 6001.
                intent.putExtra("Source","BookStoreFragment");
                ((BaseActivity) hostContext).startActivityForResult(intent, 6001);
            }
            StatsReporter.track("qd_B_new_zixuanshucd_obtain", false);
            dismiss();
        } else if (trainingType == 2) {
            if (hostContext instanceof MainGroupActivity) {
                MainGroupActivity activity = (MainGroupActivity) hostContext;
                activity.showSourcePopup(BenefitDialog.TYPE_THIRD);
            }
            StatsReporter.track("qd_B_new_fenleicd_obtain", false);
        } else if (trainingType == 3) {

            if (hostContext instanceof MainGroupActivity) {
                Intent intent = new Intent(hostContext, BookSelectionActivity.class);
                ((MainGroupActivity) hostContext).startActivityForResult(intent, 6001);
            }
            StatsReporter.track("qd_B_new_zixuanshucd_obtain", false);
        }
        // Each branch ends here as well, so the dialog closes for every training type, including
        // types with no branch.
        dismiss();
    }

    @Override
    public AlertDialogBuilder showCentered() {
        //只显示指定的训练活动
        if (trainingType > 0 && trainingType < 4) {
            int screenWidth = ScreenUtil.getScreenWidth();
            if (screenWidth > 0) {
                // Same sizing as CategoryPickerDialog: 85% of the screen width when it is known.
                return showWithWidth((int) (screenWidth * 0.85f));
            } else {
                return super.showCentered();
            }
        } else {
            return null;
        }
    }
}
