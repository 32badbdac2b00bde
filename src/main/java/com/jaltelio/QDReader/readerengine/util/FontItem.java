/*
 * Holds one font choice for a settings list: a display name, a key, and whether that key matches
 * the font saved in the user settings. The single-argument constructor builds the system-default
 * entry with key "-1". The other constructor maps a bundled font file name to an index and builds
 * a key of the form type_index.
 */
package com.jaltelio.QDReader.readerengine.util;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

public class FontItem {
    public String name;
    public String key;
    public boolean selected;

    /**
     * Used here only to look up localized titles through getResString.
     */
    final FontList owner;

    public FontItem(FontList owner) {
        this.owner = owner;
        name = owner.getResString(ReaderStrings.xitong_moren);
        key = "-1";
        String currentKey = QDReaderUserSetting.getInstance().getFont();
        // An empty saved key is treated like "-1", so this default entry is selected when no font
        // has been stored.
        if ("".equals(currentKey) || currentKey.equals(key)) {
            selected = true;
        }
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public FontItem(FontList owner, int type, String fileName) {
        this.owner = owner;
        String currentKey = QDReaderUserSetting.getInstance().getFont();
        String title;
        int index;
        // Only these two file names get index 1 and 2; any other name falls to index 0 with the
        // hanyi_songti title.
        if (fileName.equals("HYKaiT18030F.ttf")) {
            title = owner.getResString(ReaderStrings.hanyi_kaiti);
            index = 1;
        } else if (fileName.equals("HYQiH18030F45.ttf")) {
            title = owner.getResString(ReaderStrings.hanyi_qihei);
            index = 2;
        } else {
            title = owner.getResString(ReaderStrings.hanyi_songti);
            index = 0;
        }
        // For example, type -3 and "HYKaiT18030F.ttf" give key "-3_1", which
        // FontList.resolveFontName maps back to the hanyi_kaiti title.
        key = type + "_" + index;
        name = title;
        selected = key.equals(currentKey);
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
