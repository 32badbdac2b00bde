package com.qq.reader.liveshow.presenters.contract;

/**
 * Groups the host presenter and view interfaces; it declares no members.
 */
public interface LiveHostContract {
}
