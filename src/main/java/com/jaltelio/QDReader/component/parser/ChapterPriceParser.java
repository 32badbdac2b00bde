/*
 * Turns a chapter price reply into a map from chapter id to ChapterInfo, using Jackson's streaming
 * parser. parse walks the top-level object, hands Data to parseChapterData, and that method hands
 * its Chapter array to parseChapterList. Result and Message go into fields inherited from
 * BookResponse. Unknown arrays and objects are skipped whole at each level, so the cursor stays on
 * field names.
 */
package com.jaltelio.QDReader.component.parser;

import com.android.internal.util.Predicate;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.IOException;

/**
 * Parses the chapter price response into chaptersById.
 */
public class ChapterPriceParser extends BookResponse {
	/**
	 * Keyed by CId. A later chapter with the same id replaces the earlier one.
	 */
	protected android.support.v4.util.LongSparseArray<ChapterInfo> chaptersById = new android.support.v4.util.LongSparseArray<ChapterInfo>();
	
	public ChapterPriceParser() {
		// 条件恒为假，从不执行
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * Returns the map filled by the latest parse. Because parse installs a new map, a reference
	 * taken before that call keeps the old contents.
	 */
	public android.support.v4.util.LongSparseArray<ChapterInfo> getChaptersById() {
		return chaptersById;
	}

	@Override
	public boolean parse(String json) {
		boolean result = false;
		rawJson = json;

		chaptersById = new android.support.v4.util.LongSparseArray<ChapterInfo>();

		try {
			JsonFactory jsonFactory = new JsonFactory();
			JsonParser jp = jsonFactory.createParser(json);
			jp.nextToken();

			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				while (jp.nextToken() != JsonToken.END_OBJECT){
					String name = jp.getCurrentName();
					JsonToken token = jp.nextToken();

					if (name.equalsIgnoreCase("Data")) {
						parseChapterData(jp);
					} else if (name.equalsIgnoreCase("Result")) {
						this.result = jp.getIntValue();
						// result keeps the non-zero value for callers, and chapters parsed
						// before Result stay in chaptersById.
						if (this.result != 0) {
							return false;
						}
					} else if (name.equalsIgnoreCase("Message")) {
						message = jp.getValueAsString();
					} else if (token == JsonToken.START_ARRAY) {
						JsonSkipper.skipArray(jp);
					} else if (token == JsonToken.START_OBJECT) {
						JsonSkipper.skipObject(jp);
					}
				}
			}
			jp.close();
			result = true;
		} catch (Exception e) {
			Logger.exception(e);
		}

		return result;
	}

	private void parseChapterData(JsonParser jp) throws IOException {
		JsonToken token;
		String name;

		if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				name = jp.getCurrentName();
				token = jp.nextToken();

				if (name.equalsIgnoreCase("Chapter")) {
					parseChapterList(jp);
				} else if (token == JsonToken.START_ARRAY) {
					JsonSkipper.skipArray(jp);
				} else if (token == JsonToken.START_OBJECT) {
					JsonSkipper.skipObject(jp);
				}
			}
		}
	}

	/**
	 * Keys here are matched case-sensitively, unlike the rest of the reply. MTMP is stored as
	 * level and JuniorPrice as status. Array items that are not objects add nothing.
	 */
	private void parseChapterList(JsonParser jp) throws IOException {
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				ChapterInfo ci = new ChapterInfo();
				if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
					String strName;
					JsonToken jsonToken;
					while (jp.nextToken() != JsonToken.END_OBJECT) {
						strName = jp.getCurrentName();
						jsonToken = jp.nextToken();
						if (strName.equals("CId")) {
							ci.chapterId = jp.getLongValue();
						} else if (strName.equals("CN")) {
							ci.chapterName = jp.getText();
						} else if (strName.equals("Price")) {
							ci.price = jp.getIntValue();
						} else if (strName.equals("MTMP")) {
							ci.level = jp.getIntValue();
						} else if (strName.equals("JuniorPrice")) {
							ci.status = jp.getIntValue();
						} else if (jsonToken == JsonToken.START_ARRAY) {
							JsonSkipper.skipArray(jp);
						} else if (jsonToken == JsonToken.START_OBJECT) {
							JsonSkipper.skipObject(jp);
						}
					}
					chaptersById.put(ci.chapterId, ci);
				}
			}
		}
	}
}
