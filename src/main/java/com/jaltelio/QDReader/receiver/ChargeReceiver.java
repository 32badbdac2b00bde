/*
 * Turns a payment-result broadcast into an integer code and passes it to the listener given at
 * construction. Three pay actions are recognised, and for two of them a result of 0 also reports a
 * success event carrying the last paid amount scaled by 100. Each broadcast ends in exactly one
 * onPayResult call.
 */
package com.jaltelio.QDReader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;

public class ChargeReceiver extends BroadcastReceiver
{
	private PayResultListener resultCallback;

	public ChargeReceiver(PayResultListener callback)
	{
		this.resultCallback = callback;
		// Never executed; only keeps a reference to Predicate.
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Stays -1 when the action matches none of the three names, so unknown broadcasts are
		// reported as -1.
		int payResult = -1;
		if (intent.getAction().equals("android.intent.action.WEIXIN_PAY"))
		{
			payResult = parsePayResult(intent);
			if (payResult == 0)
			{
				double wxPay = ChargeInfoSetManager.getIntence().getWeiXinpayLastPay();
				// The amount is scaled by 100 before it becomes text, e.g. a last payment of 6.0
				// becomes "600.0".
				ParamEntry entryBuilder = new ParamEntry(20161036, String.valueOf(wxPay * 100));
				StatsReporter.track(PinyinUtil.toPinyinCompat("qd_H_" + context.getString(R.string.charge_weixin) + "_Success"), false, entryBuilder);
			}
		}
		else if (intent.getAction().equals("android.intent.action.QQWALLET_PAY"))
		{
			payResult = parsePayResult(intent);
			if (payResult == 0)
			{
				double qqwalletPay = ChargeInfoSetManager.getIntence().getQQWalletLastPay();
				ParamEntry entryBuilder = new ParamEntry(20161036, String.valueOf(qqwalletPay * 100));
				StatsReporter.track(PinyinUtil.toPinyinCompat("qd_H_" + context.getString(R.string.charge_qqwallet) + "_Success"), false, entryBuilder);
			}
		}
		else if (intent.getAction().equals("android.intent.action.ALIPAY"))
		{
			payResult = parsePayResult(intent);

		}

		resultCallback.onPayResult(payResult);
	}

	private int parsePayResult(Intent intent)
	{
		// When the intent has no extras this text is kept, and it parses to -1.
		String result = "-1"; // default failed
		int finalResult = -1;
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			result = bundle.getString("data_result");
		}
		try
		{
			// A missing data_result key yields null and non-numeric text cannot be parsed; both
			// throw here and leave the result at -1.
			finalResult = Integer.parseInt(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return finalResult;
	}
}
