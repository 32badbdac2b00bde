package com.jaltelio.QDReader.framework.epubengine.book;

import com.jaltelio.QDReader.framework.epubengine.model.IBook;

import format.epub.common.book.BookEPub;
import format.epub.common.model.EpubData;

import java.io.File;

/**
 * An EPUB book opened from a file: the book (a BookEPub for the path), its parsed data once set,
 * and whether it has been parsed. release() drops the parsed data.
 */
public class EpubBookModel {

    private final IBook book;
    private EpubData data;
    private boolean parsed;

    public EpubBookModel(String path, long bookId) {
        this.book = (IBook) new BookEPub(path);
    }

    public IBook getBook() {
        return book;
    }

    public void setData(EpubData data) {
        this.data = data;
    }

    /**
     * The parsed book data (text and table of contents) that chapter layout rules are read from;
     * null before setData.
     */
    public EpubData getCss() {
        return data;
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    /**
     * Whether the book has been parsed and its data is at hand.
     */
    public boolean isValid() {
        return parsed && data != null;
    }

    public boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the book file at path, so it is fetched again next time.
     */
    public boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Nothing is held open between reads (BookEPub opens the zip for each entry), so closing
     * only ends the parsed state; release also drops the data.
     */
    public void close() {
        parsed = false;
    }

    public void release() {
        data = null;
        parsed = false;
    }
}
