// Stand-in for the XG push SDK result class of the same name (com.tencent.android.tpush), not served by any registry.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A notification that was shown.
 */
public class XGPushShowedResult extends XGPushMessage {
    XGPushShowedResult(Intent intent) {
        super(intent);
    }
}
