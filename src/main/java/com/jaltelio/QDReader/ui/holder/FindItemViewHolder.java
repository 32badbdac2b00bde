/*
 * Binds one row of a menu list to a MenuEntry and turns taps on the row into navigation. The
 * adapter supplies the entry through setItem and flags a pending dot with setRefreshPending. A tap
 * then requires a login. If the flag is set, it hides the row's dot and the activity's dot and
 * stores the entry's pointVersion in QDConfig. It then opens the entry's actionUrl through the
 * hosting MainGroupActivity and logs an event chosen by the entry's key.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MenuEntry;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.view.AdView;

public class FindItemViewHolder extends ItemViewHolder implements View.OnClickListener {

    public LinearLayout findLayout;
    public View layout;
    public ImageView icon;
    public TextView nameText;
    public TextView subTitleText;
    public TextView subRedTitleText;
    public ImageView subIcon;
    public View pointView;
    public View underLineView;
    public View bottomView;
    public AdView adView;
    public View divideAboveAdView;

    private MainGroupActivity activity;
    private boolean refreshPending = false;
    private MenuEntry item;

    public FindItemViewHolder(View itemView, Context context) {
        super(itemView);
        // The context must be a MainGroupActivity; any other Context makes this cast throw
        // ClassCastException, so the holder can only be created inside that activity.
        activity = (MainGroupActivity) context;

        findLayout = (LinearLayout) itemView.findViewById(R.id.find_layout);
        layout = itemView.findViewById(R.id.layout);
        icon = (ImageView) itemView.findViewById(R.id.Icon);
        nameText = (TextView) itemView.findViewById(R.id.Name);
        subTitleText = (TextView) itemView.findViewById(R.id.SubTitle);
        subRedTitleText = (TextView) itemView.findViewById(R.id.SubRedTitle);
        subIcon = (ImageView) itemView.findViewById(R.id.SubIcon);
        pointView = itemView.findViewById(R.id.point);
        underLineView = itemView.findViewById(R.id.under_line);
        bottomView = itemView.findViewById(R.id.bottom_view);
        adView = (AdView) itemView.findViewById(R.id.adview);
        divideAboveAdView = itemView.findViewById(R.id.divide_above_ad_view);

        // The whole row is the click target, but onClick ignores taps until setItem has supplied
        // an entry.
        itemView.setOnClickListener(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Call on each bind, since onClick reads item and saveUserSetting uses its key and
     * pointVersion.
     */
    public void setItem(MenuEntry item){
        this.item = item;
    }


    @Override
    public void onClick(View v) {
        // Rapid repeated taps, as judged by NetworkUtil.isFastDoubleClick, and taps made before
        // setItem are dropped.
        if (NetworkUtil.isFastDoubleClick() || item == null) {
            return;
        }
        if (!activity.isLoggedIn()) {
            activity.startLoginActivity();
        } else {
            // refreshPending is not reset here, so while it stays true every click hides the dot
            // again and rechecks the stored version.
            if (refreshPending) {
                clearPoint();
            }
            // Each listed key opens item.actionUrl and logs its own event name; Jifen opens the
            // link without logging, and Invite logs before opening.
            if (item.key.equals("Qiandao")) {
                activity.openDeepLink(item.actionUrl);
                activity.logEvent("qd_D16", false);
            } else if (item.key.equals("Lingbi")) {
                activity.openDeepLink(item.actionUrl);
                activity.logEvent("qd_D17", false);
            } else if (item.key.equals("Task")) {
                activity.openDeepLink(item.actionUrl);
                activity.logEvent("qd_D21", false);
            } else if (item.key.equals("Lipin")) {
                activity.openDeepLink(item.actionUrl);
                activity.logEvent("qd_D22", false);
            } else if (item.key.equals("Jifen")) {
                activity.openDeepLink(item.actionUrl);
            } else if (item.key.equals("Invite")) {
                activity.logEvent("qd_D50", false);
                activity.openDeepLink(item.actionUrl);
            } else if (item.key.equals("Banzhu")) {
                activity.openDeepLink(item.actionUrl);
                activity.logEvent("qd_D79", false);
            } else {
                if (!activity.isLoggedIn()) {
                    activity.startLoginActivity();
                } else {
                    activity.openDeepLink(item.actionUrl);
                    if (item.key.equals("MyColumn")) {
                        activity.logEvent("qd_D89", false);
                    } else if (item.key.equals("Fensi")) {
                        activity.logEvent("qd_D90", false);
                    } else if (item.key.contains("openReadingPreference")) {
                        activity.logEvent("qd_D_readingcategory", false);
                    } else {
                        // Fallback event name is qd_D_ followed by what PinyinUtil.toPinyinCompat
                        // returns for the display name, so entries with different names log
                        // different events.
                        activity.logEvent("qd_D_" + PinyinUtil.toPinyinCompat(item.name), false);
                    }
                }
            }
        }

    }

    /**
     * Hides the activity's dot along with this row's dot. Reached from onClick only when
     * refreshPending is true.
     */
    private void clearPoint() {
        // All three steps are skipped when the layout has no point view, so the stored version and
        // the activity's dot are then left as they were.
        if (pointView != null) {
            pointView.setVisibility(View.GONE);
            saveUserSetting(item);
            activity.setDotVisible(false);
        }
    }

    /**
     * Set by the adapter and kept until set again; it decides whether onClick clears the dot.
     */
    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    /**
     * Records which dot version the user has seen, under the key SettingUser_ plus menu.key with
     * default 0. Example: pointVersion 3 with a stored 0 writes 3; a second call then finds 3
     * stored and writes nothing.
     */
    private void saveUserSetting(MenuEntry menu) {
        if (menu.pointVersion != Integer.parseInt(QDConfig.getInstance().GetSetting("SettingUser_" + menu.key, "0"))) {
            QDConfig.getInstance().SetSetting("SettingUser_" + menu.key, String.valueOf(menu.pointVersion));
        }
    }
}
