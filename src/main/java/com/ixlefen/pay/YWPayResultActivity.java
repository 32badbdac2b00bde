/*
 * Shows the success or failure layout picked by the "isSuccess" extra. On success it fills in the
 * channel and amount when both are given, and saves the "channelId" extra under "ChannelID" in the
 * "last_pay_channel" preferences. Only the finish button after a success returns RESULT_OK, which
 * YWPayDetailActivity uses to close the pay flow.
 */
package com.ixlefen.pay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.pay.core.app.AppLogger;
import com.ixlefen.pay.util.DrawableUtils;

public class YWPayResultActivity extends YWPayBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.debug("YWPayResultActivity onCreate");
		setContentView(R.layout.yw_pay_result_layout);

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing extra counts as failure.
		final boolean isSuccess = getIntent().getBooleanExtra("isSuccess", false);
		TextView txvFinish = (TextView) findViewById(R.id.txvFinish);
		txvFinish.setBackgroundDrawable(DrawableUtils.getButtonBackground(this));
		txvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure the result is left unset, so the caller sees RESULT_CANCELED, the
				// same as with the back button.
				if (isSuccess) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});

		LinearLayout lytSuccess = (LinearLayout) findViewById(R.id.layoutSuccess);
		LinearLayout lytFail = (LinearLayout) findViewById(R.id.layoutFail);
		lytSuccess.setVisibility(isSuccess ? View.VISIBLE
				: View.GONE);
		lytFail.setVisibility(isSuccess ? View.GONE
				: View.VISIBLE);

		txvFinish.setText((isSuccess ? R.string.ywpay_finish
				: R.string.ywpay_back));

		if (isSuccess) {
			LinearLayout layoutSuccessInfo = (LinearLayout) findViewById(R.id.layoutSuccessInfo);
			String channel = getIntent().getStringExtra("channel");
			String ywAmount = getIntent().getStringExtra("ywAmount");
			// Both values are needed; if either is empty the whole info row is hidden rather than
			// shown half filled.
			if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(ywAmount)) {
				layoutSuccessInfo.setVisibility(View.GONE);
			} else {
				TextView txvResultChannel = (TextView) findViewById(R.id.txvResultChannel);
				txvResultChannel.setText(channel);
				TextView txvResultAmount = (TextView) findViewById(R.id.txvResultAmount);
				txvResultAmount.setText(ywAmount);
			}

			SharedPreferences sp = getSharedPreferences("last_pay_channel", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Saves -1 when the extra is missing, overwriting any channel stored before.
			int saveChannelId = getIntent().getIntExtra("channelId", -1);
			AppLogger.info("queryOrder saveChannelId:" + saveChannelId);
			editor.putInt("ChannelID", saveChannelId);
			// apply() writes to disk in the background, so the activity can finish without waiting
			// for it.
			editor.apply();
		}

	}
}
