package com.jaltelio.QDReader.readerengine.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.BookInfo5;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.split.ChapterSplitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Opens a TXT (also split into chapters) and an EPUB made here through the engines' own entry
 * points and pages them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalBookEngineTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setScreen()
    {
        AppHolder.setApplication(RuntimeEnvironment.getApplication());
        // the reader view stores the measured screen size the same way
        QDReaderUserSetting.getInstance().setReaderEngineViewWidth(720);
        QDReaderUserSetting.getInstance().setReaderEngineViewHeight(1280);
        DrawStateManager.invalidate();
    }

    @Test
    public void pagesTxtFile() throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++)
        {
            text.append("Line ").append(i).append(" of a plain text book that needs several pages.\n");
        }
        File file = new File(context.getCacheDir(), "book.txt");
        write(file, text.toString().getBytes("UTF-8"));
        TxtPageEngine engine = new TxtPageEngine(context, book(1, "txt", file), 720, 1280);
        engine.init();
        engine.restoreLocation();
        waitForContent(engine);

        assertTrue(engine.getPageCount() > 1);
        String first = engine.getPageText();
        assertTrue(first.startsWith("Line 0 "));
        assertTrue(engine.nextPage());
        assertNotEquals(first, engine.getPageText());
        assertTrue(engine.prevPage());
        assertEquals(first, engine.getPageText());
        // before the first page there is nothing to turn to
        assertTrue(!engine.prevPage());
    }

    @Test
    public void splitsTxtIntoChapters() throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++)
        {
            text.append("\u7b2c").append(c).append("\u7ae0 Title ").append(c).append("\n");
            for (int i = 0; i < 80; i++)
            {
                text.append("Line ").append(i).append(" of part ").append(c).append(" of the story.\n");
            }
        }
        File file = new File(context.getCacheDir(), "chapters.txt");
        write(file, text.toString().getBytes("UTF-8"));
        assertTrue(new ChapterSplitter(file.getAbsolutePath(), 3, null).split());

        TxtPageEngine engine = new TxtPageEngine(context, book(3, "txt", file), 720, 1280);
        engine.init();
        engine.restoreLocation();
        waitForContent(engine);

        assertEquals(3, engine.getChapterCount());
        assertEquals("\u7b2c1\u7ae0 Title 1", engine.getChapterName());
        engine.jumpToChapter(2);
        assertEquals("\u7b2c3\u7ae0 Title 3", engine.getChapterName());
        assertTrue(engine.getPageText().startsWith("\u7b2c3\u7ae0 Title 3"));
    }

    @Test
    public void pagesEpubChapters() throws Exception
    {
        File file = new File(context.getCacheDir(), "book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        entry(zip, "mimetype", "application/epub+zip");
        entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two Chapters</dc:title></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>Chapter One</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"c2.xhtml#start\"/></navPoint></navMap></ncx>");
        entry(zip, "OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>One</title><style>p{}</style></head>"
                + "<body><h1>One</h1><p>The first chapter.</p></body></html>");
        entry(zip, "OEBPS/c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>The second chapter.</p></body></html>");
        zip.close();

        EpubTextEngine engine = new EpubTextEngine(context, book(2, "epub", file), 720, 1280);
        engine.init();
        engine.restoreLocation();
        waitForContent(engine);

        assertEquals(2, engine.getChapterCount());
        assertEquals("Chapter One", engine.getChapterName());
        assertTrue(engine.getPageText().contains("The first chapter."));
        // the first chapter fits one page, so the next page opens the second chapter
        assertTrue(engine.nextPage());
        waitForContent(engine);
        assertEquals("Chapter Two", engine.getChapterName());
        assertTrue(engine.getPageText().contains("The second chapter."));
        assertTrue(!engine.nextPage());
    }

    private static BookInfo5 book(int id, String type, File file)
    {
        BookInfo5 book = new BookInfo5();
        book.bookId = id;
        book.bookName = file.getName();
        book.type = type;
        book.filePath = file.getAbsolutePath();
        book.coverPath = new File(file.getParentFile(), id + ".jpg").getAbsolutePath();
        return book;
    }

    /**
     * Files are read on worker threads that report back through the main looper; a load first
     * posts its loading page there.
     */
    private static void waitForContent(ReaderController engine) throws InterruptedException
    {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 200 && !engine.isContentPage(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(engine.isContentPage());
    }

    private static void write(File file, byte[] data) throws Exception
    {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws Exception
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
