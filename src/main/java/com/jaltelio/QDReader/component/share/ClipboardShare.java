package com.jaltelio.QDReader.component.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Copies the item's title, text and address to the clipboard. */
public class ClipboardShare extends ShareBase {
    @Override
    protected void doShare() {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(mShareItem.Title, shareText()));
        shareCompleted(true, "", mShareItem);
    }
}
