/*
 * Reads the file one byte at a time, or two per unit when the detected encoding is UTF-16, and
 * collects each line's bytes. When a newline ends a line, it decodes the line and keeps it as a
 * chapter if the trimmed text matches the title pattern. Offsets count raw bytes from the file's
 * start, so a stored position points at the first byte of its title line. Titles get consecutive
 * ids from zero in the order found, and the listener hears of each as soon as it matches.
 */
package com.jaltelio.QDReader.readerengine.split;

import com.jaltelio.QDReader.core.format.EncodingDetector;
import com.jaltelio.QDReader.readerengine.entity.progress.ReadProgress;
import com.jaltelio.QDReader.readerengine.epubcache.ChapterDao;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits a local TXT book into chapters: every line that reads like a chapter title ("第十二章 ...",
 * "Chapter 3") starts one. The chapters (title and start byte) replace the book's rows of the
 * txtchapter table.
 */
public class ChapterSplitter
{
    /**
     * The text after the number is limited to 30 characters, so long lines that merely begin like
     * a title are not taken as chapters.
     */
    private static final Pattern TITLE = Pattern.compile(
            "^\\s*(第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇].{0,30}|(chapter|CHAPTER|Chapter)\\s*[0-9IVXLC]+.{0,30})\\s*$");
    private final String filePath;
    private final long bookId;
    private final ChapterSplitListener listener;

    public ChapterSplitter(String filePath, long bookId, ChapterSplitListener listener)
    {
        this.filePath = filePath;
        this.bookId = bookId;
        this.listener = listener;
    }

    /**
     * False when no chapter title is found or the chapters cannot be stored.
     */
    public boolean split() throws Exception
    {
        File file = new File(filePath);
        String charset = EncodingDetector.getEncoding(file);
        String charsetName = Charset.forName(charset).name();
        boolean wide = charsetName.contains("UTF-16");
        // At least 1, so an empty file does not divide by zero in the progress sum.
        long length = Math.max(1, file.length());
        ArrayList<ReadProgress> chapters = new ArrayList<ReadProgress>();
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try
        {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            // position is the count of bytes read so far, and lineStart is the byte offset of the
            // current line's first byte. For example, in UTF-8 "第一章\nabc" the title's nine bytes
            // plus the newline leave position at 10, so the next line starts at 10.
            int position = 0;
            int lineStart = 0;
            for (int b; (b = in.read()) != -1; )
            {
                position++;
                int next = wide ? in.read() : -1;
                if (next != -1)
                {
                    position++;
                }
                // A plain UTF-16 name leaves the byte order to the file: a leading FF FE or FE FF
                // pair picks little or big endian for decoding. That pair is not kept in the line,
                // though its two bytes still count in position.
                if (wide && position == 2 && charsetName.equals("UTF-16") && (b == 0xFF && next == 0xFE || b == 0xFE && next == 0xFF))
                {
                    charset = b == 0xFF ? "UTF-16LE" : "UTF-16BE";
                    continue;
                }
                // In UTF-16 a newline is a '\n' byte paired with a zero byte in either order. A
                // '\r' stays in the line and is removed later by the trimming.
                if (wide ? !(b == '\n' && next == 0 || b == 0 && next == '\n') : b != '\n')
                {
                    line.write(b);
                    if (next != -1)
                    {
                        line.write(next);
                    }
                    continue;
                }
                // Progress is computed in long so position times 100 cannot overflow.
                addIfTitle(chapters, new String(line.toByteArray(), charset), lineStart, (int) (position * 100L / length));
                line.reset();
                lineStart = position;
            }
            // The last line has no newline after it, so it is checked here, at 100 percent.
            addIfTitle(chapters, new String(line.toByteArray(), charset), lineStart, 100);
        }
        finally
        {
            in.close();
        }
        // Nothing is stored when no title was found.
        return chapters.size() > 0 && ChapterDao.saveChapterList(chapters, (int) bookId);
    }

    private void addIfTitle(ArrayList<ReadProgress> chapters, String line, int position, int progress)
    {
        // Also strips the ideographic space (U+3000), which Java's \s does not match.
        String text = line.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
        if (text.length() == 0 || !TITLE.matcher(text).matches())
        {
            return;
        }
        ReadProgress chapter = new ReadProgress();
        chapter.bookId = (int) bookId;
        chapter.chapterId = chapters.size();
        chapter.chapterName = text;
        chapter.position = position;
        chapters.add(chapter);
        if (listener != null)
        {
            listener.onProgress(text, progress);
        }
    }
}
