/*
 * Decides at startup whether to preload a starter bookshelf or go straight to the main screen. On
 * a third-party launch or when no site type has ever been saved, it picks a site type, requests
 * preload books once, and writes the returned books into the bookshelf. Failed or empty responses
 * fall back to a bundled asset list chosen by site type. Both paths save the book ids and new-book
 * ids to settings, then open MainGroupActivity and finish the hosting activity.
 */
package com.jaltelio.QDReader.bll.helper;

import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupBookLoader {

    /**
     * Used both for starting the main screen and as the context for asset reads.
     */
    private BaseActivity activity;
    /**
     * Guards requestBooks so one loader sends at most one preload request.
     */
    private boolean isRequested = false;
    /**
     * Set by resolveSiteType and read when picking the bundled asset: 0 picks preloadbook_f.txt
     * and 1 picks preloadbook_m.txt.
     */
    private int siteType;

    public StartupBookLoader(BaseActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void handleEntry(boolean intentFrom3rd, final String selectedIds) {
        // A missing setting reads as "-1", which marks the first launch.
        boolean isFirst = "-1".equalsIgnoreCase(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "-1"));
        if (intentFrom3rd || isFirst) {
            // resolveSiteType must run first because requestBooks passes siteType to the request
            // and the fallback reads it.
            resolveSiteType();
            requestBooks(selectedIds);
        } else {
            // A returning user skips preloading and goes directly to the main screen.
            Intent intent = new Intent();
            intent.setClass(activity, MainGroupActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private void resolveSiteType(){
        String SettingSiteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
        // Here a missing setting reads as "0", so on a first launch siteType becomes 1; any stored
        // value other than "0" gives 0.
        if ("0".equals(SettingSiteTypeId))
        {
            siteType = 1;
        } else {
            siteType = 0;
        }
    }

    private void requestBooks(String selectedIds) {
        if (!isRequested) {
            BookApi3.preloadBooks(activity, siteType, selectedIds, new HttpCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onResponse(QDHttpResp resp) {
                    // A successful response hands its data to handleBookResponse; any other
                    // response passes null, which takes the bundled-asset path.
                    super.onResponse(resp);
                    if (resp.isSuccess()) {
                        handleBookResponse(resp.getData());
                    } else {
                        handleBookResponse(null);
                    }
                }

                @Override
                public void onSuccess(QDHttpResp resp) {
                    // Moving on to the main screen only happens here and in onFailure, after the
                    // books have been handled.
                    openMainWithHongbao();
                }

                @Override
                public void onFailure(QDHttpResp resp) {
                    // Failure still fills the shelf from the bundled assets before moving on.
                    handleBookResponse(null);
                    openMainWithHongbao();
                }
            });
            // Set right after the request is issued, so later calls skip sending another request.
            isRequested = true;
        }
    }

    /**
     * Empty or null JSON, an empty Books array, and any parse exception all fall back to
     * loadCachedBooks.
     */
    final void handleBookResponse(String json) {
        if (StringUtil.isEmpty(json)) {
            loadCachedBooks();
        } else {
            try {
                JSONObject root = new JSONObject(json);
                JSONArray Data = root.optJSONObject("Data").optJSONArray("Books");
                if (Data != null && Data.length() == 0) {
                    loadCachedBooks();
                } else {
                    String liBaoStr = "";
                    StringBuffer bids = new StringBuffer();
                    // Books are walked from last to first, so ids come out reversed; for Books
                    // [A,B,C], where A and C are new, bids becomes "C,B,A" and liBaoStr becomes
                    // "C=A=".
                    for (int i = Data.length() - 1; i >= 0; i--) {
                        JSONObject optJSONObject = Data.optJSONObject(i);
                        if (optJSONObject.optInt("IsNewBook") == 1)
                            liBaoStr += optJSONObject.optString("BookId") + "=";
                        // Index 0 is handled last, so skipping the comma there leaves no trailing
                        // separator.
                        if (i == 0) {
                            bids.append(optJSONObject.optString("BookId"));
                        } else {
                            bids.append(optJSONObject.optString("BookId"));
                            bids.append(",");
                        }

                        BookShelfManager.getInstance().addBookFromJsonInfo(optJSONObject, false, false);
                        // Each book's Recommendation text is stored as a per-book setting keyed by
                        // its numeric BookId.
                        BookShelfManager
                            .getInstance()
                            .setBookSetting(optJSONObject.optLong("BookId"), "Recommendation",
                                optJSONObject.optString("Recommendation"));
                    }
                    QDConfig.getInstance().SetSetting("SettingPreViewBookIds", bids.toString());
                    // The ids are saved before the reload, so BookShelfManager picks up the new
                    // list.
                    BookShelfManager.getInstance().reloadPreviewBookIds();
                    QDConfig.getInstance().SetSetting("liBaoStr", liBaoStr);
                }
            } catch (Exception e) {
                Logger.exception(e);
                loadCachedBooks();
            }
        }
    }

    private void loadCachedBooks() {
        try {
            // If siteType is neither 0 nor 1 this stays empty, parsing it throws, and the
            // exception is only logged.
            String buf="";
            String liBaoStr = "";
            //强制更新书架
            if (siteType == 0) {
                // Falls back to the application context when no activity is held.
                byte[] bytes = FileUtil.readAssetsFile(activity == null ? AppHolder.getApplication()
                                : activity, "preloadbook_f.txt");
                if (bytes != null) {
                    // Bytes are decoded with the platform default charset.
                    buf = new String(bytes);
                }
            } else if (siteType == 1) {
                byte[] bytes = FileUtil.readAssetsFile(activity == null ? AppHolder.getApplication()
                                : activity, "preloadbook_m.txt");
                if (bytes != null) {
                    buf = new String(bytes);
                }
            }
            JSONObject root = new JSONObject(buf);
            JSONArray Data = root.optJSONObject("Data").optJSONArray("Books");
            StringBuffer bids = new StringBuffer();
            for (int i = Data.length() - 1; i >= 0; i--) {
                JSONObject optJSONObject = Data.optJSONObject(i);
                if (optJSONObject.optInt("IsNewBook") == 1)
                    liBaoStr += optJSONObject.optString("BookId") + "=";
                if (i == 0) {
                    bids.append(optJSONObject.optString("BookId"));
                } else {
                    bids.append(optJSONObject.optString("BookId"));
                    bids.append(",");
                }
                BookShelfManager.getInstance().addBookFromJsonInfo(optJSONObject, false, false);
                BookShelfManager.getInstance().setBookSetting(optJSONObject.optLong("BookId"), "Recommendation", optJSONObject.optString("Recommendation"));
            }
            QDConfig.getInstance().SetSetting("SettingPreViewBookIds", bids.toString());
            BookShelfManager.getInstance().reloadPreviewBookIds();
            QDConfig.getInstance().SetSetting("liBaoStr", liBaoStr);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Records isActiveAdd, then opens the main screen, passing ShowBShelfHongbaoPopup only if the
     * popup flag was "1".
     */
    final void openMainWithHongbao() {
        QDConfig.getInstance().SetSetting("isActiveAdd", "YES");

        boolean ret = false;
        final String SettingBookShelfHongbaoPopup = QDConfig.getInstance().GetSetting("SettingBookShelfHongbaoPopup", "0");
        if ("1".equals(SettingBookShelfHongbaoPopup)) {
            ret = true;
            // Resetting the flag to "0" means the popup extra is passed only once per time the
            // flag is set.
            QDConfig.getInstance().SetSetting("SettingBookShelfHongbaoPopup", "0");
        }

        Intent i = new Intent();
        if (ret) i.putExtra("ShowBShelfHongbaoPopup", true);
        i.setClass(activity, MainGroupActivity.class);
        activity.startActivity(i);
        // Finishing removes the startup activity, so Back does not return to it.
        activity.finish();
    }
}
