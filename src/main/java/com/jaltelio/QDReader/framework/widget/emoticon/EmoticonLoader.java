package com.jaltelio.QDReader.framework.widget.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.DrawableIds;
import com.jaltelio.QDReader.framework.widget.emoji.EmojiItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's emoticons, numbered 1 to COUNT: the picture of number n is the asset
 * "emoticon/n.png". getEmojiPages lays them out PAGE_SIZE to a page, each page ending with the
 * delete key (number -1).
 */
public class EmoticonLoader {

    public static final int COUNT = 60;
    public static final int PAGE_SIZE = 20;

    /**
     * The picture of emoticon n, or null when there is none.
     */
    public static Bitmap getEmojiBitmap(Context context, int n) {
        InputStream in = null;
        try {
            in = context.getAssets().open("emoticon/" + n + ".png");
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.d("EmoticonLoader", "no picture for emoticon " + n);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public List<List<EmojiItem>> getEmojiPages() {
        List<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();
        for (int start = 1; start <= COUNT; start += PAGE_SIZE) {
            List<EmojiItem> page = new ArrayList<EmojiItem>();
            for (int n = start; n < start + PAGE_SIZE && n <= COUNT; n++) {
                page.add(new EmojiItem(n, 0));
            }
            page.add(new EmojiItem(-1, DrawableIds.face_del_icon));
            pages.add(page);
        }
        return pages;
    }
}
