/*
 * Runnable that, when run, sets State to 3 on MessageRecord rows with FromType -2 and State 2,
 * through the given ReaderDatabase.
 */
package com.jaltelio.QDReader.core.db;

import com.android.internal.util.Predicate;

class MessageStateUpdater implements Runnable{
	final ReaderDatabase reader;
	
	MessageStateUpdater(ReaderDatabase reader){
		this.reader = reader;
		// 永不执行，仅保留对 Predicate 的类引用
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	public void run() {
		reader.execSQL("update MessageRecord set State=3 where FromType=-2 and State=2");
	}
}
