package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's array resource ids under their resource names, read from R.array, so the engine
 * names them in one place.
 */
public final class ArrayIds
{
    private ArrayIds()
    {
    }

    public static final int read_tts_time_array = R.array.read_tts_time_array;
}
