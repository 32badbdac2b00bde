/*
 * Three static parsers turn a daily-question reply into a TagGroup and report it through an
 * ItemCallback. Each one reads the top-level JSON, unwraps its "Data" object, and copies "Result"
 * and "Message" into the group. A Result of 0 fills the header fields and a list of
 * DailyQuestionItem, which goes to onSuccess. Any other Result goes to onError with that code and
 * message. A missing body, a missing "Data" object or any exception is reported as -3 "JSON
 * Error". parseQuestionList reads an inner array; the other two read a single inner object.
 */
package com.jaltelio.QDReader.component.bll;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.ItemCallback;
import com.jaltelio.QDReader.component.entity.DailyQuestionItem;
import com.jaltelio.QDReader.component.entity.TagGroup;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses daily-question replies into a TagGroup and hands the result to the callback. A reply with
 * no inner "Data" object is reported as a JSON error.
 */
public class DailyQuestionParser
{
	public DailyQuestionParser()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Expects the outer "Data" object to hold its own "Data" array and builds one
	 * DailyQuestionItem per element, in array order.
	 */
	public static void parseQuestionList(ItemCallback callback, QDHttpResp resp)
	{
		try
		{
			JSONObject obj = resp.getJson();
			if (obj == null)
			{
				callback.onError(-3, "JSON Error");
				return;
			}

			// From here obj is the envelope, not the whole reply, so Result, Message and the
			// header keys are all read one level down.
			obj = obj.optJSONObject("Data");
			if (obj != null)
			{
				TagGroup tagGroup = new TagGroup();
				// optInt returns 0 for a missing or non-numeric "Result", so an envelope without
				// it takes the success path. For example {"Result":-1,"Message":"x"} gives
				// onError(-1, "x").
				tagGroup.groupId = obj.optInt("Result");
				tagGroup.title = obj.optString("Message");
				if (tagGroup.groupId == 0)
				{
					ArrayList<DailyQuestionItem> dailyQuestions = new ArrayList<DailyQuestionItem>();
					// The has() guards keep the TagGroup's own default when a key is absent;
					// without them, optString would store an empty string. The "Title" key fills
					// subTitle and "Subtitle" fills iconUrl.
					if (obj.has("ActionUrl"))
						tagGroup.actionUrl = obj.optString("ActionUrl");

                    if (obj.has("Title"))
                        tagGroup.subTitle = obj.optString("Title");

                    if (obj.has("Subtitle"))
                        tagGroup.iconUrl = obj.optString("Subtitle");

					JSONArray questions = obj.optJSONArray("Data");
					// If the inner "Data" array is absent, questions is null and length() throws,
					// which the catch reports as -3.
					for (int i = 0; i < questions.length(); i++)
					{
						// optJSONObject gives null for an element that is not an object, and the
						// optLong call below then throws into the catch, dropping the whole list.
						JSONObject item = questions.optJSONObject(i);

						DailyQuestionItem question = new DailyQuestionItem();
						question.id = item.optLong("ID");
						question.day = item.optInt("Day");
						question.channel = item.optInt("Channel");
						question.question = item.optString("Question");
						question.optionA = item.optString("OptionA");
						question.optionB = item.optString("OptionB");
						question.answer = item.optInt("Answer");
						question.userAnswer = item.optInt("UserAnswer");
						question.explain = item.optString("Explain");
						question.correct = item.optInt("Correct");
						question.hasLottery = item.optInt("HasLottery");
						question.lotteryQDCoin = item.optString("LotteryQDCoin");
						question.lotteryExp = item.optString("LotteryExp");

						// These three are guarded like the header keys, so a question without
						// recommendations keeps null or default fields rather than empty values.
						if (item.has("RecTitle"))
						    question.recTitle = item.optString("RecTitle");

						if (item.has("BookListA"))
						    question.bookListA = item.optJSONArray("BookListA");

						if (item.has("BookListB"))
						    question.bookListB = item.optJSONArray("BookListB");

                        dailyQuestions.add(question);
					}
					tagGroup.items = dailyQuestions;
					callback.onSuccess(tagGroup);
				}
				else
					callback.onError(tagGroup.groupId, tagGroup.title);
			}
			else
				callback.onError(-3, "JSON Error");
		} catch (Exception e)
		{
			// The catch also covers exceptions thrown from inside callback.onSuccess, so a
			// callback can receive onError after onSuccess.
			callback.onError(-3, "JSON Error");
			e.printStackTrace();
		}
	}

	/**
	 * Reads the inner "Data" as one object and wraps the parsed question in a one-element list, so
	 * callers see the same items shape as parseQuestionList.
	 */
	public static void parseSingleQuestion(ItemCallback callback, QDHttpResp resp)
	{
		try
		{
			JSONObject obj = resp.getJson();
			if (obj == null)
			{
				callback.onError(-3, "JSON Error");
				return;
			}

			obj = obj.optJSONObject("Data");
			if (obj != null)
			{
				TagGroup tagGroup = new TagGroup();
				tagGroup.groupId = obj.optInt("Result");
				tagGroup.title = obj.optString("Message");
				if (tagGroup.groupId == 0)
				{
					ArrayList<DailyQuestionItem> dailyQuestions = new ArrayList<DailyQuestionItem>();
					if (obj.has("ActionUrl"))
						tagGroup.actionUrl = obj.optString("ActionUrl");

                    if (obj.has("Title"))
                        tagGroup.subTitle = obj.optString("Title");

                    if (obj.has("Subtitle"))
                        tagGroup.iconUrl = obj.optString("Subtitle");

                    // A missing inner object leaves item null, and the first optLong throws, which
                    // is reported as -3.
                    JSONObject item = obj.optJSONObject("Data");

                    DailyQuestionItem question = new DailyQuestionItem();
                    question.id = item.optLong("ID");
                    question.day = item.optInt("Day");
                    question.channel = item.optInt("Channel");
                    question.question = item.optString("Question");
                    question.optionA = item.optString("OptionA");
                    question.optionB = item.optString("OptionB");
                    question.answer = item.optInt("Answer");
                    question.userAnswer = item.optInt("UserAnswer");
                    question.explain = item.optString("Explain");
                    question.correct = item.optInt("Correct");
                    question.hasLottery = item.optInt("HasLottery");
                    question.lotteryQDCoin = item.optString("LotteryQDCoin");
                    question.lotteryExp = item.optString("LotteryExp");

                    if (item.has("RecTitle"))
                        question.recTitle = item.optString("RecTitle");

                    if (item.has("BookListA"))
                        question.bookListA = item.optJSONArray("BookListA");

                    if (item.has("BookListB"))
                        question.bookListB = item.optJSONArray("BookListB");

                    dailyQuestions.add(question);


					tagGroup.items = dailyQuestions;
					callback.onSuccess(tagGroup);
				}
				else
					callback.onError(tagGroup.groupId, tagGroup.title);
			}
			else
				callback.onError(-3, "JSON Error");
		} catch (Exception e)
		{
			callback.onError(-3, "JSON Error");
			e.printStackTrace();
		}
	}

	/**
	 * Performs the same steps, key for key, as parseSingleQuestion.
	 */
	public static void parseSingleQuestionResponse(ItemCallback callback, QDHttpResp resp)
	{
		try
		{
			JSONObject obj = resp.getJson();
			if (obj == null)
			{
				callback.onError(-3, "JSON Error");
				return;
			}

			obj = obj.optJSONObject("Data");
			if (obj != null)
			{
				TagGroup tagGroup = new TagGroup();
				tagGroup.groupId = obj.optInt("Result");
				tagGroup.title = obj.optString("Message");
				if (tagGroup.groupId == 0)
				{
					ArrayList<DailyQuestionItem> dailyQuestions = new ArrayList<DailyQuestionItem>();
					if (obj.has("ActionUrl"))
						tagGroup.actionUrl = obj.optString("ActionUrl");

					if (obj.has("Title"))
						tagGroup.subTitle = obj.optString("Title");

					if (obj.has("Subtitle"))
						tagGroup.iconUrl = obj.optString("Subtitle");

					JSONObject item = obj.optJSONObject("Data");

					DailyQuestionItem question = new DailyQuestionItem();
					question.id = item.optLong("ID");
					question.day = item.optInt("Day");
					question.channel = item.optInt("Channel");
					question.question = item.optString("Question");
					question.optionA = item.optString("OptionA");
					question.optionB = item.optString("OptionB");
					question.answer = item.optInt("Answer");
					question.userAnswer = item.optInt("UserAnswer");
					question.explain = item.optString("Explain");
					question.correct = item.optInt("Correct");
					question.hasLottery = item.optInt("HasLottery");
					question.lotteryQDCoin = item.optString("LotteryQDCoin");
					question.lotteryExp = item.optString("LotteryExp");

					if (item.has("RecTitle"))
						question.recTitle = item.optString("RecTitle");

					if (item.has("BookListA"))
						question.bookListA = item.optJSONArray("BookListA");

					if (item.has("BookListB"))
						question.bookListB = item.optJSONArray("BookListB");

					dailyQuestions.add(question);


					tagGroup.items = dailyQuestions;
					callback.onSuccess(tagGroup);
				}
				else
					callback.onError(tagGroup.groupId, tagGroup.title);
			}
			else
				callback.onError(-3, "JSON Error");
		} catch (Exception e)
		{
			callback.onError(-3, "JSON Error");
			e.printStackTrace();
		}
	}
}
