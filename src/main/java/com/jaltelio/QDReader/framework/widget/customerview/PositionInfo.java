/*
 * Holds an x and y coordinate pair together with its owning PredicateLayout.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

public class PositionInfo {
	public int x;
	public int y;

	final PredicateLayout owner;

	public PositionInfo(PredicateLayout owner) {
		this.owner = owner;
	}
}
