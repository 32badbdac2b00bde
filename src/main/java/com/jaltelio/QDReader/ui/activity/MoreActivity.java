/*
 * Settings screen: onCreate inflates the layout, looks up the views, wires the toggles and rows,
 * then copies the stored settings into the toggles. The toggles write straight to
 * QDReaderUserSetting or to QDConfig keys that showSettingStates reads back. Auto download, auto
 * buy, message settings and the tucao row need a logged-in user and send others to login. Other
 * rows open activities, browser pages, or WeChat with a floating service. The exit row starts the
 * login activity with request code 100, and onActivityResult closes this screen when that returns
 * RESULT_OK.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.component.util.WeiXinUtil;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoaderConfig;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.toggbutton.OnToggleChangedListener;
import com.jaltelio.QDReader.framework.widget.toggbutton.ToggleButton;
import com.jaltelio.QDReader.helper.AppUtils;
import com.jaltelio.QDReader.helper.SignUtil;
import com.jaltelio.QDReader.service.FloatViewService;

/**
 * 设置界面
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Reused by the auto-buy and message-setting rows, which each assign a fresh Intent before
	 * picking the target class.
	 */
	private Intent jumpIntent;
	private TextView backButton;
	private TextView titleView;
	ToggleButton autoDownloadToggle;
	private ToggleButton autoBuyAudioToggle;
	// 获取设置
	QDReaderUserSetting userSetting;
	// 无图阅读
	private ToggleButton textNoImageToggle;
	// 非WIFI网络条件下，听书是否播放配置
	private ToggleButton mobileAudioToggle;
	private RelativeLayout autoBuyLayout;
	private RelativeLayout messageSettingLayout;
	private RelativeLayout clearImageLayout;
	private RelativeLayout readMoreLayout;
	private RelativeLayout helpCenterLayout;
	private RelativeLayout tucaoLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout safeCenterLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout becomeAuthorLayout;
	private LinearLayout becomeAuthorDivider;
	private RelativeLayout exitLayout;

	public MoreActivity()
	{
		// never runs; only keeps a reference to Predicate in this class
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		userSetting = QDReaderUserSetting.getInstance();
		initTitleBar();
		initSettingViews();
		// Needs the toggles looked up in initSettingViews, so it must stay after that call.
		showSettingStates();
		((TextView) findViewById(R.id.tvAppName)).setText(String.format(getString(R.string.about_qidian_read), AppUtils.getVersionName(this)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 belongs to the exit row. Other request codes, such as 1019 from the reader
		// settings row, are ignored here.
		if (requestCode == 100 && resultCode == RESULT_OK)
			finish();
	}

	@SuppressWarnings("deprecation")
	private void initTitleBar()
	{
		backButton = (TextView) findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.shezhi));
		backButton.setOnClickListener(this);
	}

	private void initSettingViews()
	{
		autoDownloadToggle = (ToggleButton) findViewById(R.id.read_autoDownloadNextChapter);
		textNoImageToggle = (ToggleButton) findViewById(R.id.cbxReadTextNoImage);

		autoBuyLayout = (RelativeLayout) findViewById(R.id.normal_autobuy);
		mobileAudioToggle = (ToggleButton)findViewById(R.id.cbxMobileAudio);
		autoBuyAudioToggle = (ToggleButton) findViewById(R.id.cbxAutoBuyAudio);
		messageSettingLayout = (RelativeLayout) findViewById(R.id.layoutMessageSetting);
		clearImageLayout = (RelativeLayout) findViewById(R.id.layoutReadImageClear);
		readMoreLayout = (RelativeLayout) findViewById(R.id.layoutReadMoreSetting);
		helpCenterLayout = (RelativeLayout) findViewById(R.id.other_helpcenter);
		tucaoLayout = (RelativeLayout) findViewById(R.id.layoutTucao);
		safeCenterLayout = (RelativeLayout) findViewById(R.id.safe_center);
		aboutLayout = (RelativeLayout) findViewById(R.id.other_about);
		weixinLayout = (RelativeLayout) findViewById(R.id.other_weixin);
		becomeAuthorLayout = (RelativeLayout) findViewById(R.id.become_author);
		becomeAuthorDivider = (LinearLayout) findViewById(R.id.layoutBecomeAuthorDivider);
		exitLayout = (RelativeLayout) findViewById(R.id.exit);

		// When nobody is logged in, the login screen opens and the toggle is forced back off
		// without saving. The setting is written only for a logged-in user.
		autoDownloadToggle.setOnToggleChanged(new OnToggleChangedListener()
		{
			@Override
			public void onToggleChanged(boolean on)
			{
				if (!isLoggedIn()) {
					startLoginActivity();
					autoDownloadToggle.setToggleOff();
				}else{
					userSetting.setAutoDownloadNextChapter(on);
					// Turning it on logs qd_D24 and turning it off logs qd_D25.
					logEvent(on ? "qd_D24" : "qd_D25", false);
				}
			}
		});

		textNoImageToggle.setOnToggleChanged(new OnToggleChangedListener()
		{
			@Override
			public void onToggleChanged(boolean on)
			{
				logEvent(on ? "qd_D26" : "qd_D27", false);
				// The stored value is inverted relative to the toggle: on stores 0 and off stores
				// 1. showSettingStates reads 1 as off and anything else as on, so both places
				// must change together. The static noImage flag is kept in step with the stored
				// value.
				if (on)
				{
					userSetting.setReadTextNoImage(0);
					GlideImageLoaderConfig.noImage = true;
				} else
				{
					userSetting.setReadTextNoImage(1);
					GlideImageLoaderConfig.noImage = false;
				}
			}
		});

		mobileAudioToggle.setOnToggleChanged(new OnToggleChangedListener()
		{
			@Override
			public void onToggleChanged(boolean on)
			{
				logEvent(on ? "qd_D124" : "qd_D127", false);
				// Stored as "1" or "0". showSettingStates turns the toggle on only for 1, so the
				// default "0" leaves it off.
				if (on)
				{
					QDConfig.getInstance().SetSetting("SettingMobilePlayAudio", String.valueOf(1));
				} else
				{
					QDConfig.getInstance().SetSetting("SettingMobilePlayAudio", String.valueOf(0));
				}
			}
		});
		
		autoBuyAudioToggle.setOnToggleChanged(new OnToggleChangedListener(){

			@Override
			public void onToggleChanged(boolean on)
			{
				logEvent(on ? "qd_D122" : "qd_D125", false);
				// Uses the same "1"/"0" convention as the mobile audio toggle, and
				// showSettingStates reads it back the same way.
				if(on)
				{
					QDConfig.getInstance().SetSetting("SettingAudioBookAutoBuy", String.valueOf(1));
				}
				else
				{
					QDConfig.getInstance().SetSetting("SettingAudioBookAutoBuy", String.valueOf(0));
				}
			}
			
		});
		
		autoBuyLayout.setOnClickListener(this);
		messageSettingLayout.setOnClickListener(this);
		clearImageLayout.setOnClickListener(this);
		readMoreLayout.setOnClickListener(this);
		helpCenterLayout.setOnClickListener(this);
		tucaoLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		safeCenterLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);
		// When the source id is "1000068", the become-author row and its divider are hidden and
		// the row gets no click listener, so its case in onClick never fires there.
		if (!"1000068".equals(AppConfig.getInstance().getSourceId())){
			becomeAuthorDivider.setVisibility(View.VISIBLE);
			becomeAuthorLayout.setVisibility(View.VISIBLE);
			becomeAuthorLayout.setOnClickListener(this);
		}else{
			becomeAuthorDivider.setVisibility(View.GONE);
			becomeAuthorLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the id of the clicked view. The ids that reach here are the back button
		// and the rows given this listener in initTitleBar and initSettingViews.
		switch (v.getId())
		{
		case R.id.btnBack:
		{
			finish();
			break;
		}
		case R.id.normal_autobuy:
		{
			logEvent("qd_D28", false);
			jumpIntent = new Intent();
			if (!isLoggedIn())
			{
				jumpIntent.setClass(this, QDLoginDialogActivity.class);
			} else
			{
				jumpIntent.setClass(this, AutoBuyActivity.class);
			}
			startActivity(jumpIntent);
			// Sets RESULT_OK for whoever started this screen, whether the user was sent to login
			// or to auto-buy. No other row sets a result.
			setResult(RESULT_OK);
			break;
		}
		case R.id.layoutMessageSetting:
			logEvent("qd_D59", false);
			jumpIntent = new Intent();
			if (!isLoggedIn())
			{
				jumpIntent.setClass(this, QDLoginDialogActivity.class);
			} else
			{
				jumpIntent.setClass(this, MsgSettingActivity.class);
			}
			startActivity(jumpIntent);
			break;
		case R.id.layoutReadMoreSetting:
			// Opened for result with 1019, which onActivityResult does not act on, so returning
			// from reader settings leaves this screen open.
			startActivityForResult(new Intent(this, QDReaderSettingActivity.class), 1019);
			break;
		case R.id.layoutReadImageClear:
			logEvent("qd_D30", false);
			startActivity(new Intent(this, ClearCacheActivity.class));
			break;
		case R.id.other_helpcenter:
		{
			// When the help center URL is null, the click does nothing.
			if (Urls.getHelpCenterUrl() != null)
				openBrowserWithShare(Urls.getHelpCenterUrl(), true, false);
			break;
		}
		case R.id.layoutTucao:
		{
			if (!isLoggedIn()) {
				startLoginActivity();
			} else{
				// Gathers the logged-in user's profile and device identifiers, which
				// SignUtil.getTucaoUrl combines with the two literal key names into the URL opened
				// below.
				String photo = QDUserManager.getInstance().getHeadImageUrl();
				String name = QDUserManager.getInstance().getUserName();
				String qdid = Long.toString(QDUserManager.getInstance().getUserId());
				String channelId = AppConfig.getInstance().getChannelId();
				String imei = AppConfig.getInstance().getImei();
				String mac = AppConfig.getInstance().getMac();
				String appSource = NetworkUtils.getAppSource();
				String model = AppConfig.getInstance().getModel();
				int channelCode = AppConfig.getInstance().getChannelCode();
				String tucaoUrl = SignUtil.getTucaoUrl("TUCAO_APP_ID", "TUCAO_APP_KEY", photo, name, qdid, channelId, imei, "Android",mac, appSource, model, channelCode);
				// This row logs through StatsReporter.track directly instead of logEvent.
				StatsReporter.track("qd_D54", false);
				openBrowser(tucaoUrl);
			}
			break;
		}
		case R.id.safe_center:
			openBrowser(Urls.getSafeCenterUrl());
			break;
		case R.id.other_about:
		{
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);

			break;
		}
		case R.id.other_weixin:
			logEvent("qd_D35", false);
			openWeiXin();
			break;
		case R.id.become_author:
			logEvent("qd_D76", false);
			openBrowser("http://authors.example/intro?source=qdreader&ADTAG=qd.az");
			break;
		case R.id.exit:
		{
			logEvent("qd_D36", false);
			Intent intent = new Intent();
			intent.setClass(this, QDLoginActivity.class);
			// If the login screen returns RESULT_OK for code 100, onActivityResult finishes this
			// screen.
			startActivityForResult(intent, 100);
			break;
		}
		}
	}

	/**
	 * Copies stored values into the toggles, and must run after initSettingViews has looked them
	 * up. The two QDConfig keys default to "0", so on a fresh install both audio toggles start
	 * off, and a non-numeric stored value would throw NumberFormatException. For the no-image
	 * setting only 1 means off, so the default of any other value shows the toggle on.
	 */
	private void showSettingStates()
	{
		if (userSetting.isAutoDownloadNextChapter())
		{
			autoDownloadToggle.setToggleOn();
		} else
		{
			autoDownloadToggle.setToggleOff();
		}

		if (userSetting.getReadTextNoImage() == 1)
		{
			textNoImageToggle.setToggleOff();
		} else
		{
			textNoImageToggle.setToggleOn();
		}

		if(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0"))==1)
		{
			mobileAudioToggle.setToggleOn();
		} else
		{
			mobileAudioToggle.setToggleOff();
		}
		if(Integer.valueOf(QDConfig.getInstance().GetSetting("SettingAudioBookAutoBuy", "0"))==1)
		{
			autoBuyAudioToggle.setToggleOn();
		} else
		{
			autoBuyAudioToggle.setToggleOff();
		}
	}

	/**
	 * Message 1 shows the clear-finished toast. Message 658 shows msg.obj's text as a short toast
	 * and is skipped when obj is null. Other message codes are ignored.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				QDToast.show(MoreActivity.this, getString(R.string.readtext_noimage_clear_finish),true,ToastHelper.getToastTag(MoreActivity.this));
				break;
			case 658:
				if (msg.obj != null)
				{
					String json = msg.obj.toString();
					QDToast.show(MoreActivity.this, json, Toast.LENGTH_SHORT,ToastHelper.getToastTag(MoreActivity.this));
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * If WeChat is installed, this starts FloatViewService with ViewType 1 and then opens the
	 * WeChat app. Otherwise it shows a long toast asking the user to install WeChat first.
	 */
	public void openWeiXin() {
        WeiXinUtil weiXinUtil = new WeiXinUtil();
        boolean installed = weiXinUtil.isInstalled(this);
        if (installed) {
            Intent intent = new Intent(this, FloatViewService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ViewType", 1);
            intent.putExtras(bundle);
            this.startService(intent);
            weiXinUtil.openWXApp(this);
        } else {
            QDToast.show(this, "请安装微信后再关注", Toast.LENGTH_LONG);
        }
    }
}
