package com.jaltelio.QDReader.readerengine;

import com.jaltelio.QDReader.cps.R;

/**
 * The reader engine's style resource ids under their resource names, read from R.style, so the engine
 * names them in one place.
 */
public final class StyleRes
{
    private StyleRes()
    {
    }

    public static final int ReadMenu_Bottom_Anim_Style = R.style.ReadMenu_Bottom_Anim_Style;
    public static final int ReadMenu_PopupWin_Anim_Style = R.style.ReadMenu_PopupWin_Anim_Style;
    public static final int loadingDialog = R.style.loadingDialog;
}
