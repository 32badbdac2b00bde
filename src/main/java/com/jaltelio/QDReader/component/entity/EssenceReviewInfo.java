/*
 * Holds a set of reviews for one book chapter together with a total count, and converts it to and
 * from JSON. The Cursor constructor reads the ids and time from their own columns and the review
 * data from a JSON string in the jsonContent column, which it hands to parseJson. toJson produces
 * the same TotalCount and EssenceReviewList shape, so parseJson can read its output. JSON errors
 * are logged through Logger and are never thrown to the caller.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssenceReviewInfo
{
    private int recordId;
    private long bookId;
    private long chapterId;
    private long createTime;
    private int totalCount;
    private ArrayList<BookReview> reviews;

    public EssenceReviewInfo(){
    }

    public EssenceReviewInfo(Cursor cursor){

        // Columns are looked up by name, so the query may return them in any order, but each of
        // these five columns must be present.
        this.recordId=cursor.getInt(cursor.getColumnIndex("id"));
        this.bookId=cursor.getLong(cursor.getColumnIndex("qdBookId"));
        this.chapterId=cursor.getLong(cursor.getColumnIndex("chapterId"));

        String content=cursor.getString(cursor.getColumnIndex("jsonContent"));

        this.createTime=cursor.getLong(cursor.getColumnIndex("createTime"));

        // A malformed jsonContent is logged and leaves totalCount 0 and reviews null, while the
        // ids and createTime read above are kept.
        try {
            JSONObject json = new JSONObject(content);
            parseJson(json);
        }catch (JSONException ex){
            Logger.exception(ex);
        }
    }


    public void parseJson(JSONObject json){
        try {
            if(json!=null){
                this.setTotalCount(json.optInt("TotalCount"));;
                JSONArray jsonArray=json.optJSONArray("EssenceReviewList");

                if(jsonArray!=null){

                    // A fresh list replaces the earlier one only when EssenceReviewList is
                    // present; without it, reviews keeps its previous value. getJSONObject throws
                    // for a non-object element, and the catch below then keeps the reviews added
                    // before it: with elements {object, 5, object} the list holds one review.
                    int count=jsonArray.length();
                    this.setReviews(new ArrayList<BookReview>());
                    for(int i=0; i<count; i++){
                        JSONObject reviewJSON = jsonArray.getJSONObject(i);
                        BookReview review = new BookReview(reviewJSON);
                        this.getReviews().add(review);
                    }
                }
            }

        }catch (JSONException ex){
            Logger.exception(ex);
        }
    }

    public JSONObject toJson(){
        JSONObject json=new JSONObject();

        try{
            json.put("TotalCount",this.totalCount);
            JSONArray jsonArray=new JSONArray();
            // A null or empty reviews list still produces an empty EssenceReviewList array, so
            // parsing this output back gives an empty list, not null.
            if(this.reviews!=null&&this.reviews.size()>0){
                for(BookReview review:this.reviews){
                    jsonArray.put(review.toJson());
                }
            }
            json.put("EssenceReviewList",jsonArray);
        }catch (JSONException ex){
            Logger.exception(ex);
        }

        return json;
    }

    //===============================getter,setter
    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<BookReview> getReviews() {
        return reviews;
    }

    public void setReviews(ArrayList<BookReview> reviews) {
        this.reviews = reviews;
    }
}
