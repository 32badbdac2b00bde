/*
 * Lets the user pick preferred reading categories for two sides, a boy tab and a girl tab, in one
 * of two modes chosen by the "Type" intent extra. In TYPE_SETTINGS mode it shows a gender chooser
 * and a close button, and each category view loads its own categories. Once a gender or a category
 * is chosen, it hands off to StartupBookLoader. In TYPE_ONBOARDING mode, the default, it fetches
 * the user's saved selections through CategoryApi and preselects them in both views. A save button
 * then posts the joined selection back and closes the screen. When login is needed it is started,
 * and the needsReload flag decides whether onLoginResult repeats the fetch.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaltelio.QDReader.bll.helper.StartupBookLoader;
import com.jaltelio.QDReader.component.api.CategoryApi;
import com.jaltelio.QDReader.component.api.ReadingPreferenceListener;
import com.jaltelio.QDReader.component.api.CategoryUpdateListener;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.StatusBarUtil;
import com.jaltelio.QDReader.ui.dialog.ChargeHelper;
import com.jaltelio.QDReader.ui.view.ChooseCategoryView;
import com.jaltelio.QDReader.ui.view.ResultListener;

import java.util.ArrayList;

/**
 * Receives clicks for every bound button and tab. As the ResultListener of both category views it
 * also gets their selection callbacks, where position 0 means the boy view and any other position
 * the girl view.
 */
public class ReadingPreferenceActivity extends BaseActivity implements View.OnClickListener, ResultListener
{
    /**
     * Replaced in onCreate by the "Type" extra when one is present. Some checks test for
     * TYPE_SETTINGS and others for TYPE_ONBOARDING, so each branch names the constant it depends
     * on.
     */
    private int type = TYPE_ONBOARDING;
    /**
     * These are the values callers put in the "Type" extra.
     */
    public static int TYPE_SETTINGS = 0;
    public static int TYPE_ONBOARDING = 1;

    private View genderLayout;

    private View boyView;
    private View girlView;

    private View boyTab;
    private View girlTab;
    private ChooseCategoryView boyCategoryView;
    private ChooseCategoryView girlCategoryView;
    private View saveButton;

    /**
     * Holds the last category text each view reported through onPositionWithText.
     * getSelectedCategories overwrites it with the views' current selections before a save.
     */
    private String boyCategories;
    private String girlCategories;

    /**
     * 0 selects the boy side and 1 the girl side. saveSiteType stores it as "0" or "1" under
     * SettingSiteTypeId, which onCreate reads back.
     */
    private int gender;

    protected ChargeHelper loadingDialog;

    /**
     * Set when loadSelections has started a login it is waiting on, so that onLoginResult runs the
     * fetch again. The save paths clear it, so a login they start does not trigger a refetch.
     */
    boolean needsReload;
    /**
     * Becomes true once the server returns a non-empty list for either side. Every single-argument
     * logEvent call reports it as "1" or "0".
     */
    boolean selectionChanged = false;
    /**
     * Set by onPosition when the user edits a side in TYPE_ONBOARDING mode. The back and save
     * handlers use these flags to decide which side's events to log.
     */
    private boolean boyChanged = false;
    private boolean girlChanged = false;

    /**
     * Created on the first handleCompletion call and reused after that.
     */
    private StartupBookLoader settingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_personalization);

        StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.white), 0);

        Intent i = getIntent();
        // Without the extra, type keeps its default of TYPE_ONBOARDING.
        if (i != null && i.hasExtra("Type"))
        {
            type = i.getIntExtra("Type", TYPE_ONBOARDING);
        }

        if (type == TYPE_ONBOARDING)
        {
            // Any stored value other than "0" selects the girl side. A missing setting defaults to
            // "0", which selects the boy side. Example: a stored "1" gives gender 1.
            gender = !"0".equals(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) ? 1 : 0;
        } else
        {
            logEvent("qd_C_newdevice_freetype", false);
        }

        // The views must be bound first, because loadSelections works on both category views.
        bindViews();
        loadSelections();

    }

    @Override
    protected void onDestroy()
    {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * In TYPE_SETTINGS mode this shows the close icon and the gender chooser; in any other mode it
     * shows the back and save buttons. It then wires both tab headers and both category views to
     * this activity.
     */
    private void bindViews()
    {
        View back = findViewById(R.id.layoutBack);
        View exit = findViewById(R.id.ivClose);
        saveButton = findViewById(R.id.tvSave);
        if (type == TYPE_SETTINGS)
        {
            back.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            exit.setVisibility(View.VISIBLE);
            exit.setOnClickListener(this);
        } else
        {

            exit.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            ImageView ivBack = (ImageView) back.findViewById(R.id.ivBack);
            ivBack.setColorFilter(getResources().getColor(R.color.color_4a4a4a), PorterDuff.Mode.SRC_IN);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
        }

        genderLayout = findViewById(R.id.layoutChooseGender);

        genderLayout.setVisibility(type == TYPE_SETTINGS ? View.VISIBLE : View.GONE);
        boyView = genderLayout.findViewById(R.id.tvChooseBoy);
        boyView.setOnClickListener(this);
        girlView = genderLayout.findViewById(R.id.tvChooseGirl);
        girlView.setOnClickListener(this);

        boyTab = findViewById(R.id.layoutTabForBoy);
        boyTab.setOnClickListener(this);
        girlTab = findViewById(R.id.layoutTabForGirl);
        girlTab.setOnClickListener(this);

        boyCategoryView = (ChooseCategoryView) findViewById(R.id.categoryViewForBoy);
        // The first argument tells the view which side it serves. The second tells it whether the
        // screen is in TYPE_SETTINGS mode.
        boyCategoryView.setMode(true, type == TYPE_SETTINGS);
        boyCategoryView.setSelectionCompleteListener(this);
        girlCategoryView = (ChooseCategoryView) findViewById(R.id.categoryViewForGirl);
        girlCategoryView.setMode(false, type == TYPE_SETTINGS);
        girlCategoryView.setSelectionCompleteListener(this);

        // The initially selected tab follows gender. Only the girl branch changes a view's
        // visibility, so in the boy case the starting visibility of each category view comes from
        // the layout.
        if (type == TYPE_ONBOARDING)
        {
            if (gender == 0)
            {
                boyTab.setSelected(true);
                girlTab.setSelected(false);
            } else
            {
                boyTab.setSelected(false);
                girlTab.setSelected(true);
                girlCategoryView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected boolean shouldApplyStatusBar()
    {
        // Returns false, because onCreate already sets the status bar colour itself.
        return false;
    }

    /**
     * In TYPE_SETTINGS mode the views fill themselves. Otherwise the saved selection comes from
     * the server. Every failure path except a missing login falls back to empty lists, so both
     * views still render.
     */
    private void loadSelections() {
        this.needsReload = false;
        if (this.type == TYPE_SETTINGS) {
            this.boyCategoryView.loadCategories();
            this.girlCategoryView.loadCategories();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            // Shows the message ErrorCode gives for this code, then continues with nothing
            // preselected.
            showToast(ErrorCode.getResultMessage(-10004));
            applySelections(new ArrayList(), new ArrayList());
        } else if (!isLoggedIn()) {
            startLoginActivity();
            // Set after login starts so that onLoginResult retries this fetch.
            this.needsReload = true;
        } else {
            CategoryApi.requestCategories(this, new ReadingPreferenceListener() {
                @Override
                public void onSuccess(ArrayList<Long> boy, ArrayList<Long> girl) {
                    if ((boy != null && boy.size() > 0) || (girl != null && girl.size() > 0)) {
                        ReadingPreferenceActivity.this.selectionChanged = true;
                    }
                    applySelections(boy, girl);
                }

                @Override
                public void onError(String message) {
                    showToast(message);
                    applySelections(new ArrayList(), new ArrayList());
                }

                @Override
                public void onAuthFailed() {
                    startLoginActivity();
                    ReadingPreferenceActivity.this.needsReload = true;
                }

                @Override
                public void onNetworkError(QDHttpResp response) {
                    // A null response produces no toast, but the views still fall back to empty
                    // lists.
                    if (response != null) {
                        showToast(ErrorCode.getResultMessage(response.getCode()));
                    }
                    applySelections(new ArrayList(), new ArrayList());
                }
            });
        }
    }

    @Override
    protected void onLoginResult() {
        super.onLoginResult();
        if (this.needsReload) {
            loadSelections();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // On the first close, when isActiveAdd is missing or "NO", the code marks
                // activation and derives the site type from CloudConfig: a gender value of 0
                // stores "0", and anything else stores "1". Later closes only log a skip event for
                // the current gender.
                if ("NO".equals(QDConfig.getInstance().GetSetting("isActiveAdd", "NO"))) {
                    QDConfig.getInstance().SetSetting("isActiveAdd", "YES");
                    QDConfig.getInstance().SetSetting("SettingSiteTypeId", CloudConfig.getInstance().getQQImeiGender() == 0 ? "0" : "1");
                } else {
                    if (gender == 0) {
                        logEvent("qd_C_newdevice_category_boy_skip", false);
                    } else {
                        logEvent("qd_C_newdevice_category_girl_skip", false);
                    }
                }
                // Every close ends in StartupBookLoader with empty category text.
                handleCompletion(true, "");
                logEvent("qd_C_newdevice_freetype_skip", false);
                return;
            // Back discards any unsaved edits; the logs only record which sides were changed.
            case R.id.layoutBack:
                if (boyChanged) {
                    logEvent("qd_D_adjust_category_boy_skip");
                }
                if (girlChanged)
                    logEvent("qd_D_adjust_category_girl_skip");
                finish();
                return;
            case R.id.tvSave:
                if (boyChanged) {
                    logEvent("qd_D_adjust_category_boy_confirm");
                }
                if (girlChanged)
                    logEvent("qd_D_adjust_category_girl_confirm");
                saveSelections();
                break;
            case R.id.tvChooseBoy:
                // gender must be set before saveSiteType runs, because that method persists it.
                gender = 0;
                saveSiteType();
                selectBoy();
                return;
            case R.id.tvChooseGirl:
                gender = 1;
                saveSiteType();
                selectGirl();
                return;
            case R.id.layoutTabForBoy:
                selectGenderTab(true);
                return;
            case R.id.layoutTabForGirl:
                selectGenderTab(false);
                return;
        }
    }

    @Override
    public void onPositionWithText(int position, String text)
    {
        if (position == 0) {
            boyCategories = text;
            logEvent("qd_C_newdevice_category_boy_confirm", false);
        } else {
            girlCategories = text;
            logEvent("qd_C_newdevice_category_girl_confirm", false);
        }
        if (type == TYPE_SETTINGS) {
            handleCompletion(true, position == 0 ? this.boyCategories : this.girlCategories);
        }
    }

    @Override
    public void onPosition(int position)
    {
        if (type == TYPE_ONBOARDING)
        {
            if (boyCategoryView.hasSelections() || girlCategoryView.hasSelections()) {
                saveButton.setAlpha(1);
                saveButton.setEnabled(true);
            } else {
                saveButton.setAlpha(0.5f);
                saveButton.setEnabled(false);
            }
            if (position == 0) {
                boyChanged = true;
                logEvent("qd_D_adjust_category_boy");
            } else {
                girlChanged = true;
                logEvent("qd_D_adjust_category_girl");
            }
        }
    }

    /**
     * Posts the joined selection to the server. Success closes the screen. Failures show a toast
     * (none for a null network response) and keep the screen open, so the user can tap save again.
     */
    private void saveSelections() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(ErrorCode.getResultMessage(-10004));
        } else if (!isLoggedIn()) {
            startLoginActivity();
            this.needsReload = false;
        } else {
            CategoryApi.saveCategories(this, getSelectedCategories(), new CategoryUpdateListener() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onError(String message) {
                    showToast(message);
                }

                @Override
                public void onAuthFailed() {
                    startLoginActivity();
                    ReadingPreferenceActivity.this.needsReload = false;
                }

                @Override
                public void onNetworkError(QDHttpResp response) {
                    if (response != null) {
                        showToast(ErrorCode.getResultMessage(response.getCode()));
                    }
                }
            });
        }
    }

    /**
     * Each view gets its list before reload, so that the reload draws the preselection.
     */
    private void applySelections(ArrayList<Long> boy, ArrayList<Long> girl) {
        this.boyCategoryView.setSelections(boy);
        this.boyCategoryView.reload();
        this.girlCategoryView.setSelections(girl);
        this.girlCategoryView.reload();
    }

    /**
     * Joins both views' current selections with a comma and skips an empty side. Example: boy
     * "3,7" and girl "12" give "3,7,12"; boy "" and girl "12" give "12"; both empty give "".
     */
    private String getSelectedCategories()
    {
        StringBuffer strBuf = new StringBuffer();
        boyCategories = boyCategoryView.getSelections();
        girlCategories = girlCategoryView.getSelections();
        if (!StringUtil.isEmpty(boyCategories)) {
            strBuf.append(boyCategories);
        }
        if (!StringUtil.isEmpty(girlCategories)) {
            if (strBuf.length() > 0) {
                strBuf.append(",");
            }
            strBuf.append(girlCategories);
        }
        return strBuf.toString();
    }

    /**
     * When isUnspecifiedSite is true, the gender chooser gives way to the boy category view (and
     * in TYPE_SETTINGS mode the girl tab is hidden), and completion waits for onPositionWithText.
     * Otherwise the choice is locked by disabling the girl option, and completion starts at once
     * with empty text.
     */
    private void selectBoy() {
        logEvent("qd_C_newdevice_freetype_boy", false);
        if (isUnspecifiedSite()) {
            if (type == TYPE_SETTINGS) {
                girlTab.setSelected(false);
                girlTab.setVisibility(View.GONE);
            }
            boyTab.setSelected(true);
            // Because genderLayout is hidden here, the later handleCompletion shows no dialog,
            // only the view's own loading state.
            genderLayout.setVisibility(View.GONE);
            boyCategoryView.setVisibility(View.VISIBLE);
            girlCategoryView.setVisibility(View.GONE);
            return;
        }
        boyView.setSelected(true);
        girlView.setSelected(false);
        girlView.setClickable(false);
        girlView.setEnabled(false);
        handleCompletion(true, "");
    }

    /**
     * Works the same way as selectBoy with the two sides swapped.
     */
    private void selectGirl() {
        logEvent("qd_C_newdevice_freetype_girl", false);
        if (isUnspecifiedSite()) {
            if (type == TYPE_SETTINGS) {
                boyTab.setSelected(false);
                boyTab.setVisibility(View.GONE);
            }
            girlTab.setSelected(true);
            genderLayout.setVisibility(View.GONE);
            boyCategoryView.setVisibility(View.GONE);
            girlCategoryView.setVisibility(View.VISIBLE);
            return;
        }
        girlView.setSelected(true);
        boyView.setSelected(false);
        boyView.setClickable(false);
        boyView.setEnabled(false);
        handleCompletion(true, "");
    }

    /**
     * Shows a loading state on whichever category views are visible, and a ChargeHelper dialog
     * while the gender chooser is still on screen. It then passes completed and the string
     * parameter to handleEntry. Callers pass either a side's category text or "".
     */
    private void handleCompletion(boolean completed, String gender) {
        if (this.boyCategoryView != null && this.boyCategoryView.getVisibility() == View.VISIBLE) {
            this.boyCategoryView.showLoading();
        }
        if (this.girlCategoryView != null && this.girlCategoryView.getVisibility() == View.VISIBLE) {
            this.girlCategoryView.showLoading();
        }
        if (this.genderLayout != null && this.genderLayout.getVisibility() == View.VISIBLE) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new ChargeHelper(this);
            }
            // The isShowing check avoids showing the message again on repeated calls.
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.showMessage(getString(R.string.shouyedingzhizhong));
            }
        }
        if (this.settingHelper == null) {
            this.settingHelper = new StartupBookLoader(this);
        }
        this.settingHelper.handleEntry(completed, gender);
    }

    private void saveSiteType() {
        QDConfig.getInstance().SetSetting("isActiveAdd", "YES");
        QDConfig.getInstance().SetSetting("SettingSiteTypeId", gender == 0 ? "0" : "1");
    }

    /**
     * Only the girl category view is shown or hidden here; the boy view's visibility is left
     * unchanged.
     */
    private void selectGenderTab(boolean boySelected)
    {
        if (boySelected)
        {
            boyTab.setSelected(true);
            girlTab.setSelected(false);
            girlCategoryView.setVisibility(View.GONE);
            logEvent("qd_D_category_boy");
        } else
        {
            boyTab.setSelected(false);
            girlTab.setSelected(true);
            girlCategoryView.setVisibility(View.VISIBLE);
            logEvent("qd_D_category_girl");
        }
    }

    /**
     * Null or empty messages are dropped, so callers can pass error text directly.
     */
    private void showToast(String message) {
        if (!StringUtil.isEmpty(message)) {
            QDToast.show(this, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns false only when the site type is non-empty and its last character is a digit from
     * '1' to '5'. Example: "3" gives false, while null, "", "0" or "a" give true.
     */
    private boolean isUnspecifiedSite() {
        String siteType = AppConfig.getSiteType();
        if (!(siteType == null || siteType.length() <= 0 || '1' > siteType.charAt(siteType.length() - 1) || siteType.charAt(siteType.length() - 1) > '5')) {
            return false;
        }
        return true;
    }

    /**
     * Sends events only in TYPE_ONBOARDING mode. Each event carries "1" or "0" depending on
     * selectionChanged.
     */
    private void logEvent(String pageID)
    {
        if (type == TYPE_ONBOARDING) {
            logEvent(pageID, false, false, new ParamEntry(20162018, selectionChanged ? "1" : "0"));
        }
    }
}
