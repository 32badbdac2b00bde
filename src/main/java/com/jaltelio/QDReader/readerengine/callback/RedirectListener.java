package com.jaltelio.QDReader.readerengine.callback;

/**
 * Asked by the reader before it leaves the book.
 */
public interface RedirectListener
{
    boolean checkAddToShelf();
}
