/*
 * Reports text about to be removed to the editor's active formatters before each edit. Together
 * with RichEditText.onTextChanged, which reports insertions, this lets formatters follow every
 * edit. It reads the editor's package-private state directly.
 */
package com.jaltelio.QDReader.framework.widget.richtext;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Notifies the active style handlers before text is replaced.
 */
class SpanTextWatcher implements TextWatcher {
    final RichEditText editor;

    SpanTextWatcher(RichEditText editor){
        this.editor = editor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(editor.spanState == null || (!editor.enableStatusChangeBySelection)) {
            return;
        }

        // The count characters at start are about to be replaced by after new ones. Only styles
        // flagged at the selection are told.
        for (int i = 0; i < editor.spanHandlers.size(); i++) {
            int id = editor.spanHandlers.keyAt(i);
            if (editor.spanState.isFlagSet(id)) {
                editor.spanHandlers.get(id).onTextRemoved(start, count, after);
            }
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
