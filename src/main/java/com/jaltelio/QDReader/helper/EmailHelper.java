/*
 * Picks a webmail home page for an email address and checks the address's domain against a
 * resource list. getMailWebsite takes a label from getEmailDomain, found between the last
 * separator character and the last dot, and compares it with a fixed set of provider labels. It
 * returns an empty string when none matches. isKnownEmailSuffix instead tests everything from the
 * last "@" onward against the R.array.email entries.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

public final class EmailHelper
{
  public EmailHelper()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public static String getEmailDomain(String email)
  {
    String str = "";
    try
    {
      int i = email.lastIndexOf(64);
      int j = email.lastIndexOf(".");
      // If the separator is missing, i is -1 and the label starts at index 0. If the last dot
      // comes before the separator, the test fails and the empty string is returned. Example:
      // separator at index 1 and last dot at 8 gives substring(2, 8).
      if ((i + 1 <= j) && (j <= email.length()))
        str = email.substring(i + 1, j);
      return str;
    }
    catch (Exception e)
    {
      // A null email throws here, so the method returns null rather than an empty string, and
      // getMailWebsite then matches nothing.
      Logger.exception(e);
      return null;
    }
  }

  public static String getMailWebsite(Context context, String email)
  {
    String domain = getEmailDomain(email);
    String website = "";
    // Matching is exact and case-sensitive. A label with capitals, or one that still holds an
    // inner dot such as "x.y", matches no branch and leaves the empty result.
    if ("qq".equals(domain))
      website = "http://mail.qq.com";
    else if ("163".equals(domain))
      website = "http://mail.163.com";
    else if ("126".equals(domain))
      website = "http://mail.126.com";
    else if ("sina".equals(domain))
      website = "http://mail.sina.com";
    else if ("yeah".equals(domain))
      website = "http://mail.yeah.net";
    else if ("foxmail".equals(domain))
      website = "http://mail.foxmail.com";
    else if ("gmail".equals(domain))
      website = "http://www.gmail.com";
    else if ("sohu".equals(domain))
      website = "http://mail.sohu.com";
    else if ("139".equals(domain))
      website = "http://mail.10086.cn";
    else if ("outlook".equals(domain))
      website = "http://www.outlook.com";
    else if ("tom".equals(domain))
      website = "http://mail.tom.com";
    else if ("live".equals(domain))
      website = "http://mail.live.com";
    else if ("msn".equals(domain))
      website = "http://mail.msn.com";
    else if ("yahoo".equals(domain))
      website = "http://mail.yahoo.com";
    return website;
  }

  public static boolean isKnownEmailSuffix(Context context, String email)
  {
    int i = email.lastIndexOf("@");
    // i > 0 rejects both a missing "@" and one at the very start. The suffix keeps the "@" itself,
    // so each entry is tested for containing text such as "@domain.tld".
    if (i > 0)
    {
      String suffix = email.substring(i);
      Logger.d("suffix:  " + suffix);
      for (String emailName : context.getResources().getStringArray(R.array.email))
      {
        Logger.d("emailName:  " + emailName);
        if (emailName.contains(suffix))
          return true;
      }
    }
    return false;
  }
}
