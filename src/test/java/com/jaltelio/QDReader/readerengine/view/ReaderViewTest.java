package com.jaltelio.QDReader.readerengine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.entity.span.MarkLineSpan;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;
import com.jaltelio.QDReader.ui.activity.QDDirectoryActivity;
import com.jaltelio.QDReader.ui.activity.QDLoginDialogActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderNoteActivity;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest;

import example.novel.AppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reader screen as the shelf opens a book: QDReaderActivity with the book's id builds a ReaderView and pages it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderViewTest {

    /** The readers a test opened. Closed after it (or once it finished them), as Android closes a screen: one left
     * open would go on hearing the reader events that the next screens post (and open its end-of-book page, for one). */
    private static final List<ActivityController<QDReaderActivity>> OPENED = new ArrayList<>();

    @After
    public void closeReaders() {
        closeOpened();
    }

    static void closeOpened() {
        for (ActivityController<QDReaderActivity> reader : OPENED) {
            reader.pause().stop().destroy();
        }
        OPENED.clear();
    }

    @Test
    public void opensLocalTxtAndTurnsPage() throws Exception {
        ReaderView reader = openLocalTxt();
        String first = reader.pageController.getPageText();
        assertTrue(first, first.startsWith("Line 0 "));
        assertTrue(reader.pageController.nextPage());
        assertNotEquals(first, reader.pageController.getPageText());
    }

    @Test
    public void opensOnlineBookFromServer() throws Exception {
        try (AppServer server = new AppServer()) {
            final ReaderView reader = openOnlineBook(server, 7001L);
            assertEquals("Chapter One", reader.pageController.getChapterName());
            assertTrue(reader.pageController.getPageText(), reader.pageController.getPageText().contains("Road line 0 "));
            // the book the server described is now on the shelf
            assertEquals("Road 7001", BookShelfManager.getInstance().findBookByBookId(7001L).bookName);
            boolean asked = false;
            for (AppServer.Request request : server.requests()) {
                asked |= request.path.endsWith("/GetContent") && request.query.contains("ChapterId=11");
            }
            assertTrue(asked);
        }
    }

    @Test
    @Config(qualifiers = "h1200dp") // a tall screen, so the directory lays out every row
    public void directoryPicksChapter() throws Exception {
        try (AppServer server = new AppServer()) {
            final ReaderView reader = openOnlineBook(server, 7002L);
            Activity readerScreen = (Activity) reader.getContext();
            reader.showMenu();
            reader.menu.getReaderMenu().findViewById(R.id.txvReadMenu).performClick();
            Intent next = shadowOf(readerScreen).getNextStartedActivityForResult().intent;
            assertEquals(QDDirectoryActivity.class.getName(), next.getComponent().getClassName());

            QDDirectoryActivity directory = Robolectric.buildActivity(QDDirectoryActivity.class, next).setup().get();
            final View[] row = new View[1];
            assertTrue(TestHosts.idleUntil(() -> (row[0] = findText(directory.getWindow().getDecorView(), "Chapter Two")) != null));
            clickRow(row[0]);
            assertTrue(directory.isFinishing());
            Intent picked = shadowOf(directory).getResultIntent();
            assertEquals(12L, picked.getLongExtra("ChapterId", -1));

            shadowOf(readerScreen).receiveResult(next, shadowOf(directory).getResultCode(), picked);
            // the reader moves to the picked chapter (a VIP one: its price is asked for)
            assertTrue(TestHosts.idleUntil(() -> "Chapter Two".equals(reader.pageController.getChapterName())));
        }
    }

    @Test
    public void storedChapterReadsAsWritten() throws Exception {
        try (AppServer server = new AppServer()) {
            // read once from the server (and stored), then opened again: now from the stored file
            int fetched = 0;
            for (int i = 0; i < 2; i++) {
                ReaderView reader = openOnlineBook(server, 7003L, FRONT_PAGE, "");
                if (reader.pageController.isCopyrightPage()) {
                    nextChapterFromMenu(reader, "Chapter One");
                }
                assertTrue(reader.pageController.getPageText(), reader.pageController.getPageText().contains("Road line 0 of the first chapter.\nRoad line 1 "));
                ((Activity) reader.getContext()).finish();
                closeOpened();
                int asked = 0;
                for (AppServer.Request request : server.requests()) {
                    asked += request.path.endsWith("/GetContent") && request.query.contains("ChapterId=11") ? 1 : 0;
                }
                // (the first time, the chapter preloaded behind the front page may be asked for again by a quick menu tap)
                assertTrue(i == 0 ? asked > 0 : asked == fetched);
                fetched = asked;
            }
        }
    }

    @Test
    @Config(qualifiers = "h1200dp") // a tall screen
    public void menuTurnsToNextChapter() throws Exception {
        try (AppServer server = new AppServer()) {
            // the book's detail names its audio edition (Adid 77)
            ReaderView reader = openOnlineBook(server, 7004L, FRONT_PAGE, "", ",\"Adid\":77");
            assertTrue(reader.pageController.isCopyrightPage());
            nextChapterFromMenu(reader, "Chapter One");
            nextChapterFromMenu(reader, "Chapter Two");
            // the menu's listen button shows and opens the player for the audio edition
            reader.showMenu();
            View listen = reader.menu.getReaderMenu().findViewById(R.id.ivAudioPlay);
            assertEquals(View.VISIBLE, listen.getVisibility());
            listen.performClick();
            final Intent[] player = new Intent[1];
            assertTrue(TestHosts.idleUntil(() -> (player[0] = shadowOf((Activity) reader.getContext()).getNextStartedActivity()) != null
                    && AudioPlayActivity.class.getName().equals(player[0].getComponent().getClassName())));
            assertEquals(77L, player[0].getLongExtra("AudioAdid", 0));
        }
    }

    private static void nextChapterFromMenu(ReaderView reader, String chapterName) throws Exception {
        reader.showMenu();
        reader.menu.getReaderMenu().findViewById(R.id.btnProgressNext).performClick();
        assertTrue(TestHosts.idleUntil(() -> chapterName.equals(reader.pageController.getChapterName())
                && reader.pageController.isContentPage()));
    }

    @Test
    public void readingOnFetchesChaptersAhead() throws Exception {
        try (AppServer server = new AppServer()) {
            StringBuilder chapters = new StringBuilder(FRONT_PAGE);
            String[] names = {"One", "Two", "Three", "Four", "Five"};
            for (int i = 0; i < names.length; i++) {
                chapters.append(i == 0 ? "" : ",").append("{\"c\":").append(11 + i).append(",\"n\":\"Chapter ")
                        .append(names[i]).append("\",\"o\":\"").append(i + 1).append("\"}");
            }
            ReaderView reader = openOnlineBook(server, 7011L, chapters.toString());
            // each chapter shown fetches the three after it ahead (the front page: One to Three)
            assertTrue(TestHosts.idleUntil(() -> asked(server, 13)));
            settle();
            nextChapterFromMenu(reader, "Chapter One");
            assertTrue(TestHosts.idleUntil(() -> asked(server, 14)));
            settle();
            // Three and Four are kept from before, so Five is the one Chapter Two fetches ahead
            nextChapterFromMenu(reader, "Chapter Two");
            assertTrue(TestHosts.idleUntil(() -> asked(server, 15)));
        }
    }

    /** Lets the fetches under way end and their answers reach the screen. */
    private static void settle() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean asked(AppServer server, long chapterId) {
        for (AppServer.Request request : server.requests()) {
            if (request.path.endsWith("/GetContent") && request.query.contains("ChapterId=" + chapterId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(qualifiers = "h1200dp") // a tall screen, so the directory lays out every row
    public void selectedLinesKeepHighlightAndNote() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/User/ValidateActionLimit", "{\"Result\":0,\"Data\":{\"Passed\":1}}");
            ReaderView reader = openOnlineBook(server, 7006L, FRONT_PAGE, "");
            nextChapterFromMenu(reader, "Chapter One");
            Activity screen = (Activity) reader.getContext();
            // a line kept with an empty note is a highlight; one with text is a note; both mark the page
            markLine(reader, 3, "");
            markLine(reader, 6, "A fine road");
            assertTrue(TestHosts.idleUntil(() -> marks(reader) == 2));

            // the book is kept on the shelf (the menu's bookmark entry), so its directory has a notes tab: it lists
            // both, and the note's row takes the reader back to its line
            reader.showMenu();
            reader.menu.getReaderMenu().findViewById(R.id.imgMenuMore).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layoutAddBookMark).performClick();
            nextChapterFromMenu(reader, "Chapter Two");
            reader.showMenu();
            reader.menu.getReaderMenu().findViewById(R.id.txvReadMenu).performClick();
            Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
            QDDirectoryActivity directory = Robolectric.buildActivity(QDDirectoryActivity.class, next).setup().get();
            View window = directory.getWindow().getDecorView();
            clickRow(findText(window, directory.getString(R.string.biji)));
            final View[] row = new View[1];
            assertTrue(TestHosts.idleUntil(() -> (row[0] = findText(window, "A fine road")) != null));
            assertTrue(findText(window, directory.getString(R.string.haimei_xie_biji)) != null);
            ListView notes = directory.findViewById(R.id.lstNote);
            while (row[0].getParent() != notes) {
                row[0] = (View) row[0].getParent();
            }
            notes.performItemClick(row[0], notes.getPositionForView(row[0]), 0);
            assertTrue(directory.isFinishing());
            shadowOf(screen).receiveResult(next, shadowOf(directory).getResultCode(), shadowOf(directory).getResultIntent());
            assertTrue(TestHosts.idleUntil(() -> "Chapter One".equals(reader.pageController.getChapterName())));

            // opened again, the book shows both marks
            screen.finish();
            closeOpened();
            ReaderView again = openOnlineBook(server, 7006L, FRONT_PAGE, "");
            if (again.pageController.isCopyrightPage()) {
                nextChapterFromMenu(again, "Chapter One");
            }
            assertTrue(TestHosts.idleUntil(() -> marks(again) == 2));
        }
    }

    /** Long-presses a line of the page; the popup's note entry opens the note editor, which saves the given note (kept private). */
    private static void markLine(ReaderView reader, int line, String text) throws Exception {
        Activity screen = (Activity) reader.getContext();
        Rect at = reader.pageController.getCurrentPage().getElements().get(line).getLayout().getCharBounds()[2];
        press(reader, at.centerX(), at.centerY(), 1500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.llChapterCommentEdit).performClick();
        final Intent[] editor = new Intent[1];
        assertTrue(TestHosts.idleUntil(() -> (editor[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(QDReaderNoteActivity.class.getName(), editor[0].getComponent().getClassName());
        QDReaderNoteActivity note = Robolectric.buildActivity(QDReaderNoteActivity.class, editor[0]).setup().get();
        String selected = ((TextView) note.findViewById(R.id.text_selected_str)).getText().toString();
        assertTrue(selected, selected.length() > 0 && reader.pageController.getPageText().contains(selected));
        ((TextView) note.findViewById(R.id.edit_note)).setText(text);
        // a public note needs a signed-in reader
        QDCheckBox shared = note.findViewById(R.id.checker_public_note);
        if (shared.isChecked()) {
            shared.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            shared.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // the editor drops a save that comes within half a second (wall clock) of the one before
        Thread.sleep(500);
        note.findViewById(R.id.btn_save).performClick();
        assertTrue(TestHosts.idleUntil(() -> shadowOf(note).getResultIntent() != null));
        shadowOf(screen).receiveResult(editor[0], shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
    }

    @Test
    public void paragraphBubbleOpensItsComments() throws Exception {
        try (AppServer server = new AppServer()) {
            // the first paragraph of Chapter One has three comments
            server.put("/Atom.axd/Api/Paragraph/GetParagraphsCommentCounts", "{\"Result\":0,\"Data\":{\"ChapterId\":11,\"DataList\":["
                    + "{\"ParagraphId\":1,\"StartPositionIndex\":0,\"EndPositionIndex\":33,\"CommentCount\":3}]}}");
            server.put("/Atom.axd/Api/Paragraph/GetParagraphsComments", "{\"Result\":0,\"Data\":{\"TotalCount\":3,\"DataList\":["
                    + "{\"Id\":1,\"Content\":\"Where does it lead?\",\"UserName\":\"Bo\"}]}}");
            ReaderView reader = openOnlineBook(server, 7007L, FRONT_PAGE, "");
            nextChapterFromMenu(reader, "Chapter One");
            // the page knows the count, but draws no bubble while chapter comments are hidden
            assertTrue(TestHosts.idleUntil(() -> reader.pageController.getCurrentPage().getElements().get(1).getZOrder() == 3));
            RichPage hidden = reader.pageController.getCurrentPage();
            drawPage(reader);
            assertEquals(null, hidden.getElements().get(1).getBounds());
            // shown (the menu's switch), the page is laid out again and draws the count's bubble after the paragraph
            reader.showMenu();
            reader.menu.getReaderMenu().findViewById(R.id.layoutChapterComment).performClick();
            final PageElement[] paragraph = new PageElement[1];
            assertTrue(TestHosts.idleUntil(() -> {
                drawPage(reader);
                paragraph[0] = reader.pageController.getCurrentPage().getElements().get(1);
                return reader.pageController.getCurrentPage() != hidden && paragraph[0].getBounds() != null;
            }));
            // a tap on it opens the paragraph's comments
            press(reader, paragraph[0].getBounds().centerX(), paragraph[0].getBounds().centerY(), 50);
            final View[] comment = new View[1];
            assertTrue(TestHosts.idleUntil(() -> {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && (comment[0] = findText(popup.getContentView(), "Where does it lead?")) != null;
            }));
            assertTrue(comment[0].isShown());
        } finally {
            // the switch is kept in a setting that outlives the test
            QDReaderUserSetting.getInstance().setShowChapterComment(0);
        }
    }

    /** Draws the page on screen, as a frame does. */
    private static void drawPage(ReaderView reader) {
        View page = ((ViewGroup) reader.pagerView).findViewWithTag("Current");
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static int marks(ReaderView reader) {
        ChapterContent content = reader.pageController.getContent();
        return content == null ? 0 : content.getSpans(0, content.length(), MarkLineSpan.class).length;
    }

    /** A press held for the given time at (x, y) on the page, then released. */
    private static void press(ReaderView reader, float x, float y, long millis) {
        long start = SystemClock.uptimeMillis();
        View page = (View) reader.pagerView;
        page.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        page.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void vipChapterShowsBuyPage() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Billing/GetVipPrice", "{\"Result\":0,\"Data\":{\"Price\":30,\"Balance\":10,"
                    + "\"FreeBalance\":0,\"TotalPrice\":30,\"Summary\":\"The paid road\"}}");
            final ReaderView reader = openOnlineBook(server, 7005L);
            reader.onChapterChanged(12);
            assertTrue(TestHosts.idleUntil(() -> reader.pageController.isBuyPage()));
            View page = ((ViewGroup) reader.pagerView).findViewWithTag("Current");
            assertTrue(findText(page, "The paid road...") != null);
            assertTrue(findText(page, "30") != null);
            // a reader who is not signed in is sent to sign in before anything is bought
            page.findViewById(R.id.text_read_buy_capter_this_button).performClick();
            Intent next = shadowOf((Activity) reader.getContext()).getNextStartedActivity();
            assertEquals(QDLoginDialogActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void boughtVipChapterThatFailsToDownloadShowsError() throws Exception {
        try (AppServer server = new AppServer()) {
            // the chapter is already bought (Result 401), but its content can't be fetched (the server has none)
            server.put("/Atom.axd/Api/Billing/GetVipPrice", "{\"Result\":401}");
            final ReaderView reader = openOnlineBook(server, 7012L);
            reader.onChapterChanged(12);
            assertTrue(TestHosts.idleUntil(() -> reader.pageController.isErrorPage()));
        }
    }

    @Test
    public void menuSettingRaisesFontSize() throws Exception {
        ReaderView reader = openLocalTxt();
        int before = QDReaderUserSetting.getInstance().getFontSize();
        reader.showMenu();
        View menu = reader.menu.getReaderMenu();
        menu.findViewById(R.id.txvSetting).performClick();
        menu.findViewById(R.id.imgFontSizeIncrease).performClick();
        assertTrue(TestHosts.idleUntil(() -> QDReaderUserSetting.getInstance().getFontSize() > before));
    }

    @Test
    public void menuAddsBookmark() throws Exception {
        ReaderView reader = openLocalTxt();
        reader.showMenu();
        reader.menu.getReaderMenu().findViewById(R.id.imgMenuMore).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.layoutAddBookMark).performClick();
        // a local book keeps its bookmarks as read positions of its shelf row
        assertTrue(TestHosts.idleUntil(() -> BookmarkManager.getFolders(reader.bookItem.bookId).size() == 1));
        assertTrue(BookmarkManager.getFolders(reader.bookItem.bookId).get(0).description.startsWith("Line 0 "));
    }

    @Test
    public void menuStopsAutoScroll() throws Exception {
        ReaderView reader = openLocalTxt();
        reader.showMenu();
        View menu = reader.menu.getReaderMenu();
        menu.findViewById(R.id.txvSetting).performClick();
        menu.findViewById(R.id.txvStartAutoScroll).performClick();
        assertTrue(TestHosts.idleUntil(() -> reader.autoScrolling));
        // the auto-scroll panel's stop button ends it
        menu.findViewById(R.id.imgAutoScrollStop).performClick();
        assertTrue(TestHosts.idleUntil(() -> !reader.autoScrolling));
    }

    @Test
    public void fullBookmarksAskToTidyFromMenu() throws Exception {
        try (AppServer server = new AppServer()) {
            ReaderView reader = openOnlineBook(server, 7008L);
            // the book already holds the 200 bookmarks a reader may keep
            BookmarkManager marks = BookmarkManager.getInstance(7008L, QDUserManager.getInstance().getUserId());
            for (int i = 0; i < 200; i++) {
                Bookmark mark = new Bookmark();
                mark.chapterId = 11;
                mark.position = 1000 + i;
                mark.type = 2;
                mark.createTime = i + 1;
                marks.addBookmark(mark);
            }
            reader.showMenu();
            reader.menu.getReaderMenu().findViewById(R.id.imgMenuMore).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layoutAddBookMark).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the menu's add asks to tidy them up and adds none
            assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(200, marks.count());
        }
    }

    /** Opens a book of the given chapters (the first its front page), each chapter the same text. */
    private static ReaderView openOnlineBook(AppServer server, long bookId, String chapters) throws Exception {
        server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Data\":{\"BookId\":" + bookId + ",\"BookName\":\"Road " + bookId + "\","
                + "\"Author\":\"Ann\",\"BookType\":\"qd\",\"Chapters\":[" + chapters + "]}}");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            text.append("Road line ").append(i).append(" of the first chapter.\\n");
        }
        server.put("/Atom.axd/Api/Book/GetContent", "{\"Result\":0,\"Data\":\"" + text + "\"}");
        TestHosts.pointAt(server.baseUrl());
        final ReaderView reader = open(new Intent().putExtra("QDBookId", bookId));
        assertTrue(TestHosts.idleUntil(() -> reader != null && reader.pageController != null && reader.pageController.isCopyrightPage()));
        return reader;
    }

    /** Opens a two-chapter book (the second one VIP) the stand-in server describes, as a link with only its id does; each test has its own book. */
    private static ReaderView openOnlineBook(AppServer server, long bookId) throws Exception {
        return openOnlineBook(server, bookId, "", ",\"v\":1,\"p\":30");
    }

    /** The book's front page, listed by the server before its first chapter. */
    private static final String FRONT_PAGE = "{\"c\":-10000,\"n\":\"Front Page\",\"o\":\"0\"},";

    /** front is any chapter listed before Chapter One, flags those of Chapter Two. */
    private static ReaderView openOnlineBook(AppServer server, long bookId, String front, String flags) throws Exception {
        return openOnlineBook(server, bookId, front, flags, "");
    }

    /** detail is any more fields of the book's detail. */
    private static ReaderView openOnlineBook(AppServer server, long bookId, String front, String flags, String detail) throws Exception {
        server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Data\":{\"BookId\":" + bookId + detail + ",\"BookName\":\"Road " + bookId + "\","
                + "\"Author\":\"Ann\",\"BookType\":\"qd\",\"Chapters\":[" + front + "{\"c\":11,\"n\":\"Chapter One\",\"o\":\"1\"},"
                + "{\"c\":12,\"n\":\"Chapter Two\",\"o\":\"2\"" + flags + "}]}}");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            text.append("Road line ").append(i).append(" of the first chapter.\\n");
        }
        server.put("/Atom.axd/Api/Book/GetContent", "{\"Result\":0,\"Data\":\"" + text + "\"}");
        TestHosts.pointAt(server.baseUrl());

        final ReaderView reader = open(new Intent().putExtra("QDBookId", bookId));
        assertTrue(TestHosts.idleUntil(() -> reader != null && reader.pageController != null
                && (reader.pageController.isContentPage() || reader.pageController.isCopyrightPage())));
        return reader;
    }

    /** Imports a several-page TXT as the file browser does and opens it in the reader. */
    private static ReaderView openLocalTxt() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            text.append("Line ").append(i).append(" of a plain text book that needs several pages.\n");
        }
        File file = new File(Environment.getExternalStorageDirectory(), "plain.txt");
        write(file, text.toString().getBytes("UTF-8"));
        ShelfBookItem book = BookShelfManager.getInstance().addLocalBook(file.getAbsolutePath(), 0);

        final ReaderView reader = open(new Intent().putExtra("BookId", book.bookId));
        assertTrue(TestHosts.idleUntil(() -> reader.pageController != null && reader.pageController.isContentPage()));
        return reader;
    }

    /** Opens a book as a tap on its row in the shelf tab does. */
    public static ReaderView openFromShelf(String bookName) throws Exception {
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, BookShelfFragmentTest.shelfTab()).setup().get();
        final View[] row = new View[1];
        assertTrue(TestHosts.idleUntil(() -> (row[0] = findText(main.getWindow().getDecorView(), bookName)) != null));
        clickRow(row[0]);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!QDReaderActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        return open(next);
    }

    /** Launches the reader as the shelf does and finds the reader view it attached. */
    public static ReaderView open(Intent intent) throws Exception {
        // a device with its storage mounted (the reader closes without it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android binds the message service the reader asks for; Robolectric needs its binder handed in.
        Intent service = new Intent(RuntimeEnvironment.getApplication(), MsgService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                service.getComponent(), Robolectric.buildService(MsgService.class).create().get().onBind(service));
        intent.setClass(RuntimeEnvironment.getApplication(), QDReaderActivity.class);
        ActivityController<QDReaderActivity> controller = Robolectric.buildActivity(QDReaderActivity.class, intent).setup();
        OPENED.add(controller);
        QDReaderActivity activity = controller.get();
        final View[] found = new View[1];
        TestHosts.idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView())) != null);
        return (ReaderView) found[0];
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = findText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Taps the row a text sits in: the nearest clickable view around it. */
    public static void clickRow(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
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

    @Test
    public void longChineseParagraphKeepsItsCharacters() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Data\":{\"BookId\":7010,\"BookName\":\"Road 7010\","
                    + "\"Author\":\"Ann\",\"BookType\":\"qd\",\"Chapters\":[{\"c\":11,\"n\":\"Chapter One\",\"o\":\"1\"}]}}");
            // one paragraph of 900 Chinese characters: 2700 bytes in UTF-8
            StringBuilder text = new StringBuilder("山路的开头。\\n");
            for (int i = 0; i < 100; i++) {
                text.append("山路弯弯通向远方的");
            }
            server.put("/Atom.axd/Api/Book/GetContent", "{\"Result\":0,\"Data\":\"" + text + "\\n\"}");
            TestHosts.pointAt(server.baseUrl());
            final ReaderView reader = open(new Intent().putExtra("QDBookId", 7010L));
            assertTrue(TestHosts.idleUntil(() -> reader.pageController != null && reader.pageController.isContentPage()));
            // every line of the chapter's pages shows whole characters
            StringBuilder shown = new StringBuilder();
            int pages = 0;
            do {
                for (PageElement element : reader.pageController.getCurrentPage().getElements()) {
                    shown.append(element.getText());
                }
            } while (++pages < 10 && reader.pageController.nextPage() && reader.pageController.isContentPage());
            assertTrue(shown.toString(), shown.indexOf("\uFFFD") < 0 && shown.indexOf("通向远方的山路") >= 0);
        }
    }
}
