/*
 * Holds a game's id, apk name and package name, stored by the download service under the game id.
 */
package com.jaltelio.QDReader.service;

import com.android.internal.util.Predicate;

public class GameItem {
	public int gameId;
	public String apkName;
	public String packageName;
	final WallOfferGameDownLoadService service;

	public GameItem(WallOfferGameDownLoadService service) {
		this.service = service;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
