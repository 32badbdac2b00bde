/*
 * Like ResponseCallback, but handleResult does not call onSuccess. It returns true for Result 0
 * and leaves the next step to the caller. Failures call onFailure with -2 or -6 and pass the
 * caller's code through unchanged, so one instance can tell apart which request failed.
 */
package com.jaltelio.QDReader.component.bll.callback;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.TicketItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class ResultCallback
{
	public ResultCallback()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public void onStart()
	{
	}

	public void onFailure(int error, int code, QDHttpResp response)
	{

	}

	public void onEntityLoaded(int type, TicketItem item)
	{

	}

	public void onSummaryLoaded(DonateInfo item)
	{

	}

	public void onSuccess(QDHttpResp response)
	{

	}

	public boolean handleResult(int code, QDHttpResp resp)
	{
		// Only the Result 0 branch sets this, so every false return follows an onFailure call,
		// including when the JSON is missing or "Result" is absent.
		boolean success = false;
		try
		{
			JSONObject json = resp.getJson();
			int result = json.getInt("Result");
			switch (result)
			{
			case 0:
				success = true;
				break;
			case -2:
				onFailure(-2, code, resp);
				break;
			default:
				onFailure(-6, code, resp);
				break;
			}
		} catch (Exception e)
		{
			Logger.exception(e);
			onFailure(-6, code, resp);
		}
		return success;
	}
}
