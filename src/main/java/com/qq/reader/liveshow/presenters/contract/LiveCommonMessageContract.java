package com.qq.reader.liveshow.presenters.contract;

/**
 * Groups the common-message presenter and view interfaces; it declares no members of its own.
 */
public interface LiveCommonMessageContract {
}
