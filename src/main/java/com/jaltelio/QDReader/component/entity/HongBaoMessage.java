/*
 * Holds one message string; with no setter or parsing constructor, HongBaoMessageList assigns the
 * public field directly.
 */
package com.jaltelio.QDReader.component.entity;

public class HongBaoMessage {
    public String message;

    public String getMessage() {
        return message;
    }

}
