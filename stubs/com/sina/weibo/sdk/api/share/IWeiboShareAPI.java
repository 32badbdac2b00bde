// Stand-in for the Weibo share SDK api (com.sina.weibo.sdk.api.share.IWeiboShareAPI), not served by any registry.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * The app's link to the Weibo app; handleWeiboResponse answers whether the intent held an answer.
 */
public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
