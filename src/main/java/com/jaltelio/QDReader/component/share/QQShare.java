package com.jaltelio.QDReader.component.share;

/** Shares to QQ: the item goes as text to the QQ app. */
public class QQShare extends ShareBase {

    public QQShare() {
        super("com.tencent.mobileqq");
    }
}
