/*
 * Watches text growth for a typed ASCII or fullwidth comma and locates the tag text before it with
 * findTagStart. lastLength remembers the previous length, so only insertions are inspected.
 */
package com.jaltelio.QDReader.framework.widget.richtext;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches for a typed comma that ends a tag.
 */
class TagTextWatcher implements TextWatcher {
    final TagEditText editor;
    int lastLength;
    boolean enabled;

    TagTextWatcher(TagEditText editor){
        this.editor = editor;
        this.enabled = true;
        this.lastLength = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (!enabled) return;

        if (s.length() > lastLength){
            // start is the first inserted character, so a paste whose comma comes later is not
            // matched.
            final char c = s.charAt(start);
            if (c == ',' || c == '\uff0c') {
                int pos = editor.getSelectionStart() - 1;
                s.subSequence(findTagStart(s.toString(), pos), pos).toString();

                enabled = false;
                enabled = true;
            }
            lastLength = s.length();
        }else{
            lastLength = s.length();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Returns the index just after the last ASCII comma before pos, provided some comma sits at or
     * after pos. For example, "a,bc," with pos 4 returns 2, which gives "bc". If no comma exists
     * at or after pos, indexOf ends at -1 and the result is 0.
     */
    int findTagStart(String text, int pos){
        int start = 0;
        int idx = -1;

        do {
            idx++;
            idx = text.indexOf(',', idx);
            if (idx >= pos) {
                return start;
            }
            start = idx + 1;
        } while (idx != -1);

        return start;
    }

}
