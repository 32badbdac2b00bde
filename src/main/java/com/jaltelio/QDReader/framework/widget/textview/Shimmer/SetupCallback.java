/*
 * Callback a shimmer view invokes, passing itself, once its gradient is set up.
 */
package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

import android.view.View;

public interface SetupCallback {
	public void onSetup(View view);
}
