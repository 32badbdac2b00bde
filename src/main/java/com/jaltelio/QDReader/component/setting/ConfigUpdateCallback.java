/*
 * Handles the asynchronous reply to CloudConfig.updateFromServer. A successful reply whose Result
 * is 0, or cannot be read, is written to the config file and reloaded. After that, derived
 * settings, cloud URLs and check-in state are refreshed and a CLOUD_CONFIG_UPDATED broadcast is
 * sent, and the listener is told whether anything changed.
 */
package com.jaltelio.QDReader.component.setting;

import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;

import org.json.JSONObject;

class ConfigUpdateCallback extends HttpCallback {
	final CloudConfig config;
	final SettingListener callback;
	final Context context;
	ConfigUpdateCallback(CloudConfig config, SettingListener callback, Context context){
		super();
		this.config = config;
		this.callback = callback;
		this.context = context;
	}
	
	
	@Override
	public void onSuccess(QDHttpResp resp) {
		// When resp is not successful, this method neither saves nor notifies the listener.
		if (resp.isSuccess()) {
			try {
				int res = new JSONObject(resp.getData()).optInt("Result", 0);
				if (res != 0){
					if (callback != null){
						callback.onSettingChanged(false);
					}
					return;
				}
				
			} catch(Exception e){
				Logger.exception(e);
			}
			
			FileUtil.writeFile(new File(PathConfig.getCloudConfigFilePath()), resp.getData());
			// Reloading must come before the getters below, because they read the freshly parsed
			// data.
			config.loadFromFile();
			
			if (callback != null){
				callback.onSettingChanged(true);
			}
			RequestThrottle.resetConfigRequestTime();
			QDConfig.getInstance().SetSetting("SettingHttpLogType", "" + config.getFeedbackSwitch());//反馈开关在这里特殊处理
			QDConfig.getInstance().SetSetting("SettingHasHongBao", "" + config.getHongBaoOnOff());
			Urls.loadCloudUrls();
			config.applyCheckInState();
			Intent intent = new Intent();
			intent.setAction("com.jaltelio.QDReader.CLOUD_CONFIG_UPDATED");
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onFailure(QDHttpResp resp) {
		if (callback != null){
			callback.onSettingChanged(false);
		}
	}

}
