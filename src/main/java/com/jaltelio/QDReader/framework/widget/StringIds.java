/*
 * Re-exports string resource IDs from R.string as static int fields, each equal to the R.string
 * entry of the same name. The fields are IDs, not text; the text comes from Context.getString or
 * TextView.setText(int) at run time, and can vary with the device configuration, such as its
 * locale.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class StringIds {
	public StringIds(){
		// never true; only keeps a reference to Predicate
		if(Boolean.FALSE){
			System.out.println(Predicate.class);
		}
	}
	
	public static final int recycler_view_no_data = R.string.recycler_view_no_data;
	/**
	 * 网络设置
	 */
	public static final int shezhiwangluo = R.string.shezhiwangluo;
	public static final int chongshi = R.string.chongshi;
	/**
	 * 去逛逛
	 */
	public static final int quguangguang = R.string.quguangguang;

	public static final int app_name = R.string.app_name;

	public static final int recycler_view_loading_more_empty = R.string.recycler_view_loading_more_empty ;
	public static final int recycler_view_loading_more_txt = R.string.recycler_view_loading_more_txt ;
	
	public static final int zanting = R.string.zanting;
	
	/**
	 * Each email_ field is a separate string resource; this class holds only their IDs, so the set
	 * of entries and their order here carry no meaning of their own.
	 */
	public static final int email_126 = R.string.email_126;
	public static final int email_139 = R.string.email_139;
	public static final int email_163 = R.string.email_163;
	public static final int email_sohu = R.string.email_sohu;
	public static final int email_sina = R.string.email_sina;
	public static final int email_tom = R.string.email_tom;
	public static final int email_qq = R.string.email_qq;
	public static final int email_live = R.string.email_live;
	public static final int email_msn = R.string.email_msn;
	public static final int email_outlook = R.string.email_outlook;
	public static final int email_gmail = R.string.email_gmail;
	public static final int email_foxmail = R.string.email_foxmail;
	public static final int email_yahoo = R.string.email_yahoo;
	public static final int email_yeah = R.string.email_yeah;
}
