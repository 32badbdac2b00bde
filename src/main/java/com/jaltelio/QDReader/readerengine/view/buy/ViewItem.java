/*
 * Holds a view, an int kind and a fixed owner reference, all set in the constructor.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.view.View;

class ViewItem { 
	final ReaderBuyView owner;
    int type;
	View view;
	
	public ViewItem(ReaderBuyView owner, int type, View view) {
		this.owner = owner;
		this.type = type;
		this.view = view;
	}
}
