/*
 * Names an image by MIME type, zip file and entry path; getId joins the last two into the key
 * ImageCache stores it under, and getInputStream reopens the zip on each call.
 */
package format.epub.common.image;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An image stored as an entry of an EPUB zip. Its id is "zipPath#entry".
 */
public class ImageSource implements CacheableImage
{
    private final String mimeType;
    private final String zipPath;
    private final String entry;

    public ImageSource(String mimeType, String zipPath, String entry)
    {
        this.mimeType = mimeType;
        this.zipPath = zipPath;
        this.entry = entry;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    @Override
    public String getId()
    {
        // For example, zip book.epub and entry img/c.jpg give book.epub#img/c.jpg.
        return zipPath + "#" + entry;
    }

    /**
     * A new stream over the entry's bytes on every call; null when the entry cannot be read.
     */
    public InputStream getInputStream()
    {
        try
        {
            ZipFile zip = new ZipFile(zipPath);
            try
            {
                ZipEntry e = zip.getEntry(entry);
                if (e == null)
                {
                    return null;
                }
                InputStream in = zip.getInputStream(e);
                // The entry is copied into memory because its zip stream stops working once the
                // finally block closes the ZipFile.
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                {
                    out.write(buffer, 0, n);
                }
                in.close();
                return new ByteArrayInputStream(out.toByteArray());
            }
            finally
            {
                zip.close();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
