/*
 * Robolectric tests of the search activity, each against its own AppServer with canned JSON:
 * keyword search, a tag tapped on a book page, typing suggestions, a refused suggestion request, a
 * pick made for a book list, and a hot word. Each test builds the screen, acts on views located by
 * their text through find, idles with TestHosts.idleUntil until the reply shows, then checks
 * recorded requests and the intent or result the screen produced. find is public and static, and
 * the book list add test calls it too.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search (SCOPE §7): the search screen as the store's search button opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class QDSearchActivityTest {

    @Test
    public void keywordSearchShowsServerBooksAndOpensDetail() throws Exception {
        try (AppServer server = new AppServer()) {
            // The single book's WordsCount of 120000 must show as 12万字, that is 120000 divided by
            // 10000 followed by the 万 unit.
            server.put("/Atom.axd/Api/Search/GetBookStoreWithCategory", "{\"Result\":0,\"Message\":\"\",\"Data\":["
                    + "{\"BookId\":1001,\"BookName\":\"Sea Wind\",\"Author\":\"Ann\",\"CategoryName\":\"Tale\","
                    + "\"Description\":\"A sailor's year\",\"BookStatus\":\"连载\",\"WordsCount\":120000}]}");
            TestHosts.pointAt(server.baseUrl());
            QDSearchActivity activity = Robolectric.buildActivity(QDSearchActivity.class).setup().get();

            ((EditText) activity.findViewById(R.id.booksview_activity_search_edittext)).setText("sea");
            // Typing can also send suggestion requests, so the search request is picked out by
            // path below rather than by position.
            activity.findViewById(R.id.booksview_search_btn).performClick();

            assertTrue(TestHosts.idleUntil(() -> find(activity.getWindow().getDecorView(), "Sea Wind") != null));
            AppServer.Request request = server.requests().stream()
                    .filter(r -> r.path.equals("/Atom.axd/Api/Search/GetBookStoreWithCategory")).findFirst().get();
            // The query is passed as the failure message, and contains allows other parameters
            // around key=sea.
            assertTrue(request.query, request.query.contains("key=sea"));
            assertNotNull(find(activity.getWindow().getDecorView(), "Ann"));
            assertNotNull(find(activity.getWindow().getDecorView(), "12万字"));

            // The user taps the book: its detail screen opens for that book.
            View row = find(activity.getWindow().getDecorView(), "Sea Wind");
            // The tap is handled by the row, the direct child of the RecyclerView, so the walk
            // climbs from the title up to that child.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShowBookActivity.class.getName(), next.getComponent().getClassName());
            // The book travels as a Parcelable BookListItem under ShowBookDetailItem, with the id
            // and name from the search reply.
            BookListItem book = next.getParcelableExtra("ShowBookDetailItem");
            assertEquals(1001L, book.bookId);
            assertEquals("Sea Wind", book.bookName);
        }
    }

    @Test
    public void tagOnABookPageShowsItsSearchResults() throws Exception {
        try (AppServer server = new AppServer()) {
            // The book reply's YinXiang DefaultLabel list supplies the tag Sea that is tapped
            // below.
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"BookId\":1002,"
                    + "\"BookName\":\"Harbour\",\"Author\":\"Bo\",\"YinXiang\":{\"DefaultLabel\":[\"Sea\"]}}}");
            server.put("/Atom.axd/Api/Search/GetBookStoreWithCategory", "{\"Result\":0,\"Message\":\"\",\"Data\":["
                    + "{\"BookId\":1001,\"BookName\":\"Sea Wind\",\"Author\":\"Ann\"}]}");
            TestHosts.pointAt(server.baseUrl());
            // The book page gets only the id 1002; everything else comes from the Book/Get reply.
            ShowBookActivity book = Robolectric.buildActivity(ShowBookActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ShowBookActivity.class).putExtra("ShowBookDetailItem", new BookListItem(1002L))).setup().get();
            assertTrue(TestHosts.idleUntil(() -> find(book.getWindow().getDecorView(), "Sea") != null));

            // The user taps the book's tag: the search opens on its results for that word.
            find(book.getWindow().getDecorView(), "Sea").performClick();
            Intent next = shadowOf(book).getNextStartedActivity();
            // Built from the intent the tag click started, so its extras decide the selected page
            // and the keyword.
            QDSearchActivity activity = Robolectric.buildActivity(QDSearchActivity.class, next).setup().get();
            assertTrue(TestHosts.idleUntil(() -> find(activity.getWindow().getDecorView(), "Sea Wind") != null));
            // ViewPager indexes are zero-based, so 2 is the third page.
            assertEquals(2, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
            assertEquals("Sea", ((EditText) activity.findViewById(R.id.booksview_activity_search_edittext)).getText().toString());
        }
    }

    @Test
    public void typingSuggestsBooksAndCategories() throws Exception {
        try (AppServer server = new AppServer()) {
            // Category rows carry CategoryId and CategoryName, book rows BookId, BookName and
            // AuthorName, each marked by its Type field.
            server.put("/druid/Api/Search/AutoCompleteWithBookList", "{\"Result\":0,\"Data\":["
                    + "{\"Type\":\"category\",\"CategoryId\":21,\"CategoryName\":\"Sea tales\"},"
                    + "{\"Type\":\"book\",\"BookId\":1001,\"BookName\":\"Sea Wind\",\"AuthorName\":\"Ann\"}]}");
            TestHosts.pointAt(server.baseUrl());
            QDSearchActivity activity = Robolectric.buildActivity(QDSearchActivity.class).setup().get();

            ((EditText) activity.findViewById(R.id.booksview_activity_search_edittext)).setText("Sea");

            // Only text was set, no button pressed: typing alone has to send the suggestion
            // request.
            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> find(root, "Sea tales") != null));
            assertNotNull(find(root, "Sea Wind"));
            // Beyond the two suggestions, a row with the more-results string must show.
            assertNotNull(find(root, activity.getString(R.string.search_more_searchresult)));
            // The query must be exactly key=Sea, the text as typed with no other parameters.
            assertTrue(server.requests().stream().anyMatch(r -> "key=Sea".equals(r.query)));

            View row = find(root, "Sea tales");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BookStoreCategoryDetailActivity.class.getName(), next.getComponent().getClassName());
            // CategoryId 21 from the reply is passed as an int extra; the 0 default makes a
            // missing extra fail.
            assertEquals(21, next.getIntExtra("CategoryId", 0));
        }
    }

    @Test
    public void newKeywordTheServerRefusesDropsTheOldSuggestions() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/druid/Api/Search/AutoCompleteWithBookList", "{\"Result\":0,\"Data\":["
                    + "{\"Type\":\"book\",\"BookId\":1001,\"BookName\":\"Sea Wind\",\"AuthorName\":\"Ann\"}]}");
            TestHosts.pointAt(server.baseUrl());
            QDSearchActivity activity = Robolectric.buildActivity(QDSearchActivity.class).setup().get();
            EditText input = activity.findViewById(R.id.booksview_activity_search_edittext);
            View root = activity.getWindow().getDecorView();
            input.setText("Sea");
            assertTrue(TestHosts.idleUntil(() -> find(root, "Sea Wind") != null));

            // Replacing the reply under the same path makes the next suggestion request come back
            // with Result -1.
            server.put("/druid/Api/Search/AutoCompleteWithBookList", "{\"Result\":-1,\"Message\":\"busy\"}");
            input.setText("Sail");
            // Waits for the Sail request first, so the next check runs after the new keyword has
            // reached the server.
            assertTrue(TestHosts.idleUntil(() -> server.requests().stream().anyMatch(r -> "key=Sail".equals(r.query))));
            // Either the old row is removed or it is no longer shown; both count as dropped.
            assertTrue(TestHosts.idleUntil(() -> find(root, "Sea Wind") == null || !find(root, "Sea Wind").isShown()));
        }
    }

    @Test
    public void bookListPickWhoseCheckReplyHasNoDataStillReturnsTheBook() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/druid/Api/Search/AutoCompleteWithBookList", "{\"Result\":0,\"Data\":["
                    + "{\"Type\":\"book\",\"BookId\":1001,\"BookName\":\"Sea Wind\",\"AuthorName\":\"Ann\"}]}");
            // This reply has Result 0 and no Data; the -1 for isSameCategoryBook checked below is
            // what the screen returns in that case.
            server.put("/Atom.axd/Api/BookList/BeforeAddBook", "{\"Result\":0,\"Message\":\"\"}");
            TestHosts.pointAt(server.baseUrl());
            // ClickFrom names the add book activity, which makes a picked book come back to the
            // caller as a result instead of opening its page.
            QDSearchActivity activity = Robolectric.buildActivity(QDSearchActivity.class, new Intent()
                    .putExtra("ClickFrom", "QDRecomBookListAddBookActivity").putExtra("RecomBookListId", 77L)
                    .putExtra("labelId", 101)).setup().get();

            ((EditText) activity.findViewById(R.id.booksview_activity_search_edittext)).setText("Sea");
            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> find(root, "Sea Wind") != null));
            View row = find(root, "Sea Wind");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();

            assertTrue(TestHosts.idleUntil(activity::isFinishing));
            // 1 is the result code QDRecomBookListAddBookActivity treats as a search pick.
            assertEquals(1, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(1001L, result.getLongExtra("recomBookListItemId", 0L));
            // getIntExtra's default here is 0, so the -1 must have been put by the screen.
            assertEquals(-1, result.getIntExtra("isSameCategoryBook", 0));
        }
    }

    @Test
    public void tappingAHotWordSearchesForIt() throws Exception {
        try (AppServer server = new AppServer()) {
            // Hot words come from SearchTops and show when the screen opens, before anything is
            // typed.
            server.put("/Atom.axd/Api/Search/SearchTops", "{\"Result\":0,\"Data\":[{\"LabelName\":\"Harbour\"}]}");
            server.put("/Atom.axd/Api/Search/GetBookStoreWithCategory", "{\"Result\":0,\"Message\":\"\",\"Data\":["
                    + "{\"BookId\":1002,\"BookName\":\"Harbour Lights\",\"Author\":\"Bo\"}]}");
            TestHosts.pointAt(server.baseUrl());
            QDSearchActivity activity = Robolectric.buildActivity(QDSearchActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            assertTrue(TestHosts.idleUntil(() -> find(root, "Harbour") != null));

            // The user taps the hot word: it goes into the search box and its results show.
            find(root, "Harbour").performClick();
            // The box is read right after the click without idling, so the word must be set
            // synchronously.
            assertEquals("Harbour", ((EditText) activity.findViewById(R.id.booksview_activity_search_edittext)).getText().toString());
            // The hot word is a prefix of the result's title, but find matches whole text only, so
            // the two views are told apart.
            assertTrue(TestHosts.idleUntil(() -> find(root, "Harbour Lights") != null));
        }
    }

    /** The first TextView under view whose text is text, or null. */
    public static TextView find(View view, String text) {
        // Exact, case-sensitive comparison of the plain string, with no trimming.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // Children are searched depth first in index order, so when a text appears twice the
        // earlier child's TextView is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
