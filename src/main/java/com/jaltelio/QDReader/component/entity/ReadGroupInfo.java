/*
 * Plain holder for a group's titles, item count, expanded state and its list of ReadGroupItem
 * entries.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

public class ReadGroupInfo {
	public String title;
	public String subTitle;
	public int itemCount;
	public boolean expanded;
	public List<ReadGroupItem> items;
}
