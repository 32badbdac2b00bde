/*
 * Pairs an index with a position. clone() and copy() both build a new instance carrying the same
 * two values, and toString() prints both.
 */
package com.jaltelio.QDReader.readerengine.entity.umd;

import com.android.internal.util.Predicate;

public class ContentIndex {

    public int index;
    public int position;

    public Object clone() {
        return this.copy();
    }
    public ContentIndex copy(){
        return new ContentIndex(this.index,this.position);
    }

    public ContentIndex(int index, int position) {
        this.index = index;
        this.position = position;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public String toString() {
        return "ContentIndex==" + this.index + ",Position=" + this.position;
    }
}
