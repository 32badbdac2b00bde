package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/** Fans (SCOPE §10): a book's fans list from its detail, and an author's titled fans from the author page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class FansScreensTest {

    private static final String BOOK = "{\"Result\":0,\"Data\":{\"BookId\":1001,\"BookName\":\"Sea Wind\",\"Author\":\"Ann\","
            + "\"AuthorId\":77,\"AuthorInfo\":{\"AuthorName\":\"Ann\",\"AuthorDesc\":\"Writes of the sea\"}}}";

    @Test
    public void fansTicketOpensTheFansListWithItsSlots() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", BOOK);
            server.put("/Atom.axd/Api/BookStore/GetBookFansFames", "{\"Result\":0,\"Data\":["
                    + "{\"UserId\":5,\"NickName\":\"Gold Kai\",\"FameType\":1},{\"UserId\":6,\"NickName\":\"First Fan\",\"FameType\":3}]}");
            server.put("/Atom.axd/Api/BookStore/GetBookFansList", "{\"Result\":0,\"Data\":{\"TotalCount\":1,"
                    + "\"DataList\":[{\"UserId\":8,\"NickName\":\"Reader Lu\",\"Amount\":300,\"Rank\":1}]}}");
            TestHosts.pointAt(server.baseUrl());
            ShowBookActivity detail = detail();
            detail.findViewById(R.id.fans_ticket).performClick();
            Activity fans = next(detail, FansListActivity.class);

            for (String shown : new String[] {"Gold Kai", "First Fan", "Reader Lu"}) {
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(fans.getWindow().getDecorView(), shown) != null));
            }
        }
    }

    @Test
    public void authorCardOpensTheAuthorPageAndItsTitledFans() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", BOOK);
            server.put("/Atom.axd/Api/BookStore/GetAuthorBooks", "{\"Result\":0,\"Data\":{\"fansInfo\":{"
                    + "\"FansTitle\":\"Sea friends\",\"FansCount\":2,\"FansList\":[{\"FansName\":\"Cody\",\"FansImg\":\"\"}]}}}");
            server.put("/Atom.axd/Api/User/GetAuthorTitleFans", "{\"Result\":0,\"Data\":[{\"FansName\":\"Cody\",\"FansImg\":\"\"}]}");
            TestHosts.pointAt(server.baseUrl());
            ShowBookActivity detail = detail();
            detail.findViewById(R.id.showbook_author_info_layout).performClick();
            Activity author = next(detail, AuthorWritedBooksActivity.class);
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(author.getWindow().getDecorView(), "Sea friends (2)") != null));

            author.findViewById(R.id.layoutFans).performClick();
            Activity titled = next(author, QDAuthorFansActivity.class);
            assertEquals("Sea friends (2)", ((android.widget.TextView) titled.findViewById(R.id.txvTitle)).getText().toString());
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(titled.getWindow().getDecorView(), "Cody") != null));
        }
    }

    private static ShowBookActivity detail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)
                .putExtra("ShowBookDetailItem", new BookListItem(1001L));
        ShowBookActivity detail = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, "Writes of the sea") != null));
        return detail;
    }

    /** Builds the screen from the intent from started, as the system does. */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
