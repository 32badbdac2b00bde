/*
 * Holds one height value together with its owning PredicateLayout.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

public class ChildInfo {
	public int height;

	final PredicateLayout owner;

	public ChildInfo(PredicateLayout owner) {
		this.owner = owner;
	}
}
