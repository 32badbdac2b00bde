package com.jaltelio.QDReader.component.share;

import com.jaltelio.QDReader.framework.core.AppHolder;

/** Shares to QQ: the item goes as text to the QQ app. */
public class QQShare extends ShareBase {

    private static final String PACKAGE = "com.tencent.mobileqq";

    @Override
    protected void doShare() {
        sendText(PACKAGE);
    }

    @Override
    public boolean isAppInstalled() {
        return isInstalled(ctx != null ? ctx : AppHolder.getApplication(), PACKAGE);
    }
}
