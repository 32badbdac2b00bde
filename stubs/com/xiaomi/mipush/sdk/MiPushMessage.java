// Stand-in for the Xiaomi push SDK message (com.xiaomi.mipush.sdk.MiPushMessage), not served by any registry.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

/**
 * One pushed message: its content and the topic or alias it was sent to, read from its broadcast.
 */
public class MiPushMessage {
    private final String content;
    private final String topic;
    private final String alias;

    MiPushMessage(Intent intent) {
        content = intent.getStringExtra(PushMessageReceiver.EXTRA_CONTENT);
        topic = intent.getStringExtra(PushMessageReceiver.EXTRA_TOPIC);
        alias = intent.getStringExtra(PushMessageReceiver.EXTRA_ALIAS);
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias + "}";
    }
}
