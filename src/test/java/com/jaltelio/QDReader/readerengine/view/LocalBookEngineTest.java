/*
 * Builds local books on emulated external storage and drives them through the app's screens: a GBK
 * text file, a UTF-16LE text file with a byte order mark, a hand-made UMD and a minimal EPUB. Each
 * file is tapped once in FileBrowserActivity to shelve it, then opened with a second tap or from
 * the shelf through ReaderViewTest helpers. The reader's pageController is polled with idleUntil
 * until a content page shows. openDirectory then goes from the reader menu to
 * QDLocalDirectoryActivity, whose rows are searched for chapter titles.
 */
package com.jaltelio.QDReader.readerengine.view;

import static com.jaltelio.QDReader.readerengine.view.ReaderViewTest.clickRow;
import static com.jaltelio.QDReader.readerengine.view.ReaderViewTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.readerengine.chapter.EpubTextEngine;
import com.jaltelio.QDReader.readerengine.chapter.UmdPageEngine;
import com.jaltelio.QDReader.ui.activity.FileBrowserActivity;
import com.jaltelio.QDReader.ui.activity.QDLocalDirectoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Local files as a reader meets them: imported in the file browser, opened from it or from the
 * shelf, paged, and listed in the reader's directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class LocalBookEngineTest {

    @After
    public void closeReaders() {
        // Runs after every test, whether it passed or failed.
        ReaderViewTest.closeOpened();
    }

    @Test
    public void gbkTxtIsSplitIntoChaptersFromItsDirectory() throws Exception {
        // Three chapters of 40 lines each, every chapter led by a title line of the form 第N章 山路,
        // so a split should find three titles.
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 山路\n");
            for (int i = 0; i < 40; i++) {
                text.append("山路第").append(c).append("段，行").append(i).append("。\n");
            }
        }
        // Encoded as GBK, so the import has to read a text file that is not UTF-8.
        ReaderView reader = importAndOpen("mountain.txt", text.toString().getBytes("GBK"));
        // The page text doubles as the failure message; the first page must begin with the first
        // title.
        assertTrue(reader.pageController.getPageText(), reader.pageController.getPageText().startsWith("第1章 山路"));

        QDLocalDirectoryActivity directory = openDirectory(reader);
        // the book is split first (table txtchapter), then its chapters are listed
        assertTrue(TestHosts.idleUntil(() -> findText(directory.getWindow().getDecorView(), "第3章 山路") != null));
        // Chapter 1 is checked only after chapter 3 shows, so the list is complete when it is
        // read.
        assertTrue(findText(directory.getWindow().getDecorView(), "第1章 山路") != null);
    }

    @Test
    public void umdReadsAndTurnsPages() throws Exception {
        // Paragraphs end in U+2029, the Unicode paragraph separator, and 200 lines after the title
        // give enough text for nextPage to turn below.
        StringBuilder text = new StringBuilder("Chapter A\u2029");
        for (int i = 0; i < 200; i++) {
            text.append("Umd line ").append(i).append(" of the tale.\u2029");
        }
        // umd builds the file bytes in memory, and importAndOpen writes them to storage as
        // tale.umd.
        ReaderView reader = importAndOpen("tale.umd", umd("Tale", text.toString()));
        // A .umd file must get the UMD page engine.
        assertTrue(reader.pageController instanceof UmdPageEngine);
        String first = reader.pageController.getPageText();
        // The title and the first line run together, with no separator character in the page text.
        assertTrue(first, first.startsWith("Chapter AUmd line 0 of the tale."));
        assertEquals("Chapter A", reader.pageController.getChapterName());
        // nextPage must report a turn, and the page text must change.
        assertTrue(reader.pageController.nextPage());
        assertNotEquals(first, reader.pageController.getPageText());
    }

    @Test
    public void epubFromTheShelfListsItsChapters() throws Exception {
        // The EPUB is zipped by hand: mimetype first, container.xml naming OEBPS/content.opf as
        // the package, the package's manifest and spine with c1 then c2, and toc.ncx with one nav
        // point per chapter.
        File file = new File(Environment.getExternalStorageDirectory(), "two.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        entry(zip, "mimetype", "application/epub+zip");
        entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two Chapters</dc:title></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        // The second nav point targets c2.xhtml#start, so picking it in the directory has to lead
        // from a fragment link to the second chapter's text.
        entry(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>Chapter One</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"c2.xhtml#start\"/></navPoint></navMap></ncx>");
        // c1 has a head with a title and a style, and only its body text is checked on the first
        // page.
        entry(zip, "OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>One</title><style>p{}</style></head>"
                + "<body><h1>One</h1><p>The first chapter.</p></body></html>");
        entry(zip, "OEBPS/c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>The second chapter.</p></body></html>");
        zip.close();
        // added in the file browser, opened from the shelf (no sign-in asked)
        tapInFileBrowser(file);
        // Opened from the shelf with "two" rather than by a second tap in the browser.
        ReaderView reader = ReaderViewTest.openFromShelf("two");
        assertTrue(TestHosts.idleUntil(() -> reader.pageController != null && reader.pageController.isContentPage()));
        assertTrue(reader.pageController instanceof EpubTextEngine);
        // The first nav label, Chapter One, becomes the chapter name.
        assertEquals("Chapter One", reader.pageController.getChapterName());
        assertTrue(reader.pageController.getPageText().contains("The first chapter."));

        QDLocalDirectoryActivity directory = openDirectory(reader);
        // A one-slot array lets the lambda hand out the row it found, because locals captured by a
        // lambda must be effectively final.
        final View[] row = new View[1];
        assertTrue(TestHosts.idleUntil(() -> (row[0] = findText(directory.getWindow().getDecorView(), "Chapter Two")) != null));
        clickRow(row[0]);
        // Robolectric does not route the directory's result back on its own. The reader's pending
        // request, which openDirectory only peeked at, is taken here and answered with the
        // directory's result code and intent.
        shadowOf((Activity) reader.getContext()).receiveResult(shadowOf((Activity) reader.getContext()).getNextStartedActivityForResult().intent,
                shadowOf(directory).getResultCode(), shadowOf(directory).getResultIntent());
        // The reader must jump to the chapter picked in the directory.
        assertTrue(TestHosts.idleUntil(() -> reader.pageController.getPageText().contains("The second chapter.")));
    }

    @Test
    public void utf16TxtIsSplitIntoChaptersFromItsDirectory() throws Exception {
        // U+FEFF encoded as UTF-16LE puts the bytes FF FE at the start of the file, the
        // little-endian byte order mark.
        StringBuilder text = new StringBuilder("\uFEFF");
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 河岸\n");
            for (int i = 0; i < 40; i++) {
                text.append("河岸第").append(c).append("段，行").append(i).append("。\n");
            }
        }
        // Same layout as the GBK test: three chapters of 40 lines.
        ReaderView reader = importAndOpen("river.txt", text.toString().getBytes("UTF-16LE"));

        QDLocalDirectoryActivity directory = openDirectory(reader);
        // the split reads the file in two-byte units, so every title after the first line is found
        assertTrue(TestHosts.idleUntil(() -> findText(directory.getWindow().getDecorView(), "第3章 河岸") != null));
        // Chapter 2, a middle title, must also be listed once chapter 3 is.
        assertTrue(findText(directory.getWindow().getDecorView(), "第2章 河岸") != null);
    }

    /** Puts a file on the storage, adds it in the file browser with a tap and opens it with a second tap. */
    private static ReaderView importAndOpen(String name, byte[] data) throws Exception {
        // Written before tapInFileBrowser builds the browser, so the file is already present when
        // the list is filled.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        FileBrowserActivity browser = tapInFileBrowser(file);
        ListView list = (ListView) browser.findViewById(R.id.localfilelist);
        // A second tap on the same last row; ReaderViewTest.open opens the reader intent it
        // starts.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        ReaderView reader = ReaderViewTest.open(shadowOf(browser).getNextStartedActivity());
        // Waits until the engine exists and shows a content page, so callers can read the page
        // text at once.
        assertTrue(TestHosts.idleUntil(() -> reader.pageController != null && reader.pageController.isContentPage()));
        return reader;
    }

    /** Taps the file's row (the only file: the last row) in the file browser, which adds it to the shelf. */
    private static FileBrowserActivity tapInFileBrowser(File file) {
        // setup() brings the activity to the resumed state, so its list is in place for
        // findViewById.
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        ListView list = (ListView) browser.findViewById(R.id.localfilelist);
        // populateItems lays out the rows so that performItemClick has a view to click.
        shadowOf(list).populateItems();
        // The last row, getCount() - 1, is taken to be the file; with three rows that is index 2.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        return browser;
    }

    /** The reader's menu, then its directory button: a local book's directory opens. */
    private static QDLocalDirectoryActivity openDirectory(ReaderView reader) {
        reader.showMenu();
        reader.menu.getReaderMenu().findViewById(R.id.txvReadMenu).performClick();
        // peek leaves the request queued, so a test can later take it with
        // getNextStartedActivityForResult and answer it.
        Intent next = shadowOf((Activity) reader.getContext()).peekNextStartedActivityForResult().intent;
        assertEquals(QDLocalDirectoryActivity.class.getName(), next.getComponent().getClassName());
        // The directory activity is built from the started intent itself, so it gets the extras
        // the reader passed.
        return Robolectric.buildActivity(QDLocalDirectoryActivity.class, next).setup().get();
    }

    /**
     * A UMD as UmdParser reads it: the magic number, '#' header records (kind, title, content id)
     * and '$' bodies with the deflated UTF-16LE text, the chapter offsets and the chapter titles.
     */
    private static byte[] umd(String title, String text) throws Exception {
        // Record order: magic, header 1 with three bytes, header 2 with the title, header 131
        // whose payload is 0x31, body 0x31 holding a zero, header 132 whose payload is 0x32, the
        // packed text in body 0x33, then the titles in body 0x32.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE});
        header(out, 1, new byte[]{1, 0, 0});
        header(out, 2, title.getBytes(StandardCharsets.UTF_16LE));
        // le(0x31) is the 4-byte payload 31 00 00 00, the same id as the body that follows.
        header(out, 131, le(0x31));
        body(out, 0x31, le(0));
        header(out, 132, le(0x32));
        byte[] raw = text.getBytes(StandardCharsets.UTF_16LE);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // 64 bytes beyond the raw length leave room for deflate's framing on text that barely
        // shrinks; deflate returns how many bytes it wrote, and copyOf keeps only those.
        byte[] packed = new byte[raw.length + 64];
        body(out, 0x33, java.util.Arrays.copyOf(packed, deflater.deflate(packed)));
        // "Chapter A" is 9 characters, so it takes 18 bytes in UTF-16LE.
        byte[] name = "Chapter A".getBytes(StandardCharsets.UTF_16LE);
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        // One length byte, 18 here, comes before the name.
        titles.write(name.length);
        titles.write(name);
        body(out, 0x32, titles.toByteArray());
        return out.toByteArray();
    }

    /**
     * Header layout: '#', the type as two little-endian bytes, a zero, one length byte, then the
     * payload.
     */
    private static void header(ByteArrayOutputStream out, int type, byte[] payload) throws Exception {
        out.write('#');
        out.write(type & 0xFF);
        out.write(type >> 8);
        out.write(0);
        // The length also counts the 5 prefix bytes, so the 8-byte UTF-16LE title "Tale" gives 13.
        out.write(payload.length + 5);
        out.write(payload);
    }

    /**
     * Body layout: '$', the id and the total length as 4-byte little-endian ints, then the
     * payload.
     */
    private static void body(ByteArrayOutputStream out, int id, byte[] payload) throws Exception {
        out.write('$');
        out.write(le(id));
        // The 9 covers '$' plus the two ints, so body 0x31 with its 4-byte payload gives 13.
        out.write(le(payload.length + 9));
        out.write(payload);
    }

    /**
     * Lowest byte first, so 0x31 becomes 31 00 00 00.
     */
    private static byte[] le(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Each entry is written in UTF-8 and closed before the next one is opened.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
