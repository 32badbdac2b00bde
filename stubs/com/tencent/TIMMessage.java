// Stand-in for the IM SDK message (com.tencent.TIMMessage), not served by any registry.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of ordered elements. Sending stamps the sender, the time and the conversation.
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private TIMMessagePriority priority = TIMMessagePriority.Normal;
    private String sender;
    private long timestamp;
    private TIMConversation conversation;

    /** Adds an element at the end; answers 0 (added), or 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    /** The element at the index, or null when there is none. */
    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMMessagePriority getPriority() {
        return priority;
    }

    public void setPriority(TIMMessagePriority priority) {
        this.priority = priority;
    }

    /** The identifier of the user who sent it; null until sent. */
    public String getSender() {
        return sender;
    }

    /** True when the signed-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** When it was sent, in seconds. */
    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void stamp(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
