package format.epub.view;

/**
 * A place in a chapter as one number: paragraph * 256 + word (words past 255 count as 255), so
 * places compare like their numbers within a chapter.
 */
public final class TextOffset
{
    private final int value;

    public TextOffset(int paragraph, int word)
    {
        this.value = paragraph * 256 + Math.min(word, 255);
    }

    public int getValue()
    {
        return value;
    }
}
