package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's dimension resource ids under their resource names, read from R.dimen, so the engine
 * names them in one place.
 */
public final class DimenRes
{
    private DimenRes()
    {
    }

    public static final int length_190 = R.dimen.length_190;
    public static final int length_42 = R.dimen.length_42;
    public static final int length_47 = R.dimen.length_47;
}
