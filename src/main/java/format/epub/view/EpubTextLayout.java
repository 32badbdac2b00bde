package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.TextElement;
import com.jaltelio.QDReader.framework.epubengine.model.TextWord;

import java.util.ArrayList;

/**
 * A chapter's text cut into paragraphs (one per line of the text) and each paragraph into words:
 * a CJK character, a run of other letters, or a run of blanks, so the words put together give the
 * text back. It also holds where the next page starts (paragraph, word).
 */
public class EpubTextLayout
{
    private final EpubCssRule rule;
    private final ArrayList<ParagraphCursor> paragraphs = new ArrayList<ParagraphCursor>();
    private int paragraph;
    private int word;

    public EpubTextLayout(EpubCssRule rule)
    {
        this.rule = rule;
        String[] lines = rule.text.split("\n", -1);
        for (int i = 0; i < lines.length; i++)
        {
            paragraphs.add(new ParagraphCursor(i, split(lines[i].toCharArray())));
        }
    }

    private static ArrayList<TextElement> split(char[] data)
    {
        ArrayList<TextElement> words = new ArrayList<TextElement>();
        int i = 0;
        while (i < data.length)
        {
            int start = i;
            if (isCjk(data[i]))
            {
                i++;
            }
            else if (Character.isWhitespace(data[i]))
            {
                while (i < data.length && Character.isWhitespace(data[i]))
                {
                    i++;
                }
            }
            else
            {
                while (i < data.length && !Character.isWhitespace(data[i]) && !isCjk(data[i]))
                {
                    i++;
                }
            }
            words.add(new TextWord(data, start, i - start));
        }
        return words;
    }

    private static boolean isCjk(char c)
    {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA || block == Character.UnicodeBlock.HANGUL_SYLLABLES;
    }

    public EpubCssRule getRule()
    {
        return rule;
    }

    /**
     * The next page starts at word of paragraph.
     */
    public void setStart(int paragraph, int word)
    {
        this.paragraph = Math.max(0, paragraph);
        this.word = Math.max(0, word);
    }

    public int getParagraph()
    {
        return paragraph;
    }

    public int getWord()
    {
        return word;
    }

    public int getParagraphCount()
    {
        return paragraphs.size();
    }

    public ParagraphCursor getParagraphCursor(int index)
    {
        return index >= 0 && index < paragraphs.size() ? paragraphs.get(index) : null;
    }

    /**
     * True when the start is past the last word of the chapter.
     */
    public boolean isEnd()
    {
        return paragraph >= paragraphs.size() || paragraph == paragraphs.size() - 1 && word >= paragraphs.get(paragraph).getParagraphLength();
    }
}
