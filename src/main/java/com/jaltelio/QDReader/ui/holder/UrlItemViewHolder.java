/*
 * Row holder for one debug host entry in a RecyclerView list. In add mode a click opens a
 * two-field dialog whose confirm listener creates a new entry; otherwise a click applies the row's
 * address to the Urls host field chosen by urlType and leaves only the entry at selectedPosition
 * enabled. urlType, selectedPosition, addMode and itemListener are assigned only through their
 * setters, so until then they are 0, 0, false and null.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.LinkInfo;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.adapter.DebugSettingAdapter;
import com.jaltelio.QDReader.ui.view.CommentPopListener;
import com.ixlefen.ywlogin.YwLoginSdk;

import java.util.List;

public class UrlItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Context context;
    int urlType;
     /**
      * Package-private so AddUrlConfirmListener can notify it; when null, that listener saves
      * nothing.
      */
     CommentPopListener itemListener;
    private View itemView;
    public TextView addressText;
    public TextView addressCommentsText;
    private DebugSettingAdapter adapter;
    private List<LinkInfo> urlList;
    public ImageView addItemImage;
    private int selectedPosition;
    private boolean addMode = false;

    public UrlItemViewHolder(Context context, View itemView, DebugSettingAdapter adapter,List<LinkInfo> urlList ) {
        super(itemView);
        this.context=context;
        this.itemView = itemView;
        this.adapter = adapter;
        this.urlList = urlList;
        this.itemView.setOnClickListener(this);
        bindViews();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * When true, clicks open the add dialog instead of applying this row.
     */
    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItemListener(CommentPopListener itemListener) {
        this.itemListener = itemListener;
    }

    private void bindViews() {
        addressText = (TextView) itemView.findViewById(R.id.tvAdress);
        addressCommentsText = (TextView) itemView.findViewById(R.id.adressComments);
        addItemImage = (ImageView) itemView.findViewById(R.id.addItem);
    }

    @Override
    public void onClick( View v ) {
        if (addMode) {
            showAddUrlDialog();
        } else {
            // Nothing happens without a bound address view or its text.
            if (addressText == null || addressText.getText() == null) return;
            this.saveUrl(addressText.getText().toString());
            selectUrlItem();
        }
    }

    private void selectUrlItem() {
        if (urlList != null && adapter != null) {
            // Exactly one entry ends up enabled when selectedPosition is in range: with three
            // entries and selectedPosition 1 the flags become false, true, false; an out-of-range
            // position disables all of them.
            for (int i = 0; i < urlList.size(); i++) {
                if (selectedPosition == i) {
                    urlList.get(i).enabled = true;
                } else {
                    urlList.get(i).enabled = false;
                }
            }
            // The changed list is handed back to the adapter and a full refresh redraws every
            // row's state.
            adapter.setItems(urlList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each known urlType copies addressText's current text into one Urls host field and calls
     * initUrls(true); the url argument only appears in the toast. A urlType outside 0 to 4 changes
     * nothing and shows no toast.
     */
    void saveUrl( String url ) {
        switch (urlType) {
            case 0:
                Urls.apiHostUrl = addressText.getText().toString();
                Urls.initUrls(true);
                QDToast.show(this.context, context.getString(R.string.debug_switch_durid) + url, 3000);
                break;
            case 1:
                Urls.acsHostUrl = addressText.getText().toString();
                Urls.initUrls(true);
                // Only the two fixed labels switch the login SDK, to debug for the first and
                // non-debug for the second; any other comment text leaves it as it is.
                if (addressCommentsText.getText().toString().equals("测试环境")) {
                    applyLoginSdk(true);
                } else if (addressCommentsText.getText().toString().equals("正式环境")) {
                    applyLoginSdk(false);
                }
                QDToast.show(this.context, context.getString(R.string.debug_switch_login) + url, 3000);
                break;
            case 2:
                Urls.mobileHostUrl = addressText.getText().toString();
                Urls.initUrls(true);
                QDToast.show(this.context, context.getString(R.string.debug_switch_pay) + url, 3000);
                break;
            case 3:
                Urls.mobileSiteUrl = addressText.getText().toString();
                Urls.initUrls(true);
                QDToast.show(this.context, context.getString(R.string.debug_switch_m) + url, 3000);
                break;
            case 4:
                Urls.webHostUrl = addressText.getText().toString();
                Urls.initUrls(true);
                QDToast.show(this.context, context.getString(R.string.debug_switc_h5) + url, 3000);
                break;
        }
    }

    /**
     * Builds the same arguments as DebugSettingsPanel.applyLoginSdkState and passes the debug flag
     * to YwLoginSdk.startLoginWithDefaults.
     */
    public void applyLoginSdk(boolean debug) {

        int qdAdminid = AppConfig.getInstance().getAppId();
        int qdADType = AppConfig.getInstance().getAreaId();
        String qdAdminKey = AppConfig.getInstance().getSignKey();
        String channelId = AppConfig.getInstance().getChannelId();
        String imei = AppConfig.getImei();
        // Passed as the app version name argument but holds the version code, for example "400".
        String appVersionName = String.valueOf(AppConfig.getInstance().getVersionCode());

        String systemVersion = AppConfig.getInstance().getSystemName() + "_" + AppConfig.getInstance().getOsVersion();
        String clientVersion = "Android" + AppConfig.getInstance().getApiLevel() + "_" + AppConfig.getInstance().getVersionName() + "_" + AppConfig.getInstance().getVersionCode();
        YwLoginSdk.startLoginWithDefaults(context, qdAdminid, qdADType, qdAdminKey, channelId, imei, appVersionName, systemVersion, clientVersion, debug);
    }

    /**
     * The dialog starts with empty fields and the two hint strings; its confirm listener gets the
     * builder so it can read both inputs back.
     */
    private void showAddUrlDialog() {
        AlertDialogBuilder alertDialogBuilder = DialogHelper.showDoubleInputDialog(context,  "", "",  "", context.getString(R.string.debug_dialog_hint1), context.getString(R.string.debug_dialog_hint2));
        alertDialogBuilder.setPositiveButton(R.string.queding, new AddUrlConfirmListener(this, alertDialogBuilder)).setNegativeButton(R.string.quxiao, new AddUrlCancelListener(this));
    }
}
