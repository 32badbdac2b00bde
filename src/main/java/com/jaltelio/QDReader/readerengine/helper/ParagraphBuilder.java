/*
 * Runs each chapter's XHTML through a pull parser and appends the blocks to one list, in chapter
 * order. parse gathers text into a shared StringBuilder; flush turns it into a block at each
 * paragraph boundary, before each image, and at the end of the chapter. The skip counter keeps
 * head, script and style text out of that buffer. A chapter that throws is logged, and the next
 * chapter is still parsed.
 */
package com.jaltelio.QDReader.readerengine.helper;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.epub.ContentElement;

import java.util.ArrayList;

import format.epub.common.book.BookEPub;

import org.xmlpull.v1.XmlPullParser;

/**
 * Cuts XHTML chapters into blocks for EpubPageLayout: one text block per paragraph (block
 * elements and br end one) and one image block per img/image. Script, style and head text is
 * left out; paragraphs start with two ideographic spaces.
 */
public class ParagraphBuilder
{
    /**
     * An image path "../Images/a.jpg" is taken relative to the book's base path ("Images/a.jpg").
     */
    public static ArrayList<ContentElement> build(ArrayList<String> chapters)
    {
        // One list for every chapter, so the blocks of all chapters come out in reading order.
        ArrayList<ContentElement> blocks = new ArrayList<ContentElement>();
        for (String xhtml : chapters)
        {
            // Null entries give no blocks.
            if (xhtml == null)
            {
                continue;
            }
            // Blocks added before a failure stay in the list. Text still in the buffer when the
            // exception is thrown is lost, because the final flush is not reached.
            try
            {
                parse(xhtml, blocks);
            }
            catch (Exception e)
            {
                Logger.exception(e);
            }
        }
        return blocks;
    }

    private static void parse(String xhtml, ArrayList<ContentElement> blocks) throws Exception
    {
        XmlPullParser parser = BookEPub.newParser(xhtml.getBytes("UTF-8"));
        StringBuilder paragraph = new StringBuilder();
        // A depth counter, not a flag. With style nested in head it reaches 2, and text is kept
        // again only after both elements close.
        int skip = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            // Only tags get a name, lowercased so tag matching ignores case. Other events get "",
            // which matches none of the checks below.
            String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? BookEPub.localName(parser.getName()).toLowerCase() : "";
            if (event == XmlPullParser.START_TAG)
            {
                if (name.equals("head") || name.equals("script") || name.equals("style"))
                {
                    skip++;
                }
                else if (name.equals("img") || name.equals("image"))
                {
                    // Attributes are tried in this order: src, then xlink:href, then href. An
                    // image with none of them is dropped.
                    String src = parser.getAttributeValue(null, "src");
                    if (src == null)
                    {
                        src = parser.getAttributeValue(null, "xlink:href");
                    }
                    if (src == null)
                    {
                        src = parser.getAttributeValue(null, "href");
                    }
                    if (src != null)
                    {
                        // Flushes first, so the text before the image becomes its own block ahead
                        // of it.
                        flush(paragraph, blocks);
                        // Every "../" is removed, so "../../pics/a.png" also becomes "pics/a.png".
                        blocks.add(new ContentElement(ContentElement.TYPE_IMAGE, "", src.replace("../", "")));
                    }
                }
                else if (name.equals("br"))
                {
                    flush(paragraph, blocks);
                }
            }
            else if (event == XmlPullParser.END_TAG)
            {
                if (name.equals("head") || name.equals("script") || name.equals("style"))
                {
                    skip--;
                }
                else if (name.matches("p|div|h[1-6]|li|tr|blockquote|section"))
                {
                    flush(paragraph, blocks);
                }
            }
            else if (event == XmlPullParser.TEXT && skip == 0)
            {
                // Each whitespace run becomes one space, so "a\n   b" is stored as "a b".
                paragraph.append(parser.getText().replaceAll("\\s+", " "));
            }
        }
        // Catches trailing text with no closing block tag.
        flush(paragraph, blocks);
    }

    private static void flush(StringBuilder paragraph, ArrayList<ContentElement> blocks)
    {
        // Text that is empty after trimming gives no block, so "<br/><br/>" produces nothing.
        String text = paragraph.toString().trim();
        paragraph.setLength(0);
        if (text.length() > 0)
        {
            blocks.add(new ContentElement(ContentElement.TYPE_TEXT, "\u3000\u3000" + text, null));
        }
    }
}
