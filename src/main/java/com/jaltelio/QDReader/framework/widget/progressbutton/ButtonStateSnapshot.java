/*
 * Records a progress button's enabled flag and progress when it is created; saveProgress can
 * refresh the saved progress later. restoreState compares the button's current values with the
 * saved ones. It acts on progress if that differs, and otherwise on the enabled flag if that
 * differs, so at most one of the two is touched per call.
 */
package com.jaltelio.QDReader.framework.widget.progressbutton;

import com.android.internal.util.Predicate;

class ButtonStateSnapshot
{
    private boolean wasEnabled;
    private int lastProgress;

    public ButtonStateSnapshot(CircularProgressButton button)
    {
        wasEnabled = button.isEnabled();
        lastProgress = button.getProgress();
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public void saveProgress(CircularProgressButton button)
    {
        lastProgress = button.getProgress();
    }

    public boolean wasEnabled()
    {
        return wasEnabled;
    }

    public int lastProgress()
    {
        return lastProgress;
    }

    public void restoreState(CircularProgressButton button)
    {
        if (button.getProgress() != lastProgress())
        {
            button.setProgress(button.getProgress());

        } else if (button.isEnabled() != wasEnabled())
        {
            button.setEnabled(button.isEnabled());
        }
    }
}
