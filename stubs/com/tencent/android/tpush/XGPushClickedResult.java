// Stand-in for the XG push SDK result class of the same name (com.tencent.android.tpush), not served by any registry.
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * A notification the user opened.
 */
public class XGPushClickedResult extends XGPushMessage {
    XGPushClickedResult(Intent intent) {
        super(intent);
    }
}
