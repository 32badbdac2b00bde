/*
 * Asks the user why a recommended book list is being deleted, confirms in a dialog, then removes
 * the list through BookListApi. The list id and name arrive as intent extras. One of three reason
 * rows must be tapped before the confirm button is enabled. The tapped row's view id passes
 * through confirmDelete into deleteList, where it picks the stats event sent on success. On
 * success the server message, or a default, is returned with RESULT_OK and the screen closes;
 * otherwise a toast is shown and the button is enabled again.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.widget.QDActionBarView;

public class RecomBookListDeleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays 0 when the "listId" extra is absent.
     */
    long listId;
    private String listName;

    private QDActionBarView actionBar;
    private LinearLayout littleConcernLayout;
    private LinearLayout rebuildLayout;
    private LinearLayout otherLayout;
    private ImageView littleConcernCheck;
    private ImageView rebuildCheck;
    private ImageView otherCheck;
    private TextView littleConcernSuggest;
    private TextView rebuildSuggest;
    private Button confirmButton;

    /**
     * Holds the view id of the last tapped reason row. It is 0 until a row is tapped, but
     * confirmDelete cannot be reached before then because the button starts disabled.
     */
    int selectedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recom_book_list_delete_layout);
        readIntentExtras();
        bindViews();
        bindListeners();
        initViewState();

        // Login starts after the views are built, so the form is already in place behind it.
        if (!isLoggedIn()) {
            startLoginActivity();
        }
    }

    private void initViewState() {
        actionBar.setTitle(getString(R.string.recombooklist_selecte_delete_list));
        confirmButton.setEnabled(false);
    }

    private void readIntentExtras() {

        Intent intent = getIntent();
        if (intent.hasExtra("listId")) {
            listId = intent.getLongExtra("listId", -1);
        }

        if (intent.hasExtra("listName")) {
            listName = intent.getStringExtra("listName");
        }
    }

    private void bindViews() {
        actionBar = (QDActionBarView) findViewById(R.id.actionbar);
        littleConcernLayout = (LinearLayout) findViewById(R.id.reason_little_concern);
        rebuildLayout = (LinearLayout) findViewById(R.id.reason_rebuild);
        otherLayout = (LinearLayout) findViewById(R.id.reason_other);
        littleConcernCheck = (ImageView) findViewById(R.id.img_little_concern_selected);
        rebuildCheck = (ImageView) findViewById(R.id.img_rebuild_selected);
        otherCheck = (ImageView) findViewById(R.id.img_other_selected);
        littleConcernSuggest = (TextView) findViewById(R.id.tv_little_concern_suggest);
        rebuildSuggest = (TextView) findViewById(R.id.tv_rebuild_suggest);
        confirmButton = (Button) findViewById(R.id.btn_sure);
    }

    private void bindListeners() {
        littleConcernLayout.setOnClickListener(this);
        rebuildLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // A click anywhere on the action bar closes the screen without deleting.
        actionBar.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             finish();
                         }
                     }
        );

    }

    @Override
    public void onClick(View v) {

        // Each reason row updates the check marks first, then records its id for the confirm step.
        switch (v.getId()) {

            case R.id.reason_little_concern:
                updateReasonSelection(R.id.reason_little_concern);
                selectedReason = R.id.reason_little_concern;
                break;
            case R.id.reason_rebuild:
                updateReasonSelection(R.id.reason_rebuild);
                selectedReason = R.id.reason_rebuild;
                break;
            case R.id.reason_other:
                updateReasonSelection(R.id.reason_other);
                selectedReason = R.id.reason_other;
                break;
            case R.id.btn_sure:
                confirmDelete(selectedReason);
                break;
            default:
                break;
        }
    }

    /**
     * For the three reason ids this behaves like a radio group: one check mark is visible, and
     * suggestion text appears only for the first two reasons. Any call enables the confirm button.
     */
    private void updateReasonSelection(int selection) {

        switch (selection) {

            case R.id.reason_little_concern:
                littleConcernCheck.setVisibility(View.VISIBLE);
                rebuildCheck.setVisibility(View.GONE);
                otherCheck.setVisibility(View.GONE);
                littleConcernSuggest.setVisibility(View.VISIBLE);
                rebuildSuggest.setVisibility(View.GONE);
                break;
            case R.id.reason_rebuild:
                littleConcernCheck.setVisibility(View.GONE);
                rebuildCheck.setVisibility(View.VISIBLE);
                otherCheck.setVisibility(View.GONE);
                littleConcernSuggest.setVisibility(View.GONE);
                rebuildSuggest.setVisibility(View.VISIBLE);
                break;
            case R.id.reason_other:
                littleConcernCheck.setVisibility(View.GONE);
                rebuildCheck.setVisibility(View.GONE);
                otherCheck.setVisibility(View.VISIBLE);
                littleConcernSuggest.setVisibility(View.GONE);
                rebuildSuggest.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        confirmButton.setEnabled(true);
    }

    /**
     * isFastDoubleClick guards both the button and the dialog's delete action, so rapid taps
     * neither stack dialogs nor send duplicate requests. The list name is formatted into the
     * dialog text, and the cancel button has no listener.
     */
    public void confirmDelete(final int reasonId) {

        if (!NetworkUtil.isFastDoubleClick()) {

            DialogHelper.showTwoButtonDialog(RecomBookListDeleteActivity.this, null,
                    String.format(getString(R.string.recombooklist_delete), listName),
                    getString(R.string.shanchu),
                    getString(R.string.quxiao),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtil.isFastDoubleClick()) {
                                // The button is disabled before the request so a second submission
                                // cannot start while it runs.
                                updateConfirmButton(false, getString(R.string.shanchu));
                                deleteList(listId, reasonId);
                            }
                        }
                    }, null);
        }
    }

    /**
     * A null or empty text leaves the label unchanged, while the enabled state is always applied.
     */
    private void updateConfirmButton(boolean enabled, String text) {

        if (text != null && !StringUtil.isEmpty(text)) {
            confirmButton.setText(text);
        }
        confirmButton.setEnabled(enabled);
    }

    /**
     * A "Result" of 0 in the JSON body means success. Any other value, including a missing field
     * (read as -1), is shown as a failure toast.
     */
    public void deleteList(final long listId, final int reasonId) {

        BookListApi.removeBookList(this, listId, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(org.json.JSONObject json, String responseString, int id) {
                int result = json.optInt("Result", -1);
                String message = json.optString("Message", "");
                if (result == 0) {

                    // The stats parameter carries the list id. A reason id that matches none of
                    // the three rows sends no event.
                    ParamEntry params = new ParamEntry(20161023, String.valueOf(listId));
                    if (reasonId == R.id.reason_little_concern) {
                        StatsReporter.track("qd_Q104", false, params);
                    } else if (reasonId == R.id.reason_rebuild) {
                        StatsReporter.track("qd_Q105", false, params);
                    } else if (reasonId == R.id.reason_other) {
                        StatsReporter.track("qd_Q106", false, params);
                    }

                    Intent intent = new Intent();
                    if (StringUtil.isEmpty(message)) {
                        message = getString(R.string.recombooklist_delete_list_success);
                    }

                    intent.putExtra("Message", message);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    if (StringUtil.isEmpty(message)) {
                        message = getString(R.string.failure);
                    }
                    QDToast.show(RecomBookListDeleteActivity.this, message, Toast.LENGTH_LONG);
                }
                // This line runs on both branches, including after finish, so the button is always
                // enabled again.
                updateConfirmButton(true, getString(R.string.shanchu));
            }

            @Override
            public void onFailure(QDHttpResp response, String message) {

                if (StringUtil.isEmpty(message)) {
                    message = getString(R.string.recombooklist_delete_list_error);
                }
                QDToast.show(RecomBookListDeleteActivity.this, message, Toast.LENGTH_LONG);
                updateConfirmButton(true, getString(R.string.shanchu));
            }

            @Override
            protected boolean shouldRetryOnLogin() {
                updateConfirmButton(true, getString(R.string.shanchu));
                startLoginActivity();
                return true;
            }
        });
    }
}
