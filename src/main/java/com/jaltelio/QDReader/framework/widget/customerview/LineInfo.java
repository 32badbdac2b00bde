/*
 * Holds one width value together with its owning PredicateLayout.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

public class LineInfo {
	public int width;

	final PredicateLayout owner;

	public LineInfo(PredicateLayout owner) {
		this.owner = owner;
	}
}
