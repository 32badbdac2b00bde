/*
 * Publishes Android app shortcuts on API 25 and later: a fixed pair for check-in and search, and a
 * separate one that reopens a given book. Every shortcut launches through two intents, the main
 * screen first and the target screen last, and carries its own ID as the ShortCuts extra. Both
 * methods catch Exception and log it, so exceptions never reach callers.
 */
package com.jaltelio.QDReader.bll.popup;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchActivity;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

import java.util.ArrayList;
import java.util.Collections;

@TargetApi(25)
public class ShortcutHelper {

    public ShortcutHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void addShortcuts(Application context) {
        try {
            //如果版本不低于7.1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

                // 每日签到
                Intent intent_CheckIn0 = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainGroupActivity.class);
                // The browser intent carries the check-in URL, false values for isShowBottom,
                // isShowShare and isShowRefresh, and isCheckIn set to true.
                Intent intent_CheckIn1 = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, QDBrowserActivity.class);
                intent_CheckIn1.putExtra("Url", Urls.getUserCheckInUrl()); // 传递Url
                intent_CheckIn1.putExtra("isShowBottom", false);
                intent_CheckIn1.putExtra("isShowShare", false);        //不显示分享
                intent_CheckIn1.putExtra("isShowRefresh", false); // 不显示刷新
                intent_CheckIn1.putExtra("isCheckIn", true); // 签到
                intent_CheckIn1.putExtra("ShortCuts", "UserCheck");

                // setIntents builds a back stack: the last intent is launched and the main screen
                // sits beneath it, so Back returns to the app instead of leaving it.
                ShortcutInfo CheckIn = new ShortcutInfo.Builder(context, "UserCheck")
                        .setShortLabel(context.getString(R.string.qiandao_txt))
                        .setLongLabel(context.getString(R.string.qiandao_txt))
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcuts_signin))
                        .setIntents(new Intent[]{intent_CheckIn0, intent_CheckIn1})
                        .build();


                // 搜索
                Intent intent_Search0 = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainGroupActivity.class);
                Intent intent_Search1 = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, QDSearchActivity.class);
                intent_Search1.putExtra("ShortCuts", "Filter");
                ShortcutInfo Search = new ShortcutInfo.Builder(context, "Filter")
                        .setShortLabel(context.getString(R.string.sousuo))
                        .setLongLabel(context.getString(R.string.sousuo))
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcuts_search))
                        .setIntents(new Intent[]{intent_Search0, intent_Search1})
                        .build();


                // 将ShortcutInfo对象放到list中
                ArrayList<ShortcutInfo> shortcutInfos = new ArrayList<>();
                shortcutInfos.add(CheckIn);
                shortcutInfos.add(Search);
                // A dynamic shortcut whose ID already exists is updated, so calling this again
                // refreshes UserCheck and Filter instead of duplicating them.
                shortcutManager.addDynamicShortcuts(shortcutInfos);


            }
        } catch (Exception ex) {
            // Any failure here, including one from ShortcutManager, is only logged, and the method
            // returns normally.
            Logger.exception(ex);
        }
    }

    /**
     * bookId goes to the reader as QDBookId. The OpenBook ID is fixed, so each call replaces the
     * previous book's shortcut instead of adding another.
     */
    public static void addOpenBookShortcut(Application context, long bookId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

                // 快速跳入阅读页面
                Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, MainGroupActivity.class);
                Intent readIntent = new Intent(Intent.ACTION_VIEW, Uri.EMPTY, context, QDReaderActivity.class);
                readIntent.putExtra("QDBookId", bookId);
                readIntent.putExtra("ShortCuts", "OpenBook");
                ShortcutInfo Reading = new ShortcutInfo.Builder(context, "OpenBook")
                        .setShortLabel(context.getString(R.string.jixu_shangci_yuedu))
                        .setLongLabel(context.getString(R.string.jixu_shangci_yuedu))
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcuts_read))
                        .setIntents(new Intent[]{mainIntent, readIntent})
                        .build();

                // Adds only this shortcut and leaves the UserCheck and Filter shortcuts published
                // by addShortcuts in place.
                shortcutManager.addDynamicShortcuts(Collections.singletonList(Reading));
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }
}
