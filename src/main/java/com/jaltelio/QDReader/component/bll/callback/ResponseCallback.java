/*
 * A base callback whose hooks are empty so subclasses override only what they need.
 * dispatchResponse reads the top-level "Result": 0 calls onSuccess, -2 calls onError(-2), and any
 * other value calls onError(-6). onStart, onAnswerResult and onListParsed are never called from
 * this class.
 */
package com.jaltelio.QDReader.component.bll.callback;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.AnswerResult;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONObject;

public class ResponseCallback
{
	public ResponseCallback()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public void onStart()
	{
	}

	public void onError(int error, QDHttpResp response)
	{

	}

	public void onAnswerResult(AnswerResult result)
	{

	}

	public void onListParsed(JSONObject data, ArrayList<Post> rvList)
	{

	}

	public void onSuccess(QDHttpResp response)
	{

	}

	public void dispatchResponse(QDHttpResp resp)
	{
		try
		{
			JSONObject json = resp.getJson();
			// Unlike optInt, getInt throws when "Result" is missing or not numeric, so such a
			// reply becomes onError(-6) rather than a success. A null body fails the same way.
			int result = json.getInt("Result");
			switch (result)
			{
			case 0:
				onSuccess(resp);
				break;
			case -2:
				onError(-2, resp);
				break;
			default:
				onError(-6, resp);
				break;
			}
		} catch (Exception e)
		{
			Logger.exception(e);
			onError(-6, resp);
		}
	}
}
