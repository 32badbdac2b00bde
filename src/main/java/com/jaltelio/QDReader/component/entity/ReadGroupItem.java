/*
 * Plain holder for one group item: its link, icon, type, selection and order, plus a list of
 * ReadGroupSubItem entries.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

public class ReadGroupItem {
	public String name;
	public String actionUrl;
	public String iconUrl;
	public int type;
	public boolean selected;
	public int sortOrder;

	public List<ReadGroupSubItem> subItems;
}
