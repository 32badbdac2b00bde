/*
 * Holds one book entry for a smart book list, read from a JSON object inside a try block so that
 * an exception during parsing is logged through Logger instead of escaping the constructor.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONObject;

public class SmartBookListItem {
    public long bookId;
    public String bookName;
    /** The name of the list the book is shown in. */
    public String sourceName;
    public String newPrice;
    public String price;
    public String cover;
    public long bssReadTotal;
    public int categoryId;

    public SmartBookListItem(JSONObject jo){
        try {
            // A null jo leaves all fields at their defaults; sourceName and cover are not read
            // here and stay null until assigned.
            if (jo != null){
                bookId = jo.optLong("BookId");
                bookName = jo.optString("BookName");
                bssReadTotal = jo.optLong("BssReadTotal");
                price = jo.optString("Price");
                newPrice = jo.optString("NewPrice");
                categoryId = jo.optInt("CategoryId");
            }
        }catch  (Exception e){
            // If a read throws partway, fields assigned before it keep their values and the rest
            // stay at their defaults.
            Logger.exception(e);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
