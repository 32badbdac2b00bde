/*
 * Holds one attachment parsed from a format-3 message body: a numeric target id, a name, a link
 * and an image, plus the MessageItem that created it.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class MessageAttachment {

    public long targetId;
    public String name;//标题
    public String url;//链接
    public String imageUrl;//图片

    final MessageItem owner;

    public MessageAttachment(MessageItem owner){
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

}
