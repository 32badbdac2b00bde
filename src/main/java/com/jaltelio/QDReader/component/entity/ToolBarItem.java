package com.jaltelio.QDReader.component.entity;

import java.util.ArrayList;

/**
 * A button of a conversation's tool bar: its title and address, its kind, and the buttons of
 * its sub-menu. childBars and attachments are the same list.
 */
public class ToolBarItem {
    public String title;
    public String url;
    public int toolBarType;
    public ArrayList<Attachment> childBars = new ArrayList<>();
    public ArrayList<Attachment> attachments = childBars;
}
