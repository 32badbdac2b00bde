/*
 * Public-field holder with no constructor or methods, so every value starts at 0 or null until a
 * caller assigns it.
 */
package com.jaltelio.QDReader.component.entity;

public class AnswerResult {
    public String author;
    public int authorId;
    public long bestReviewCount;
    public long bookFansCount;
    public String bookImageUrl;
    public String bookName;
    public int commentCount;
    public int dashangShown;
    public String dashangText;
    public int dsActive;
    public int dsEnable;
    public String dsMsg;
    public int fansCount;
    public int fansShown;
    public long forumCount;
    public int fsEnable;
    public int interactionCount;
    public int recommendShown;
    public String recommendText;
    public int tjEnable;
    public String tjMsg;
    /**
     * ypActive, ypEnable and ypMsg share a prefix, as dsActive, dsEnable and dsMsg do, but nothing
     * in this class ties them together or checks them.
     */
    public int ypActive;
    public int ypEnable;
    public String ypMsg;
    public int yuePiaoShown;
    public int yuePiaoStatus;
    public String yuePiaoText;

}
