/*
 * Plain holder for one sub-item: a title, value, link and checked state.
 */
package com.jaltelio.QDReader.component.entity;

public class ReadGroupSubItem {

	public String title;
	public String value;
	public String link;
	public boolean checked;
}
