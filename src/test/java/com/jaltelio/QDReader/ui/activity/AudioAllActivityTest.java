/*
 * Drives the audio list screen against a local AppServer in three cases. In the first, a one-book
 * answer is shown and tapping its row opens the player with the book's Adid. In the second, a
 * failed page-2 load is retried as page 2 rather than skipped. In the third, with nothing stubbed,
 * the screen shows the not-found text formatted with 404. audioRequests() picks the GetAll
 * requests out of the server's log in the order they were sent. find() returns the first view
 * whose text contains a string.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;

import java.util.List;
import java.util.stream.Collectors;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Audio books: the full list comes from the server, and a tap opens the player on that book. */
@RunWith(RobolectricTestRunner.class)
public class AudioAllActivityTest {

    @Test
    public void listedAudioBookOpensThePlayer() throws Exception {
        try (AppServer server = new AppServer()) {
            // TotalCount 1 with a single item, so the first page holds the whole list.
            server.put("/Atom.axd/Api/Audio/GetAll", "{\"Result\":0,\"Data\":{\"TotalCount\":1,\"Data\":[{\"Adid\":77,"
                    + "\"AudioName\":\"Night River\",\"AnchorName\":\"Lin\",\"AllAudioChapters\":12}]}}");
            TestHosts.pointAt(server.baseUrl());
            AudioAllActivity screen = Robolectric.buildActivity(AudioAllActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> find(screen.getWindow().getDecorView(), "Night River") != null));
            // The first load must ask for exactly sort 0, page 1, 20 rows per page, in this
            // parameter order.
            assertEquals("sortType=0&pageIndex=1&pageSize=20", server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/Audio/GetAll")).findFirst().get().query);
            View row = find(screen.getWindow().getDecorView(), "Night River");
            // The matched view is the TextView itself, which has no listener; climbing parents
            // reaches the row that holds the click handler.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();

            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(AudioPlayActivity.class.getName(), next.getComponent().getClassName());
            // 77 is the Adid from the stubbed item, passed on as a long extra.
            assertEquals(77L, next.getLongExtra("AudioAdid", 0));
        }
    }

    @Test
    public void pageThatFailedIsAskedForAgain() throws Exception {
        try (AppServer server = new AppServer()) {
            // TotalCount 45 at 20 rows per page leaves pages 2 and 3 to load, so load-more has
            // something to ask for.
            server.put("/Atom.axd/Api/Audio/GetAll", "{\"Result\":0,\"Data\":{\"TotalCount\":45,\"Data\":[{\"Adid\":77,"
                    + "\"AudioName\":\"Night River\",\"AnchorName\":\"Lin\",\"AllAudioChapters\":12}]}}");
            TestHosts.pointAt(server.baseUrl());
            AudioAllActivity screen = Robolectric.buildActivity(AudioAllActivity.class).setup().get();
            assertTrue(TestHosts.idleUntil(() -> find(screen.getWindow().getDecorView(), "Night River") != null));

            // Page 2 fails once; the next load-more asks for page 2 again, not page 3.
            server.put("/Atom.axd/Api/Audio/GetAll", "{\"Result\":-1,\"Message\":\"busy\"}");
            screen.onLoadMore();
            // Two requests by now: page 1 at start and the failed page 2.
            assertTrue(TestHosts.idleUntil(() -> audioRequests(server).size() == 2));
            // Pumps the looper for a second of wall time, ignoring the result, so that the failure
            // is fully handled before the stub changes.
            long settled = System.currentTimeMillis() + 1000;
            TestHosts.idleUntil(() -> System.currentTimeMillis() > settled);
            server.put("/Atom.axd/Api/Audio/GetAll", "{\"Result\":0,\"Data\":{\"TotalCount\":45,\"Data\":[{\"Adid\":78,"
                    + "\"AudioName\":\"Dawn Sea\",\"AnchorName\":\"Lin\",\"AllAudioChapters\":8}]}}");
            screen.onLoadMore();
            assertTrue(TestHosts.idleUntil(() -> audioRequests(server).size() == 3));
            // Index 2 is the third request, the retry; it must still ask for page 2.
            assertEquals("sortType=0&pageIndex=2&pageSize=20", audioRequests(server).get(2).query);
        }
    }

    @Test
    public void missingListShowsTheNotFoundText() throws Exception {
        try (AppServer server = new AppServer()) {
            // No path is stubbed here, so the list request gets the server's answer for an unknown
            // path.
            TestHosts.pointAt(server.baseUrl());
            AudioAllActivity screen = Robolectric.buildActivity(AudioAllActivity.class).setup().get();

            // The expected text is the app's not-found string formatted with 404.
            String notFound = screen.getString(R.string.ERROR_NOT_FOUND, 404);
            assertTrue(TestHosts.idleUntil(() -> find(screen.getWindow().getDecorView(), notFound) != null));
        }
    }

    /**
     * Order of the server's request log is kept, so get(2) in the retry case is the third GetAll
     * call.
     */
    private static List<AppServer.Request> audioRequests(AppServer server) {
        return server.requests().stream().filter(r -> r.path.equals("/Atom.axd/Api/Audio/GetAll")).collect(Collectors.toList());
    }

    /**
     * Depth-first; returns the first TextView whose text contains the string, or null when none
     * does, which is what lets idleUntil poll on it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
