// Stand-in for the XG push SDK result class of the same name (com.tencent.android.tpush), not served by any registry.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A message passed through to the app (no notification).
 */
public class XGPushTextMessage extends XGPushMessage {
    XGPushTextMessage(Intent intent) {
        super(intent);
    }
}
