package com.jaltelio.QDReader.component.entity;

public class BookListComment {
    public long commentId;
    public String content;
    public long corAuthorId;
    public long createTime;
    public int deviceType;
    public String headImageUrl;
    public String nickName;
    public long userId;

}
