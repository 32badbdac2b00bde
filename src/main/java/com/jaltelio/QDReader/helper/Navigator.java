/*
 * Gives a lazily created shared instance that starts three flows from an activity. The first is a
 * live/recharge screen fed with the current user's name, head image URL and YW values. The second
 * is the login screen. The third is a charge detail screen built from the last used charge method,
 * shown only when the pay SDK login call returns false.
 */
package com.jaltelio.QDReader.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.helper.LiveShowManager;
import com.jaltelio.QDReader.component.entity.ShelfBookInfo;
import com.jaltelio.QDReader.component.entity.StringPair2;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.ui.activity.ChargeDetailActivity;
import com.jaltelio.QDReader.ui.activity.QDLoginActivity;

public class Navigator {
    private static Navigator instance;

    public Navigator() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static Navigator getInstance(){
        if(instance == null){
            instance = new Navigator();
        }
        return instance;
    }
    public void startRecharge(Activity activity, int requestCode){
        // Below API level 14 the call does nothing, so no result ever arrives for requestCode.
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }
        // The user's name goes in key and the head image URL in value.
        StringPair2 stringPair = new StringPair2();
        stringPair.value = QDUserManager.getInstance().getHeadImageUrl();
        stringPair.key = QDUserManager.getInstance().getUserName();
        ShelfBookInfo shelfBookInfo = new ShelfBookInfo();
        shelfBookInfo.state = 50;
        // The YW guid string is parsed into the time field. An empty value becomes 0, and a
        // non-numeric value makes Long.valueOf throw NumberFormatException.
        String price = QDUserManager.getInstance().getYWGuid();
        if (!StringUtil.isEmpty(price)) {
            shelfBookInfo.time = Long.valueOf(price);
        } else {
            shelfBookInfo.time = 0l;
        }
        shelfBookInfo.title = QDUserManager.getInstance().getYWKey();
        LiveShowManager.getInstance().initParams(shelfBookInfo, stringPair).startLive(activity, requestCode);
    }

    public void openLogin(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, QDLoginActivity.class);
        activity.startActivity(intent);
    }

    public void openChargeDetail(Activity activity){
        // The charge detail screen opens only when PayHelper.loginPaySdk returns false.
        if(!PayHelper.loginPaySdk(activity)){
            ChargeInfo chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
            Intent intentCharge = new Intent();
            Bundle bundle = new Bundle();
            // The bundle keys "url", "key" and "name" must match what the receiving activity
            // reads.
            bundle.putString("url", chargeInfo.url);
            bundle.putString("key", chargeInfo.key);
            bundle.putString("name", chargeInfo.name);
            intentCharge.putExtras(bundle);
            intentCharge.setClass(activity, ChargeDetailActivity.class);
            activity.startActivity(intentCharge);
        }
    }
}
