/*
 * Lets the user type feedback and an optional contact, then posts it as a review under module 244
 * and reacts to the server's reply. Tapping submit puts the progress button into loading, builds a
 * title and a "||"-joined content string, and sends them through BookRequests.postReview. The
 * reply's "success" value decides whether the button resets, plays its success animation and opens
 * the history screen, or asks for login. A shared focus listener redraws the line under the
 * contact field, and one click listener serves the back, submit and history buttons.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookRequests;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.loadbutton.AnimationEndListener;
import com.jaltelio.QDReader.framework.widget.progressbutton.CircularProgressButton;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

public class SubmitFeedBackActivity extends BaseActivity {
    /**
     * Every path through submitFeedback ends with either reset or setButtonSuccess on this button,
     * so a new branch must do the same.
     */
    CircularProgressButton submitButton;
    EditText feedbackInput;
    EditText contactInput;
    /**
     * Reread from bottomLine on each focus change, so it only ever holds the line's current
     * params.
     */
    ViewGroup.LayoutParams layoutParams;
    View bottomLine;
    private TextView backButton;
    private TextView historyButton;
    private String deviceInfo;

    public SubmitFeedBackActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_feedbcak_detail);

        // Read once here for logging only; submitFeedback reads the device info from AppConfig
        // again when it builds the content.
        deviceInfo = AppConfig.getInstance().getDeviceInfo();

        Logger.d("deviceInfo:" + deviceInfo);

        // Must run after setContentView, since the lookups search the layout set there.
        bindViews();
    }

    private void bindViews() {
        submitButton = (CircularProgressButton) findViewById(R.id.submitBtn);
        submitButton.setBackgroundResource(R.drawable.v630_transparent_btn_bg);
        feedbackInput = (EditText) findViewById(R.id.etFeedBack);
        contactInput = (EditText) findViewById(R.id.etContact);
        historyButton = (TextView) findViewById(R.id.history);
        bottomLine = findViewById(R.id.edit_text_bottom_line);
        backButton = (TextView) findViewById(R.id.btnBack);
        contactInput.setOnFocusChangeListener(focusListener);
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        historyButton.setOnClickListener(clickListener);
    }

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The params are changed and then passed back through setLayoutParams so the view lays
            // itself out at the new height.
            layoutParams = bottomLine.getLayoutParams();
            if (hasFocus) {
                bottomLine.setBackgroundColor(getResources().getColor(R.color.edit_text_bottom_line_focus));
                // Focused height is 2 dp converted to pixels; the unfocused branch uses a raw 1
                // pixel.
                layoutParams.height = DensityUtil.dp2px(2F);
            } else {
                bottomLine.setBackgroundColor(getResources().getColor(R.color.edit_text_bottom_line_normal));
                layoutParams.height = 1;
            }
            bottomLine.setLayoutParams(layoutParams);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.submitBtn:
                    submitFeedback();
                    break;
                case R.id.history:
                    Intent intent = new Intent();
                    intent.setClass(SubmitFeedBackActivity.this, SubmitFeedBackRecordActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    final void submitFeedback() {
        // Loading starts before the input is checked, so the empty case below has to reset the
        // button itself.
        submitButton.showLoading(R.string.tijiaozhong);
        String feedback = feedbackInput.getText().toString();
        // Only a zero-length string is rejected; input made only of spaces is sent.
        if (feedback.length() <= 0) {
            QDToast.show(this, getString(R.string.qingshuru_nideyijianhejianyi), Toast.LENGTH_SHORT, ToastHelper.getToastTag(SubmitFeedBackActivity.this));
            submitButton.reset();
        } else {
            String feedBackTitle;
            // The title keeps the first 50 characters, so 120 characters of feedback give
            // characters 0 to 49, sent as "A" plus the version name, two spaces and that text.
            if (feedback.length() > 50) {
                feedBackTitle = feedback.substring(0, 50);
            } else {
                feedBackTitle = feedback;
            }

            String title = "A" + AppConfig.getInstance().getVersionName() + "  " + feedBackTitle;
            String contact = contactInput.getText().toString();

            // Content is the feedback, "||", the contact label with the contact, "||", then a
            // statistics label with the device info in parentheses.
            String contentStr = new StringBuffer()
                    .append(feedback)
                    .append("||")
                    .append(getString(R.string.lianxi_fangshi) + contact)
                    .append("||")
                    .append(" " + "信息统计: (" + AppConfig.getInstance().getDeviceInfo() + ")")
                    .toString();
            ContentValues values = new ContentValues();
            values.put("title", title);
            // The same 244 is the page id the history screen requests its list with.
            values.put("moduleID", String.valueOf(244));
            values.put("content", contentStr);
            values.put("isSaveSNSRecord", String.valueOf(0));
            values.put("SOPloyType", String.valueOf(0));

            BookRequests.postReview(SubmitFeedBackActivity.this, values, new HttpCallback() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    try {
                        JSONObject json = resp.getJson();
                        if (json == null) {
                            submitButton.reset();
                            QDToast.show(SubmitFeedBackActivity.this, getString(R.string.jiexishujushibai), Toast.LENGTH_LONG, ToastHelper.getToastTag(SubmitFeedBackActivity.this));
                        } else if (json != null && json.getInt("success") == 1) {
                            QDToast.show(SubmitFeedBackActivity.this, getString(R.string.tijiao_success) + "！", true, ToastHelper.getToastTag(SubmitFeedBackActivity.this));
                            submitButton.setButtonSuccess(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    feedbackInput.setText("");
                                    contactInput.setText("");
                                    Intent intent = new Intent(SubmitFeedBackActivity.this, SubmitFeedBackRecordActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else if (json != null && json.getInt("success") == 0) {
                            submitButton.setButtonSuccess(new AnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    if (!isLoggedIn()) {
                                        startLoginActivity();
                                    }
                                }
                            });
                        } else {
                            submitButton.reset();
                            QDToast.show(SubmitFeedBackActivity.this, json.getString("result"), Toast.LENGTH_LONG, ToastHelper.getToastTag(SubmitFeedBackActivity.this));
                        }
                    } catch (Exception e) {
                        // Parse errors reset the button without any toast.
                        Logger.exception(e);
                        submitButton.reset();
                    }
                }

                @Override
                public void onFailure(QDHttpResp resp) {
                    QDToast.show(SubmitFeedBackActivity.this, resp.getErrorMessage(), false, ToastHelper.getToastTag(SubmitFeedBackActivity.this));
                    submitButton.reset();
                }
            });
        }
    }
}
