/*
 * Caches the four text views of one note row so NoteAdapter skips repeated lookups.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

class NoteViewHolder
{

    MessageTextView contentView;
    TextView markView;
    TextView timeView;
    TextView titleView;

    NoteViewHolder()
    {
    }
}
