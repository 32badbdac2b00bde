/*
 * An item parsed from one pipe-delimited line, keeping the raw line next to the split fields.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class PackedItem {
	public long startTime;
	public long endTime;
	/**
	 * parse never sets priceRange or limit, so they keep these starting values unless a caller
	 * changes them.
	 */
	public String priceRange = "1,200";
	public long limit = 40000;
	public String name;
	public String detail;
	public long id;
	public long price;
	public String extra;
	public String tag;
	public String rawText;
	public int count;

	public PackedItem(long id, String name, String detail, long price,
			int count, String tag) {
		this.id = id;
		this.name = name;
		this.detail = detail;
		this.price = price;
		this.count = count;
		this.tag = tag;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Returns null for null or empty text or fewer than 7 fields. Fields 0 to 5 are id, name,
	 * detail, price, count and tag, while fields 6 and 7 are skipped. With 11 or more fields, 8 to
	 * 10 fill startTime, endTime and extra. For example "5|a|b|100|2|t|x" gives id 5, price 100
	 * and count 2. split drops trailing empty fields, which lowers the count, and non-numeric
	 * number fields throw NumberFormatException to the caller.
	 */
	public static PackedItem parse(String line) {
		PackedItem item = null;
		if (line != null && line.length() > 0) {
			String[] parts = line.split("\\|");
			if (parts != null && parts.length >= 7) {
					item = new PackedItem(
							Long.valueOf(parts[0]), parts[1],
							parts[2], Long.valueOf(parts[3]),
							Integer.valueOf(parts[4]), parts[5]);
				if (parts.length >= 11) {
					item.startTime = Long.valueOf(parts[8]);
					item.endTime = Long.valueOf(parts[9]);
					item.extra = parts[10];
				}
				item.rawText = line;
			}
		}
		return item;
	}
}
