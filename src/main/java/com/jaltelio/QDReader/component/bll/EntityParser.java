/*
 * Static helpers that wrap the "Data" object of a reply into an entity. The month and recommend
 * ticket parsers differ only in the type string, "1" or "0", passed to TicketItem.
 */
package com.jaltelio.QDReader.component.bll;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.DonateInfo;
import com.jaltelio.QDReader.component.entity.TicketItem;

import org.json.JSONObject;

public class EntityParser
{
	public EntityParser()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public static TicketItem parseMonthTicketItem(JSONObject json)
	{
		// A missing "Data" key passes null to the constructor. A null json throws here, to the
		// caller.
		return new TicketItem(json.optJSONObject("Data"), "1");
	}

	public static TicketItem parseRecommendTicketItem(JSONObject json)
	{
		return new TicketItem(json.optJSONObject("Data"), "0");
	}

	public static DonateInfo parseDonateInfo(JSONObject json)
	{
		return new DonateInfo(json.optJSONObject("Data"));
	}
}
