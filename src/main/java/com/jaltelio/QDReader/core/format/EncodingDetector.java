/*
 * Guesses a text file's character encoding with two detector libraries, falling back to UTF-8 when
 * nothing is found or reading fails.
 */
package com.jaltelio.QDReader.core.format;

import charset.detect.core.CharsetDetector;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;

import org.mozilla.universalchardet.UniversalDetector;

public class EncodingDetector
{
  public EncodingDetector()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public static String getEncoding(File file)
  {
    int i = 0;
    String encoding = "utf-8";
    try (FileInputStream in = new FileInputStream(file))
    {
      String[] candidates = new CharsetDetector().detectAll(in);
      int count = candidates.length;
      // An empty candidate list falls through to the utf-8 default.
      if (count > 0)
      {
        for (; i < count; i++) {
          // Any GB-prefixed candidate, at any position, wins over the first one and is reported as
          // GBK.
          if (candidates[i].startsWith("GB")) {
            return "GBK";
          }
        }
        // a windows-1252 guess is read as UTF-16LE
        return candidates[0].equalsIgnoreCase("windows-1252") ? "UTF-16LE" : candidates[0];
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    return encoding;
  }
  
  public static String detectEncoding(File file)
  {
    byte[] buffer = new byte[4096];
    String encoding;
    try (FileInputStream in = new FileInputStream(file))
    {
      UniversalDetector detector = new UniversalDetector(null);
      for (;;)
      {
        int read = in.read(buffer);
        // Reads 4096-byte chunks until end of file or until the detector is already sure.
        if ((read <= 0) || (detector.isDone())) {
          break;
        }
        detector.handleData(buffer, 0, read);
      }
      // dataEnd lets the detector settle on a result from the data fed so far; a null result means
      // no guess.
      detector.dataEnd();
      encoding = detector.getDetectedCharset();
      if (encoding != null) {
        System.out.println("Detected encoding = " + encoding);
      } else {
        encoding = "UTF-8";
      }
      detector.reset();
      return encoding;
    }
    catch (Exception e)
    {
      Logger.exception(e);
      encoding = "UTF-8";
    }
    return encoding;
  }
}
