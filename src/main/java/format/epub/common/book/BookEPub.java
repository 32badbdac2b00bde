package format.epub.common.book;

import android.util.Xml;

import com.jaltelio.QDReader.framework.epubengine.model.IBook;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An EPUB file (a zip). prepare() reads META-INF/container.xml to find the package (OPF) file;
 * entries are then read by their path inside the zip.
 */
public class BookEPub implements IBook
{
    private final String path;
    private String opfPath;

    public BookEPub(String path)
    {
        this.path = path;
    }

    @Override
    public String getPath()
    {
        return path;
    }

    /**
     * 1 when the file reads as a zip, 0 when its head is still encrypted (a TEB book before
     * decryption) or it cannot be read.
     */
    @Override
    public int getStatus()
    {
        byte[] head = new byte[2];
        try
        {
            java.io.FileInputStream in = new java.io.FileInputStream(path);
            try
            {
                return in.read(head) == 2 && head[0] == 'P' && head[1] == 'K' ? 1 : 0;
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    /**
     * The OPF path inside the zip; null before prepare().
     */
    public String getOpfPath()
    {
        return opfPath;
    }

    /**
     * Finds the first rootfile of container.xml.
     */
    public void prepare() throws Exception
    {
        XmlPullParser parser = newParser(readEntry("META-INF/container.xml"));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
        {
            if (event == XmlPullParser.START_TAG && "rootfile".equals(localName(parser.getName())))
            {
                opfPath = parser.getAttributeValue(null, "full-path");
                return;
            }
        }
        throw new IOException("no rootfile in container.xml");
    }

    /**
     * The bytes of a zip entry; null when it is missing.
     */
    public byte[] readEntry(String name) throws IOException
    {
        ZipFile zip = new ZipFile(path);
        try
        {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null)
            {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
        finally
        {
            zip.close();
        }
    }

    /**
     * A namespace-unaware, relaxed parser, so XHTML entities such as &amp;nbsp; do not stop it.
     */
    public static XmlPullParser newParser(byte[] data) throws Exception
    {
        if (data == null)
        {
            throw new IOException("missing entry");
        }
        XmlPullParser parser = Xml.newPullParser();
        try
        {
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        }
        catch (Exception e)
        {
            // not every parser knows relaxed mode
        }
        parser.setInput(new java.io.ByteArrayInputStream(data), null);
        // HTML entities that XHTML chapters use without declaring them.
        String[][] entities = { { "nbsp", "\u00a0" }, { "ensp", "\u2002" }, { "emsp", "\u2003" }, { "mdash", "\u2014" }, { "ndash", "\u2013" },
                { "hellip", "\u2026" }, { "ldquo", "\u201c" }, { "rdquo", "\u201d" }, { "lsquo", "\u2018" }, { "rsquo", "\u2019" }, { "middot", "\u00b7" },
                { "copy", "\u00a9" } };
        for (String[] entity : entities)
        {
            try
            {
                parser.defineEntityReplacementText(entity[0], entity[1]);
            }
            catch (Exception e)
            {
                // a parser that declares entities itself keeps its own
            }
        }
        return parser;
    }

    /**
     * "opf:item" gives "item".
     */
    public static String localName(String name)
    {
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }
}
