/*
 * Builds a ranked book list from one JSON object: the constructor copies the list's id, name,
 * owner and counts, turns the ThreeBookIds array into IdItem entries in array order, and finally
 * calls sanitizeStrings to normalise the name fields.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankedBookList {
    public long id;
    public String name;
    public List<IdItem> books = new ArrayList<>();
    public long ownerUserId;
    public String creatorName;
    public long collectCount;
    public long bookCount;
    public int tagType;
    public String tagName;
    public String brief;
    public String creatorAvatar;
    public int increasedCount;

    /**
     * obj must be non-null. Several fields take differently named keys: creatorName from
     * OwnerName, tagType from Type, tagName from Label, brief from Des and creatorAvatar from
     * OwnerUrl.
     */
    public RankedBookList(JSONObject obj) {
        id = obj.optLong("Id");
        name = obj.optString("Name");
        // "ThreeBookIds" is read as an array. When it is missing or not an array the loop adds
        // no items.
        JSONArray arr = obj.optJSONArray("ThreeBookIds");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            // Ids are read with optLong, so values beyond the int range are kept whole;
            // non-numeric entries become 0.
            long bookId = arr.optLong(i);
            IdItem item = new IdItem();
            item.bookId = bookId;
            books.add(item);
        }
        ownerUserId = obj.optLong("OwnerUserId");
        creatorName = obj.optString("OwnerName");
        collectCount = obj.optLong("CollectCount");
        bookCount = obj.optLong("BookCount");

        tagType = obj.optInt("Type");
        tagName = obj.optString("Label");
        brief = obj.optString("Des");
        creatorAvatar = obj.optString("OwnerUrl");

        increasedCount = obj.optInt("IncreasedCount",0);
        // Must run after name and creatorName are assigned; called earlier, it would only test
        // their initial nulls and the later reads would replace its result.
        sanitizeStrings();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Normalises name and creatorName to "" when StringUtil.isEmpty reports them empty.
     */
    private void sanitizeStrings() {
        if (StringUtil.isEmpty(name)) {
            name="";
        }

        if (StringUtil.isEmpty(creatorName)) {
            creatorName="";
        }
    }
}
