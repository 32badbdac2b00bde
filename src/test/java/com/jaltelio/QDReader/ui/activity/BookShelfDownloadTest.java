/*
 * Checks the shelf's batch download end to end against a local AppServer that answers the
 * chapter-list and content calls. The book is put on the shelf from JSON, and the shelf screen
 * opens in edit mode. The test clicks select-all and then download, and waits until
 * ChapterListManager reports both chapters as downloaded. Last, it checks the request log for a
 * content request that carries the book's server id and the second chapter's id.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.cps.R;

import example.novel.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Batch download from the shelf's edit mode: the chosen online book's chapters are fetched and kept for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfDownloadTest {

    @Test
    public void selectedBookIsDownloadedForOfflineReading() throws Exception {
        try (AppServer server = new AppServer()) {
            // The chapter list holds two chapters, 501 and 502, in a single volume; the download
            // is expected to fetch exactly these two.
            server.put("/Atom.axd/Api/Book/GetChapterList", "{\"Result\":0,\"Data\":{\"BookId\":5005,\"BookName\":\"远山\","
                    + "\"IsReload\":1,\"Chapters\":[{\"c\":501,\"n\":\"One\",\"v\":0,\"vc\":\"1\",\"o\":\"1\"},"
                    + "{\"c\":502,\"n\":\"Two\",\"v\":0,\"vc\":\"1\",\"o\":\"2\"}],"
                    + "\"Volumes\":[{\"VolumeCode\":\"1\",\"VolumeName\":\"V1\"}],\"MChapters\":[]}}");
            // A single content body is registered for the path, with no chapter id in it, so it
            // stands for every chapter asked for.
            server.put("/Atom.axd/Api/Book/GetContent", "{\"Result\":0,\"Data\":\"山路很远。\"}");
            // The app's hosts must point at the local server before any screen or manager sends a
            // request.
            TestHosts.pointAt(server.baseUrl());
            // Storage is reported as mounted before the download starts, so code that checks the
            // storage state finds it available.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            BookShelfManager.getInstance().addBookFromJsonInfo(
                    new JSONObject("{\"BookId\":5005,\"BookName\":\"远山\",\"Author\":\"青木\"}"), false, false);

            // The IsEdit extra opens the shelf in edit mode, where the select-all and download
            // controls used below live.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookShelfActivity.class).putExtra("IsEdit", true);
            BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, intent).setup().get();
            // Clicking before the title shows would act on an empty list, so the test waits for
            // the book's row first.
            assertTrue(TestHosts.idleUntil(() -> shows(shelf.getWindow().getDecorView(), "远山")));
            // Selecting must come before the download click, or there is nothing to download.
            shelf.findViewById(R.id.selectAllTxt).performClick();
            shelf.findViewById(R.id.download_layout).performClick();

            // Both chapters are asked for by the book's server id and stored where the reader looks offline.
            ChapterListManager chapters = ChapterListManager.getInstance(5005L, true);
            // The request log is the failure message, so a timeout shows what the app actually
            // asked the server for.
            assertTrue(server.requests().toString(), TestHosts.idleUntil(() ->
                    chapters.isChapterDownloaded(501) && chapters.isChapterDownloaded(502)));
            // The query must carry both BookId=5005 and ChapterId=502, which ties the stored
            // chapter to this book's request.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/Book/GetContent")
                    && r.query.contains("BookId=5005") && r.query.contains("ChapterId=502")));
        }
    }
}
