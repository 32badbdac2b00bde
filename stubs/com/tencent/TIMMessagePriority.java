// Stand-in for the IM SDK message priorities (com.tencent.TIMMessagePriority), not served by any registry.
package com.tencent;

/**
 * How important a group message is.
 */
public enum TIMMessagePriority {
    High, Normal, Low, Lowest
}
