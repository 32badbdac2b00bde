package format.epub.view;

/**
 * Helpers of the EPUB views.
 */
public final class EpubViewUtil
{
    private static int generation;

    private EpubViewUtil()
    {
    }

    /**
     * Marks every laid-out chapter text as stale after the style changed, so it is cut into lines
     * again (EpubTextLayout compares generations).
     */
    public static synchronized void refresh()
    {
        generation++;
    }

    static synchronized int getGeneration()
    {
        return generation;
    }
}
