/*
 * Holds the checkbox and title views of one report row, found once when ReportAdapter inflates
 * that row.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class ReportHolder
{
  CheckBox checkBox;
  TextView title;

  ReportHolder(View view)
  {
    this.checkBox = ((CheckBox)view.findViewById(R.id.checkbox));
    this.title = ((TextView)view.findViewById(R.id.textview));
  }
}
