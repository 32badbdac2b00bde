/*
 * Carries the details of one share action between screens as a Serializable: link, title,
 * description, image, target ids, option and destination. appHandleResult starts true; the other
 * fields start empty.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.io.Serializable;

public class ShareItem implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as this value and the field layout
     * match.
     */
    private static final long serialVersionUID = 124847472827L;
    //分享URL
    public String Url;
    //分享标题
    public String Title;
    //分享内容描述文字
    public String Description;
    //分享类型
    public int ShareType;
    //分享图片
    public String ImageUrl;
    //分享对象ID
    public long ChapterId;
    public long BookId;
    public String shareOption;
    //分享目标，即分享到哪里
    public int ShareTarget;
    /**
     * Defaults to true; it is the only field given a starting value.
     */
    public boolean appHandleResult = true;

    public ShareItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
}
