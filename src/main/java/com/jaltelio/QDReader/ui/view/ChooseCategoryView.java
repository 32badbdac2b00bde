/*
 * Shows a grid of categories parsed from a JSON string resource and collects the ids the user
 * selects; isBoy chooses which resource is used. setMode should run before loadCategories. The
 * mode picks the resource, decides whether the last category is dropped and recolours the bottom
 * bar. updateSelection keeps selectedIds up to date. It then either notifies the listener at once
 * or, in new-device mode, enables the bottom bar, whose click hands the comma-separated ids to the
 * listener.
 */
package com.jaltelio.QDReader.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ChooseCategoryView extends LinearLayout {
    Context context;
    /**
     * Stays null or empty until loadCategories parses the resource. Once filled it is reused by
     * later loads, so changing the mode alone does not swap it.
     */
    JSONArray categories;
    private GridView gridView;
    private CategoryAdapter adapter;
    /**
     * Selected ids in the order they were chosen, never holding the same id twice. It is null
     * until the first selection or setSelections, which stores the caller's list itself.
     */
    ArrayList<Long> selectedIds;
    private LinearLayout layoutBottom;
    ResultListener selectionListener;
    boolean isBoy;
    /**
     * In new-device mode the bottom bar gates completion; otherwise each change is reported at
     * once and setMode hides the bar.
     */
    private boolean isNewDevice;
    private ObjectAnimator loadingAnimator;

    public ChooseCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ChooseCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ChooseCategoryView(Context context) {
        super(context);
        init(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_choose_category, this, true);
        gridView = (GridView) findViewById(R.id.gridView);
        layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
        // isBoy is still false here, so this background uses the second colour set; setMode
        // rebuilds it once the real mode is known.
        layoutBottom.setBackgroundDrawable(getBottomBtnColor());

        layoutBottom.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onClick(View v) {
                // A click with nothing selected does nothing. The listener gets 0 when isBoy is
                // set and 1 otherwise, plus the ids as text such as "3, 7" from getSelections.
                if (selectedIds != null && selectedIds.size() > 0) {
                    //用户完成选择
                    if (selectionListener != null)
                        selectionListener.onPositionWithText(isBoy ? 0 : 1, getSelections());
                }
            }
        });
    }

    public void loadCategories() {
        try {
            String json = getContext().getString(isBoy ? R.string.fenlei_nansheng_jsonarray : R.string.fenlei_nvsheng_jsonarray);
            boolean parsed = false;
            // Only a missing or empty list is parsed, and parsed records that, so calling reload
            // again does not drop one more category each time.
            if (categories == null || categories.length() < 1) {
                categories = new JSONArray(json);
                parsed = true;
            }
            // in new-device mode the last category is dropped; JSONArray.remove needs API 19
            try {
                // Example: a ten-entry array becomes nine. Below KITKAT the first length-1 entries
                // are copied into a new array instead of removing in place.
                if (parsed && isNewDevice && categories.length() > 0) {
                    if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                        JSONArray newArray = new JSONArray();
                        for (int i = 0; i < categories.length() - 1; i++)
                            newArray.put(categories.get(i));
                        categories = newArray;
                    } else {
                        int idx = categories.length() - 1;
                        categories.remove(idx);
                    }
                }
            } catch (Exception ex) {
                Logger.exception(ex);
            }

            // A JSONException from parsing skips this bind entirely, so the grid is not refreshed.
            bindAdapter();
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }

    public void reload() {
        loadCategories();
        updateBottomButton();
    }

    private void bindAdapter() {
        if (adapter == null) {
            // Created once; later calls only notify it that the data changed.
            adapter = new CategoryAdapter(this, null);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    void updateSelection(boolean selected, long categoryId) {
        // The long argument is boxed, so contains and remove below match the Long value rather
        // than treating it as an index.
        if (selectedIds == null)
            selectedIds = new ArrayList<>();

        if (selected && !selectedIds.contains(categoryId)) {
            // The tracking event fires only for the first id added in new-device mode, while the
            // list is still empty.
            if(isNewDevice && selectedIds.size() < 1) {  //Track!
                StatsReporter.track(isBoy ? "qd_C_newdevice_category_boy" : "qd_C_newdevice_category_girl", false);
            }
            selectedIds.add(categoryId);
        }
        if (!selected && selectedIds.contains(categoryId)) {
            selectedIds.remove(categoryId);
        }

        //如果有选择的, 激活下一步
        updateBottomButton();
        // Outside new-device mode each change is reported immediately with only the 0 or 1 mode
        // value, not the selections.
        if (!isNewDevice && selectionListener != null) {
            selectionListener.onPosition(isBoy ? 0 : 1);
        }
    }

    private void updateBottomButton() {
        // Outside new-device mode the bar's enabled state is left untouched.
        if (isNewDevice) {
            if (selectedIds != null && selectedIds.size() > 0)
                layoutBottom.setEnabled(true);
            else
                layoutBottom.setEnabled(false);
        }
    }

    /**
     * Shows a spinner that turns 360 degrees every 800 ms with no end. It runs only while the
     * bottom bar is visible. The animator is kept so a new call replaces it, and it is paused while
     * the view is detached.
     */
    public void showLoading() {
        if (layoutBottom != null && layoutBottom.getVisibility() == VISIBLE) {
            ImageView ivLoading = (ImageView) layoutBottom.findViewById(R.id.ivLoading);
            ivLoading.setImageResource(R.drawable.v6_progressbar_loading);
            ivLoading.setVisibility(VISIBLE);
            if (loadingAnimator != null)
                loadingAnimator.cancel();
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivLoading, "rotation", 0f, 360f);
            animator.setDuration(800);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator = animator;
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animator cancelled on detach; the isStarted check keeps a running one from
        // being restarted.
        if (loadingAnimator != null && !loadingAnimator.isStarted())
            loadingAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadingAnimator != null)
            loadingAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public void setMode(boolean isBoy, boolean isNewDevice) {
        this.isBoy = isBoy;
        this.isNewDevice = isNewDevice;
        if (layoutBottom != null) {
            // The else branch also runs when not in new-device mode but the bar is already gone;
            // then only the background is rebuilt and updateBottomButton changes nothing.
            if (!this.isNewDevice && layoutBottom.getVisibility() != GONE) {
                layoutBottom.setVisibility(GONE);
            } else {
                layoutBottom.setBackgroundDrawable(getBottomBtnColor());
                updateBottomButton();
            }
        }
    }

    public void setSelectionCompleteListener(ResultListener listener) {
        this.selectionListener = listener;
    }

    public void setSelections(ArrayList<Long> selectedIds){
        this.selectedIds = selectedIds;
    }

    public String getSelections(){
        String selections = "";
        if(hasSelections()){
            selections = this.selectedIds.toString();
        }
        // List.toString gives "[3, 7]", which becomes "3, 7"; with no selections the result is an
        // empty string.
        return selections.replace("[", "").replace("]", "");
    }

    public boolean hasSelections(){
        return selectedIds != null && selectedIds.size() > 0;
    }

    final ColorStateList getItemTextColor() {
        int[] colors = new int[]{
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.color_4a4a4a)
        };

        // ColorStateList takes the first state set that matches, so the empty set must come last
        // as the default: pressed or selected text is white, everything else color_4a4a4a.
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * Reads isBoy on each call. Pressed and selected share the mode's solid shape, and all other
     * states use the outlined one.
     */
    final StateListDrawable getItemBgDrawable() {
        StateListDrawable colorDrawable = new StateListDrawable();
        Drawable pressedBg = getResources().getDrawable(isBoy ? R.drawable.rectangle_solid_628ae1_radius_2_shape : R.drawable.rectangle_solid_e46d98_radius_2_shape);
        Drawable normalBg = getResources().getDrawable(R.drawable.rectangle_stroke_4a4a4a_radius_2_shape);
        colorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        colorDrawable.addState(new int[]{android.R.attr.state_selected}, pressedBg);
        colorDrawable.addState(new int[]{}, normalBg);
        return colorDrawable;
    }

    private StateListDrawable getBottomBtnColor() {
        StateListDrawable colorDrawable = new StateListDrawable();
        Drawable pressedBg = getResources().getDrawable(isBoy ? R.drawable.color_628ae1 : R.drawable.color_e46d98);
        Drawable normalBg = getResources().getDrawable(isBoy ? R.drawable.color_e2ecff : R.drawable.color_ffe2ec);
        // Enabled shares the pressed colour, so in new-device mode the bar shows the strong colour
        // once something is selected and the pale one while disabled.
        colorDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        colorDrawable.addState(new int[]{android.R.attr.state_enabled}, pressedBg);
        colorDrawable.addState(new int[]{}, normalBg);
        return colorDrawable;
    }
}
