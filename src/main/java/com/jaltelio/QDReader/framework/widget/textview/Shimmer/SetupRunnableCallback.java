/*
 * Adapts a Runnable to SetupCallback so Shimmer can queue its start action on a view that is not
 * yet set up.
 */
package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

import android.view.View;

class SetupRunnableCallback implements SetupCallback {
    final Shimmer shimmer;
    final Runnable runnable;

    SetupRunnableCallback(Shimmer shimmer, Runnable runnable) {
        this.shimmer = shimmer;
        this.runnable = runnable;
    }

    @Override
    public void onSetup(View view) {
        runnable.run();
    }
}
