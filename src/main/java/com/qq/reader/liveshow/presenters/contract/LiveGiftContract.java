package com.qq.reader.liveshow.presenters.contract;

/**
 * Groups the gift presenter and view interfaces; it declares no members.
 */
public interface LiveGiftContract {
}
