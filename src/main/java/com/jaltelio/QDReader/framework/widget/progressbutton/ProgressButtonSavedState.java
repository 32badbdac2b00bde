/*
 * Carries a progress button's progress, enabled flag and animating flag through view state saving,
 * on top of the superclass's view state. writeToParcel writes the parent state first and then the
 * three values as ints. The private Parcel constructor reads them back in the same order, so the
 * two must change together. Booleans are written as 1 or 0, and any other int reads back as false.
 */
package com.jaltelio.QDReader.framework.widget.progressbutton;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.android.internal.util.Predicate;

class ProgressButtonSavedState extends View.BaseSavedState
{
    int progress;
    boolean enabled;
    boolean animating;

    public static final Parcelable.Creator<ProgressButtonSavedState> CREATOR = new Creator<ProgressButtonSavedState>()
    {
        @Override
        public ProgressButtonSavedState createFromParcel(Parcel in)
        {
            return new ProgressButtonSavedState(in);
        }

        @Override
        public ProgressButtonSavedState[] newArray(int size)
        {
            return new ProgressButtonSavedState[size];
        }
    };

    public ProgressButtonSavedState(Parcelable superState)
    {
        super(superState);
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    private ProgressButtonSavedState(Parcel in)
    {
        super(in);

        this.progress = in.readInt();
        this.enabled = in.readInt() == 1;
        this.animating = in.readInt() == 1;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }


    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        out.writeInt(this.progress);
        out.writeInt(this.enabled ? 1 : 0);
        out.writeInt(this.animating ? 1 : 0);
    }
}
