/*
 * Builds the list of font choices and turns a stored font key back into a display name, reading
 * strings and assets through the application object. getFontItems always puts the system-default
 * item first. It then adds one item of type -3 for each file in the "fonts" asset folder whose
 * name starts with "HY" and ends with ".ttf". resolveFontName reads that same "-3_index" key
 * scheme in reverse.
 */
package com.jaltelio.QDReader.readerengine.util;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

import java.io.IOException;
import java.util.ArrayList;

public class FontList {
    public FontList() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ArrayList<FontItem> getFontItems() {
        ArrayList<FontItem> list = new ArrayList<FontItem>();
        list.add(new FontItem(this));
        try {
            // 内置字体
            String[] assets = AppHolder.getApplication().getAssets().list("fonts");
            if (assets != null) {
                for (String asset : assets) {
                    if (asset.startsWith("HY") && asset.endsWith(".ttf")) {
                        list.add(new FontItem(this, -3, asset));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String resolveFontName(String key) {
        String name = "";
        // A key starting with "-3" is read as "-3_" plus a number: the characters from index 3 on
        // are parsed, so "-3_2" gives 2 and the hanyi_qihei title. Numbers other than 0 to 2 leave
        // the name empty, and a non-numeric suffix makes Integer.valueOf throw
        // NumberFormatException. Every other key, null included, gets the system-default title.
        if (key != null && key.startsWith("-3")) {
            String suffix = key.substring(3);
            int idx = Integer.valueOf(suffix);
            switch (idx) {
                case 0:
                    name = getResString(ReaderStrings.hanyi_songti);
                    break;
                case 1:
                    name = getResString(ReaderStrings.hanyi_kaiti);
                    break;
                case 2:
                    name = getResString(ReaderStrings.hanyi_qihei);
                    break;
                default:
                    break;
            }
        } else {
            name = getResString(ReaderStrings.xitong_moren);
        }
        return name;
    }

    /**
     * Package-private so FontItem can resolve its titles through the list that creates it.
     */
    String getResString(int resId) {
        return AppHolder.getApplication().getString(resId);
    }
}
