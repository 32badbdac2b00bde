/*
 * Buttons join through onViewAdded, which gives each one an id and the shared childListener. When
 * a button turns on, the listener unchecks every other RadioButton and records the button's id in
 * checkedId. The updating flag keeps the callbacks from those unchecks from acting again.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * A PredicateLayout of RadioButtons of which at most one is checked: checking one unchecks
 * the others. setSpacing sets the space after each button and below each line.
 */
public class PredicateRadioGroup extends PredicateLayout {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int checkedId = View.NO_ID;
    /**
     * True while childListener is unchecking the other buttons, so the callbacks those unchecks
     * fire change nothing.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating || !isChecked) {
                // A button unchecked other than by this listener clears checkedId only if it was
                // the checked one.
                if (!isChecked && buttonView.getId() == checkedId && !updating) {
                    checkedId = View.NO_ID;
                }
                return;
            }
            updating = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != buttonView && child instanceof RadioButton) {
                    ((RadioButton) child).setChecked(false);
                }
            }
            updating = false;
            checkedId = buttonView.getId();
        }
    };

    public PredicateRadioGroup(Context context) {
        super(context);
    }

    public PredicateRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        for (int i = 0; i < getChildCount(); i++) {
            // The spacing is applied to children already added; children added later get it
            // through addView.
            getChildAt(i).setLayoutParams(new PredicateLayoutParams(horizontalSpacing, verticalSpacing));
        }
        requestLayout();
    }

    /**
     * The id of the checked button, or View.NO_ID.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void addView(View child) {
        super.addView(child, new PredicateLayoutParams(horizontalSpacing, verticalSpacing));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.getId() == View.NO_ID) {
                // An id is needed because checkedId tracks buttons by id. Generated ids do not
                // clash with resource ids.
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // A button that is already checked when added goes through the listener, so it
            // unchecks the earlier buttons and becomes checkedId.
            if (button.isChecked()) {
                childListener.onCheckedChanged(button, true);
            }
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        checkedId = View.NO_ID;
    }
}
