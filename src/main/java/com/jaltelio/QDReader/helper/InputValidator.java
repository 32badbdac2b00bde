/*
 * Static checks on user-entered text: an email shape test, and a password rule of 6 to 18
 * characters drawn from letters, digits and the symbols ! @ # _. A filter removes everything
 * except ASCII letters, digits and characters in the CJK ideograph range, then trims.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;

import java.util.regex.Pattern;

public final class InputValidator
{
  public InputValidator()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public static boolean isValidEmail(String input)
  {
    // String.matches must cover the whole input, so a valid address with extra text around it
    // fails.
    return input.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
  }

  public static boolean isValidPassword(String input)
  {
    return input.matches("[a-zA-Z0-9!@#_]{6,18}");
  }

  public static String stripSpecialChars(String input)
  {
    return Pattern.compile("[^a-zA-Z0-9一-龥]").matcher(input).replaceAll("").trim();
  }
}
