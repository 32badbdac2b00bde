package com.jaltelio.QDReader.ui.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows under the note editor of QDReaderNoteActivity, one line of text each. A null list shows no
 * rows, so the list holds only the editor header.
 */
class NoteAdapter extends ArrayAdapter<String> {
    NoteAdapter(Context context, List<String> notes) {
        super(context, android.R.layout.simple_list_item_1, notes == null ? new ArrayList<String>() : notes);
    }
}
