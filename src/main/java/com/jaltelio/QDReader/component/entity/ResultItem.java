/*
 * Wraps one row of a result list: a type tag with either a text, or a store book and its column,
 * or a selection flag and a column, depending on the constructor used. Fields that the chosen
 * constructor does not set stay null or false.
 */
package com.jaltelio.QDReader.component.entity;

public class ResultItem {
	private int type;
	private String text;
	private BookStoreItem item;
	private ColumnInfo column;
	/**
	 * Public and mutable, so callers can toggle it after construction; only one constructor sets
	 * it.
	 */
	public boolean selected;
	public ResultItem(){
		
	}
	public ResultItem(int type, String text){
		this.type = type;
		this.text = text;
	}
	
	public ResultItem(int type, BookStoreItem  item,ColumnInfo column){
		this.type = type;
		this.item = item;
		this.column = column;
	}
	public ResultItem(int type, boolean selected,ColumnInfo column){
		this.type = type;
		this.selected = selected;
		this.column = column;
	}
	public int getType() {
		return type;
	}
	public String getText(){
		return text;
	}
	public ColumnInfo getColumn(){
		return column;
	}
	public BookStoreItem getItem(){
		return item;
	}
	
	
}
