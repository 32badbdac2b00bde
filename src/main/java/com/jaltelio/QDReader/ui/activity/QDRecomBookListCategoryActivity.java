/*
 * Lets the user choose a label for a recommended book list from a server-provided tree of
 * categories and labels. loadCategories requests the tree for the current label id and book list
 * id. parseCategories flattens it into the categories list, with count 1 marking a category row
 * and count 2 a label row. markSelectedCategory flags the current label, and bindCategories hands
 * the list to CategoryAdapter. The adapter callback records the picked label, and finish returns
 * it to the caller in a String array with RESULT_OK.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.entity.TypedItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.ui.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDRecomBookListCategoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Flat row list handed to the adapter; a refresh clears it before new rows are added, while
     * other loads append.
     */
    List<TypedItem> categories = new ArrayList<>();
    String selectedLabel;
    TextView confirmView;
    QDRefreshLayout categoryView;
    /**
     * Current label id, taken first from the LabelId extra and then from the adapter callback. It
     * is both sent with the request and used to mark the selected row.
     */
    int labelId = 0;
    private long bookListId;
    private int isEmptyBookList;
    private TextView titleView;
    private TextView backButton;
    private TextView topToast;


    private String toastMessage;
    private SpeedLayoutManager layoutManager;
    private CategoryAdapter categoryAdapter;

    public QDRecomBookListCategoryActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recom_booklist_category_activity);
        readIntentExtras();
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.recom_booklist_category));

        backButton = (TextView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        confirmView = (TextView) findViewById(R.id.txDone);
        confirmView.setOnClickListener(this);

        topToast = (TextView) findViewById(R.id.tvTopToast);

        categoryView = (QDRefreshLayout) findViewById(R.id.categoryView);
        categoryView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadCategories(false, true);
            }
        });

        layoutManager = new SpeedLayoutManager(this, 3);

        loadCategories(false, false);
    }

    private void readIntentExtras() {
        labelId = getIntent().getIntExtra("LabelId", 0);
        bookListId = getIntent().getLongExtra("RecomBookListId", 0);
        // A negative id from the intent is sent as 0.
        if (bookListId < 0) bookListId = 0;
    }

    @Override
    public void onClick(View v) {
        // Back and done both finish, and finish always returns RESULT_OK with the label, so
        // backing out also returns the current selection.
        if (v.getId() == R.id.btnBack || v.getId() == R.id.txDone) {
            finish();
        }
    }

    private void loadCategories(boolean isCache, final boolean isRefresh) {
        categoryView.setRefreshing(true);
        ApiRequests.requestCategoryRecomLabel(this, isCache, labelId, bookListId, new HttpCallback() {
            @Override
            public void onError(QDHttpResp resp) {
                categoryView.setRefreshing(false);
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                categoryView.setRefreshing(false);
                // Only pull-to-refresh clears the list; the first load passes false and starts
                // from the empty list.
                if (isRefresh) {
                    if (null != categories) {
                        categories.clear();
                    }
                }
                // Rows are parsed, marked and bound only when the response has JSON. An error
                // keeps the current rows and just stops the spinner.
                if (null != resp.getJson()) {
                    JSONObject data = resp.getJson().optJSONObject("Data");
                    parseCategories(data);
                    markSelectedCategory();
                    bindCategories();
                }
            }
        });
    }

    private void parseCategories(JSONObject root) {
        if (null == root) {
            return;
        }
        // The toast text and empty flag are read before the categories check, so they update even
        // when no categories come back.
        toastMessage = root.optString("toastMessage");

        JSONArray array = root.optJSONArray("categories");
        isEmptyBookList = root.optInt("isEmptyBookList");
        if (null == array || array.length() <= 0) {
            return;
        }
        // For a category {categoryName A, categoryId 3, labels [{id 7, isEnabled 1, name B}]},
        // this adds a category row (name A, type 3, count 1) followed by a label row (id 7, state
        // 1, url B, count 2). A category without labels adds just its own row.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            TypedItem typedItem = new TypedItem();
            typedItem.name = item.optString("categoryName");
            typedItem.type = item.optInt("categoryId");
            typedItem.count = 1;
            categories.add(typedItem);
            JSONArray subArray = item.optJSONArray("labels");
            if (null == subArray || subArray.length() <= 0) {
                continue;
            }

            for (int j = 0; j < subArray.length(); j++) {
                TypedItem subTypedItem = new TypedItem();
                JSONObject subItem = subArray.optJSONObject(j);
                subTypedItem.id = subItem.optLong("id");
                subTypedItem.state = subItem.optInt("isEnabled");
                subTypedItem.url = subItem.optString("name");
                subTypedItem.count = 2;
                categories.add(subTypedItem);
            }
        }

    }

    final void bindCategories() {
        if (null == categoryAdapter) {
            categoryView.setLayoutManager(layoutManager);
            categoryAdapter = new CategoryAdapter(this, layoutManager, new EventListener() {
                @Override
                public void onEventRecorded(String label, long labelId) {
                    selectedLabel = label;
                    if (!StringUtil.isEmpty(selectedLabel)) {
                        confirmView.setAlpha(1f);
                        confirmView.setEnabled(true);
                        QDRecomBookListCategoryActivity.this.labelId = (int) labelId;
                    }
                }
            });
            categoryView.setAdapter(categoryAdapter);
        }

        // The message goes to the top toast only when isEmptyBookList is 0 and the message is
        // non-empty. Otherwise it is passed to the adapter as its keyword; for example,
        // isEmptyBookList 1 with message text shows it through the adapter.
        if (0 != isEmptyBookList || StringUtil.isEmpty(toastMessage)) {
            categoryAdapter.setKeyword(toastMessage);
        } else {
            topToast.setVisibility(View.VISIBLE);
            topToast.setText(toastMessage);
        }
        categoryAdapter.setCategories(categories);
        categoryAdapter.notifyDataSetChanged();
    }

    final void markSelectedCategory() {
        // Every row whose id equals labelId is flagged. Flags are never cleared here, but a
        // refresh rebuilds the rows.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == labelId) {
                categories.get(i).selected = true;
            }
        }
    }

    @Override
    public void finish() {
        // The result is {selectedLabel, labelId as text}. If nothing was picked, selectedLabel is
        // null and labelId still holds the intent's value.
        setResult(Activity.RESULT_OK, getIntent().putExtra("Label", new String[]{selectedLabel, Integer.toString(labelId)}));
        super.finish();
    }
}
