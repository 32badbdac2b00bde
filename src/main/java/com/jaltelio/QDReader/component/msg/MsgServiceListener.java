/*
 * Marker interface with no methods, implemented by MsgSocketManager.
 */
package com.jaltelio.QDReader.component.msg;

public interface MsgServiceListener {
}
