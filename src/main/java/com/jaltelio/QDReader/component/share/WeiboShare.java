package com.jaltelio.QDReader.component.share;

import com.jaltelio.QDReader.framework.core.AppHolder;

/** Shares to Weibo: the item goes as text to the Weibo app. */
public class WeiboShare extends ShareBase {

    private static final String PACKAGE = "com.sina.weibo";

    @Override
    protected void doShare() {
        sendText(PACKAGE);
    }

    @Override
    public boolean isAppInstalled() {
        return isInstalled(ctx != null ? ctx : AppHolder.getApplication(), PACKAGE);
    }
}
