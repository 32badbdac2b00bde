/*
 * Robolectric tests, run with the h1200dp qualifier, open a recommended book list's detail while
 * signed out, against a local AppServer that stubs only the anonymous detail path. One test checks
 * that the list's book, its description and the request query match; the other checks that a list
 * with no books shows its game entry. Both read the screen and the server through the
 * SocialScreens shows and request helpers.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.activity.SocialScreens.request;
import static com.jaltelio.QDReader.ui.activity.SocialScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Book lists (SCOPE §11): a recommended list opens with its books, as the server describes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RecomBookListDetailActivityTest {

    @Test
    public void listDetailShowsItsBooks() throws Exception {
        try (AppServer server = new AppServer()) {
            // bookCount and totalCount of 1 match the single entry in books; isOffLine 0 is sent
            // with that book.
            String detail = "{\"Result\":0,\"Data\":{\"id\":42,\"name\":\"Sea stories\",\"des\":\"Salt and wind\","
                    + "\"bookCount\":1,\"totalCount\":1,\"authorName\":\"Ann\",\"books\":[{\"bookId\":1001,"
                    + "\"bookName\":\"Sea Wind\",\"bookAuthor\":\"Bo\",\"bookBriefWords\":\"A sailor's year\",\"isOffLine\":0}]}}";
            server.put("/Atom.axd/Api/BookList/DetailAnony", detail); // not signed in: the anonymous detail
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken(""); // signed out, whatever an earlier test left
            Intent open = new Intent().putExtra("RecomBookListId", 42L);
            RecomBookListDetailActivity activity = Robolectric.buildActivity(RecomBookListDetailActivity.class, open).setup().get();

            // The book name is waited for because the list fills only after the detail answer
            // arrives; the description check after it needs no wait.
            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Sea Wind")));
            assertTrue(shows(activity.getWindow().getDecorView(), "Salt and wind"));
            // The screen asks for list 42, page 1, 20 books per page.
            assertEquals("id=42&size=20&page=1", request(server, "/Atom.axd/Api/BookList/DetailAnony").query);
        }
    }
    @Test
    public void listWithoutBooksShowsItsGames() throws Exception {
        try (AppServer server = new AppServer()) {
            // books is empty with both counts 0, and gameList holds one entry, the name the test
            // then waits for.
            server.put("/Atom.axd/Api/BookList/DetailAnony", "{\"Result\":0,\"Data\":{\"id\":43,\"name\":\"New list\","
                    + "\"bookCount\":0,\"totalCount\":0,\"authorName\":\"Ann\",\"books\":[],"
                    + "\"gameList\":[{\"GameName\":\"Star Raft\",\"GameDesc\":\"Sail the sky\"}]}}");
            TestHosts.pointAt(server.baseUrl());
            // The user manager is shared between tests, so the token is cleared again here.
            QDUserManager.getInstance().setUserToken("");
            Intent open = new Intent().putExtra("RecomBookListId", 43L);
            RecomBookListDetailActivity activity = Robolectric.buildActivity(RecomBookListDetailActivity.class, open).setup().get();

            // The game name showing means the empty book list led the screen to draw the game
            // entry.
            assertTrue(TestHosts.idleUntil(() -> shows(activity.getWindow().getDecorView(), "Star Raft")));
        }
    }
}
