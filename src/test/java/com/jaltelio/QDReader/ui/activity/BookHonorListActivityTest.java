/*
 * Opens the honor list with the extras the book detail passes, a book id and an empty honors list,
 * and checks that the honors the local AppServer returns from GetBookHonors appear on screen. It
 * also checks that the honors request named that book and asked for the first page. The honor
 * count endpoint is served too, with a count of one.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Honors (SCOPE §10): a book's honor list, as the book detail opens it, shows the server's honors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BookHonorListActivityTest {

    @Test
    public void honorListShowsBookHonors() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/GetBookHonors", "{\"Result\":0,\"Data\":[{\"HonorType\":\"1\","
                    + "\"Honors\":\"Top of the month\",\"HonorSubTitle\":\"Fantasy\",\"Time\":\"1700000000000\"}]}");
            server.put("/Atom.axd/Api/Book/GetBookHonorCount", "{\"Result\":0,\"Data\":1}");
            TestHosts.pointAt(server.baseUrl());
            // The HonorsFromShowBook list is empty, so no honors come in with the intent and the
            // shown honor can only come from the server.
            Intent open = new Intent().putExtra("QDBookId", 1001L).putParcelableArrayListExtra("HonorsFromShowBook", new ArrayList<>());
            BookHonorListActivity activity = Robolectric.buildActivity(BookHonorListActivity.class, open).setup().get();

            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Top of the month")));
            // The honors request carries its parameters in the form body, which must hold the
            // intent's id 1001 and page index 1 for the first load.
            String body = request(server, "/Atom.axd/Api/Book/GetBookHonors").body;
            assertTrue(body, body.contains("bookid=1001") && body.contains("pageIndex=1"));
        }
    }
}
