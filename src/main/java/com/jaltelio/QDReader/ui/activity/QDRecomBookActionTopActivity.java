/*
 * Shows the recommended book list top page with a gender button whose label follows a stored site
 * type setting. onCreate reads the site type from the sid extra, falling back to the
 * SettingSiteTypeId setting, and bindViews labels the button from it. Tapping the button rebuilds
 * a two-choice popup. Picking a choice writes the setting, points QDRecomTopActionView at a new
 * seid, requests a page and scrolls to position 0. It then marks the result RESULT_OK for the
 * caller.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.view.QDRecomTopActionView;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

public class QDRecomBookActionTopActivity extends BaseActivity {
    Button genderButton;
    GenderPopupMenu genderPopup;
    QDRecomTopActionView topActionView;
    private TextView backButton;
    private TextView titleView;
    private int siteType;
    /**
     * One listener serves both the back button and the gender button. The popup is rebuilt before
     * each show so its items and listener are current, then opened at Gravity.TOP and shifted by
     * -33 dp converted to pixels.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.qdTabView:
                    showGenderPopup();
                    genderPopup.show(view, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
                    break;
            }
        }
    };

    public QDRecomBookActionTopActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recom_booklist_action_top);
        topActionView = (QDRecomTopActionView) findViewById(R.id.viewTop100View);
        // The fallback is parsed from the stored setting (default "1") before the extra is looked
        // up, so the setting is read even when sid is present.
        siteType = getIntent().getIntExtra("sid", Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", String.valueOf(1))));
        bindViews();
    }

    private void bindViews() {
        genderButton = (Button) findViewById(R.id.qdTabView);
        genderButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.fragmentTitle);
        backButton = (TextView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        titleView.setText(getString(R.string.shudantop));
        // Only 1 and 0 are mapped; any other site type leaves the button text as the layout
        // defines it.
        if (siteType == 1) {
            genderButton.setText(getString(R.string.nvsheng));
        } else if (siteType == 0) {
            genderButton.setText(getString(R.string.nansheng));
        }
    }

    /**
     * The popup is reused, so its old items must be cleared first; otherwise each tap would append
     * two more entries. The selection listener is also replaced on every call.
     */
    final void showGenderPopup() {
        if (null == genderPopup) {
            genderPopup = new GenderPopupMenu(this);
        } else {
            genderPopup.clearItems();
        }

        genderPopup.addItem(getString(R.string.nansheng));
        genderPopup.addItem(getString(R.string.nvsheng));
        genderPopup.setListener(new GenderSelectListener() {

            @Override
            public void onSelected(int gender) {
                // Both cases run the same steps: label the button, persist the site type as a
                // string, set a new seid on the top view (1 for choice 0, 16 for choice 1),
                // request a page and scroll to 0. Any other value does nothing.
                switch (gender) {
                    case 0:
                        genderButton.setText(getString(R.string.nansheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
                        if (null != topActionView) {
                            topActionView.setSeid(1);
                            topActionView.requestPage(false, true);
                            topActionView.scrollToPosition(0);
                        }
                        // Tells the calling activity that the site type changed; the result is
                        // only delivered when this activity finishes.
                        setResult(Activity.RESULT_OK);
                        break;
                    case 1:
                        genderButton.setText(getString(R.string.nvsheng));
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
                        if (null != topActionView) {
                            topActionView.setSeid(16);
                            topActionView.requestPage(false, true);
                            topActionView.scrollToPosition(0);
                        }
                        setResult(Activity.RESULT_OK);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
