package com.jaltelio.QDReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookInfo5;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** The shelf tab (T0): what it shows and how it keeps in step with the server. shows() is shared by the shelf tests. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @Test
    public void shelfSyncsWithServerWhenOpened() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/BookCase/Refresh", "{\"Result\":0,\"Message\":\"\",\"ServerTime\":1700000000000,"
                    + "\"CaseMap\":[],\"HasNewList\":[],\"ServerCase\":{\"CateInfo\":[{\"Id\":5,\"Name\":\"武侠\"}],"
                    + "\"BookInfo\":[{\"BookId\":1001,\"BookName\":\"云中剑\",\"Author\":\"林木\",\"BookStatus\":\"连载\","
                    + "\"LastUpdateChapterID\":77,\"LastUpdateChapterName\":\"第七十七章\",\"LastChapterUpdateTime\":1700000000000}],"
                    + "\"DelBookId\":[]}}");
            TestHosts.pointAt(server.baseUrl());
            // A signed-in reader (the token the login stores).
            QDConfig.getInstance().SetSetting("SettingUserToken", "123|reader|x|0|0|t|k");

            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();

            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().findBookByBookId(1001L) != null));
            BookInfo5 book = BookShelfManager.getInstance().findBookByBookId(1001L);
            assertEquals("云中剑", book.bookName);
            assertEquals("第七十七章", book.lastUpdateChapterName);
            AppServer.Request sent = null;
            for (AppServer.Request request : server.requests()) {
                if (request.path.endsWith("/BookCase/Refresh")) {
                    sent = request;
                }
            }
            assertNotNull(sent);
            assertTrue(URLDecoder.decode(sent.body, "UTF-8").contains("caseInfo={\"NewCate\":[]"));
            // The shelf shows the synced book.
            assertTrue(TestHosts.idleUntil(() -> shows(main.getWindow().getDecorView(), "云中剑")));
        }
    }

    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
