/*
 * Keeps the server-delivered app configuration in memory as the "Data" object of a cached JSON
 * file and answers feature queries from it. The lazily created single instance loads the file once
 * at construction, and each load also queues a background check that may fetch an advertisement
 * image. updateFromServer posts gender and local labels, then lets ConfigUpdateCallback save the
 * reply, reload it and notify listeners; refreshSync does a blocking version of the same fetch.
 * Every getter reads the shared data field and returns a default such as null, 0, false or an
 * empty object when it or its key is missing.
 */
package com.jaltelio.QDReader.component.setting;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.entity.RecordInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfig {

	private static CloudConfig instance;
	private CloudConfig(){
		loadFromFile();
	}
	
	/**
	 * The constructor reads the cached file, so whatever is on disk becomes available as soon as
	 * the first call returns.
	 */
	public static CloudConfig getInstance(){
		if (instance == null){
			instance = new CloudConfig();
		}
		return instance;
	}
	
	
	/**
	 * The "Data" object of the last parsed config file; it stays null until a file with such an
	 * object has been read.
	 */
	JSONObject data;
	int loadStatus = STATUS_STATRED;
	private static final int STATUS_STATRED = 1;

	String errorMessage = null;

	
	/**
	 * A file without a "Data" object sets data to null, while a parse error is logged and leaves
	 * the previous data in place. The prefetch is queued whenever the file exists, even if parsing
	 * failed.
	 */
	final void loadFromFile(){
		File f = new File(PathConfig.getCloudConfigFilePath());
		if (f.exists()){
			String content = FileUtil.readFile(f);
			try {
				data = new JSONObject(content).optJSONObject("Data");
			} catch (Exception e) {
				Logger.exception(e);
			}
			scheduleAdPrefetch();
		}
	}
	
	/**
	 * The request is skipped only when the stored version code equals the running app's and
	 * RequestThrottle says it is too early; a new app version always forces a fetch. A non-numeric
	 * stored version makes Integer.valueOf throw.
	 */
	public void updateFromServer(Context context, SettingListener callback){
		boolean silent = false;
		int cachedVer = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingVersionCode", "0"));
		int nowVer = AppConfig.getInstance().getVersionCode();
		if (cachedVer == nowVer){
			if (!RequestThrottle.shouldRequestConfig()){
				silent = true;
			}
		} else {
			QDConfig.getInstance().SetSetting("SettingVersionCode", String.valueOf(nowVer));
		}
		// A skipped request still reports false to the listener, so callers get an answer on every
		// path.
		if (silent) {
			if (callback != null){
				callback.onSettingChanged(false);
			}
			return;
		}
		final Context ctx = context;
		ContentValues values = new ContentValues();
		// Gender is "m" only when SettingSiteTypeId is "0"; any other value, or a missing setting,
		// gives "f".
		values.put("gender", "0".equals(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) ? "m" : "f");
		values.put("localLabels", buildLocalLabels());
		new HttpClientBuilder().build().post(context.toString(), Urls.getCloudConfigUrl(), values, new ConfigUpdateCallback(CloudConfig.this, callback, ctx));
	}
	
	/**
	 * Blocks the calling thread until the post finishes; an empty config URL makes it return
	 * without any request.
	 */
	public void refreshSync(){
		String url = Urls.getCloudConfigUrl();
		if (TextUtils.isEmpty(url)){
			return;
		}
		ContentValues values = new ContentValues();
		values.put("gender", "0".equals(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) ? "m" : "f");
		values.put("localLabels", buildLocalLabels());
		QDHttpResp resp = new HttpClientBuilder().build().postSync(url, values);
		// Only the file, the in-memory data and the throttle timer are updated here; the settings
		// copies, URL reload, check-in update and broadcast done by ConfigUpdateCallback are not.
		if (resp != null && resp.isSuccess()) {
			FileUtil.writeFile(new File(PathConfig.getCloudConfigFilePath()), resp.getData());
			loadFromFile();
			RequestThrottle.resetConfigRequestTime();
		}
	}
	
	final void applyCheckInState(){
		if (data != null){
			UserCheckInApi.getInstance().setTodayCheckIn(data.optString("IsCheckIn"));
		}
	}
	
	
	public boolean isEnabled(){
		return false;
	}
	
	/**
	 * Reads a value from the CloudSetting object.
	 * @param key
	 * @return the value, or null if it is missing
	 */
	public String getCloudSetting(String key){
		String value = null;
		try {
			if (data == null ){
				return value;
			}
			if (!data.has("CloudSetting")){
				return value;
			}
			// If "CloudSetting" exists but is not an object, getJSONObject throws, the exception
			// is logged and null is returned.
			JSONObject cloudSetting = data.getJSONObject("CloudSetting");
			if (cloudSetting != null && cloudSetting.has(key)){
			value = cloudSetting.getString(key);
			}
		} catch (JSONException e) {
			Logger.exception(e);
		}
		return value;
	}
 
   public JSONArray getAdList(){
	   if ((data == null) || (!data.has("AD"))){
		   return null;
	   }
	   return data.optJSONArray("AD");
   }
   
   public JSONObject getRawData(){
	   if (data == null){
		   return null;
	   }
	   return data;
   }
   
   public JSONArray getLocalNotifyList2(){
	   if ((data == null) || (!data.has("ClientLocalNotify2"))){
		   return null;
	   }
	  return data.optJSONArray("ClientLocalNotify2");
   }
   
   public String getBookListHelpUrl(){
	   if ((data == null) || (!data.has("BookListHelpUrl"))){
		   return null;
	   }
	   return data.optString("BookListHelpUrl");
   }
   /**
    * Returns the first ad whose PositionMark equals positionMark; for example, with ads marked "a"
    * and "b", asking for "b" gives the second entry.
    */
   public JSONObject getAdByPosition(String positionMark){
	   if (positionMark == null){
		   return null;
	   }
	   JSONArray ads = getAdList();
	   if (ads == null){
		   return null;
	   }
       if (ads.length() <= 0){
           return null;
       }
       JSONObject ret = null;
       for (int i=0; i<ads.length(); ++i){
           JSONObject item = ads.optJSONObject(i);
           String itemPositionMark = item.optString("PositionMark");
           if (positionMark.equals(itemPositionMark)){
               ret = item;
               break;
           }
       }
       return ret;
	}
   
   public JSONArray getSplashScreenList(){
	   if (data == null || !data.has("SplashScreen")) {
			return null;
		}
	   return data.optJSONArray("SplashScreen");
   }
   
   final int getHongBaoOnOff() {
		if (data == null) {
			return 0;
		}
		return data.optInt("HongBaoOnOff", 0);
	}

	public JSONObject getAcsSelfLoginInfo() {
		if (data == null || !data.has("AcsSelfLoginInfo")) {
			return null;
		}
		return data.optJSONObject("AcsSelfLoginInfo");
	}
	public JSONObject getNetUrls() {
		if (data == null) {
			return null;
		}
		JSONObject net = data.optJSONObject("Net");
		if (net == null) {
			return null;
		}
		return net.optJSONObject("Urls");
	}
	
	final int getFeedbackSwitch() {
		if (data == null) {
			return 0;
		}
		JSONObject net = data.optJSONObject("Net");
		if (net == null) {
			return 0;
		}
		return net.optInt("Feedback", 0);
	}
	
	 public JSONArray getLocalNotifyList(){
		   try {
			return data.optJSONArray("ClientLocalNotify");
			} catch (Exception e) {
				Logger.exception(e);
			}
		   return null;
	   }
	 
	 /**
	  * An absent data object gives an empty string, whereas a missing "HongBao" object or URL key
	  * gives null.
	  */
	 public String getMySendHongBaoUrl() {
			if (data == null) {
				return "";
			}
			JSONObject hongBao = data.optJSONObject("HongBao");
			if (hongBao != null) {
				return hongBao.optString("MySendHongBaoUrl", null);
			}
			return null;
		}


		public String getHongBaoHelpUrl() {
			if (data == null) {
				return "";
			}
			JSONObject hongBao = data.optJSONObject("HongBao");
			if (hongBao != null) {
				return hongBao.optString("HongBaoHelpActionUrl", null);
			}
			return null;
		}

	  public JSONObject getActivityIconInfo(){
		   if (data == null){
			   return null;
		   }
	    return data.optJSONObject("ActivityIcon");
	   }
	   
	   
	   /**
	    * Never returns null: without a match the AppItem has all fields null. The loop has no
	    * break, so when several entries share the key, the last one fills the item.
	    */
	   public AppItem getExternalAppConfig(String key){
		   AppItem item = new AppItem();
		   try {
			   if (data == null || !data.has("App")) {
					return item;
				}
		        JSONArray apps = data.optJSONArray("App");
		        for (int i = 0; i < apps.length(); i++) {
		            JSONObject app = apps.optJSONObject(i);
		            String entryKey = app == null ? null :  app.optString("Key");
		            if (!TextUtils.isEmpty(entryKey) && entryKey.equals(key)) {
		                item.AppId = app.optString("AppId");
		                item.AppKey = app.optString("AppKey");
		                item.AppSecret = app.optString("AppSecret");
		                item.Key = entryKey;
		            }
		        }
			} catch (Exception e) {
				Logger.exception(e);
			}
		   return item;
	   }
	   
	   
		public boolean isFreeReadPloyEnabled(){
			if (data == null){
				return false;
			}
			JSONObject enablePloyList = data.optJSONObject("EnablePloyList");
			if (enablePloyList == null){
				return false;
			}
			return enablePloyList.optInt("FreeReadDayPloy20160108", 0) == 1;
		}
		
		/**
		 * Returns null when there is no popup config, but an empty RecordInfo when none of the
		 * entries is active now.
		 */
		public RecordInfo getActivityPopup() {
			if (data == null || !data.has("ActivityPopup")) {
				return null;
			}
			JSONObject popupConfig = data.optJSONObject("ActivityPopup");
			JSONArray array = popupConfig.optJSONArray("data");
			if (array == null) {
				return null;
			}
			long now = System.currentTimeMillis();
			JSONObject entry;
			// stays empty when no popup is currently active
			RecordInfo popupInfo = new RecordInfo();
			for (int i = 0; i < array.length(); i++) {
				entry = array.optJSONObject(i);
				long startTime = entry.optLong("startTime");
				long endTime = entry.optLong("endTime");
				int showNum = entry.optInt("showNum");
				// An entry counts only strictly inside its window and with a nonzero showNum; for
				// example, start 1000, end 2000, now 1500 and showNum 3 selects it, while now 2000
				// does not.
				if(startTime < now && now < endTime && showNum != 0){
					// The record's generic fields are reused: title holds the picture URL, content
					// the action URL, index the show count and status the location.
					popupInfo.title = entry.optString("picUrl");
					popupInfo.content = entry.optString("actionUrl");
					popupInfo.startTime = entry.optLong("startTime");
					popupInfo.endTime = entry.optLong("endTime");
					popupInfo.index = entry.optInt("showNum");
					popupInfo.status = entry.optInt("location");
					break;
				}
			}
			return popupInfo;
		}
		
		public boolean isPresentEnabled(){
			if (data == null){
				return false;
			}
			return (1 == data.optInt("EnablePresent", 0));
		}
		
		public boolean isDisAccountEnabled(){
			if (data == null){
				return false;
			}
			return (1 == data.optInt("EnableDisAccount",0));
		}
		public boolean isInvitationEnabled(){
			if (data == null){
				return false;
			}
			return (1 == data.optInt("EnableInvitation",0));
		}
		public boolean isReadAwardOpen(){
			if (data == null){
				return false;
			}
			return (1 == data.optInt("EnableReadAward",0));
		}

		public boolean isLibaoIconEnabled(){
			if (data == null){
				return false;
			}
			return (1 == data.optInt("EnableLiBaoIcon",0));
		}

		/**
		 * The top-level value under key (any JSON type), or null when absent.
		 */
		public Object getValue(String key){
			return data == null ? null : data.opt(key);
		}
		//首充判断
		public boolean isFirstRecharge(){
			if (data != null){
				data.optInt("FirstRechargeSign");
				return  1 == data.optInt("FirstRechargeSign");
			}
			return false;
		}
		//首充文案
		public String getFirstRechargeText(){
			String text = "";
			if (data != null){
				text =  data.optString("FirstRechargeText");
			}
			return text;
		}
		/**
		 * Each call hands a new PrefetchRunnable for this instance to the pool, so
		 * prefetchPositionAd runs through it.
		 */
		private void scheduleAdPrefetch(){
			ThreadPool.getInstance(1).submit(new PrefetchRunnable(CloudConfig.this));
		}
		/**
		 * Reads the "qidian2lou" ad and requests its image only while the current time lies
		 * strictly between the Extra start and end times.
		 */
		final void prefetchPositionAd(){
			try {
				JSONObject qidian2Lou = getInstance().getAdByPosition("qidian2lou");
				String imgUrl = null;
				String startTime = null;
				String endTime = null;
				if (qidian2Lou != null){
					imgUrl = qidian2Lou.optString("ADImage");
					JSONObject extra = qidian2Lou.optJSONObject("Extra");
					if (extra != null){
						startTime = extra.optString("startTime");
						endTime = extra.optString("endTime");
					}
				}
				boolean needPrefetch = false;
				if (startTime != null && endTime != null){
					try {
					// A missing time arrives as an empty string, which makes parse throw; the
					// error is logged and needPrefetch stays false.
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date sDate = formatter.parse(startTime);
					Date eDate = formatter.parse(endTime);
					if (sDate != null && eDate != null){
					Date now = new Date();
					needPrefetch =  now.after(sDate) && now.before(eDate);
					}
					} catch (Exception e1) {
						Logger.exception(e1);
					}
				}
				if (imgUrl != null && needPrefetch){
					new HttpClientBuilder().build().get(imgUrl);
				}
			} catch (Exception e) {
				Logger.exception(e);
			}
		}
		
		/**
		 * Does nothing once SettingHasSwitchReview is "1". The flag is set only when the local
		 * chapter-comment switch is on; otherwise, with action 1, the server's ReviewSwitch is
		 * copied into the user setting, and later calls can copy it again.
		 */
		public void handleReviewSwitch(int action){
			if (!"1".equals(QDConfig.getInstance().GetSetting("SettingHasSwitchReview", "0"))){
				Logger.e("CloudConfig", "读取本章说本地默认开关状态");
				if (QDReaderUserSetting.getInstance().getShowChapterComment() == 1){
					Logger.e("CloudConfig", "原本章说开关:开启");
					QDConfig.getInstance().SetSetting("SettingHasSwitchReview", "1");
				} else {
					Logger.e("CloudConfig", "原本章说开关:关闭");
					if (action == 1){
					QDReaderUserSetting.getInstance().setShowChapterComment(getReviewSwitch());
				}
			  }
			}
		}
		
		/**
		 * Only logged-out users can count as free-reading users, whatever the server sends.
		 */
		public boolean isFreeReadingUser(){
			return !QDUserManager.getInstance().isLoggedIn() && data != null && data.optBoolean("IsFreeReadingUser", false);
		}
		
		public boolean isFreshManUser(){
			return !QDUserManager.getInstance().isLoggedIn() && data != null && data.optBoolean("IsFreshManUser", false);
		}
		
		public int getReviewSwitch() {
			if (data == null) {
				return 0;
			}
			return data.optInt("ReviewSwitch");
		}

		public int getQQImeiGender(){
			if (data == null) {
				return 0;
			}
			return data.optInt("QQImeiGender", 0);
		}
		
		//是否是潜在游戏用户
		private boolean isPotentialGameUser() {
			long updatedTime = Long.parseLong(QDConfig.getInstance().GetSetting("SettingLocalLabelPotentialGameUser", "0"));
			return System.currentTimeMillis() - updatedTime <= 86400000L * 7;
		}

		/**
		 * Produces a comma-separated label list with the gender label first, for example "101,104"
		 * for a non-"0" site type and a potential game user.
		 */
		private String buildLocalLabels () {
			StringBuilder labels = new StringBuilder();

			// 性别
			boolean isMale = TextUtils.equals(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"), "0");
			if (isMale) {
				labels.append(100);
			} else {
				labels.append(101);
			}

			if (isPotentialGameUser()) {
				labels.append(",");
				labels.append(104);
			}

			return labels.toString();
		}

	/**
	 * Plain holder that getExternalAppConfig fills from the matching "App" entry.
	 */
	public class AppItem{
		public String Key;
	    public String AppId;
	    public String AppKey;
	    public String AppSecret;
	}
}
