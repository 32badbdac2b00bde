/*
 * A LinearLayout that shows a download button for the speech package and is driven by the
 * VoiceNoteInstaller singleton. Clicking the button starts a download, or cancels one already
 * running. A VoiceDownloadListener registered in the constructor rewrites the button text from
 * progress, error and completion reports. On completion it calls the TTSDownloadListener given by
 * setTTSDownloadListener, so that listener must be set before a download can finish. A click on
 * the view itself, or the menu key while the popup shows, dismisses the popup handed in through
 * setPopWin.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.voice.VoiceDownloadListener;
import com.jaltelio.QDReader.component.voice.VoiceNoteInstaller;
import com.jaltelio.QDReader.component.voice.XunFeiTtsManager;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

public class TTSDownloadMenu extends LinearLayout implements View.OnClickListener
{
	private QDPopupWindow popWin;

	private LinearLayout layoutTTSDownload;
	private TextView titleView;
	TextView downloadButton;

	TTSDownloadListener downloadListener;

	public TTSDownloadMenu(Activity activity)
	{
		super(activity);
		initViews();
		bindListeners();
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	private void initViews()
	{
		// Lets the view take focus in touch mode, which it needs to receive key events for
		// onKeyDown.
		setFocusableInTouchMode(true);

		// Inflated without a parent and then added as this view's only child.
		View view = LayoutInflater.from(getContext()).inflate(LayoutIds.reader_tts_download_layout, null);

		layoutTTSDownload = (LinearLayout) view.findViewById(ReaderIds.layoutTTSDownload);
		downloadButton = (TextView) view.findViewById(ReaderIds.download_tts);
		titleView = (TextView) view.findViewById(ReaderIds.download_title);
		// When the speech app is already installed, the title switches to the update text.
		if (XunFeiTtsManager.isSpeechAppInstalled())
		{
			titleView.setText(ReaderStrings.yuyinbao_download_title_update);
		}
		addView(view);

	}

	private void setTextBgDrawable(TextView textView)
	{
		GradientDrawable drawable_pressed = (GradientDrawable) getResources().getDrawable(
				DrawableIds.readmenu_tts_stop_bg_selected_shape);
		drawable_pressed.setColor(getResources().getColor(ColorIds.readmenu_toolbar_press_color));
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_selected,
				-android.R.attr.state_pressed },
				getResources().getDrawable(DrawableIds.readmenu_tts_stop_bg_shape));
		drawable.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_selected,
				-android.R.attr.state_pressed }, drawable_pressed);
		drawable.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_selected,
				-android.R.attr.state_pressed }, drawable_pressed);
		drawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_selected,
				-android.R.attr.state_pressed }, drawable_pressed);
		drawable.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed }, drawable_pressed);
		drawable.addState(new int[] { android.R.attr.state_pressed }, drawable_pressed);
		textView.setBackgroundDrawable(drawable);
	}

	private void bindListeners()
	{
		// Clicks on this view itself reach onClick and, not being the download button, dismiss the
		// popup.
		this.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		// Registered on the singleton installer, so its reports update this menu's button;
		// cancelDownload calls clearListener on the same installer.
		VoiceNoteInstaller.getInstance().setListener(new VoiceDownloadListener()
		{

			// Holds the last progress text shown; a repeated report is ignored, so a run of "45%"
			// reports updates the button once, and a null progress would throw here.
			String lastProgress;

			@Override
			public void onProgress(String progress)
			{
				if (progress.equals(lastProgress))
				{
					return;
				}
				// Exactly "100%" shows the finished text; any other value, such as "45%", is put
				// into the progress format string.
				lastProgress = progress;
				// 设置相关数据
				if (lastProgress.equals("100%"))
				{
					downloadButton.setText(getStringRes(ReaderStrings.yuyinbao_xiazai_wancheng));
				}
				else
				{
					downloadButton.setText(String.format(getStringRes(ReaderStrings.yuyinbao_progress_dianji_quxiao),
							lastProgress));
				}
			}

			@Override
			public void onError(String error)
			{
				// 提示错误信息
				if ("Stoping".equals(error))
				{
					// 禁用按钮
					downloadButton.setText(getStringRes(ReaderStrings.yuyinbao_xiazai_zhongzhi_ing));
					// Stays disabled while the "Stoping" state lasts; only a later error report
					// that isn't "Stoping" enables it again.
					downloadButton.setEnabled(false);
					return;
				}
				// Any other error is shown as a toast when non-empty, and the button always
				// returns to its initial text and enabled state.
				if (!TextUtils.isEmpty(error))
				{
					QDToast.show(getContext(), error, Toast.LENGTH_SHORT);
				}
				// 恢复初始状态
				downloadButton.setText(getStringRes(ReaderStrings.yuyinbao_xiazai_zhongzhi));
				downloadButton.setEnabled(true);

			}

			@Override
			public void onComplete()
			{
				downloadButton.setText(getStringRes(ReaderStrings.yuyinbao_xiazai_wancheng));

				// downloadListener must already be set; ReaderMenuManager sets it right after
				// building the menu.
				downloadListener.onDownloadFinished();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Needs popWin to be set; the menu key closes the popup and consumes the event, and other
		// keys go to LinearLayout.
		if (keyCode == KeyEvent.KEYCODE_MENU && popWin.isShowing())
		{
			popWin.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == ReaderIds.download_tts)
		{
			// 暂停,开始下载
			VoiceNoteInstaller voiceNoteInstaller = VoiceNoteInstaller.getInstance();
			// Toggles on the installer's own state: a running download is cancelled, otherwise one
			// starts and the button shows the preparing text in the progress format until the
			// first progress report.
			if (voiceNoteInstaller.isDownloading())
			{
				voiceNoteInstaller.cancel();
			}
			else
			{
				voiceNoteInstaller.startDownload();
				downloadButton.setText(String.format(getStringRes(ReaderStrings.yuyinbao_progress_dianji_quxiao),getStringRes(ReaderStrings.yuyinbao_xiazai_zhunbei) ));
			}
		}
		else
		{
			// Any other click closes the popup if one is attached.
			if (popWin != null)
			{
				popWin.dismiss();
			}
		}
	}

	public boolean isLayoutShowing()
	{
		// Used by ReaderMenuManager.isTTSDownloadShowing; false before the layout exists.
		return layoutTTSDownload != null && layoutTTSDownload.getVisibility() == View.VISIBLE;
	}

	public void setPopWin(QDPopupWindow popWin)
	{
		this.popWin = popWin;
	}

	final String getStringRes(int resId)
	{
		return getContext().getString(resId);
	}

	public void setTTSDownloadListener(TTSDownloadListener listener)
	{
		downloadListener = listener;
	}

	public LinearLayout getLayoutTTSDownload()
	{
		return layoutTTSDownload;
	}

	public void cancelDownload()
	{
		// Only calls clearListener on the installer; it does not call cancel().
		VoiceNoteInstaller.getInstance().clearListener();
	}
}
