package format.epub.common.model;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

import format.epub.EpubCallback;
import format.epub.common.book.BookEPub;

/**
 * The parsed content of an EPUB: title, reading order, table of contents and plain text. parse()
 * reads the OPF (metadata, manifest, spine), the NCX table of contents when there is one, and the
 * text of every spine document; each spine document starts one table entry, titled from the NCX or
 * else from the document's first heading or title.
 */
public class EpubData
{
    public BookEPub book;
    public String title;
    public NavPoint toc = new NavPoint(null, -1);
    /**
     * The whole text; its length is the book length.
     */
    public NavPoint.Range length = new NavPoint.Range();
    public String text;
    /**
     * The zip entry of the cover image; null when the OPF names none.
     */
    public String cover;

    /**
     * Reads the whole book: the table of contents and the text. Throws when container.xml or the
     * OPF cannot be read.
     */
    public static EpubData parse(BookEPub book, EpubCallback callback) throws Exception
    {
        EpubData data = parseToc(book);
        StringBuilder text = new StringBuilder();
        int count = data.toc.getChildren().size();
        for (int i = 0; i < count; i++)
        {
            NavPoint point = data.toc.getChildren().get(i);
            String[] heading = new String[1];
            int start = text.length();
            appendText(book.readEntry(point.content), text, heading);
            if (point.getTitle().length() == 0 && heading[0] != null)
            {
                NavPoint titled = new NavPoint(heading[0], point.getVolumeIndex());
                titled.content = point.content;
                titled.index = point.index;
                data.toc.getChildren().set(i, titled);
                point = titled;
            }
            point.getRange().offset = start;
            point.getRange().length = text.length() - start;
            if (callback != null)
            {
                callback.onProgress((i + 1) * 100 / count);
            }
        }
        data.text = text.toString();
        data.length.length = text.length();
        return data;
    }

    /**
     * Reads the OPF (metadata, manifest, spine) and the NCX titles, without the text: one table
     * entry per spine document, titled from the NCX ("" when it has none).
     */
    public static EpubData parseToc(BookEPub book) throws Exception
    {
        if (book.getOpfPath() == null)
        {
            book.prepare();
        }
        EpubData data = new EpubData();
        data.book = book;
        String opf = book.getOpfPath();
        String base = opf.lastIndexOf('/') < 0 ? "" : opf.substring(0, opf.lastIndexOf('/') + 1);
        HashMap<String, String> manifest = new HashMap<String, String>();
        ArrayList<String> spine = new ArrayList<String>();
        String ncxId = null;
        String coverId = null;
        XmlPullParser parser = BookEPub.newParser(book.readEntry(opf));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            if (event != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = BookEPub.localName(parser.getName());
            if ("title".equals(name) && data.title == null)
            {
                data.title = parser.nextText().trim();
            }
            else if ("meta".equals(name) && "cover".equals(parser.getAttributeValue(null, "name")))
            {
                coverId = parser.getAttributeValue(null, "content");
            }
            else if ("item".equals(name))
            {
                String id = parser.getAttributeValue(null, "id");
                manifest.put(id, base + parser.getAttributeValue(null, "href"));
                String properties = parser.getAttributeValue(null, "properties");
                if (properties != null && properties.contains("cover-image"))
                {
                    data.cover = base + parser.getAttributeValue(null, "href");
                }
            }
            else if ("spine".equals(name))
            {
                ncxId = parser.getAttributeValue(null, "toc");
            }
            else if ("itemref".equals(name))
            {
                spine.add(parser.getAttributeValue(null, "idref"));
            }
        }
        if (data.cover == null && coverId != null)
        {
            data.cover = manifest.get(coverId);
        }
        HashMap<String, String> titles = ncxId == null || manifest.get(ncxId) == null ? new HashMap<String, String>() : readNcx(book, manifest.get(ncxId));
        for (int i = 0; i < spine.size(); i++)
        {
            String href = manifest.get(spine.get(i));
            if (href == null)
            {
                continue;
            }
            NavPoint point = new NavPoint(titles.get(href) == null ? "" : titles.get(href), 0);
            point.content = href;
            point.index = i;
            data.toc.getChildren().add(point);
        }
        return data;
    }

    /**
     * Maps content file (fragment dropped) to the first navLabel text pointing at it.
     */
    private static HashMap<String, String> readNcx(BookEPub book, String ncx) throws Exception
    {
        String base = ncx.lastIndexOf('/') < 0 ? "" : ncx.substring(0, ncx.lastIndexOf('/') + 1);
        HashMap<String, String> titles = new HashMap<String, String>();
        XmlPullParser parser = BookEPub.newParser(book.readEntry(ncx));
        String label = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            if (event != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = BookEPub.localName(parser.getName());
            if ("text".equals(name))
            {
                label = parser.nextText().trim();
            }
            else if ("content".equals(name) && label != null)
            {
                String src = parser.getAttributeValue(null, "src");
                if (src != null)
                {
                    String file = base + (src.indexOf('#') < 0 ? src : src.substring(0, src.indexOf('#')));
                    if (!titles.containsKey(file))
                    {
                        titles.put(file, label);
                    }
                }
                label = null;
            }
        }
        return titles;
    }

    /**
     * Appends the visible text of an XHTML document; block elements end a line. heading[0] gets the
     * first title or h1-h3 text.
     */
    static void appendText(byte[] xhtml, StringBuilder out, String[] heading) throws Exception
    {
        XmlPullParser parser = BookEPub.newParser(xhtml);
        int skip = 0;
        String capture = null;
        StringBuilder captured = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? BookEPub.localName(parser.getName()).toLowerCase() : null;
            if (event == XmlPullParser.START_TAG)
            {
                if ("script".equals(name) || "style".equals(name) || ("title".equals(name) && heading[0] != null))
                {
                    skip++;
                }
                else if (heading[0] == null && capture == null && ("title".equals(name) || name.matches("h[1-3]")))
                {
                    capture = name;
                    captured.setLength(0);
                }
                if ("br".equals(name))
                {
                    out.append('\n');
                }
            }
            else if (event == XmlPullParser.END_TAG)
            {
                if ("script".equals(name) || "style".equals(name) || ("title".equals(name) && skip > 0))
                {
                    skip--;
                }
                else if (name.equals(capture))
                {
                    String title = captured.toString().trim();
                    heading[0] = title.length() == 0 ? null : title;
                    capture = null;
                }
                if (name.matches("p|div|h[1-6]|li|tr|blockquote|section") && out.length() > 0 && out.charAt(out.length() - 1) != '\n')
                {
                    out.append('\n');
                }
            }
            else if (event == XmlPullParser.TEXT && skip == 0)
            {
                String chunk = parser.getText().replaceAll("[\\s\u00a0]+", " ");
                if (capture != null)
                {
                    captured.append(chunk);
                }
                // Text inside the head's title is not part of the body; blanks at a line start are
                // dropped.
                if (!"title".equals(capture))
                {
                    out.append(out.length() == 0 || out.charAt(out.length() - 1) == '\n' ? chunk.replaceAll("^ ", "") : chunk);
                }
            }
        }
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n')
        {
            out.append('\n');
        }
    }
}
