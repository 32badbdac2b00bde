/*
 * Callback that receives the zero-based position of the row chosen in an ActionMenuDialog.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface ActionSelectListener {
	
	void onSelect(int which);

}
