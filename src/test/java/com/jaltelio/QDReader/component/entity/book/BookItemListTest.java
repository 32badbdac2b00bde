/*
 * Checks that BookItemList builds one item per JSON object in the array and passes over entries
 * that are not objects.
 */
package com.jaltelio.QDReader.component.entity.book;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookItemListTest {

    @Test
    public void parsesBookObjectsAndSkipsOtherEntries() throws Exception {
        JSONArray array = new JSONArray("[{\"BookId\":7,\"BookName\":\"A\",\"BssReadTotal\":12},3,{\"BookId\":8}]");

        // Of the three entries, the bare number 3 is skipped, leaving two items in array order.
        BookItemList list = new BookItemList(array, 1);

        assertEquals(2, list.getItems().size());
        assertEquals(7L, list.getItems().get(0).getBookId());
        assertEquals("A", list.getItems().get(0).getBookName());
        // BssReadTotal maps to getReadTotal.
        assertEquals(12, list.getItems().get(0).getReadTotal());
        // An object with only BookId still yields an item.
        assertEquals(8L, list.getItems().get(1).getBookId());
    }
}
