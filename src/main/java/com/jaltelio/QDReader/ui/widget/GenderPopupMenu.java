/*
 * Builds a scrolling popup menu of text rows from items registered beforehand. Callers add rows
 * with addItem, plus optional per-row colour and enabled overrides keyed by row index. They then
 * call show, which inflates a fresh row per item, tags each row with its index, marks the selected
 * row in check mode and opens a QDPopupWindow as a drop-down or at a gravity position. A row tap
 * reports the index to the GenderSelectListener, remembers it as the selection and closes the
 * popup. The icon getters map display settings to drawable ids and are not used by show.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GenderPopupMenu implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    /**
     * LinkedHashMap keeps insertion order, which sets the row order and hence each index. Adding
     * the same text twice replaces its icon but keeps its first position.
     */
    private Map<String, Integer> items = new LinkedHashMap<String, Integer>();
    /**
     * Maps a row index to a colour string; applied after the check-mode colour, so it wins.
     */
    private Map<Integer, String> itemTextColors = new HashMap<Integer, String>();
    /**
     * Maps a row index to a flag string; only the exact value false disables a row.
     */
    private Map<Integer, String> itemEnabledFlags = new HashMap<Integer, String>();
    private QDPopupWindow popupWindow;
    private GenderSelectListener listener;
    /**
     * The row index drawn as checked in check mode. It is updated on each tap and not reset by
     * clear.
     */
    private int selectedIndex = 0;
    private int checkedColor;
    private int normalColor;
    private boolean checkMode = false;

    public GenderPopupMenu(Context context) {
        this.context = context;
    }


    public int getDayNightIcon() {
        // Night mode value 0 returns the night icon; any other value returns the day icon.
        return DisplaySettings.getNightMode() == 0 ? R.drawable.pop_icon_night : R.drawable.pop_icon_day;
    }

    public int getListTypeIcon() {
        // The setting is stored as text and parsed; value 1, which is also the default, picks
        // pop_icon_tuqiang.
        boolean isList = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingListType", "1")).intValue() == 1;
        return isList ? R.drawable.pop_icon_tuqiang : R.drawable.pop_icon_liebiao;
    }

    public int getDisplayTypeIcon() {
        // Defaults to 0, so an unset display type returns bookshelf_groupmode.
        boolean isDisplayGroup = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingDisplayType", "0")).intValue() == 1;
        return isDisplayGroup ? R.drawable.bookshelf_normalmode : R.drawable.bookshelf_groupmode;
    }

    public int getReadTimeIcon() {
        return R.drawable.pop_icon_readtime;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void addItem(String item, int iconRes) {
        items.put(item, iconRes);
    }

    public void addItem(String item) {
        // -1 marks no icon.
        items.put(item, -1);
    }

    public void setItemTextColor(int pos, String color) {
        itemTextColors.put(pos, color);
    }

    public void setItemEnabled(int pos, String enabled) {
        itemEnabledFlags.put(pos, enabled);
    }

    public void setListener(GenderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the row index set in show. With no listener set, nothing happens, not
            // even dismissal.
            listener.onSelected((Integer) v.getTag());
            selectedIndex = (Integer)v.getTag();
            dismiss();
        }
    }

    public void show(View parent, boolean checkMode) {
        int offset = ScreenUtil.getStatusBarHeight();
        // Top-right corner, 12dp from the right edge and 6dp below the status bar, with check
        // icons on.
        show(parent, checkMode, false, true, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(12), offset + DensityUtil.dp2px(6));
    }

    public void show(View parent, boolean checkMode, boolean isDropDown, int gravity, int x, int y) {
        show(parent, checkMode, isDropDown, true, gravity, x, y);
    }


    public void show(View parent, boolean checkMode, boolean isDropDown, boolean checkIcon, int gravity, int x, int y) {

        // All views are rebuilt on each call, so changes to items, colours or flags between calls
        // appear on the next open.
        this.checkMode = checkMode;
        inflater = LayoutInflater.from(context);
        scrollView = new ScrollView(context);
        contentLayout = new LinearLayout(context);


        scrollView.setBackgroundResource(R.drawable.qdmorepop_bg);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        int shadowH = DensityUtil.dp2px(6);
        contentLayout.setPadding(0, shadowH, 0, shadowH);
        scrollView.addView(contentLayout);

        checkedColor = context.getResources().getColor(R.color.register_code_color);
        normalColor = context.getResources().getColor(R.color.btn_black);

        for (Map.Entry<String, Integer> entry : items.entrySet()) {
            String text = entry.getKey().toString();
            int textColor = normalColor;
            int icon = entry.getValue();
            LinearLayout item = (LinearLayout) inflater.inflate(
                    R.layout.more_popou_text_item, null);
            TextView textView = (TextView) item.findViewById(R.id.textview);
            textView.setText(text);
            // The child count before adding equals the entry's position, so the tag is the
            // zero-based row index; e.g. the third item gets 2.
            item.setTag(contentLayout.getChildCount());
            item.setOnClickListener(this);
            contentLayout.addView(item);

            // Both -1 and 0 mean no icon.
            if (icon != -1 && icon != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }

            int pos = (Integer) item.getTag();

            // In check mode the check drawable replaces any icon set above. The selected row gets
            // the checked colour and selector; other rows get the normal colour and an unchecked
            // box, or an empty one when checkIcon is false.
            if (checkMode) {
                if (pos == selectedIndex) {
                    textView.setTextColor(checkedColor);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_check_selector, 0, 0, 0);
                } else {
                    textView.setTextColor(textColor);
                    if (checkIcon) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_check_unselector, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ranking_check_empty, 0, 0, 0);
                    }
                }
            }

            if (itemTextColors != null && itemTextColors.size() > 0) {
                for (Map.Entry<Integer, String> colorEntry : itemTextColors.entrySet()) {
                    int colorPos = colorEntry.getKey();

                    String color = colorEntry.getValue();

                    if (pos == colorPos) {
                        Logger.e("value1:" + color);
                        // An unparsable string makes Color.parseColor throw
                        // IllegalArgumentException out of show.
                        textView.setTextColor(Color.parseColor(color));
                    }
                }
            }

            if (itemEnabledFlags != null && itemEnabledFlags.size() > 0) {
                for (Map.Entry<Integer, String> flagEntry : itemEnabledFlags.entrySet()) {
                    int flagPos = flagEntry.getKey();

                    String enabledFlag = flagEntry.getValue();

                    if (pos == flagPos) {
                        Logger.e("value1:" + enabledFlag);
                        if (enabledFlag.equals("false")) {
                            // A disabled row keeps its click listener, but a disabled view does
                            // not deliver clicks.
                            item.setEnabled(false);
                        }
                    }
                }
            }
        }
        int shadowSpec = DensityUtil.dp2px(5);
        int offset = DensityUtil.dp2px(2);
        popupWindow = new QDPopupWindow(true, shadowSpec, offset);

        popupWindow.setContentView(this.scrollView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.moreAnimation);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable in touch mode so the scroll view receives key events; the listener closes the
        // popup on the Menu key and lets other keys through.
        this.scrollView.setFocusableInTouchMode(true);
        this.scrollView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean onKey = false;
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    dismiss();
                    onKey = true;
                }
                return onKey;
            }
        });

        // Any exception while showing is logged and swallowed, leaving the popup closed.
        try {
            if (isDropDown) {
                popupWindow.showAsDropDown(parent, x, y);
            } else {
                popupWindow.showAtLocation(parent, gravity, x, y);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    public void dismiss() {
        // Does nothing before the first show or when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void clear() {
        // Removes rows and both override maps; selectedIndex is kept.
        items.clear();

        itemTextColors.clear();

        itemEnabledFlags.clear();
    }

    /**
     * The same as clear.
     */
    public void clearItems() {
        clear();
    }
}
