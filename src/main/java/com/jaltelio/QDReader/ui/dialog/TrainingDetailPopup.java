/*
 * Popup that shows details of a user's current new-user training: the time left, a description
 * chosen by training id, a category button for category training, and a "more" button that opens a
 * web page. The content is built once in the constructor from the NewUserTraining passed in. show
 * anchors it below a view, and each handled click records a stats event and closes it. Closing it
 * calls the OnDismissListener supplied by the caller.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.NewUserTraining;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;

public class TrainingDetailPopup implements View.OnClickListener {

    private QDPopupWindow popupWindow;
    private Context context;
    private NewUserTraining data;

    public TrainingDetailPopup(Context context, NewUserTraining data, PopupWindow.OnDismissListener onDismissListener) {
        this.context = context;
        this.data = data;

        // initPopup must run before the dismiss listener is set, because it creates popupWindow.
        initPopup();
        popupWindow.setOnDismissListener(onDismissListener);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initPopup() {
        int offset = DensityUtil.dp2px(5.0f);
        int shadowWidth = DensityUtil.dp2px(2.0f);
        popupWindow = new QDPopupWindow(true, offset, shadowWidth);
        // initContent must come before setContentView, because that is where contentView gets its
        // value.
        initContent();
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // Focusable, touchable and outside-touchable together, with a background drawable set, let
        // a touch outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.moreAnimation);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private View contentView;

    private void initContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.newuser_training_detail_dialog_layout, null);
        if (data != null) {
            TextView tvTime = (TextView) contentView.findViewById(R.id.tvTime);
            // The remaining time is in milliseconds and becomes whole seconds. For example, 45000
            // ms gives 45, which is under 60 and shows "0" with the fen string; 3600000 ms gives
            // 3600, which goes to FormatUtils.formatDuration.
            long interval = data.getRemainingTime() / 1000;
            if (interval < 60) {
                tvTime.setText(String.format("0 %1$s", getString(R.string.fen)));
            } else {
                tvTime.setText(FormatUtils.formatDuration(context, interval));
            }

            TextView tvDesc = (TextView) contentView.findViewById(R.id.tvDesc);
            if (data.getTrainingId() == 1) {
                tvDesc.setText(getString(R.string.quanchang_changdu_zhong));
            } else if (data.getTrainingId() == 2) {
                tvDesc.setText(getString(R.string.fenlei_changdu_zhong));
            } else if (data.getTrainingId() == 3) {
                tvDesc.setText(getString(R.string.shujia_changdu_zhong));
            } else {
                // Ids other than 1 to 3 are only logged, and the description keeps its layout
                // text.
                Logger.d("NewUserTrainingDetailDialog","Illegal Id!!!!");
            }

            // The category button is made visible and clickable only for training id 2 with a
            // non-empty category name; otherwise it keeps its layout state.
            if (data.getTrainingId() == 2) {
                if(!StringUtil.isEmpty(data.getCategoryName())) {
                    TextView tvCategoryBtn = (TextView) contentView.findViewById(R.id.tvCategoryBtn);
                    tvCategoryBtn.setText(data.getCategoryName());
                    tvCategoryBtn.setOnClickListener(this);
                    tvCategoryBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        // The "more" button is wired even when data is null.
        TextView tvMoreBtn = (TextView) contentView.findViewById(R.id.tvMoreBtn);
        tvMoreBtn.setText(R.string.gengduofuli);
        tvMoreBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMoreBtn:{
                String url= Urls.getNewUserTrainingDetailUrl();
                ((BaseActivity) context).openBrowser(url);
                // The opened URL is recorded with every event from this button, and category
                // training also records the category id.
                ParamEntry pe=new ParamEntry(20161022, url);
                if(data!=null) {
                    if (1 == data.getTrainingId()) {
                        StatsReporter.track("qd_A118", false, pe);
                    } else if (2 == data.getTrainingId()) {
                        StatsReporter.track("qd_A123", false, pe, new ParamEntry(20162014, String.valueOf(data.getCategoryId())));
                    } else if (3 == data.getTrainingId()) {
                        StatsReporter.track("qd_A129",false,pe);
                    }
                }
            }
            break;
            case R.id.tvCategoryBtn:{
                if(data!=null) {
                    Intent intent = new Intent(context, BookStoreCategoryDetailActivity.class);
                    // The category id is a long but is passed as an int extra.
                    intent.putExtra("CategoryId", (int) data.getCategoryId());
                    intent.putExtra("CategoryName", data.getCategoryName());
                    context.startActivity(intent);
                    StatsReporter.track("qd_A124", false, new ParamEntry(20162014, String.valueOf(data.getCategoryId())));
                }
            }
             break;
        }
        // Every click that reaches this listener closes the popup after its action.
        dismissPopup();
    }

    public void show(View v) {
        // Without data nothing is shown. The negative offsets move the popup 70dp left and 28dp up
        // from the anchor's drop-down position.
        if (data != null) {
            int xoffset = -DensityUtil.dp2px(70.0f);
            int yoffset = -DensityUtil.dp2px(28.0f);
            showAt(v, xoffset, yoffset);
        }
    }

    private void showAt(View v, int xoffset, int yoffset) {
        // Any exception from showing the popup is logged and not rethrown, so a failed show leaves
        // the popup hidden.
        try {
            popupWindow.showAsDropDown(v, xoffset, yoffset);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    private void dismissPopup() {
        // Dismissing is skipped when the popup is not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private String getString(int id) {
        return context.getString(id);
    }
}
