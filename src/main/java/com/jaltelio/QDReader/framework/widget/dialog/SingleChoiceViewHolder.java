package com.jaltelio.QDReader.framework.widget.dialog;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Per-row view cache stored in the row's tag by SingleChoiceAdapter.
 */
class SingleChoiceViewHolder {
    TextView title;
    CheckBox checkBox;
}
