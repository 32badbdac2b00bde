package com.jaltelio.QDReader.core.book;

/** Tells server books from imported ones by their id. */
public class QDBookHelper {

    private QDBookHelper() {
    }

    /** Books from the server have a positive id; imported files have none. */
    public static boolean isQDBook(long qdBookId) {
        return qdBookId > 0;
    }
}
