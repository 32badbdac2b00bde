/*
 * Lets the user pick one reading category from a server-supplied list and then asks the server to
 * grant reading for that category. loadData fetches the list, fills the shared items list and only
 * then shows the dialog, so the dialog appears after a successful load and not before. Taps in the
 * grid toggle a single selection tracked by selectedIndex and mirrored in each item's selected
 * flag, which CategoryAdapter draws. The confirm button sends the chosen category id, then either
 * hands the result to the TrainingCallback or raises a static flag on
 * BookShelfNewUserTrainingView, and shows the benefit dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.api.CategoryListener;
import com.jaltelio.QDReader.component.api.TrainingApi;
import com.jaltelio.QDReader.component.api.TrainingCallback;
import com.jaltelio.QDReader.component.entity.CategoryTag;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingView;

import org.json.JSONObject;

import java.util.ArrayList;

public class CategoryPickerDialog extends AlertDialogBuilder implements AdapterView.OnItemClickListener {
    private GridView gridView;
    /**
     * This list is read directly by CategoryAdapter. It stays null until the first successful load
     * and is then refilled in place, so the adapter always sees the current contents.
     */
    ArrayList<CategoryTag> items;
    /**
     * -1 means nothing is selected. Any other value is an index into items.
     */
    private int selectedIndex = -1;
    private CategoryAdapter adapter;
    TrainingCallback callback;

    /**
     * Passed through unchanged to BenefitDialog when a category is granted.
     */
    int source;

    public CategoryPickerDialog(Context context,TrainingCallback callback,int source) {
        super(context);
        this.callback=callback;
        this.source = source;
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initViews() {
        gridView = new GridView(context);
        gridView.setColumnWidth(DensityUtil.dp2px(78f));
        // Three columns of 78dp cells with 4dp gaps; the grid is given a fixed 180dp height when
        // it is added to the dialog.
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(R.drawable.transparent);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalSpacing(DensityUtil.dp2px(4f));
        gridView.setVerticalSpacing(DensityUtil.dp2px(4f));

        adapter = new CategoryAdapter(this);
        gridView.setAdapter(adapter);

        int padding=DensityUtil.dp2px(13f);
        int height=DensityUtil.dp2px(180f);
        addCustomView(gridView,padding,padding,height);
        setTitle(context.getString(R.string.qingxuanze_changdufenlei));
        // The confirm button only starts the request. The dialog is dismissed from the success and
        // failure callbacks in onConfirm, not here.
        setSureButton(context.getString(R.string.queren), new DialogInterface.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm();
            }
        },false);
        setCancelButton(context.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Keeps at most one item selected. For example, with item 1 selected, tapping 4 clears item 1,
     * marks item 4 and sets selectedIndex to 4; tapping 4 again clears it and sets selectedIndex
     * back to -1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null) {
            return;
        }
        if (position > -1 && position < items.size()) {
            if (position == selectedIndex) {
                items.get(position).setSelected(false);
                selectedIndex = -1;
            } else {
                // Bounds are checked again because the list may have been refilled since the old
                // index was stored.
                if (selectedIndex > -1 && selectedIndex < items.size()) {
                    items.get(selectedIndex).setSelected(false);
                }
                items.get(position).setSelected(true);
                selectedIndex = position;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Calling this is what shows the dialog. The dialog is shown only from the success path below,
     * so a failed or empty load just shows a toast.
     */
    public void loadData() {
        TrainingApi.getCategories(context,new CategoryListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(ArrayList<CategoryTag> gridItemList) {
                // An empty list is handled like a failed request and shows the failure string.
                if (gridItemList == null || gridItemList.size() <= 0) {
                    onError(context.getString(R.string.failure));
                } else {
                    if (items == null) {
                        items = new ArrayList<>();
                    }else{
                        // The list is cleared and refilled rather than replaced, because the
                        // adapter reads this same list object through owner.items.
                        items.clear();
                    }
                    items.addAll(gridItemList);
                    // The old selection is reset because its index refers to the previous
                    // contents.
                    selectedIndex = -1;
                    refreshAdapter();
                    showCentered();
                }
            }

            @Override
            public void onError(String msg) {
                QDToast.show(context, msg, Toast.LENGTH_LONG);
            }

            @Override
            public void onUnauthorized(String msg) {
                goToLogin();
            }
        });
    }

    @Override
    public AlertDialogBuilder showCentered() {
        // The dialog is 85% of the screen width, for example 1080px gives 918px. If the width is
        // not known, the base class's centering is used.
        int screenWidth = ScreenUtil.getScreenWidth();
        if (screenWidth > 0) {
            return showWithWidth((int) (screenWidth * 0.85f));
        } else {
            return super.showCentered();
        }
    }

    final void refreshAdapter() {
        // The adapter is rebuilt only if it was never made. Otherwise a change notification
        // redraws the grid from items.
        if (adapter == null) {
            adapter = new CategoryAdapter(this);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    final void onConfirm() {
        // Confirm without a valid selection does nothing, and the dialog stays open.
        if(selectedIndex <= -1 || items ==null || selectedIndex >= items.size()){
            return;
        }
        // The id and name are read now, so the callbacks use the category that was confirmed even
        // if items is later refilled.
        final long cateId = items.get(selectedIndex).getCateId();
        final String cateName = items.get(selectedIndex).getCateName();
        TrainingApi.acquireCategoryReading(context,cateId, new JsonHttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject result, String message, int stateCode) {
                // A success with a null body is sent to onFailure with the server message.
                if(result!=null) {
                     if(callback!=null){
                         callback.onSuccess(result);
                     }else{
                         // Without a TrainingCallback, the result is recorded only as this static
                         // flag.
                         BookShelfNewUserTrainingView.autoShowTraining=true;
                     }
                    BenefitDialog.showBenefitDialog(context, 2L, cateName,source);
                    dismiss();
                }else{
                    onFailure(null,message);
                }
            }

            @Override
            public void onFailure(QDHttpResp error, String message) {
                if(error!=null){
                    JSONObject jsonObject=error.getJson();
                    if(jsonObject!=null){
                        // The error body's "Result" field is read, with -1 when it is missing.
                        // Only -1004 shows the bumanzuxinshou text and closes the dialog, and then
                        // the callback is not told.
                        int errorCode = jsonObject.optInt("Result", -1);
                        if(errorCode==-1004){
                            QDToast.show(context,context.getString(R.string.bumanzuxinshou), Toast.LENGTH_LONG);
                            dismiss();
                            return;
                        }
                    }
                }
                QDToast.show(context, message, Toast.LENGTH_LONG);
                // For all other failures the dialog stays open and the callback, if any, gets the
                // error.
                if (callback != null) callback.onError(error,message);
            }

            @Override
            protected boolean shouldRetryOnLogin() {
                // Opens the login dialog and returns false, so the request is not retried after
                // login.
                goToLogin();
                return false;
            }
        });

        //统计
        StatsReporter.track("qd_A88", false, new ParamEntry(20162014, String.valueOf(cateId)));
    }

    final void goToLogin(){
        // Login can only be opened from a BaseActivity; with any other context this does nothing.
        if(context!=null && context instanceof  BaseActivity) {
            ((BaseActivity) context).startLoginDialog();
        }
    }
}
