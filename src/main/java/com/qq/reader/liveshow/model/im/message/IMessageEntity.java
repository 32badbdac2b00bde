/*
 * Lets a message expose the profile of its sender.
 */
package com.qq.reader.liveshow.model.im.message;

public interface IMessageEntity {
    SenderProfile obtainSenderProfile();
}
