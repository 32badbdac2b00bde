package com.jaltelio.QDReader.core.format;

import android.util.Base64;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.codec.ByteEncoder;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil
{
  public GzipUtil()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Gzips the string and returns it Base64-encoded. Null or empty input is returned as is, and
   * null is returned if compression fails.
   */
  public static String compress(String paramString)
  {
    if ((paramString == null) || (paramString.length() == 0)) {
      return paramString;
    }
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    GZIPOutputStream localGZIPOutputStream = null;
    try
    {
      localGZIPOutputStream = new GZIPOutputStream(localByteArrayOutputStream);
      // getBytes() uses the default charset, which on Android is UTF-8 and matches the UTF-8
      // decoding in decompress.
      localGZIPOutputStream.write(paramString.getBytes());
      // Closing writes the gzip trailer, so the buffer must be read only after this, or the output
      // is cut short.
      localGZIPOutputStream.close();
      paramString = ByteEncoder.encode(localByteArrayOutputStream.toByteArray());
    }
    catch (Exception localException)
    {
      Logger.e("gzip compress error");
      Logger.exception(localException);
      paramString = null;
    }
    finally
    {
      // This runs even when the try block already closed the stream. Errors here are only logged
      // and do not change the result.
      if (localGZIPOutputStream != null) {
        try
        {
          localGZIPOutputStream.flush();
          localGZIPOutputStream.close();
        }
        catch (Exception localException1)
        {
          Logger.e("gzip close error");
          Logger.exception(localException1);
        }
      }
      if (localByteArrayOutputStream != null) {
        try
        {
          localByteArrayOutputStream.flush();
          localByteArrayOutputStream.close();
        }
        catch (Exception localException2)
        {
          Logger.e("ByteArrayOutputStream close error while gzip compress close");
          Logger.exception(localException2);
        }
      }
    }
    return paramString;
  }
  
  /**
   * Reverses compress: Base64-decodes, gunzips, then reads the bytes as UTF-8. Null or empty input
   * is returned as is, and malformed input yields null.
   */
  public static String decompress(String paramString)
  {
    if ((paramString == null) || (paramString.length() == 0)) {
      return paramString;
    }
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    ByteArrayInputStream localByteArrayInputStream = null;
    GZIPInputStream localGZIPInputStream = null;
    try
    {
      // Flag 0 is Base64.DEFAULT.
      localByteArrayInputStream = new ByteArrayInputStream(Base64.decode(paramString.getBytes("UTF-8"), 0));
      localGZIPInputStream = new GZIPInputStream(localByteArrayInputStream);
      byte[] arrayOfByte = new byte[256];
      for (;;)
      {
        // Reads in 256-byte chunks until read returns -1 at end of stream.
        int i = localGZIPInputStream.read(arrayOfByte);
        if (i == -1) {
          break;
        }
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      }
      paramString = new String(localByteArrayOutputStream.toByteArray(), "UTF-8");
    }
    catch (Exception localException)
    {
      Logger.e("gzip uncompress error");
      Logger.exception(localException);
      paramString = null;
    }
    finally
    {
      // Close errors are logged and do not affect the returned string.
      if (localGZIPInputStream != null) {
        try
        {
          localGZIPInputStream.close();
        }
        catch (Exception localException1)
        {
          Logger.e("gzip uncompress close error");
          Logger.exception(localException1);
        }
      }
      if (localByteArrayOutputStream != null) {
        try
        {
          localByteArrayOutputStream.flush();
          localByteArrayOutputStream.close();
        }
        catch (Exception localException2)
        {
          Logger.e("ByteArrayOutputStream close error while gzip uncompress  close");
          Logger.exception(localException2);
        }
      }
      if (localByteArrayInputStream != null) {
        try
        {
          localByteArrayInputStream.close();
        }
        catch (Exception localException3)
        {
          Logger.e("ByteArrayInputStream close error while gzip uncompress close");
          Logger.exception(localException3);
        }
      }
    }
    return paramString;
  }
}
