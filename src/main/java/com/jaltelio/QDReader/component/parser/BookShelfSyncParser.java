/*
 * Reads a bookshelf sync JSON reply in one pass with Jackson's streaming parser and keeps the
 * pieces in fields for the getters. parse drives parseObject, which sends each top-level key,
 * matched case-insensitively, to a section parser. ServerCase hands its subsections to the
 * category, text book, audio book and deleted-id parsers, and both book parsers append to the
 * single bookList of the shared ServerCase. Each loop reads a field name, steps onto its value and
 * skips unknown arrays and objects whole, so the next nextToken lands on the following field name.
 * The getters report what the latest parse stored.
 */
package com.jaltelio.QDReader.component.parser;

import com.android.internal.util.Predicate;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 解析书架同步返回的数据（文字书与音频书）
 */
public class BookShelfSyncParser {
	private ArrayList<NewChapterItem> newList;
	private ArrayList<CaseMapItem> caseMap;
	private ServerCase serverCase;
	/**
	 * Distinct BookIds seen in HasNewList. LongSparseArray.put replaces an existing key, so
	 * entries for books 7, 7 and 9 give a count of 2. Nothing here removes keys, so repeated parse
	 * calls on one instance add up.
	 */
	private android.support.v4.util.LongSparseArray<Integer> bookIds = new android.support.v4.util.LongSparseArray<Integer>();
	private long serverTime;

	public BookShelfSyncParser() {
		// 条件恒为假，从不执行
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Returns true only when the reply carries Result 0 and no exception occurs. Any exception,
	 * such as malformed JSON, is logged and yields false, and sections read before that point stay
	 * in the fields.
	 */
	public boolean parse(String json) {
		boolean result = false;
		try {
			JsonFactory jsonFactory = new JsonFactory();
			JsonParser jp = jsonFactory.createParser(json);
			// Steps onto the first token so parseObject can check for START_OBJECT.
			jp.nextToken();
			result = parseObject(jp);
            jp.close();
		} catch (Exception e) {
            Logger.exception(e);
        }

		return result;
	}

	/**
	 * A reply without a Result key returns false even when every section was read. A non-zero
	 * Result returns at once, so keys after it are not read, while sections before it are already
	 * stored.
	 */
	private boolean parseObject(JsonParser jp) throws IOException {
		boolean result = false;
		if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String name = jp.getCurrentName();
				// The loop's nextToken landed on a field name; this second call moves onto its
				// value, which each branch then reads or skips.
				JsonToken token = jp.nextToken();

				if (name.equalsIgnoreCase("ServerTime")) {
					serverTime = jp.getLongValue();
				} else if (name.equalsIgnoreCase("HasNewList")) {
					parseNewList(jp);
				} else if (name.equalsIgnoreCase("CaseMap")) {
					parseCaseMap(jp);
				} else if (name.equalsIgnoreCase("ServerCase")) {
					parseServerCase(jp);
				} else if (name.equalsIgnoreCase("Result")) {
					int resultCode = jp.getIntValue();
					if (resultCode == 0) {
						result = true;
					} else {
						return false;
					}
				} else if (name.equalsIgnoreCase("Message")) {
					jp.getText();
				} else if (token == JsonToken.START_ARRAY) {
					JsonSkipper.skipArray(jp);
				} else if (token == JsonToken.START_OBJECT) {
					JsonSkipper.skipObject(jp);
				}
			}
		}

		return result;
	}

	/**
	 * newList is replaced on each call, so it holds only the last HasNewList section. Array
	 * elements that are not objects add nothing. Each object becomes one NewChapterItem, and
	 * fields it lacks keep Java defaults of 0 or null.
	 */
	private void parseNewList(JsonParser jp) throws IOException {
		JsonToken token;
		String name;
		NewChapterItem item;
		newList = new ArrayList<NewChapterItem>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
					if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
						item = new NewChapterItem(this);
						while (jp.nextToken() != JsonToken.END_OBJECT) {
							name = jp.getCurrentName();
							token = jp.nextToken();

							if (name.equalsIgnoreCase("BookId")) {
								item.bookId = jp.getLongValue();
							} else if (name.equalsIgnoreCase("ChapterId")) {
								item.chapterId = jp.getLongValue();
							} else if (name.equalsIgnoreCase("ChapterName")) {
								item.chapterName = jp.getText();
							} else if (name.equalsIgnoreCase("ChapterTime")) {
								item.chapterTime = jp.getLongValue();
							} else if (token == JsonToken.START_ARRAY) {
								JsonSkipper.skipArray(jp);
							} else if (token == JsonToken.START_OBJECT) {
								JsonSkipper.skipObject(jp);
							}
						}
						newList.add(item);
						// The stored value is only a marker; getBookIdCount reads just the number
						// of keys.
						bookIds.put(item.bookId, 1);
					}
				}
			}
		}
	}

	private void parseCaseMap(JsonParser jp) throws IOException {
		JsonToken token;
		String name;
		CaseMapItem item;
		caseMap = new ArrayList<CaseMapItem>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
					if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
						item = new CaseMapItem(this);
						while (jp.nextToken() != JsonToken.END_OBJECT) {
							name = jp.getCurrentName();
							token = jp.nextToken();

							if (name.equalsIgnoreCase("Id")) {
								item.id = jp.getIntValue();
							} else if (name.equalsIgnoreCase("Sid")) {
								item.sid = jp.getIntValue();
							} else if (token == JsonToken.START_ARRAY) {
								JsonSkipper.skipArray(jp);
							} else if (token == JsonToken.START_OBJECT) {
								JsonSkipper.skipObject(jp);
							}
						}
						caseMap.add(item);
					}
				}
			}
		}
	}

	/**
	 * A fresh ServerCase and bookList are created before the subsections are read, so text and
	 * audio books from BookInfo and AudioInfo share one list in the order they appear. If the
	 * value is not an object, bookList stays null.
	 */
	private void parseServerCase(JsonParser jp) throws IOException {
		JsonToken token;
		String name;
		serverCase = new ServerCase(this);
		if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
			serverCase.bookList = new ArrayList<ShelfBookItem>();
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				name = jp.getCurrentName();
				token = jp.nextToken();

				if (name.equalsIgnoreCase("CateInfo")){
					parseCateInfo(jp);
				} else if (name.equalsIgnoreCase("BookInfo")) {
					parseBookInfo(jp);
				} else if (name.equalsIgnoreCase("AudioInfo")) {
					parseAudioInfo(jp);
				} else if (name.equalsIgnoreCase("DelBookId")) {
					parseDelBookIds(jp);
				} else if (token == JsonToken.START_ARRAY) {
					JsonSkipper.skipArray(jp);
				} else if (token == JsonToken.START_OBJECT) {
					JsonSkipper.skipObject(jp);
				}
			}
		}
	}
	
	/**
	 * cateInfoList is replaced even when the value is not an array, leaving it empty in that case.
	 */
	private void parseCateInfo(JsonParser jp) throws IOException {
		JsonToken token;
		String name;
		CateInfo item;
		
		serverCase.cateInfoList = new ArrayList<CateInfo>();
		
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
					if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
						item = new CateInfo(this);
						while (jp.nextToken() != JsonToken.END_OBJECT) {
							name = jp.getCurrentName();
							token = jp.nextToken();
							
							if (name.equalsIgnoreCase("Id")) {
								item.id = jp.getIntValue();
							} else if (name.equalsIgnoreCase("Name")) {
								item.name = jp.getText();
							}  else if (token == JsonToken.START_ARRAY) {
								JsonSkipper.skipArray(jp);
							} else if (token == JsonToken.START_OBJECT) {
								JsonSkipper.skipObject(jp);
							}
						}
						serverCase.cateInfoList.add(item);
					}
				}
			}
		}
		Logger.d("BookShelfSync","mServerCase.mCateInfoList size() = "+serverCase.cateInfoList.size());
	}

	/**
	 * The six locals collect one book's regular and VIP last-chapter fields; once its object ends,
	 * the two update times decide which id, name and time become the book's last chapter.
	 */
	private void parseBookInfo(JsonParser jp) throws IOException {
		JsonToken token;
		String name;
		ShelfBookItem item;
		long lvt = 0;
		long lccid = 0;
		String lccn = null;
		long lut = 0;
		long lucid = 0;
		String lucn = null;

		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
					if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
						item = new ShelfBookItem();
						item.sourceType = 0;
						while (jp.nextToken() != JsonToken.END_OBJECT) {
							name = jp.getCurrentName();
							token = jp.nextToken();

							if (name.equalsIgnoreCase("BookId")) {
								item.qdBookId = jp.getLongValue();
							} else if (name.equalsIgnoreCase("BookName")) {
								item.bookName = jp.getText();
							} else if (name.equalsIgnoreCase("Author")) {
								item.author = jp.getText();
							} else if (name.equalsIgnoreCase("From")) {
								continue;
							} else if (name.equalsIgnoreCase("BookStatus")) {
								item.bookStatus = jp.getText();
							} else if (name.equalsIgnoreCase("Sid")) {
								item.sid = jp.getIntValue();
							} else if (name.equalsIgnoreCase("IsTop")) {
								item.isTop = jp.getIntValue();
							} else if (name.equalsIgnoreCase("LastVipUpdateChapterId")) {
								lccid = jp.getLongValue();
							} else if (name.equalsIgnoreCase("LastVipUpdateChapterName")) {
								lccn = jp.getText();
							} else if (name.equalsIgnoreCase("LastVipChapterUpdateTime")) {
								lvt = jp.getLongValue();
							} else if (name.equalsIgnoreCase("LastUpdateChapterID")) {
								lucid = jp.getLongValue();
							} else if (name.equalsIgnoreCase("LastUpdateChapterName")) {
								lucn = jp.getText();
							} else if (name.equalsIgnoreCase("LastChapterUpdateTime")) {
								lut = jp.getLongValue();
							} else if (name.equalsIgnoreCase("Adid")) {
								item.adId = jp.getLongValue();
							} else if (name.equalsIgnoreCase("IsPublication")) {
								item.isPublication = jp.getIntValue();
							} else if (name.equalsIgnoreCase("IsJingPai")) {
								item.isJingPai = jp.getIntValue();
							} else if (name.equalsIgnoreCase("WholeSale")) {
								item.WholeSale = jp.getIntValue();
							} else if (token == JsonToken.START_ARRAY) {
								JsonSkipper.skipArray(jp);
							} else if (token == JsonToken.START_OBJECT) {
								JsonSkipper.skipObject(jp);
							}
						}

						// The regular update wins only when it is strictly later.
						// LastChapterUpdateTime 200 against LastVipChapterUpdateTime 150 picks the
						// regular id, name and time. Equal times, including a book with neither
						// time (0 and 0), take the VIP values.
						if (lut > lvt) {
							item.lastChapterId = lucid;
							item.lastChapterName = lucn;
							item.lastChapterTime = lut;
						} else {
							item.lastChapterId = lccid;
							item.lastChapterName = lccn;
							item.lastChapterTime = lvt;
						}
						item.bookType = "qd";
						// Reset here so that a book missing one of these fields gets 0 or null
						// rather than the previous book's value.
						lvt = 0;
						lccid = 0;
						lccn = null;
						lut = 0;
						lucid = 0;
						lucn = null;
						// Books sort by the last-chapter time chosen above.
						item.sortTime = item.lastChapterTime;
						if (serverCase.bookList == null) {
							serverCase.bookList = new ArrayList<ShelfBookItem>();
						}
						serverCase.bookList.add(item);
					}
				}
			}
		}
	}

	/**
	 * Adds AudioInfo entries to the same bookList as parseBookInfo. Unlike text books, CoverUrl is
	 * kept as coverPath.
	 */
	private void parseAudioInfo(JsonParser jp) throws IOException {
		JsonToken token;
		String name;
		ShelfBookItem item;
		long lut = 0;
		String lucn = null;
		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
					if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
						item = new ShelfBookItem();
						item.sourceType = 0;
						while (jp.nextToken() != JsonToken.END_OBJECT) {
							name = jp.getCurrentName();
							token = jp.nextToken();

							// Audio entries store Adid in qdBookId and BookId in adid, the reverse
							// of parseBookInfo.
							if (name.equalsIgnoreCase("Adid")) {
								item.qdBookId = jp.getLongValue();
							} else if (name.equalsIgnoreCase("BookName")) {
								item.bookName = jp.getText();
							} else if (name.equalsIgnoreCase("From")) {
								continue;
							} else if (name.equalsIgnoreCase("BookStatus")) {
								item.bookStatus = jp.getText();
							} else if (name.equalsIgnoreCase("Sid")) {
								item.sid = jp.getIntValue();
							} else if (name.equalsIgnoreCase("IsTop")) {
								item.isTop = jp.getIntValue();
							} else if (name.equalsIgnoreCase("Author")) {
								item.author = jp.getText();
							} else if (name.equalsIgnoreCase("CoverUrl")) {
								item.coverPath = jp.getText();
							} else if (name.equalsIgnoreCase("LastUpdateChapterName")) {
								lucn = jp.getText();
							} else if (name.equalsIgnoreCase("LastChapterUpdateTime")) {
								lut = jp.getLongValue();
							} else if (name.equalsIgnoreCase("BookId")) {
								item.adId = jp.getLongValue();
							} else if (token == JsonToken.START_ARRAY) {
								JsonSkipper.skipArray(jp);
							} else if (token == JsonToken.START_OBJECT) {
								JsonSkipper.skipObject(jp);
							}
						}

						// Audio entries have no VIP fields. lastChapterId is set to 0, and the
						// name and time come from the regular last-update fields, which are reset
						// after each book.
						item.bookType = "audio";
						item.lastChapterId = 0;
						item.lastChapterName = lucn;
						item.lastChapterTime = lut;
						item.sortTime = item.lastChapterTime;
						lut = 0;
						lucn = null;
						if (serverCase.bookList == null) {
							serverCase.bookList = new ArrayList<ShelfBookItem>();
						}
						serverCase.bookList.add(item);
					}
				}
			}
		}
	}

	/**
	 * Only integer tokens are kept, so [3, "4", 5] gives [3, 5]. The list is replaced on each
	 * call.
	 */
	private void parseDelBookIds(JsonParser jp) throws IOException {
		serverCase.idList = new ArrayList<Long>();

		if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
			while (jp.nextToken() != JsonToken.END_ARRAY) {
				if (jp.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
					serverCase.idList.add(jp.getLongValue());
				} 
			}
		}
	}

	/**
	 * Null if no reply parsed so far had a HasNewList key.
	 */
	public ArrayList<NewChapterItem> getNewList() {
		return newList;
	}

	public int getBookIdCount() {
		return bookIds.size();
	}

	/**
	 * Null if no reply parsed so far had a CaseMap key.
	 */
	public ArrayList<CaseMapItem> getCaseMap() {
		return caseMap;
	}

	/**
	 * Without a ServerCase section a new empty list is returned. With one but no CateInfo key, the
	 * result is null.
	 */
	public ArrayList<CateInfo> getCateInfos() {
		return serverCase == null ? new ArrayList<CateInfo>() : serverCase.cateInfoList;
	}

	/**
	 * Without a ServerCase section a new empty list is returned. If ServerCase was present but not
	 * an object, bookList is null.
	 */
	public ArrayList<ShelfBookItem> getBooks() {
		return serverCase == null ? new ArrayList<ShelfBookItem>() : serverCase.bookList;
	}

	/**
	 * Null when ServerCase was present but had no DelBookId key.
	 */
	public ArrayList<Long> getDelBookIds() {
		return serverCase == null ? new ArrayList<Long>() : serverCase.idList;
	}
}
