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
  
  /**
   * Returns GBK if any candidate is GB-family, otherwise the top candidate. Falls back to utf-8
   * when there are no candidates or reading fails.
   */
  public static String getEncoding(File paramFile)
  {
    int i = 0;
    String str = "utf-8";
    try (FileInputStream localFileInputStream = new FileInputStream(paramFile))
    {
      String[] arrayOfString = new CharsetDetector().detectAll(localFileInputStream);
      int j = arrayOfString.length;
      if (j > 0)
      {
        for (; i < j; i++) {
          // Any candidate starting with GB, e.g. GB2312, wins over higher-ranked ones and is
          // reported as GBK.
          if (arrayOfString[i].startsWith("GB")) {
            return "GBK";
          }
        }
        // a windows-1252 guess is read as UTF-16LE
        return arrayOfString[0].equalsIgnoreCase("windows-1252") ? "UTF-16LE" : arrayOfString[0];
      }
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
    return str;
  }
  
  /**
   * Feeds the file in 4096-byte chunks until end of file or until the detector is done. Returns
   * UTF-8 when nothing is detected or reading fails.
   */
  public static String detectEncoding(File paramFile)
  {
    byte[] arrayOfByte = new byte[4096];
    String str;
    try (FileInputStream localFileInputStream = new FileInputStream(paramFile))
    {
      UniversalDetector localUniversalDetector = new UniversalDetector(null);
      for (;;)
      {
        int i = localFileInputStream.read(arrayOfByte);
        // Stopping once the detector is done means a large file need not be read to the end.
        if ((i <= 0) || (localUniversalDetector.isDone())) {
          break;
        }
        localUniversalDetector.handleData(arrayOfByte, 0, i);
      }
      localUniversalDetector.dataEnd();
      str = localUniversalDetector.getDetectedCharset();
      if (str != null) {
        System.out.println("Detected encoding = " + str);
      } else {
        str = "UTF-8";
      }
      localUniversalDetector.reset();
      return str;
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
      str = "UTF-8";
    }
    return str;
  }
}
