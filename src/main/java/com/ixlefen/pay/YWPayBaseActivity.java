package com.ixlefen.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/** Base of the pay screens: no title bar; subclasses say whether a swipe may close them. */
public abstract class YWPayBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	protected boolean isSwipeBackEnabled() {
		return false;
	}
}
