/*
 * Forwards to InteractionBookActivity and finishes without setting a layout of its own. It reads
 * "qdbookid", "requestPage" and "bookName" from the launching intent, turns requestPage into a
 * status code, and maps that code to the "type" extra for the target. An empty or missing
 * requestPage counts as "pj", and any other unlisted value finishes the activity without starting
 * anything. Any exception along the way is logged, and the activity finishes.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class InteractionActivity extends Activity {

    /**
     * Taken from the "qdbookid" extra, 0 when absent, and forwarded under the key "bookid".
     */
    private long bookId;
    private String requestPage;

    public InteractionActivity() {
        if (false){
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openBookActivity();

    }

    private void openBookActivity() {
        try {
            Intent msg = getIntent();
            bookId = msg.getLongExtra("qdbookid", 0);
            requestPage = msg.getStringExtra("requestPage");
            //requestPage:  ds tj yp pj
            if (TextUtils.isEmpty(requestPage)){
                requestPage = "pj";
            }
            //-1：默认状态  0：跳转打赏界面
            //1：跳转推荐票界面  2：跳转月票界面  3：默认跳转评价界面
            int status = -1;
            // Matches with String.equals. Any value not listed leaves status at -1.
            switch (requestPage){
                case "ds":{
                    status = 0;
                    break;
                }
                case "tj":{
                    status = 1;
                    break;
                }
                case "yp":{
                    status = 2;
                    break;
                }
                case "pj":{
                    status = 3;
                    break;
                }
            }
            // Status and the forwarded "type" differ: ds gives 1, tj gives 3, yp gives 2, pj gives
            // 0. With status -1 nothing is started and this activity finishes. "bookName"
            // is passed on as received.
            switch (status){
                case -1:
                    InteractionActivity.this.finish();
                    break;
                // Each started case finishes this activity after startActivity, so only the target
                // stays open.
                case 0:{
                    Intent intent = new Intent(InteractionActivity.this, InteractionBookActivity.class);
                    intent.putExtra("bookid", bookId);
                    intent.putExtra("bookName", msg.getStringExtra("bookName"));
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    InteractionActivity.this.finish();
                    break;
                }
                case 1:{
                    Intent intent = new Intent(InteractionActivity.this, InteractionBookActivity.class);
                    intent.putExtra("bookid", bookId);
                    intent.putExtra("bookName", msg.getStringExtra("bookName"));
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    InteractionActivity.this.finish();
                    break;
                }
                case 2:{
                    Intent intent = new Intent(InteractionActivity.this, InteractionBookActivity.class);
                    intent.putExtra("bookid", bookId);
                    intent.putExtra("bookName", msg.getStringExtra("bookName"));
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    InteractionActivity.this.finish();
                    break;
                }
                case 3:{
                    Intent intent = new Intent(InteractionActivity.this, InteractionBookActivity.class);
                    intent.putExtra("bookid", bookId);
                    intent.putExtra("bookName", msg.getStringExtra("bookName"));
                    intent.putExtra("type", 0);
                    startActivity(intent);
                    InteractionActivity.this.finish();
                    break;
                }
            }

        } catch (Exception e) {
            Logger.exception(e);
            InteractionActivity.this.finish();
        }
    }
}
