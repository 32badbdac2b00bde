package format.epub;

/**
 * Told how far the parse of an EPUB has come.
 */
public interface EpubCallback
{
    /**
     * progress in percent, 0 to 100.
     */
    void onProgress(int progress);
}
