/*
 * Static factory that returns a streaming BookResponseParser typed as BookResponse, or a new
 * BookShelfSyncParser.
 */
package com.jaltelio.QDReader.component.parser;

/**
 * Parser Factory
 */
public class ParserFactory {

    public static BookResponse createResponseParser() {
        return new BookResponseParser();
    }

    public static BookShelfSyncParser createResponseHolder() {
        return new BookShelfSyncParser();
    }

}
