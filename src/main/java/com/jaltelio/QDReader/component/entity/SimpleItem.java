/*
 * Plain holder for a named item with text, description, link and count.
 */
package com.jaltelio.QDReader.component.entity;

public class SimpleItem
{
	public String name;
	public String text;
	public String desc;
	public String url;
	public int count;
}
