/*
 * Lets the user enter a mobile number for registration, checks it against the selected country
 * code, and drives the login SDK through one shared callback. Text listeners enable the register
 * button and the clear icon as the number changes. Submitting stores the code and number on the
 * hosting RegisterActivity and queries the number's status. The loginCallback field routes the
 * SDK's results: an existing account opens a dialog that moves the activity to screen 2, otherwise
 * a phone code is requested, and a verification request opens an image-check dialog whose ticket
 * goes back through the stored LoginApi. Registration data and screen switching live on the
 * activity, not in this view.
 */
package com.jaltelio.QDReader.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.NamePair;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.progressbutton.CircularProgressButton;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.EditTextHelper;
import com.jaltelio.QDReader.ui.activity.RegisterActivity;
import com.jaltelio.QDReader.ui.activity.RegisterCountryCodeActivity;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.ywlogin.YwLoginSdk;
import com.ixlefen.ywlogin.api.LoginApi;
import com.ixlefen.ywlogin.api.LoginCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

/**
 * A single onClick serves every clickable child and dispatches on the view id, so a new button
 * needs both a registration in bindClickListeners and a branch in onClick.
 */
public class RegisterMobileInputView extends LinearLayout
		implements View.OnClickListener {

	private QDListViewCheckBox agreeCheckBox;
	/**
	 * Mirrors the checkbox state. initViews forces it to true, each checkbox click toggles it, and
	 * submitRegister re-reads it from the checkbox before deciding.
	 */
	private boolean agreed = false;

	EditText mobileInputEditText;
	CircularProgressButton registerButton;
	private TextView titleView;
	private TextView codeTextView;
	ImageView cancelImageView;

	/**
	 * Holds the state shared across registration screens: country code, register info, password
	 * and screen index. Every constructor casts the given context to this type, so inflating the
	 * view in any other context throws ClassCastException.
	 */
	RegisterActivity activity;
	InputMethodManager inputMethodManager;

	public RegisterMobileInputView(Context context) {
		super(context);
		activity = (RegisterActivity) context;
		initViews();
		// Fetched after initViews. The listeners that use it run only on later user input, so this
		// order does not affect them.
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public RegisterMobileInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (RegisterActivity) context;
		initViews();
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RegisterMobileInputView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		activity = (RegisterActivity) context;
		initViews();
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(activity).inflate(
				R.layout.register_mobile_input_view, this, true);
		codeTextView = (TextView) findViewById(R.id.mCodeTextView);
		mobileInputEditText = (EditText) findViewById(R.id.mMobileInputEditText);
		registerButton = (CircularProgressButton) findViewById(R.id.mRegisterTextView);
		agreeCheckBox = (QDListViewCheckBox) findViewById(R.id.agree_checkbox);
		titleView = (TextView) findViewById(R.id.title);
		cancelImageView = (ImageView) findViewById(R.id.mCancelImageView);
		// Stays hidden until afterTextChanged sees non-empty text.
		cancelImageView.setVisibility(View.INVISIBLE);
		// The agreement starts accepted whatever the layout's initial checkbox state, and the
		// checkbox is set to match.
		agreed = true;
		agreeCheckBox.setCheck(agreed);
		bindClickListeners();
		bindInputListeners();
		// Starts disabled because the field starts empty. Only onTextChanged enables it, once the
		// length rule for the current country code is met.
		registerButton.setEnabled(false);
		titleView.setText(R.string.mobile_register_title);
	}

	/**
	 * Copies activity.countryCode into the label. submitRegister reads the label while the length
	 * rules read activity.countryCode, so call this after the code changes to keep the two in
	 * step.
	 */
	public void updateCountryCode() {
		codeTextView.setText(activity.countryCode);
	}

	private void bindInputListeners() {
		mobileInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 根据国家区号限制手机号长度
				if ("+86".equals(activity.countryCode)) {
					// For +86 the field is capped at 11 characters and the button is enabled only
					// at exactly 11. For any other code the cap is 15 and the button is enabled
					// from 6 characters. For example, under +852, five digits keep it disabled and
					// the sixth enables it. The count is of the raw text, not the trimmed number.
					EditTextHelper.setMaxLength(mobileInputEditText, 11);

					if (s.length() != 11) {
						registerButton.setEnabled(false);
					} else {
						registerButton.setEnabled(true);
					}
				} else {
					EditTextHelper.setMaxLength(mobileInputEditText, 15);
					if (s.length() >= 6) {
						registerButton.setEnabled(true);
					} else {
						registerButton.setEnabled(false);
					}
				}
				// Rejects a leading zero. Typing "0" into an empty field: beforeTextChanged saved
				// "" as lastInput, this branch sets the flag and restores "". The nested callback
				// for "" then skips saving lastInput, disables the button and clears the flag.
				if (!ignoreTextChange) {
					if ("0".equals(s.toString()) && s.length() == 1) {
						ignoreTextChange = true;
						mobileInputEditText.setText(lastInput);
						mobileInputEditText.invalidate();
						EditTextHelper.moveCursorToEnd(mobileInputEditText);
						QDToast.show(activity, "手机号的第一位不能为0",
								Toast.LENGTH_SHORT);
					}
				} else {
					ignoreTextChange = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// lastInput is frozen during a restore, so the restore's own callback cannot
				// overwrite the value being put back.
				if (!ignoreTextChange)
					lastInput = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Toggles the clear icon so it is visible only while there is text to clear.
				if (s != null) {
					if (s.toString().equals("")) {
						cancelImageView.setVisibility(View.INVISIBLE);
					} else {
						cancelImageView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mobileInputEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// NEXT submits only when the length rule already enabled the button, so
						// the keyboard cannot bypass that check. DONE only hides the keyboard.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							mobileInputEditText.clearFocus();
							if (registerButton.isEnabled()) {
								submitRegister();
							}
							handled = true;
						} else if (actionId == EditorInfo.IME_ACTION_DONE) {
							hideKeyboard(v);
							handled = true;
						}
						return handled;
					}

				});
		mobileInputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The hint is cleared on first focus and nothing here restores it.
					mobileInputEditText.setHint("");
				}
			}
		});

	}

	private void bindClickListeners() {
		findViewById(R.id.mRegisterTextView).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		registerButton.setOnClickListener(this);
		codeTextView.setOnClickListener(this);
		cancelImageView.setOnClickListener(this);
		findViewById(R.id.mEmailRegisterTextView).setOnClickListener(this);
		findViewById(R.id.agree_txt_layout).setOnClickListener(this);
		agreeCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mRegisterTextView) {
			submitRegister();
		} else if (v.getId() == R.id.btnBack) {
			activity.finish();
		} else if (v.getId() == R.id.mCodeTextView) {
			openCountryCodePicker();
		} else if (v.getId() == R.id.mEmailRegisterTextView) {
			switchToEmailRegister();
		} else if (v.getId() == R.id.mCancelImageView) {
			clearInput();
		} else if (v.getId() == R.id.agree_txt_layout) {
			activity.openBrowserWithBottomBar(Urls.getRegisterProtocolUrl(), false);
		} else if (v.getId() == R.id.agree_checkbox) {
			// Toggles the local flag and animates the checkbox to the same value.
			agreed = !agreed;
			agreeCheckBox.setCheckAnimation(agreed);
		}
	}

	/**
	 * Runs from the register button and the keyboard's NEXT action. The format check via
	 * ToastHelper.isMobileNumber applies only when the label shows +86; other codes pass with any
	 * text. The NamePair (title = label text, content = trimmed number) is stored on the activity
	 * before the SMS step, because sendSmsCode and the callbacks read it back from there.
	 */
	final void submitRegister() {
		agreed = agreeCheckBox.isChecked();
		String phoneNumber = mobileInputEditText.getText().toString().trim();
		if (!agreed) {
			QDToast.show(activity,
					activity.getString(R.string.yuedu_yinsi_fuwutiaokuan),
					Toast.LENGTH_SHORT);
		} else {
			final NamePair info = new NamePair();
			info.title = codeTextView.getText().toString();
			info.content = phoneNumber;
			if (info.title.equals("+86") && !ToastHelper.isMobileNumber(info.content)) {
				QDToast.show(activity,
						activity.getString(R.string.mobile_number_illegal),
						Toast.LENGTH_SHORT);
			} else {
				activity.setRegisterInfo(info);
				sendSmsCode(activity.isOverseasCountry());
			}
		}
	}

	/**
	 * Reached from onError and onBooleanResult with the activity's stored register info.
	 * Confirming passes the number to setCaptcha, restores the country code from the info, and
	 * shows screen 2. Cancelling finishes the whole activity.
	 */
	private void showDuplicateAccountDialog(final NamePair info) {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.setCaptcha(info.content);
				activity.countryCode = info.title;
				activity.screenIndex = 2;
				activity.showCurrentScreen();
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		};
		DialogHelper.showTwoButtonDialog(activity,
				activity.getString(R.string.user_center_wenxintishi),
				activity.getString(R.string.user_center_mobile_chongfu),
				activity.getString(R.string.queding),
				activity.getString(R.string.quxiao), okListener, cancelListener);
	}

	/**
	 * 清空输入框
	 */
	private void clearInput() {
		mobileInputEditText.setText("");
	}

	/**
	 * 切换到邮箱注册界面
	 */
	private void switchToEmailRegister() {
		// screenIndex must be set before showCurrentScreen, which shows whichever index is
		// current.
		activity.screenIndex = 1;
		activity.showCurrentScreen();
	}

	/**
	 * 启动国家区号选择界面
	 */
	private void openCountryCodePicker() {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterCountryCodeActivity.class);
		// The picked code is delivered to the activity's onActivityResult under request code 104,
		// not to this view.
		activity.startActivityForResult(intent, 104);
	}

	public void hideKeyboard(View v) {
		// Switches the window to pan mode before hiding the keyboard through the token of the view
		// passed in.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// inputMethodManager is assigned in every constructor.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void sendSmsCode(boolean mIsMainLand) {
		String mobile = mobileInputEditText.getText().toString().trim();
		// When the flag is true, the number is sent prefixed with getRegisterInfo().title.
		// Otherwise only the bare digits are sent.
		if (mIsMainLand)
			mobile = activity.getRegisterInfo().title + mobile;
		// Results are handled by loginCallback, whose onBooleanResult either shows the duplicate
		// dialog or calls sendVoiceCode.
		YwLoginSdk.queryStatus(mobile, 101, loginCallback);
	}

	/**
	 * Builds the number the same way as sendSmsCode and requests a code through sendPhoneCode with
	 * the shared callback. It is called from onBooleanResult when the account does not exist.
	 */
	final void sendVoiceCode(boolean mIsMainLand) {
		String mobile = mobileInputEditText.getText().toString().trim();
		if (mIsMainLand)
			mobile = activity.getRegisterInfo().title + mobile;
		YwLoginSdk.sendPhoneCode(mobile, 0, loginCallback);
	}

	/**
	 * Points at the WebView of the most recently built dialog, so onVerifyRequired can reload it
	 * instead of rebuilding.
	 */
	WebView validateWebView;
	/**
	 * Set by onVerifyRequired and null until then. The dialog's touch and OK actions skip the SDK
	 * call while it is null.
	 */
	LoginApi imageValidateHandler;
	AlertDialogBuilder imageValidateDialog;

	public void showImageValidate(final String url) {
		// Skipped while the activity is finishing, so no dialog is attached to a closing window.
		if (!activity.isFinishing()) {
			LayoutInflater factory = LayoutInflater.from(activity);
			View textEntryView = factory.inflate(
					R.layout.login_image_validate_view, null);
			final EditText text = (EditText) textEntryView
					.findViewById(R.id.image_validate_edittext);
			validateWebView = (WebView) textEntryView
					.findViewById(R.id.mValidateCodeWebView);
			final TextView okButton = (TextView) textEntryView.findViewById(R.id.ok);
			TextView cancelButton = (TextView) textEntryView
					.findViewById(R.id.cancel);
			// One builder is reused across calls. Each call replaces its content view and rebinds
			// every listener to the new views.
			if (imageValidateDialog == null) {
				imageValidateDialog = new AlertDialogBuilder(activity);
			}
			imageValidateDialog.setCustomViewWithoutMargins(textEntryView);
			imageValidateDialog.getDialog().setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
			imageValidateDialog.show();
			// OK stays disabled until the ticket field has text, enforced by the watcher below.
			okButton.setEnabled(false);
			validateWebView.loadUrl(url);
			// On finger lift it asks the stored handler to requestAuth. Every touch also moves
			// focus to the ticket field, and returning false lets the WebView still handle the
			// event.
			validateWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (imageValidateHandler != null) {
							imageValidateHandler.requestAuth(loginCallback);
						}
						break;

					default:
						break;
					}
					text.setFocusable(true);
					text.setFocusableInTouchMode(true);
					text.requestFocus();
					return false;
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ticket is saved on the activity, then login is requested with
					// getPassword, the value last given to setPassword, which onVerifyRequired
					// sets to its refer argument. The dialog closes even when no handler is set.
					String ticket = text.getText().toString().trim();
					activity.setTicket(ticket);
					if (imageValidateHandler != null) {
						imageValidateHandler.requestLogin(
								activity.getPassword(), ticket,
								loginCallback);
					}
					if (imageValidateDialog.isShowing()) {
						imageValidateDialog.dismiss();
					}
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageValidateDialog.isShowing()) {
						imageValidateDialog.dismiss();
					}
				}
			});
			text.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() > 0) {
						okButton.setEnabled(true);
					} else {
						okButton.setEnabled(false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						text.clearFocus();
						handled = true;
					} else if (actionId == EditorInfo.IME_ACTION_DONE) {
						inputMethodManager.hideSoftInputFromWindow(
								v.getWindowToken(), 0);
						handled = true;
					}
					return handled;
				}
			});
			text.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Any focus change, gained or lost, asks the dialog window to keep the
					// keyboard visible.
					if (imageValidateDialog != null) {
						imageValidateDialog
								.getDialog()
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			EditTextHelper.moveCursorToEnd(text);
		}
	}

	/**
	 * Shared by sendSmsCode, sendVoiceCode, requestAuth and requestLogin, so each handler here may
	 * run in answer to any of those calls.
	 */
	LoginCallback loginCallback = new LoginCallback() {

		@Override
		public void onErrorWithData(int extra, String message, JSONObject data) {
		}

		@Override
		public void onError(int errorCode, String message) {
			// The duplicate dialog opens when the code is -11001 or the message equals the
			// localized "account existed" text. Otherwise the message and code are shown together,
			// e.g. "bad request(5)".
			if (errorCode == -11001
					|| activity.getString(R.string.register_message_account_existed)
							.equals(message)) {
				showDuplicateAccountDialog(activity.getRegisterInfo());
			} else {
				QDToast.show(activity, message + "(" + errorCode + ")", Toast.LENGTH_LONG);
			}
		}

		@Override
		public void onStringResult(String value) {
		}

		@Override
		public void onVerifyRequired(LoginApi loginApi,
				final String imgSrcUrl, String refer) {
			// The handler and refer are stored even when the image URL is empty, so a later dialog
			// action still uses them.
			imageValidateHandler = loginApi;
			activity.setPassword(refer);
			Logger.d("RegisterMobileInputView: doValidate  Method-----------imgSrcUrl=" + imgSrcUrl);
			if (!TextUtils.isEmpty(imgSrcUrl)) {
				// A new dialog is built when none exists or none is showing. While one is open,
				// only its WebView is reloaded with the new image.
				if (imageValidateDialog == null
						|| (imageValidateDialog != null && !imageValidateDialog
								.isShowing())) {
					showImageValidate(imgSrcUrl);
				} else {
					if (validateWebView != null)
						validateWebView.loadUrl(imgSrcUrl);
				}
			}
		}

		@Override
		public void onObjectResult(JSONObject jsonObject) {
		}

		@Override
		public void onArrayResult(JSONArray jsonArray) {
		}

		@Override
		public void onStringPairResult(String key, String val) {
		}

		@Override
		public void onStringFlagResult(String key, String val, boolean flag) {
		}

		@Override
		public void onUserInfo(String verifyCode, String password) {
			// Stores the password and verify code on the activity before the notifications, so the
			// screen set by notifyLoginScreen(1) can read them.
			activity.setPassword(password);
			activity.setVerifyCode(verifyCode);
			activity.notifyLoginAccount(activity
					.getString(R.string.register_mobile_validate_infos));
			activity.notifyLoginScreen(1);
		}

		@Override
		public void onBooleanResult(boolean accountExists) {
			// true leads to the duplicate-account dialog with the stored register info; false
			// requests a voice code with the same overseas flag used for the SMS step.
			if (accountExists) {
				showDuplicateAccountDialog(activity.getRegisterInfo());
			} else {
				sendVoiceCode(activity.isOverseasCountry());
			}
		}
	};
	/**
	 * The last accepted text of the number field, restored when a leading zero is rejected.
	 */
	String lastInput;
	/**
	 * Set just before a restore and cleared by the callback that restore triggers, so each restore
	 * is skipped exactly once.
	 */
	boolean ignoreTextChange;
}
