/*
 * Holds one integer action code, set and read through its accessors, and 0 until set.
 */
package com.qq.reader.liveshow.model.im.command;

import com.android.internal.util.Predicate;

public class ICommand {
    private int mAction;

    public ICommand() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }
}
