package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
    List<BookCategory> labels = new ArrayList();
    int sexType = 0;
    private ArrayList<BookListTag> selectedConditions = new ArrayList();
    
    public RecomBookListFilterActivity()
    {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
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
        // Every close uses the slide-down animation, whether through the close button or after
        // starting the filter.
        overridePendingTransition(R.anim.activity_down_gone, R.anim.activity_down_visible);
    }
    
    private void bindViews()
    {
        this.closeView = ((TextView)findViewById(R.id.tvClose));
        this.closeView.setOnClickListener(this);
        this.sexButton = ((Button)findViewById(R.id.btnSexSelector));
        // The stored setting and sexType are inverted. A setting of 0 gives the nansheng label and
        // sexType 1, and any other value gives nvsheng and sexType 0.
        int i = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")).intValue();
        if (i == 0)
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
        // Pull-to-refresh is disabled above, so this listener only reloads the labels when the
        // layout itself asks for a refresh.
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
        Intent localIntent = getIntent();
        // The incoming list replaces the default. If it comes back null, it is replaced by an
        // empty list.
        if ((localIntent != null) && (localIntent.hasExtra("filterConditions"))) {
            this.selectedConditions = localIntent.getParcelableArrayListExtra("filterConditions");
        }
        if (this.selectedConditions == null) {
            this.selectedConditions = new ArrayList();
        }
    }
    
    @Override
    public void onClick(View paramView)
    {
        switch (paramView.getId())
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
        // Taps are ignored while labels are loading. The popup is reused, and its items are
        // cleared so they are not added twice.
        if (!this.refreshLayout.getIsLoading())
        {
            if (this.sexSelectPopup == null) {
                this.sexSelectPopup = new GenderPopupMenu(this);
            } else {
                this.sexSelectPopup.clearItems();
            }
            this.sexSelectPopup.addItem(getString(R.string.nansheng));
            this.sexSelectPopup.addItem(getString(R.string.nvsheng));
            this.sexSelectPopup.setListener(new GenderSelectListener()
            {
                @Override
                public void onSelected(int paramAnonymousInt)
                {
                    // Index 1 is the second item (nvsheng) and stores setting 1 with sexType 0.
                    // Any other index stores setting 0 with sexType 1. Both branches save the
                    // choice and reload the labels.
                    switch (paramAnonymousInt)
                    {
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
            this.sexSelectPopup.show(this.sexButton, false, true, 48, 0, DensityUtil.dp2px(-33.0F));
        }
    }
    
    private void finishWithConditions()
    {
        StringBuilder localStringBuilder = new StringBuilder();
        Intent localIntent = new Intent();
        // Without conditions, the result intent has no extra but is still returned as RESULT_OK
        // (-1).
        if ((this.selectedConditions != null) && (this.selectedConditions.size() > 0))
        {
            localIntent.putParcelableArrayListExtra("filterConditions", this.selectedConditions);
            for (int i = 0; i < this.selectedConditions.size(); i++)
            {
                // Logs the condition ids joined by commas: ids 3, 7 and 12 give "3,7,12", and no
                // conditions give "".
                localStringBuilder.append(this.selectedConditions.get(i).getId());
                if (i != this.selectedConditions.size() - 1) {
                    localStringBuilder.append(",");
                }
            }
        }
        logEvent("qd_Q73", false, false, new ParamEntry[] { new ParamEntry(20162014, localStringBuilder.toString()) });
        setResult(-1, localIntent);
        finish();
    }
    
    final void loadLabels()
    {
        // Offline only when both checks fail. The error view then shows and the start button is
        // updated.
        if ((!NetworkUtils.isNetworkAvailable()) && (!NetworkUtils.isWifi()))
        {
            this.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
            updateStartButton();
        }
        else
        {
            this.refreshLayout.setRefreshing(true);
            updateStartButton();
            BookListApi.fetchBookListById(this, this.sexType, new JsonHttpCallback()
            {
                @Override
                public void onJsonSuccess(JSONObject paramAnonymousJSONObject, String paramAnonymousString, int paramAnonymousInt)
                {
                    // Success needs Result 0, a "Data" object and a non-empty "labels" array.
                    // Anything else goes to onFailure with a null response and the message, which
                    // falls back to the raw response string.
                    int i = paramAnonymousJSONObject.optInt("Result", -1);
                    String str = paramAnonymousJSONObject.optString("Message", paramAnonymousString);
                    RecomBookListFilterActivity.this.refreshLayout.setRefreshing(false);
                    if (i == 0)
                    {
                        JSONObject localJSONObject = paramAnonymousJSONObject.optJSONObject("Data");
                        if (localJSONObject != null)
                        {
                            JSONArray localJSONArray = localJSONObject.optJSONArray("labels");
                            if ((localJSONArray != null) && (localJSONArray.length() > 0))
                            {
                                RecomBookListFilterActivity.this.parseLabels(localJSONArray);
                                RecomBookListFilterActivity.this.updateStartButton();
                                return;
                            }
                        }
                    }
                    onFailure(null, str);
                }
                
                @Override
                public void onFailure(QDHttpResp paramAnonymousQDHttpResp, String paramAnonymousString)
                {
                    RecomBookListFilterActivity.this.refreshLayout.setRefreshing(false);
                    RecomBookListFilterActivity.this.refreshLayout.setLoadingError(paramAnonymousString);
                    RecomBookListFilterActivity.this.updateStartButton();
                }
            });
        }
    }
    
    private void parseLabels(JSONArray paramJSONArray)
    {
        // The labels are rebuilt on every load. This includes a reload after switching gender.
        if (this.labels == null) {
            this.labels = new ArrayList();
        } else {
            this.labels.clear();
        }
        for (int i = 0; i < paramJSONArray.length(); i++)
        {
            JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
            BookCategory localBookCategory = new BookCategory(localJSONObject);
            // The saved selection is applied to each category before the adapter sees it.
            applySelectedConditions(localBookCategory);
            this.labels.add(localBookCategory);
        }
        refreshAdapter();
    }
    
    private void applySelectedConditions(BookCategory paramBookCategory)
    {
        if ((this.selectedConditions != null) && (this.selectedConditions.size() >= 1)) {
            for (BookListTag localCategoryTag2 : this.selectedConditions)
            {
                // A condition passed in may have no name. It takes the label name from the
                // category that matches its category id.
                if (paramBookCategory.getCategoryId() == localCategoryTag2.getCategoryId())
                {
                    paramBookCategory.selectById(localCategoryTag2.getId());
                    if (StringUtil.isEmpty(localCategoryTag2.getName())) {
                        localCategoryTag2.setName(paramBookCategory.selectLabel(paramBookCategory.getSelectedIndex()));
                    }
                }
                // Runs for every condition, matched or not, with replace=false, so existing chips
                // stay. Conditions still without a name get no chip.
                addConditionLabel(localCategoryTag2, false);
            }
        }
    }
    
    private void refreshAdapter()
    {
        // The adapter is created once and only given new data on later loads.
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
    public void onItemSelected(BookCategory paramBookCategory, int paramInt)
    {
        if (paramBookCategory != null) {
            // Selecting a label replaces that category's chip. Deselecting removes the chip.
            if (paramBookCategory.isSelected(paramInt)) {
                addConditionLabel(paramBookCategory.getSelectedLabel(), true);
            } else {
                removeLabelByTag(paramBookCategory.getCategoryId());
            }
        }
    }
    
    private void addConditionLabel(BookListTag paramCategoryTag2, boolean paramBoolean)
    {
        if ((paramCategoryTag2 == null) || (StringUtil.isEmpty(paramCategoryTag2.getName()))) {
            return;
        }
        // Chips are tagged with their category id, so each category has at most one chip.
        View localView = this.displayLayout.findViewWithTag(Integer.valueOf(paramCategoryTag2.getCategoryId()));
        // The chip's conditions are found in selectedConditions by their category id.
        int i = this.displayLayout.indexOfChild(localView);
        // With replace=true, the old chip and condition are removed and the new one is appended at
        // the end.
        if ((paramBoolean) && (i > -1) && (i < this.selectedConditions.size()))
        {
            this.displayLayout.removeView(localView);
            removeConditionsByCategory(paramCategoryTag2.getCategoryId());
            localView = null;
        }
        if (localView == null)
        {
            localView = createLabelView(paramCategoryTag2);
            this.displayLayout.addView(localView, new PredicateLayoutParams(DensityUtil.dp2px(9.0F), DensityUtil.dp2px(9.0F)));
            // Avoids a duplicate entry when the same condition is shown again.
            if (!this.selectedConditions.contains(paramCategoryTag2)) {
                this.selectedConditions.add(paramCategoryTag2);
            }
        }
        updateDisplayVisibility();
    }
    
    private void removeLabelByTag(int paramInt)
    {
        View localView = this.displayLayout.findViewWithTag(Integer.valueOf(paramInt));
        int i = this.displayLayout.indexOfChild(localView);
        // Removes nothing unless a chip for this category exists at an index that
        // selectedConditions also has.
        if ((localView != null) && (i > -1) && (i < this.selectedConditions.size()))
        {
            this.displayLayout.removeView(localView);
            removeConditionsByCategory(paramInt);
        }
        updateDisplayVisibility();
    }
    
    private void removeConditionsByCategory(int paramInt)
    {
        for (int j = this.selectedConditions.size() - 1; j >= 0; j--) {
            if (this.selectedConditions.get(j).getCategoryId() == paramInt) {
                this.selectedConditions.remove(j);
            }
        }
    }
    
    private TextView createLabelView(BookListTag paramCategoryTag2)
    {
        TextView localTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.recom_book_list_label_textview, null);
        localTextView.setText(paramCategoryTag2.getName());
        localTextView.setTextColor(ThemeColorHelper.getInstance().getThemeColor(this, paramCategoryTag2.getGroupId()));
        localTextView.setBackgroundDrawable(new RoundBgDrawable(ThemeColorHelper.getInstance().getTransparentColor(this, paramCategoryTag2.getGroupId())));
        localTextView.setOnClickListener(this);
        localTextView.setTag(Integer.valueOf(paramCategoryTag2.getCategoryId()));
        localTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramAnonymousView)
            {
                // Tapping a chip clears the selection in its category, refreshes the list, and
                // then removes the chip and its condition.
                int i = ((Integer)paramAnonymousView.getTag()).intValue();
                for (int j = 0; j < RecomBookListFilterActivity.this.labels.size(); j++) {
                    if (i == ((BookCategory)RecomBookListFilterActivity.this.labels.get(j)).getCategoryId())
                    {
                        ((BookCategory)RecomBookListFilterActivity.this.labels.get(j)).clearSelection();
                        RecomBookListFilterActivity.this.adapter.notifyDataSetChanged();
                    }
                }
                RecomBookListFilterActivity.this.removeLabelByTag(i);
            }
        });
        localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.v650_icon_close), null);
        localTextView.setPadding(0, 0, DensityUtil.dp2px(5.0F), 0);
        return localTextView;
    }
    
    private void updateDisplayVisibility()
    {
        // 8 is View.GONE and 0 is View.VISIBLE. The row hides when there are no chips.
        if (this.displayLayout.getChildCount() < 1) {
            this.displayLayout.setVisibility(View.GONE);
        } else {
            this.displayLayout.setVisibility(View.VISIBLE);
        }
    }
    
    final void updateStartButton()
    {
        // Disabled while the first load has no labels yet, or while the error view shows. A reload
        // over existing labels keeps the button enabled.
        if ((this.refreshLayout.getIsLoading()) && ((this.labels == null) || (this.labels.size() < 1))) {
            this.startFilterButton.setEnabled(false);
        } else if (this.refreshLayout.isErrorViewShowing()) {
            this.startFilterButton.setEnabled(false);
        } else {
            this.startFilterButton.setEnabled(true);
        }
    }
}
