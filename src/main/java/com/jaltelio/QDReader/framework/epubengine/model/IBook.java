package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * A book file: its path, and its status (0 while the file is still encrypted on disk, so it has
 * to be decrypted before parsing).
 */
public interface IBook {

    String getPath();

    int getStatus();
}
