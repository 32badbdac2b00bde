package format.epub.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helper of the EPUB container code.
 */
public final class CardChargeFragment
{
    private CardChargeFragment()
    {
    }

    /**
     * The 16-byte MD5 digest of data.
     */
    public static byte[] hash(byte[] data)
    {
        try
        {
            return MessageDigest.getInstance("MD5").digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
