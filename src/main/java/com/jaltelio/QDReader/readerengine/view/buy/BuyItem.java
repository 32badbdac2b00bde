/*
 * Tags a view as text or line, so a color pass sets either its text color or its background.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.view.View;

class BuyItem { 
	static final int TYPE_TEXT = 0, TYPE_LINE = 1;
	final ChapterBuyView owner;
    int type;
	View view;
	
	public BuyItem(ChapterBuyView owner, int type, View view) {
		this.owner = owner;
		this.type = type;
		this.view = view;
	}
}
