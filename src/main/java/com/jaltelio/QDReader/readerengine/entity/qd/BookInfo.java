/*
 * Parses a book-detail JSON string into text fields and a short list of fan labels. All of them
 * are filled once in the constructor and then read through getters. Keys missing from the JSON
 * become empty strings through optString. Malformed JSON is logged, and every field keeps its
 * initial value. The status and author-words getters substitute defaults, so neither of them
 * returns null.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfo
{

    
    private String bookName = "";   
    private String author = "";
    private String categoryName = "";
    private String wordsCount = "";
    private String punishTime = "";
    private String punishInfo = "";
    private String copyright = "";
    private String welcomeSpeech = "";
    /**
     * Unlike the other text fields this starts as null, and stays null when parsing fails;
     * getBookStatus covers that case.
     */
    private String bookStatus;
    private String authorWords;

    private ArrayList<String> fansList = new ArrayList<String>();

    public BookInfo(String json)
    {
        // Set before the try, so the field is "" rather than null when the JSON cannot be parsed.
        authorWords = "";
        try
        {
            JSONObject respose = new JSONObject(json);
            if (respose != null)
            {
                bookName = respose.optString("BookName");
                author = respose.optString("Author");
                categoryName = respose.optString("CategoryName");
                wordsCount = respose.optString("WordsCnt");
                punishTime = respose.optString("PunishTime");
                punishInfo = respose.optString("PunishInfo");
                copyright = respose.optString("Copyright");
                welcomeSpeech = respose.optString("WelcomeSpeech");
                bookStatus = respose.optString("BookStatus");
                authorWords = respose.optString("AuthorWords", "");
                JSONArray fansArray = respose.optJSONArray("FansList");
                if (fansArray != null)
                {
                    // Caps the fan list at six entries: an array of 10 yields entries 0 to 5,
                    // while an array of 4 yields all 4.
                    int count = 6;
                    if (fansArray.length() <= count)
                    {
                        count = fansArray.length();
                    }
                    for (int i = 0; i < count; i++)
                    {
                        // An entry that is not a JSON object is skipped, so the list can be
                        // shorter than the cap.
                        JSONObject fansObject = fansArray.optJSONObject(i);
                        if (fansObject != null)
                        {
                            // Each label is the rank in brackets followed by the nickname, e.g.
                            // RankName "A" and NickName "b" give "[A]b"; missing keys give empty
                            // parts, so an entry can be just "[]".
                            fansList.add("[" + fansObject.optString("RankName") + "]"
                                    + fansObject.optString("NickName"));
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            Logger.exception(e);
        }
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public String getBookName()
    {
        return bookName;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public String getWordsCount()
    {
        return wordsCount;
    }

    public String getPunishTime()
    {
        return punishTime;
    }

    public String getPunishInfo()
    {
        return punishInfo;
    }

    public String getCopyright()
    {
        return copyright;
    }

    /**
     * Returns the live list, so a caller's changes alter this object's state.
     */
    public ArrayList<String> getFansList()
    {
        return fansList;
    }

    public String getWelcomeSpeech()
    {
        return welcomeSpeech;
    }
    public String getBookStatus()
    {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the fixed text "未完结".
        return TextUtils.isEmpty(bookStatus) ? "未完结" : bookStatus;
    }

    public String getAuthorWords()
    {
        return authorWords == null ? "" : authorWords ;
    }

}
