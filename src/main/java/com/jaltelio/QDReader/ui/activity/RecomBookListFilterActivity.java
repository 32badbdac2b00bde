/*
 * Lets the user pick filter conditions for recommended book lists and returns them to the caller.
 * loadLabels fetches label categories for the current sexType, and parseLabels turns them into
 * BookCategory items for the adapter while re-marking the conditions passed in. Every chosen
 * condition is a BookListTag in selectedConditions and also a removable chip in displayLayout,
 * tagged with its category id. Both structures are kept in step by addConditionLabel,
 * removeLabelByTag and removeConditionsByCategory. Changing gender saves the setting and reloads
 * the labels, and the start button sends selectedConditions back as the result.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookCategory;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayout;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayoutParams;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.helper.ThemeColorHelper;
import com.jaltelio.QDReader.ui.adapter.RecomBookListFilterAdapter;
import com.jaltelio.QDReader.ui.view.ItemActionListener;
import com.jaltelio.QDReader.ui.widget.GenderPopupMenu;
import com.jaltelio.QDReader.ui.widget.GenderSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter screen for recommended book lists. The chosen BookListTag conditions come in and go back
 * through the "filterConditions" extra.
 */
public class RecomBookListFilterActivity
        extends BaseActivity
        implements View.OnClickListener, ItemActionListener
{
    private TextView closeView;
    Button sexButton;
    private GenderPopupMenu sexSelectPopup;
    QDRefreshLayout refreshLayout;
    RecomBookListFilterAdapter adapter;
    private PredicateLayout displayLayout;
    private Button startFilterButton;
    /**
     * Categories from the last successful load; parseLabels refills this same list object, which
     * the adapter also holds.
     */
    List<BookCategory> labels = new ArrayList();
    /**
     * Passed to fetchFilterLabels and the inverse of the stored SettingSiteTypeId: a stored 0
     * gives sexType 1, and a stored 1 gives sexType 0.
     */
    int sexType = 0;
    /**
     * Each condition here has a chip in displayLayout whose tag is its category id; chips are
     * matched back to conditions only through that id.
     */
    private ArrayList<BookListTag> selectedConditions = new ArrayList();
    
    public RecomBookListFilterActivity()
    {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recom_book_list_filter_activity_layout);
        // readIntentExtras must run before loadLabels, because parseLabels marks the conditions
        // passed in as already selected.
        bindViews();
        readIntentExtras();
        loadLabels();
        logEvent("qd_P_ListFilter", false);
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // Every close path, whether the close button or the start button, leaves with the downward
        // slide animation.
        overridePendingTransition(R.anim.activity_down_gone, R.anim.activity_down_visible);
    }
    
    private void bindViews()
    {
        this.closeView = ((TextView)findViewById(R.id.tvClose));
        this.closeView.setOnClickListener(this);
        this.sexButton = ((Button)findViewById(R.id.btnSexSelector));
        // A non-numeric stored setting makes Integer.valueOf throw NumberFormatException here,
        // during onCreate.
        int siteType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")).intValue();
        if (siteType == 0)
        {
            this.sexButton.setText(getString(R.string.nansheng));
            this.sexType = 1;
        }
        else
        {
            this.sexButton.setText(getString(R.string.nvsheng));
            
            this.sexType = 0;
        }
        this.sexButton.setOnClickListener(this);
        this.refreshLayout = ((QDRefreshLayout)findViewById(R.id.viewFilter));
        this.refreshLayout.setRefreshEnable(false);
        this.refreshLayout.setLoadMoreEnable(false);
        // Pull-to-refresh is off, so this listener only matters if the layout starts a refresh
        // itself; it then reloads the labels for the current sexType.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                RecomBookListFilterActivity.this.loadLabels();
            }
        });
        this.displayLayout = ((PredicateLayout)findViewById(R.id.layoutDisplay));
        this.displayLayout.setDivideColor(R.color.color_dadada);
        this.startFilterButton = ((Button)findViewById(R.id.btnStartFilter));
        this.startFilterButton.setOnClickListener(this);
    }
    
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        if ((intent != null) && (intent.hasExtra("filterConditions"))) {
            this.selectedConditions = intent.getParcelableArrayListExtra("filterConditions");
        }
        // getParcelableArrayListExtra returns null when the extra is absent or of another type, so
        // the list is never left null.
        if (this.selectedConditions == null) {
            this.selectedConditions = new ArrayList();
        }
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default: 
            break;
        case R.id.tvClose: 
            finish();
            break;
        case R.id.btnSexSelector: 
            logEvent("qd_Q74", false);
            showSexSelectPopup();
            break;
        case R.id.btnStartFilter: 
            finishWithConditions();
        }
    }
    
    private void showSexSelectPopup()
    {
        // Taps are ignored while a load is running, so the gender cannot change in the middle of a
        // request.
        if (!this.refreshLayout.getIsLoading())
        {
            if (this.sexSelectPopup == null) {
                this.sexSelectPopup = new GenderPopupMenu(this);
            } else {
                // The popup is reused, so its items are cleared first; otherwise each opening
                // would append the two entries again.
                this.sexSelectPopup.clearItems();
            }
            this.sexSelectPopup.addItem(getString(R.string.nansheng));
            this.sexSelectPopup.addItem(getString(R.string.nvsheng));
            this.sexSelectPopup.setListener(new GenderSelectListener()
            {
                @Override
                public void onSelected(int position)
                {
                    switch (position)
                    {
                    // Position 1 stores setting 1 and sends sexType 0; any other position stores 0
                    // and sends sexType 1, matching the mapping in bindViews.
                    case 1: 
                        RecomBookListFilterActivity.this.sexButton.setText(R.string.nvsheng);
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(1));
                        RecomBookListFilterActivity.this.sexType = 0;
                        RecomBookListFilterActivity.this.loadLabels();
                        break;
                    default: 
                        RecomBookListFilterActivity.this.sexButton.setText(R.string.nansheng);
                        QDConfig.getInstance().SetSetting("SettingSiteTypeId", String.valueOf(0));
                        RecomBookListFilterActivity.this.sexType = 1;
                        RecomBookListFilterActivity.this.loadLabels();
                    }
                }
            });
            this.sexSelectPopup.show(this.sexButton, false, true, Gravity.TOP, 0, DensityUtil.dp2px(-33.0F));
        }
    }
    
    private void finishWithConditions()
    {
        StringBuilder idBuilder = new StringBuilder();
        Intent intent = new Intent();
        // Without conditions, the result intent has no extra but is still returned as RESULT_OK.
        if ((this.selectedConditions != null) && (this.selectedConditions.size() > 0))
        {
            intent.putParcelableArrayListExtra("filterConditions", this.selectedConditions);
            // The ids are joined with commas for the log event; for example, conditions with ids 3
            // and 7 give "3,7", and no conditions give an empty string.
            for (int i = 0; i < this.selectedConditions.size(); i++)
            {
                idBuilder.append(this.selectedConditions.get(i).getId());
                if (i != this.selectedConditions.size() - 1) {
                    idBuilder.append(",");
                }
            }
        }
        logEvent("qd_Q73", false, false, new ParamEntry[] { new ParamEntry(20162014, idBuilder.toString()) });
        setResult(RESULT_OK, intent);
        finish();
    }
    
    final void loadLabels()
    {
        // The error view appears only when both checks report no connection.
        if ((!NetworkUtils.isNetworkAvailable()) && (!NetworkUtils.isWifi()))
        {
            this.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
            updateStartButton();
        }
        else
        {
            this.refreshLayout.setRefreshing(true);
            // Called once the refresh starts, so the button is disabled while the first load runs
            // with no labels yet.
            updateStartButton();
            BookListApi.fetchFilterLabels(this, this.sexType, new JsonHttpCallback()
            {
                @Override
                public void onJsonSuccess(JSONObject json, String errMsg, int subCode)
                {
                    int result = json.optInt("Result", -1);
                    // The server Message falls back to the callback's errMsg when absent.
                    String message = json.optString("Message", errMsg);
                    RecomBookListFilterActivity.this.refreshLayout.setRefreshing(false);
                    if (result == 0)
                    {
                        JSONObject data = json.optJSONObject("Data");
                        if (data != null)
                        {
                            JSONArray labelArray = data.optJSONArray("labels");
                            if ((labelArray != null) && (labelArray.length() > 0))
                            {
                                RecomBookListFilterActivity.this.parseLabels(labelArray);
                                RecomBookListFilterActivity.this.updateStartButton();
                                return;
                            }
                        }
                    }
                    // A non-zero Result, a missing Data object or an empty labels array all end
                    // here and show the error view with that message.
                    onFailure(null, message);
                }
                
                @Override
                public void onFailure(QDHttpResp resp, String errMsg)
                {
                    RecomBookListFilterActivity.this.refreshLayout.setRefreshing(false);
                    RecomBookListFilterActivity.this.refreshLayout.setLoadingError(errMsg);
                    RecomBookListFilterActivity.this.updateStartButton();
                }
            });
        }
    }
    
    private void parseLabels(JSONArray labelArray)
    {
        // The list is cleared in place rather than replaced, because the adapter keeps a reference
        // to this same object.
        if (this.labels == null) {
            this.labels = new ArrayList();
        } else {
            this.labels.clear();
        }
        for (int i = 0; i < labelArray.length(); i++)
        {
            JSONObject itemJson = labelArray.optJSONObject(i);
            BookCategory category = new BookCategory(itemJson);
            // Selections are restored before the category joins the list, so the adapter shows the
            // incoming conditions as already chosen.
            applySelectedConditions(category);
            this.labels.add(category);
        }
        refreshAdapter();
    }
    
    private void applySelectedConditions(BookCategory category)
    {
        if ((this.selectedConditions != null) && (this.selectedConditions.size() >= 1)) {
            // Each condition already belongs to selectedConditions, so addConditionLabel's
            // contains check adds nothing and the list is not changed during this loop.
            for (BookListTag condition : this.selectedConditions)
            {
                if (category.getCategoryId() == condition.getCategoryId())
                {
                    category.selectById(condition.getId());
                    if (StringUtil.isEmpty(condition.getName())) {
                        // Conditions can arrive without a name; the name is taken from the label
                        // selected by id in its matching category.
                        condition.setName(category.selectLabel(category.getSelectedIndex()));
                    }
                }
                // This runs for every condition on every category, but a chip exists at most once
                // per tag and nameless conditions are skipped. For example, with categories 1 and
                // 2 and a nameless condition in category 2, category 1 skips it and category 2
                // names it and then adds its chip.
                addConditionLabel(condition, false);
            }
        }
    }
    
    private void refreshAdapter()
    {
        // The list jumps back to the top on every reload, including after a gender change.
        this.refreshLayout.scrollToPosition(0);
        if (this.adapter == null)
        {
            this.adapter = new RecomBookListFilterAdapter(this);
            this.adapter.setFilterListener(this);
            this.adapter.setFilters(this.labels);
            this.refreshLayout.setAdapter(this.adapter);
        }
        else
        {
            this.adapter.setFilters(this.labels);
            this.adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onItemSelected(BookCategory category, int position)
    {
        if (category != null) {
            if (category.isSelected(position)) {
                // Selecting a label replaces any chip of the same category. Deselecting removes
                // the chip together with all of that category's conditions.
                addConditionLabel(category.getSelectedLabel(), true);
            } else {
                removeLabelByTag(category.getCategoryId());
            }
        }
    }
    
    private void addConditionLabel(BookListTag condition, boolean replace)
    {
        if ((condition == null) || (StringUtil.isEmpty(condition.getName()))) {
            return;
        }
        // findViewWithTag needs an Integer, matching the tag set in createLabelView; when no chip
        // matches, indexOfChild returns -1.
        View labelView = this.displayLayout.findViewWithTag(Integer.valueOf(condition.getCategoryId()));
        // The chip's conditions are found in selectedConditions by their category id.
        int index = this.displayLayout.indexOfChild(labelView);
        // With replace, for example when category 5 showed chip A and B is chosen, chip A and
        // every condition of category 5 are removed. Chip B is then added at the end and B is
        // appended.
        if ((replace) && (index > -1) && (index < this.selectedConditions.size()))
        {
            this.displayLayout.removeView(labelView);
            removeConditionsByCategory(condition.getCategoryId());
            labelView = null;
        }
        if (labelView == null)
        {
            labelView = createLabelView(condition);
            // The two 9 dp values are the spacing passed to PredicateLayoutParams for each chip.
            this.displayLayout.addView(labelView, new PredicateLayoutParams(DensityUtil.dp2px(9.0F), DensityUtil.dp2px(9.0F)));
            if (!this.selectedConditions.contains(condition)) {
                this.selectedConditions.add(condition);
            }
        }
        updateDisplayVisibility();
    }
    
    private void removeLabelByTag(int categoryId)
    {
        View labelView = this.displayLayout.findViewWithTag(Integer.valueOf(categoryId));
        int index = this.displayLayout.indexOfChild(labelView);
        // The same guard as in addConditionLabel: nothing is removed unless a chip with this tag
        // exists and its index fits within selectedConditions.
        if ((labelView != null) && (index > -1) && (index < this.selectedConditions.size()))
        {
            this.displayLayout.removeView(labelView);
            removeConditionsByCategory(categoryId);
        }
        updateDisplayVisibility();
    }
    
    private void removeConditionsByCategory(int categoryId)
    {
        // The loop walks backwards so that each remove(j) shifts only entries already checked.
        for (int j = this.selectedConditions.size() - 1; j >= 0; j--) {
            if (this.selectedConditions.get(j).getCategoryId() == categoryId) {
                this.selectedConditions.remove(j);
            }
        }
    }
    
    private TextView createLabelView(BookListTag condition)
    {
        TextView labelView = (TextView)LayoutInflater.from(this).inflate(R.layout.recom_book_list_label_textview, null);
        labelView.setText(condition.getName());
        // The text colour and the translucent background both come from the condition's group id,
        // so labels of one group share a colour.
        labelView.setTextColor(ThemeColorHelper.getInstance().getThemeColor(this, condition.getGroupId()));
        labelView.setBackgroundDrawable(new RoundBgDrawable(ThemeColorHelper.getInstance().getTransparentColor(this, condition.getGroupId())));
        labelView.setOnClickListener(this);
        labelView.setTag(Integer.valueOf(condition.getCategoryId()));
        labelView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closing a chip clears the selection in the matching category and redraws the
                // list, then drops the chip and the category's conditions.
                int categoryId = ((Integer)view.getTag()).intValue();
                for (int j = 0; j < RecomBookListFilterActivity.this.labels.size(); j++) {
                    if (categoryId == RecomBookListFilterActivity.this.labels.get(j).getCategoryId())
                    {
                        RecomBookListFilterActivity.this.labels.get(j).clearSelection();
                        RecomBookListFilterActivity.this.adapter.notifyDataSetChanged();
                    }
                }
                RecomBookListFilterActivity.this.removeLabelByTag(categoryId);
            }
        });
        // The close icon sits at the right edge, and the 5 dp right padding keeps it away from the
        // chip border.
        labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.v650_icon_close), null);
        labelView.setPadding(0, 0, DensityUtil.dp2px(5.0F), 0);
        return labelView;
    }
    
    private void updateDisplayVisibility()
    {
        // The row hides when there are no chips.
        if (this.displayLayout.getChildCount() < 1) {
            this.displayLayout.setVisibility(View.GONE);
        } else {
            this.displayLayout.setVisibility(View.VISIBLE);
        }
    }
    
    final void updateStartButton()
    {
        // A reload that still has earlier labels keeps the button enabled; an error view always
        // disables it.
        if ((this.refreshLayout.getIsLoading()) && ((this.labels == null) || (this.labels.size() < 1))) {
            this.startFilterButton.setEnabled(false);
        } else if (this.refreshLayout.isErrorViewShowing()) {
            this.startFilterButton.setEnabled(false);
        } else {
            this.startFilterButton.setEnabled(true);
        }
    }
}
