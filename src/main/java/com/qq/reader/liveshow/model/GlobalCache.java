/*
 * Caches shared across the process: gift image spans in a map keyed by integer, and the pixel
 * height of gift images in the chat list.
 */
package com.qq.reader.liveshow.model;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.CenterImageSpan;

import java.util.HashMap;

public class GlobalCache {
    private static HashMap<Integer, CenterImageSpan> giftImageSpan = new HashMap<>();
    /**
     * -1 means not read yet; the first context passed to getListGiftSize fixes the value for good.
     */
    private static int listGiftImageSize = -1;

    public GlobalCache() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Recreates the map after clear, so fetch it here each time; a map kept from before clear is
     * emptied and no longer shared.
     */
    public static HashMap<Integer, CenterImageSpan> getImageSpanCache() {
        if (giftImageSpan == null) {
            giftImageSpan = new HashMap<>();
        }
        return giftImageSpan;
    }

    public static void clear() {
        if (giftImageSpan != null) {
            giftImageSpan.clear();
            giftImageSpan = null;
        }
    }


    public static int getListGiftSize(Context context) {
        if (listGiftImageSize == -1) {
            listGiftImageSize = context.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height);
        }

        return listGiftImageSize;
    }
}
