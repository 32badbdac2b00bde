package com.qq.reader.liveshow.presenters.contract;

/**
 * Groups the custom-layer presenter and view interfaces; it declares no members.
 */
public interface LiveCustomLayerContract {
}
