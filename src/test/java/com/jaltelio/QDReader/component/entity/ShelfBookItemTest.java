/*
 * Checks the JSON constructor of ShelfBookItem on a server book that carries both a regular and a
 * VIP latest chapter.
 */
package com.jaltelio.QDReader.component.entity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShelfBookItemTest {

    @Test
    public void serverBookKeepsTheNewerOfTheRegularAndVipChapter() throws Exception {
        ShelfBookItem book = new ShelfBookItem(new JSONObject("{\"BookId\":42,\"BookName\":\"B\","
                + "\"LastUpdateChapterID\":1,\"LastUpdateChapterName\":\"free\",\"LastChapterUpdateTime\":100,"
                + "\"LastVipUpdateChapterId\":2,\"LastVipUpdateChapterName\":\"vip\",\"LastVipChapterUpdateTime\":200}"));

        assertEquals(42L, book.qdBookId);
        // The VIP chapter, updated at 200, is later than the regular one at 100, so its id 2 and
        // name "vip" win.
        assertEquals(2L, book.lastChapterId);
        assertEquals("vip", book.lastChapterName);
        // bookType is "qd" even though the JSON has no such field.
        assertEquals("qd", book.bookType);
    }
}
