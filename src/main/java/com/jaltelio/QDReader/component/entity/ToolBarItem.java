package com.jaltelio.QDReader.component.entity;

public class ToolBarItem {
    public String actionUrl;
    public String attachments;
    public String childBars;
    public String name;
    public String title;
    public int toolBarType;
    public String url;

}
