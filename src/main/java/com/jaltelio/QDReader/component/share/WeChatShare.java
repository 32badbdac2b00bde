package com.jaltelio.QDReader.component.share;

import com.jaltelio.QDReader.framework.core.AppHolder;

/** Shares to WeChat: the item goes as text to the WeChat app. */
public class WeChatShare extends ShareBase {

    private static final String PACKAGE = "com.tencent.mm";

    @Override
    protected void doShare() {
        sendText(PACKAGE);
    }

    @Override
    public boolean isAppInstalled() {
        return isInstalled(ctx != null ? ctx : AppHolder.getApplication(), PACKAGE);
    }
}
