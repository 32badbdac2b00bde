/*
 * Converts text to and from gzip-compressed, text-encoded form so it can be stored as a string.
 * Null and empty input come back unchanged, any failure is logged and yields null, and streams are
 * closed in finally blocks whose own errors are only logged and don't alter the result.
 */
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
  
  public static String compress(String text)
  {
    if ((text == null) || (text.length() == 0)) {
      return text;
    }
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    GZIPOutputStream gzipOut = null;
    try
    {
      gzipOut = new GZIPOutputStream(byteOut);
      // getBytes uses the platform default charset, while decompress decodes its output as UTF-8.
      gzipOut.write(text.getBytes());
      // Closing here writes the gzip trailer before the bytes are taken; without it the output
      // would be cut short.
      gzipOut.close();
      text = ByteEncoder.encode(byteOut.toByteArray());
    }
    catch (Exception e)
    {
      Logger.e("gzip compress error");
      Logger.exception(e);
      text = null;
    }
    finally
    {
      if (gzipOut != null) {
        try
        {
          // The stream is already closed on the success path; this second close only matters when
          // an earlier step threw.
          gzipOut.flush();
          gzipOut.close();
        }
        catch (Exception e)
        {
          Logger.e("gzip close error");
          Logger.exception(e);
        }
      }
      if (byteOut != null) {
        try
        {
          byteOut.flush();
          byteOut.close();
        }
        catch (Exception e)
        {
          Logger.e("ByteArrayOutputStream close error while gzip compress close");
          Logger.exception(e);
        }
      }
    }
    return text;
  }
  
  public static String decompress(String text)
  {
    if ((text == null) || (text.length() == 0)) {
      return text;
    }
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    ByteArrayInputStream byteIn = null;
    GZIPInputStream gzipIn = null;
    try
    {
      // Input must be Base64 text; malformed Base64 or data that isn't gzip throws and the method
      // returns null.
      byteIn = new ByteArrayInputStream(Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT));
      gzipIn = new GZIPInputStream(byteIn);
      byte[] buffer = new byte[256];
      // Copies the inflated data 256 bytes at a time until read returns -1 at end of stream.
      for (;;)
      {
        int count = gzipIn.read(buffer);
        if (count == -1) {
          break;
        }
        byteOut.write(buffer, 0, count);
      }
      text = new String(byteOut.toByteArray(), "UTF-8");
    }
    catch (Exception e)
    {
      Logger.e("gzip uncompress error");
      Logger.exception(e);
      text = null;
    }
    finally
    {
      // Closing the gzip stream also closes byteIn, so the later byteIn.close is a second close of
      // the same stream.
      if (gzipIn != null) {
        try
        {
          gzipIn.close();
        }
        catch (Exception e)
        {
          Logger.e("gzip uncompress close error");
          Logger.exception(e);
        }
      }
      if (byteOut != null) {
        try
        {
          byteOut.flush();
          byteOut.close();
        }
        catch (Exception e)
        {
          Logger.e("ByteArrayOutputStream close error while gzip uncompress  close");
          Logger.exception(e);
        }
      }
      if (byteIn != null) {
        try
        {
          byteIn.close();
        }
        catch (Exception e)
        {
          Logger.e("ByteArrayInputStream close error while gzip uncompress close");
          Logger.exception(e);
        }
      }
    }
    return text;
  }
}
