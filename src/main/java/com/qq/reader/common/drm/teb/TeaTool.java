/*
 * Implements TEA encryption of a single 8-byte block, using keys built from a secret string that
 * the native "epub" library supplies. initTebFileKey derives a fixed key from the secret alone and
 * caches it, while initIdentifyFileKey hashes a caller seed joined with the secret into a new key
 * on every call. Keys and data both map bytes to 32-bit words in little-endian order. decrypt
 * reverses encrypt only when both use the same key and round count.
 */
package com.qq.reader.common.drm.teb;

import android.annotation.TargetApi;

import format.epub.common.utils.CardChargeFragment;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TeaTool
{
  /**
   * Fetched lazily from native code on first use and kept for the life of the process.
   */
  private static String secret_word;
  private static int[] tebFileKey;
  
  static {
    // The library must be loaded before getTeaKey is first called, so loading happens in the
    // static initialiser.
    System.loadLibrary("epub");
  }
  
  private static void initSecretWord()
  {
    if (secret_word == null) {
      secret_word = getTeaKey();
    }
  }
  
  public static int[] initIdentifyFileKey(String seed)
  {
    if (secret_word == null) {
      secret_word = getTeaKey();
    }
    byte[] hashed = null;
    try {
      hashed = CardChargeFragment.hash((seed + secret_word).getBytes("utf-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    // The hash output must be at least 16 bytes long, because stringToInt reads four ints from it.
    return stringToInt(hashed);
  }
  
  public static int[] initTebFileKey()
  {
    if (secret_word == null) {
      secret_word = getTeaKey();
    }
    if (tebFileKey == null) {
      byte[] keyBytes = null;
      try {
        keyBytes = secret_word.getBytes("utf-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      // Cached after the first call, so every caller shares this one array, and changing its
      // contents changes the key for all of them.
      tebFileKey = stringToInt(keyBytes);
    }
    return tebFileKey;
  }
  
  public static byte[] encrypt(byte[] data, int[] key)
  {
    return encrypt(data, 16, key);
  }
  
  // TEA block encryption; -1640531527 is the delta 0x9E3779B9
  private static byte[] encrypt(byte[] data, int rounds, int[] key)
  {
    // Only the first 8 bytes of data are read. Shorter input throws BufferUnderflowException,
    // bytes past the first block are ignored, and the output is always 8 bytes.
    int[] block = byteToInt(data);
    int v0 = block[0];
    int v1 = block[1];
    int sum = 0;
    int k0 = key[0];
    int k1 = key[1];
    int k2 = key[2];
    int k3 = key[3];
    for (int round = 0; round < rounds; round++)
    {
      sum += -1640531527;
      // Each round mixes v1 into v0 using k0 and k1, then mixes the new v0 into v1 using k2 and
      // k3. Additions wrap modulo 2^32.
      v0 += (v1 << 4) + k0 ^ v1 + sum ^ (v1 >> 5) + k1;
      v1 += (v0 << 4) + k2 ^ v0 + sum ^ (v0 >> 5) + k3;
    }
    block[0] = v0;
    block[1] = v1;
    return intToByte(block);
  }
  
  public static byte[] decrypt(byte[] data, int[] key)
  {
    return decrypt(data, 16, key);
  }
  
  private static byte[] decrypt(byte[] data, int rounds, int[] key)
  {
    int[] block = byteToInt(data);
    int v0 = block[0];
    int v1 = block[1];
    int k0 = key[0];
    int k1 = key[1];
    int k2 = key[2];
    int k3 = key[3];
    int sum;
    // The starting sum must equal the value encrypt's sum reaches after the same number of rounds,
    // so the loop can undo encrypt's rounds in reverse order. The general branch computes delta
    // times rounds with wraparound; for example, rounds = 1 gives -1640531527.
    if (rounds == 32)
    {
      sum = -957401312;
    }
    else if (rounds == 16)
    {
      sum = -478700656;
    }
    else
    {
      sum = -1640531527 * rounds;
    }
    for (int round = 0; round < rounds; round++)
    {
      // v1 is undone before v0 because encrypt updated v0 first.
      v1 -= (v0 << 4) + k2 ^ v0 + sum ^ (v0 >> 5) + k3;
      v0 -= (v1 << 4) + k0 ^ v1 + sum ^ (v1 >> 5) + k1;
      sum -= -1640531527;
    }
    block[0] = v0;
    block[1] = v1;
    return intToByte(block);
  }
  
  private static native String getTeaKey();
  
  /**
   * Reads exactly 16 bytes as four little-endian ints; for example, bytes 01 00 00 00 give 1 for
   * the first word. Fewer than 16 bytes throws BufferUnderflowException, and extra bytes are
   * ignored.
   */
  public static int[] stringToInt(byte[] data)
  {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    int[] result = new int[4];
    int i = 0;
    while (i < result.length)
    {
      result[i] = buffer.getInt();
      i += 1;
    }
    return result;
  }
  
  private static int[] byteToInt(byte[] data)
  {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    return new int[] { buffer.getInt(), buffer.getInt() };
  }
  
  @TargetApi(11)
  private static byte[] intToByte(int[] values)
  {
    // Fixed at 8 bytes, the exact reverse of byteToInt.
    ByteBuffer buffer = ByteBuffer.allocate(8);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.putInt(values[0]);
    buffer.putInt(values[1]);
    return buffer.array();
  }
}
