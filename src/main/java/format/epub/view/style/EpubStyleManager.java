package format.epub.view.style;

/**
 * Holds the style EPUB text is laid out with; the reader sets its font size from the user's text
 * size before each layout.
 */
public final class EpubStyleManager
{
    private static EpubStyleManager instance;
    private final Style currentStyle = new Style();

    private EpubStyleManager()
    {
    }

    public static synchronized EpubStyleManager getInstance()
    {
        if (instance == null)
        {
            instance = new EpubStyleManager();
        }
        return instance;
    }

    public Style getCurrentStyle()
    {
        return currentStyle;
    }

    /**
     * The base style of book text.
     */
    public static final class Style
    {
        public final FontSize fontSize = new FontSize();
        /**
         * Line height as a multiple of the font's height.
         */
        public float lineSpacing = 1.5f;
    }

    /**
     * A font size in pixels; 0 until set.
     */
    public static final class FontSize
    {
        private int size;

        public void setFontSize(int size)
        {
            this.size = size;
        }

        public int getFontSize()
        {
            return size;
        }
    }
}
