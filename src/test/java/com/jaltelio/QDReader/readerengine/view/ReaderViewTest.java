package com.jaltelio.QDReader.readerengine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookInfo5;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The reader screen as the shelf opens a book: QDReaderActivity with the book's id builds a ReaderView and pages it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderViewTest {

    @Test
    public void opensLocalTxtAndTurnsPage() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            text.append("Line ").append(i).append(" of a plain text book that needs several pages.\n");
        }
        File file = new File(Environment.getExternalStorageDirectory(), "plain.txt");
        write(file, text.toString().getBytes("UTF-8"));
        BookInfo5 book = BookShelfManager.getInstance().addLocalBook(file.getAbsolutePath(), 0);

        final ReaderView reader = open(new Intent().putExtra("BookId", book.bookId));
        assertTrue(TestHosts.idleUntil(() -> reader.pageController != null && reader.pageController.isContentPage()));
        String first = reader.pageController.getPageText();
        assertTrue(first, first.startsWith("Line 0 "));
        assertTrue(reader.pageController.nextPage());
        assertNotEquals(first, reader.pageController.getPageText());
    }

    @Test
    public void opensOnlineBookFromServer() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Data\":{\"BookId\":7001,\"BookName\":\"Far Road\","
                    + "\"Author\":\"Ann\",\"BookType\":\"qd\",\"Chapters\":[{\"c\":11,\"n\":\"Chapter One\",\"o\":\"1\"},"
                    + "{\"c\":12,\"n\":\"Chapter Two\",\"o\":\"2\"}]}}");
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 120; i++) {
                text.append("Road line ").append(i).append(" of the first chapter.\\n");
            }
            server.put("/Atom.axd/Api/Book/GetContent", "{\"Result\":0,\"Data\":\"" + text + "\"}");
            TestHosts.pointAt(server.baseUrl());

            final ReaderView reader = open(new Intent().putExtra("QDBookId", 7001L));
            TestHosts.idleUntil(() -> false);
            for (AppServer.Request r : server.requests()) System.out.println("DBG " + r.path + "?" + r.query);
            System.out.println("DBG chapters=" + com.jaltelio.QDReader.component.bll.manager.ChapterListManager.getInstance(7001L, true).getChapters() + " pos=" + reader.pageController.getCharPosition());
            System.out.println("DBG reader=" + reader + " pc=" + (reader == null ? null : reader.pageController));
            if (reader != null && reader.pageController != null) System.out.println("DBG loading=" + reader.pageController.isLoadingPage() + " err=" + reader.pageController.isErrorPage() + " buy=" + reader.pageController.isBuyPage()+ " text=" + reader.pageController.getPageText());
            assertTrue(TestHosts.idleUntil(() -> reader != null && reader.pageController != null
                    && reader.pageController.isContentPage()));
            assertEquals("Chapter One", reader.pageController.getChapterName());
            assertTrue(reader.pageController.getPageText(), reader.pageController.getPageText().contains("Road line 0 "));
            // the book the server described is now on the shelf
            assertEquals("Far Road", BookShelfManager.getInstance().findBookByBookId(7001L).bookName);
            boolean asked = false;
            for (AppServer.Request request : server.requests()) {
                asked |= request.path.endsWith("/GetContent") && request.query.contains("ChapterId=11");
            }
            assertTrue(asked);
        }
    }

    /** Launches the reader as the shelf does and finds the reader view it attached. */
    private static ReaderView open(Intent intent) throws Exception {
        // Android binds the message service the reader asks for; Robolectric needs its binder handed in.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), MsgService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), Robolectric.buildService(MsgService.class).create().get().onBind(service));
        intent.setClass(RuntimeEnvironment.getApplication(), QDReaderActivity.class);
        QDReaderActivity activity = Robolectric.buildActivity(QDReaderActivity.class, intent).setup().get();
        final View[] found = new View[1];
        TestHosts.idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView())) != null);
        return (ReaderView) found[0];
    }

    private static View find(View view) {
        if (view instanceof ReaderView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void write(File file, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }
}
