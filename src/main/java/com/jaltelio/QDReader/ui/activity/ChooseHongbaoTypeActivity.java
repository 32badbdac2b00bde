/*
 * Lets the user choose what kind of hongbao to send for a book, then opens SendHongBaoActivity
 * with that choice. Kinds are passed as int codes: 0 from normal_layout, 1 from yuepiao_layout and
 * 2 from tuijian_layout. onCreate reads bookName, bookId and from from the intent and routes all
 * clicks through a ThrottledClickListener built around this activity. A RESULT_OK answer to
 * request 1012 closes this screen too, and passes the data back when the caller was
 * DiscussAreaActivity. Stats events are sent when the page resumes and when a kind is chosen.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.other.DeepLinkRouter;

public class ChooseHongbaoTypeActivity extends BaseActivity implements View.OnClickListener {
    private long bookId;
    private String bookName;
    private View.OnClickListener clickListener;
    private String from;

    public ChooseHongbaoTypeActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_hongbao);
        // Only touches views, so it can run before the extras are read.
        initTypeViews();

        Intent intent = getIntent();
        bookName = intent.getStringExtra("bookName");
        // A missing "bookId" gives 0, and that value flows into the publication check, the send
        // intent and every stats event.
        bookId = intent.getLongExtra("bookId", 0);
        from = intent.getStringExtra("from");
        // Every button on this screen gets this wrapper, which is given the activity itself,
        // instead of the activity directly.
        clickListener = new com.jaltelio.QDReader.bll.click.ThrottledClickListener(this);

        findViewById(R.id.help).setOnClickListener(clickListener);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.normal_layout).setOnClickListener(clickListener);
        //如果是出版书就不给月票红包
        View yuepiaoLayout = findViewById(R.id.yuepiao_layout);
        // When hidden, the layout also gets no click listener.
        if (BookShelfManager.getInstance().isPublication(bookId)){
            yuepiaoLayout.setVisibility(View.GONE);
        }else{
            yuepiaoLayout.setVisibility(View.VISIBLE);
            yuepiaoLayout.setOnClickListener(clickListener);
        }
        findViewById(R.id.tuijian_layout).setOnClickListener(clickListener);
        findViewById(R.id.choose_type_hongbao_my).setOnClickListener(clickListener);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.help:
                // With an empty help URL the tap does nothing.
                String url = CloudConfig.getInstance().getHongBaoHelpUrl();
                if (!TextUtils.isEmpty(url)) {
                    DeepLinkRouter.handleUpdateConfig(this, Uri.parse(url));
                    break;
                }
                break;

            case R.id.yuepiao_layout:
                this.startSendHongbao(1);
                break;

            case R.id.tuijian_layout:
                this.startSendHongbao(2);
                break;

            case R.id.normal_layout:
                this.startSendHongbao(0);
                break;

            case R.id.choose_type_hongbao_my:
                this.openBrowser(Urls.getHongBaoAppSendUrl());
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1012 is the request code used in startSendHongbao. Any other result leaves this screen
        // open.
        if ((requestCode == 1012) && (resultCode == RESULT_OK)){
            if ("DiscussAreaActivity".equals(from)){
                this.setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Sets the image backgrounds and empties the text labels. If decoding a drawable throws
     * OutOfMemoryError, it falls back to a plain background color, hides the three images and
     * fills the labels from HTML string resources.
     */
    private void initTypeViews() {
        RelativeLayout contentLayout = (RelativeLayout) this.findViewById(R.id.layoutContent);
        ImageView hongbao_choose_type = (ImageView) this.findViewById(R.id.normal_hb_choose_type);
        TextView putongTv = (TextView) this.findViewById(R.id.tvPutongDef);
        ImageView yuepiao_hb_choose_type = (ImageView) this.findViewById(R.id.yuepiao_hb_choose_type);
        TextView yuepiaoTv = (TextView) this.findViewById(R.id.tvYuepiaoDef);
        ImageView tjpiao_hb_choose_type = (ImageView) this.findViewById(R.id.tjpiao_hb_choose_type);
        TextView tuijianpiaoTv = (TextView) this.findViewById(R.id.tvTuijianpiaoDef);
        try {
            contentLayout.setBackgroundResource(R.drawable.bg_redpacketselet);
            hongbao_choose_type.setImageResource(R.drawable.button_redpacketselet_normal);
            putongTv.setBackgroundResource(R.drawable.button_redpacketselet_normal_tv);
            putongTv.setText("");

            yuepiao_hb_choose_type.setImageResource(R.drawable.button_redpacketselet_mouthticket);
            yuepiaoTv.setBackgroundResource(R.drawable.button_redpacketselet_mouthticket_tv);
            yuepiaoTv.setText("");

            tjpiao_hb_choose_type.setImageResource(R.drawable.button_redpacketselet_recommendticket);
            tuijianpiaoTv.setBackgroundResource(R.drawable.button_redpacketselet_recommendticket_tv);
            tuijianpiaoTv.setText("");

        } catch (OutOfMemoryError error) {
            Logger.exception(error);
            // Views already changed before the error keep their new state; the fallback then
            // overrides them view by view.
            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_f0f1f3));

            hongbao_choose_type.setVisibility(View.GONE);
            putongTv.setText(Html.fromHtml(getString(R.string.putonghongbao_def)));

            yuepiao_hb_choose_type.setVisibility(View.GONE);
            yuepiaoTv.setText(Html.fromHtml(getString(R.string.yuepiaohongbao_def)));

            tjpiao_hb_choose_type.setVisibility(View.GONE);
            tuijianpiaoTv.setText(Html.fromHtml(getString(R.string.tuijianpiaohongbao_def)));
        }
    }

    /**
     * When the user is not logged in, only login is started: no send screen opens and no stats
     * event is sent. For type 2 the intent carries "type"=2, and logTypeSelected reports qd_F57.
     */
    private void startSendHongbao(int type) {
        if (!isLoggedIn()) {
            startLoginActivity();
        } else {
            Intent intent = new Intent(this, SendHongBaoActivity.class);
            intent.putExtra("bookName", bookName);
            intent.putExtra("bookId", bookId);
            intent.putExtra("type", type);
            intent.putExtra("from", from);
            // The result comes back to onActivityResult under request code 1012.
            startActivityForResult(intent, 1012);
			logTypeSelected(type);
        }
    }

	private void logTypeSelected(int type) {
		String code;
		// Any code other than 1 or 2, including 0, is reported as the default event.
		switch (type){
			case 1:
				code = "qd_F56";
				break;
			case 2:
				code = "qd_F57";
				break;
			default:
				code = "qd_F55";
				break;
		}
		//埋点：选择红包的类型 普通红包类型 qd_F55 月票红包类型 qd_F56 推荐票红包类型 qd_F57
		StatsReporter.track(code, false, new ParamEntry(20161017, String.valueOf(bookId)), new ParamEntry(20162012, String.valueOf(0)));
	}

	@Override
	protected void onResume() {
		// Fires on every resume, including the return from SendHongBaoActivity when the result did
		// not close this screen.
		super.onResume();
		//埋点：选择红包类型页 qd_F54
		StatsReporter.track("qd_F54", false, new ParamEntry(20161017, String.valueOf(bookId)), new ParamEntry(20162012, String.valueOf(0)));
	}
    
}
