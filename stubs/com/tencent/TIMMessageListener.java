// Stand-in for the IM SDK message listener (com.tencent.TIMMessageListener), not served by any registry.
package com.tencent;

import java.util.List;

/**
 * Told of new messages; answering true stops them reaching the listeners added later.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
