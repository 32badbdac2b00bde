/*
 * Builds a feedback-page URL whose user fields are DES-encrypted and hex-encoded, and supplies the
 * MD5 and hex helpers that this step uses. buildSupportUrl URL-encodes the avatar and nickname and
 * signs the openId with md5(openId + key). It then encrypts that query-style block with desEncrypt
 * under the same key, and appends the device fields URL-encoded in plain form. There are two hex
 * encoders: toHexString goes through byteToHex and a string table, while toHex uses bit masks on a
 * char table. Both give two lowercase digits per byte.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoHelper
{
  private static final char[] hexChars = "0123456789abcdef".toCharArray();
  private static final String[] hexStrings = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

  public CryptoHelper()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * Java bytes are signed, so adding 256 maps negatives into 0 to 255 before the split into high
   * and low nibble. For example, -2 becomes 254, which gives 15 and 14, so "fe".
   */
  private static String byteToHex(byte value)
  {
    int i = value;
    if (i < 0)
      i += 256;
    return hexStrings[(i / 16)] + hexStrings[(i % 16)];
  }

  public static String buildSupportUrl(String appId, String key, String avatarUrl, String nickname, String openId, String clientInfo, String clientVersion, String os, String osVersion, String netType, String imei, String customInfo)
  {
    StringBuilder url = new StringBuilder();
    // appId is appended without encoding, so it must already be URL-safe.
    url.append("https://support.qq.com/embed/app/").append(appId).append("?");
    try
    {
      StringBuilder data = new StringBuilder();
      data.append("headimgurl=").append(URLEncoder.encode(avatarUrl, "UTF-8")).append("&");
      data.append("nickname=").append(URLEncoder.encode(nickname, "UTF-8")).append("&");
      data.append("token=").append(md5(openId + key)).append("&");
      data.append("openid=").append(openId).append("&");
      // The encrypted block is hex, so it needs no further URL encoding. getBytes() here uses the
      // platform default charset.
      url.append("data=").append(desEncrypt(data.toString().getBytes(), key)).append("&");
      url.append("clientInfo=").append(URLEncoder.encode(clientInfo, "UTF-8")).append("&");
      url.append("clientVersion=").append(URLEncoder.encode(clientVersion, "UTF-8")).append("&");
      url.append("os=").append(URLEncoder.encode(os, "UTF-8")).append("&");
      url.append("osVersion=").append(URLEncoder.encode(osVersion, "UTF-8")).append("&");
      url.append("netType=").append(URLEncoder.encode(netType, "UTF-8")).append("&");
      url.append("imei=").append(URLEncoder.encode(imei, "UTF-8")).append("&");
      url.append("customInfo=").append(URLEncoder.encode(customInfo, "UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 is always supported on Java, so this branch is not expected to run. If it did, the
      // URL would end at whatever had been appended before.
      e.printStackTrace();
    }
    return url.toString();
  }

  public static String desEncrypt(byte[] data, String key)
  {
    try
    {
      SecureRandom random = new SecureRandom();
      // DESKeySpec reads only the first 8 bytes of the key and throws if there are fewer. That
      // lands in the catch below and yields null.
      DESKeySpec keySpec = new DESKeySpec(key.getBytes());
      SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
      Cipher cipher = Cipher.getInstance("DES");
      // 1 = Cipher.ENCRYPT_MODE
      cipher.init(1, secretKey, random);
      return toHexString(cipher.doFinal(data));
    }
    catch (Throwable t)
    {
      // Any failure, including a short key or a missing algorithm, is printed and the method
      // returns null.
      t.printStackTrace();
    }
    return null;
  }

  public static String md5(String input)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(input.getBytes());
      // The 16-byte digest becomes a 32-character lowercase hex string. On
      // NoSuchAlgorithmException the method returns an empty string instead.
      return toHex(digest.digest());
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    return "";
  }

  private static String toHexString(byte[] bytes)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
      buffer.append(byteToHex(bytes[i]));
    return buffer.toString();
  }

  public static String toHex(byte[] bytes)
  {
    char[] chars = new char[2 * bytes.length];
    for (int i = 0; i < bytes.length; i++)
    {
      // Masking with 0xF0 before the unsigned shift drops the sign-extended bits. For example,
      // byte 0xAB (int -85) gives index 10 for the high digit and 11 for the low one, so "ab".
      chars[(i * 2)] = hexChars[((bytes[i] & 0xF0) >>> 4)];
      chars[(1 + i * 2)] = hexChars[(0xF & bytes[i])];
    }
    return new String(chars);
  }
}
