// Stand-in for the IM SDK conversation types (com.tencent.TIMConversationType), not served by any registry.
package com.tencent;

/**
 * A one-to-one chat or a group (e.g. a live room).
 */
public enum TIMConversationType {
    C2C, Group
}
