package com.jaltelio.QDReader.ui.activity;

class PopupBookItem
{

    String label;
    long bookId;
    String text;
    final MsgActivity activity;

    PopupBookItem(MsgActivity activity)
    {
        this.activity = activity;
    }
}
