/*
 * Checks that the chapter comment screen asks for the given chapter's reviews and shows them. The
 * screen opens with book and chapter extras, and the test waits until the stubbed review text is
 * drawn. It then scans every logged request for a GetChapterReview call whose form body carries
 * chapterId=11. hasText is the recursive text search used for the wait.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chapter comments, as the reader opens them for a chapter: the list the server holds is shown. */
@RunWith(RobolectricTestRunner.class)
public class ChapterCommentActivityTest {

    @Test
    public void showsChapterReviews() throws Exception {
        try (AppServer server = new AppServer()) {
            // One review comes back, and its content, "Good chapter", is the text the test waits
            // for.
            server.put("/Atom.axd/Api/ChapterReview/GetChapterReview", "{\"Result\":0,\"Data\":{\"TotalCount\":1,"
                    + "\"ReviewList\":[{\"ReviewId\":5,\"UserId\":9,\"UserName\":\"Reader A\",\"Content\":\"Good chapter\"}]}}");
            TestHosts.pointAt(server.baseUrl());
            // The chapter id 11 set here is the value the request body is expected to carry.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterCommentActivity.class)
                    .putExtra("bookId", 7001L).putExtra("bookName", "Far Road").putExtra("chapterId", 11L)
                    .putExtra("chapterName", "Chapter One");
            ChapterCommentActivity activity = Robolectric.buildActivity(ChapterCommentActivity.class, intent).setup().get();
            assertTrue(TestHosts.idleUntil(() -> hasText(activity.getWindow().getDecorView(), "Good chapter")));
            // The flag is ORed over every logged request, so any single matching request makes it
            // true.
            boolean asked = false;
            for (AppServer.Request request : server.requests()) {
                // The chapter id travels in the request body, not the query string.
                asked |= request.path.endsWith("/GetChapterReview") && request.body.contains("chapterId=11");
            }
            assertTrue(asked);
        }
    }

    /**
     * Walks the view tree depth-first and matches any TextView whose text contains the given
     * string, so "Good chapter" also matches a longer review text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
