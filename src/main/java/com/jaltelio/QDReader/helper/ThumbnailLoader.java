/*
 * Renders text into a QR code bitmap with ZXing and can stamp a logo in its centre. createQrCode
 * asks QRCodeWriter for a width × height BitMatrix with UTF-8 text, the highest error-correction
 * level and no margin. It copies each cell into an ARGB pixel array, and passes the bitmap to
 * overlayLogo when a logo is given. Null or empty content, or an encoding failure, yields null.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.internal.util.Predicate;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class ThumbnailLoader
{
  public ThumbnailLoader()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public static Bitmap createQrCode(String content, int width, int height, Bitmap logo)
  {
    Bitmap bitmap;
    try
    {
      if ((content != null) && (!"".equals(content)))
      {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H keeps the code readable with the most modules lost, which leaves room for a logo
        // to cover its centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // Row-major layout: cell (x, y) goes to index y * width + x, matching the stride passed to
        // setPixels. For example, with width 200, cell (3, 2) lands at 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
          for (int x = 0; x < width; x++)
            if (matrix.get(x, y))
              pixels[(y * width + x)] = -16777216;
            else
              pixels[(y * width + x)] = -1;
        // ARGB_8888 takes 4 bytes per pixel, so a 400 × 400 code uses 640,000 bytes here, plus the
        // same again in the int array.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null)
          bitmap = overlayLogo(bitmap, logo);
      }
      else
      {
        bitmap = null;
      }
    }
    catch (WriterException e)
    {
      e.printStackTrace();
      bitmap = null;
    }
    return bitmap;
  }

  /**
   * Returns null when qrCode is null or has a zero side. Returns qrCode unchanged when the logo is
   * null or has a zero side. Otherwise returns a new bitmap with the logo drawn over the code.
   */
  private static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo)
  {
    Bitmap result = null;
    if (qrCode != null)
    {
      if (logo == null)
      {
        result = qrCode;
      }
      else
      {
        int width = qrCode.getWidth();
        int height = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if ((width != 0) && (height != 0))
        {
          if ((logoWidth != 0) && (logoHeight != 0))
          {
            // Logo is scaled to a fifth of the code's width and centered.
            float scale = 1.0F * width / 5.0F / logoWidth;
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            try
            {
              Canvas canvas = new Canvas(result);
              canvas.drawBitmap(qrCode, 0.0F, 0.0F, null);
              // The logo is placed as if at full size around the centre, and scaling about that
              // same centre pulls it inward while keeping it centred.
              canvas.scale(scale, scale, width / 2, height / 2);
              canvas.drawBitmap(logo, (width - logoWidth) / 2, (height - logoHeight) / 2, null);
              canvas.save(31);
              canvas.restore();
            }
            catch (Exception e)
            {
              // Any drawing failure discards the result and returns null, not the plain code.
              e.getStackTrace();
              result = null;
            }
          }
          else
          {
            result = qrCode;
          }
        }
      }
    }
    return result;
  }
}
