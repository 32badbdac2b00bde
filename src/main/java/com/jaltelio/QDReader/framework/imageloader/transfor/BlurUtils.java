/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same object. Each
 * call creates and then destroys its own RenderScript context, two allocations and blur script, so
 * no state is kept between calls.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.android.internal.util.Predicate;

public class BlurUtils
{

    public BlurUtils()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @TargetApi(18)
    public static Bitmap blur(Context context, Bitmap bitmap, int radius)
    {
        ScriptIntrinsicBlur scriptBlur = null;
        Allocation output = null;
        Allocation input = null;
        RenderScript renderScript = null;
        try
        {
            renderScript = RenderScript.create(context);
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            // The blur script below is created for U8_4 elements, four bytes per pixel, so the
            // bitmap needs a matching four-byte config such as ARGB_8888.
            input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            // The output copies the input's type, so it has the same size and layout and can be
            // copied straight back into the bitmap.
            output = Allocation.createTyped(renderScript, input.getType());
            scriptBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptBlur.setInput(input);
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25; setRadius throws outside
            // that range.
            scriptBlur.setRadius(radius);
            scriptBlur.forEach(output);
            // This overwrites the caller's pixels, so the returned bitmap is the argument itself,
            // not a copy.
            output.copyTo(bitmap);
        }
        finally
        {
            // Cleanup runs even when a step throws; the null checks skip objects that were never
            // created.
            if (renderScript != null)
            {
                renderScript.destroy();
            }
            if (input != null)
            {
                input.destroy();
            }
            if (output != null)
            {
                output.destroy();
            }
            if (scriptBlur != null)
            {
                scriptBlur.destroy();
            }
        }
        return bitmap;
    }
}
