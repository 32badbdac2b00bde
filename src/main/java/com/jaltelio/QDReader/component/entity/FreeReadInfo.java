/*
 * Holds a paged free-reading book list with its header texts and ticket count. parseFreeReadList
 * reads one page of server JSON and either replaces the list or appends to it, depending on
 * isFirstPage.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 免费读列表
 */
public class FreeReadInfo {
    public String title;// 标题
    public int freeReadTicketNum;
    public String freeReadUrl;
    public String actionUrl;
    public String wayGetFreeReadText;

    public List<BookStoreItem> freeReadList;//免费读的书列表

    public FreeReadInfo(){
    }

    public int parseFreeReadList(JSONObject json, boolean isFirstPage){
        int itemCount=0;
        try{
            // Items go into a temporary list first, so an exception part way through the array
            // leaves freeReadList unchanged rather than half filled.
            List<BookStoreItem> tempList = new ArrayList<>();

            if(json!=null){
                // The header fields are overwritten on every page, with empty strings or 0 when a
                // key is missing.
                this.title = json.optString("Title");
                this.freeReadUrl = json.optString("FreeReadUrl");
                this.actionUrl = json.optString("ActionUrl");
                this.wayGetFreeReadText = json.optString("WayGetFreeReadText");
                this.freeReadTicketNum = json.optInt("FreeReadTicketNum");
                JSONArray jsonArray=json.optJSONArray("FreeReadList");
                if(jsonArray!=null&&jsonArray.length()>0){
                    for(int i=0; i<jsonArray.length();i++){
                        // optJSONObject yields null for a non-object element, and that null goes
                        // to BookStoreItem as is.
                        JSONObject itemJSON=jsonArray.optJSONObject(i);
                        BookStoreItem item=new BookStoreItem(itemJSON);
                        tempList.add(item);
                    }
                    itemCount=jsonArray.length();

                }
            }

            if(this.freeReadList==null){
                this.freeReadList=new ArrayList<>();
            }
            if (isFirstPage) {
                this.freeReadList.clear();
            }

            this.freeReadList.addAll(tempList);

        }catch (Exception ex){
            Logger.exception(ex);
        }

        // Returns the page's array length: a first page of 20 leaves 20 items and returns 20, and
        // a following page of 5 leaves 25 and returns 5. A null json or missing array returns 0
        // and still empties the list when isFirstPage is true.
        return itemCount;
    }

}
