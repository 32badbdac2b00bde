/*
 * An item identified by its key string: equality and hashing use only the key.
 */
package com.jaltelio.QDReader.component.entity;

public class TaggedItem {
	public long id;
	public int type;
	public String title;
	public String subtitle;
	public String key;
	public String imageUrl;
	public long time;
	public boolean selected;

	/**
	 * A null key makes equals false for any TaggedItem argument; an object of another type falls
	 * back to identity comparison.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof TaggedItem) {
			TaggedItem t = (TaggedItem) o;
			if (key == null)
				return false;
			return key.equals(t.key);
		}
		return super.equals(o);
	}

	/**
	 * Returns 0 for a null key, so the hash agrees with equals.
	 */
	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}
}
