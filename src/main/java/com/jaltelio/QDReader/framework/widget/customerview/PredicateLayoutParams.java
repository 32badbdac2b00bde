/*
 * Layout params carrying fixed horizontal and vertical spacing; width and height are always passed
 * to the superclass as 0.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

public class PredicateLayoutParams extends android.view.ViewGroup.LayoutParams {
	public final int horizontalSpacing;
	public final int verticalSpacing;

	public PredicateLayoutParams(int h, int v) {
		super(0, 0);
		horizontalSpacing = h;
		verticalSpacing = v;
	}
}
