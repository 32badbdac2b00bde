/*
 * Screen for sending a hong bao for one book: readExtras takes the book id, name, type and origin
 * from the intent, initViews restores a saved count and total, and loadData asks the presenter for
 * a unique id and the rules. Every edit of the count or total field goes to presenter.checkInput,
 * which answers through showInputError or clearInputError. The visibility of dialogText is shared
 * state: confirmSend and updateSendButton treat it as an open validation error. Sending goes from
 * the send button through a phone check and a confirmation dialog to presenter.submitHongBao. The
 * result then arrives in onHongBaoSent, showResultPopup or showSendError.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.entity.FansPrivilege;
import com.jaltelio.QDReader.component.entity.PopupMessage;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.dialog.ChargeHelper;
import com.jaltelio.QDReader.ui.presenter.HongBaoSendPresenter;
import com.jaltelio.QDReader.ui.view2.IHongBaoSendPresenter;
import com.jaltelio.QDReader.ui.view2.HongBaoSendView;

import java.text.NumberFormat;

import org.json.JSONObject;

public class SendHongBaoActivity extends BaseNetworkActivity implements TextWatcher, View.OnClickListener, HongBaoSendView {
    TextView sendButton;

    /**
     * Only attachPresenter assigns this field, through setPresenter. onDestroy clears it.
     */
    IHongBaoSendPresenter presenter;
    private TextView qidianbiText;
    private TextView minSumText;
    private TextView serviceFeeText;
    /**
     * Shows validation messages. While it is VISIBLE, sending is blocked.
     */
    private TextView dialogText;
    private TextView tipText;
    private TextView wlqButton;
    /**
     * Read from the "type" extra. Values 0, 1 and 2 pick the title, and the value is also passed
     * to loadRules and RedPacketInfo.
     */
    private int hongBaoType;
    private String serviceFeeMsg;
    EditText wordEdit;
    private long bookId;
    private String bookName;
    /**
     * helpUrl and donateUrl stay null until showRules fills them from the rules JSON.
     */
    private String helpUrl;
    private String donateUrl;
    /**
     * Decides in onHongBaoSent whether the result goes back to the caller or opens a new
     * discussion screen.
     */
    private String fromPage;
    /**
     * Created only in the confirm path of confirmSend, so it may still be null when
     * dismissProgress runs.
     */
    ChargeHelper progressDialog;
    EditText numberEdit;
    EditText totalEdit;

    public SendHongBaoActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void setPresenter(IHongBaoSendPresenter presenter) {
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate because loadData and onTextChanged
        // dereference presenter without a null check. It receives this activity as its view.
        new HongBaoSendPresenter(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check lets onDestroy run more than once, or run when no presenter was ever attached.
        if (presenter != null) {
            this.presenter.detachView();
            presenter = null;
        }
    }

    public void attachPresenter(IHongBaoSendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            bookName = intent.getStringExtra("bookName");
            // A missing id falls back to 0, which closes the screen below.
            bookId = intent.getLongExtra("bookId", 0);
            hongBaoType = intent.getIntExtra("type", 0);
            fromPage = intent.getStringExtra("from");
        }
        if (bookId == 0) {
            finish();
        }
    }

    @Override
    protected ActionItem createActionItem() {
        String actionTitle = "";
        // A type other than 0, 1 or 2 leaves the title empty. The right-hand help button reports
        // to onClick as tvRightBtn.
        if (hongBaoType == 0) {
            actionTitle = String.format(getString(R.string.putonghongbao_), bookName);
        } else if (hongBaoType == 1) {
            actionTitle = String.format(getString(R.string.yuepiaohongbao_), bookName);
        } else if (hongBaoType == 2) {
            actionTitle = String.format(getString(R.string.tuijianpiaohongbao_), bookName);
        }
        return new ActionItem(this, actionTitle, getString(R.string.help), this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_send_hongbao;
    }

    @Override
    protected void loadData() {
        // Both requests depend on bookId from readExtras. The unique id is checked later in
        // confirmSend.
        this.presenter.requestUniqueId(bookId);
        this.presenter.loadRules(bookId, hongBaoType);
    }

    @Override
    protected void initViews() {
        dialogText = (TextView) findViewById(R.id.hongbao_dialog);
        numberEdit = (EditText) findViewById(R.id.hongbao_num);
        KeyboardUtil.showSoftInput(numberEdit, this);
        numberEdit.requestFocus();
        tipText = (TextView) findViewById(R.id.hongbao_tip1);
        totalEdit = (EditText) findViewById(R.id.total_sum);
        minSumText = (TextView) findViewById(R.id.min_sum);
        wordEdit = (EditText) findViewById(R.id.send_word);
        qidianbiText = (TextView) findViewById(R.id.qidianbi);
        serviceFeeText = (TextView) findViewById(R.id.shouxufei);
        sendButton = (TextView) findViewById(R.id.send_hongbao);
        // The button starts disabled. updateSendButton enables it once count, total and message
        // all pass.
        sendButton.setEnabled(false);
        wlqButton = (TextView) findViewById(R.id.wlq);
        NumberFormat nbf = NumberFormat.getPercentInstance();
        nbf.setMaximumIntegerDigits(3);
        nbf.setMaximumFractionDigits(2);
        // Only a numeric value above zero is restored, so the stored "0" written on cancel leaves
        // the field empty. For example, a stored "12" prefills the count with 12.
        String szHongBaoNum = QDConfig.getInstance().GetSetting("SettingHongbaoNum", "0");
        if (StringUtil.isNumeric(szHongBaoNum)) {
            int nHongBaoNum = Integer.parseInt(szHongBaoNum);
            if (nHongBaoNum > 0) {
                numberEdit.setText(nHongBaoNum + "");
            }
        }
        String szHongBaoTotal = QDConfig.getInstance().GetSetting("SettingHongbaoTotal", "0");
        if (StringUtil.isNumeric(szHongBaoTotal)) {
            int nHongBaoTotal = Integer.parseInt(szHongBaoTotal);
            if (nHongBaoTotal > 0) {
                totalEdit.setText(nHongBaoTotal + "");
            }
        }
        // Listeners are bound after the prefill, so restoring the text does not call checkInput.
        // showRules runs that check once the rules are known.
        bindListeners();
    }

    private void bindListeners() {
        numberEdit.addTextChangedListener(this);
        totalEdit.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        wlqButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with RESULT_OK reloads the id and rules, unless the refresh layout is
        // already loading.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (!refreshLayout.getIsLoading()) {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_hongbao:
                // confirmSend runs only after LoginHelper reports success. A failed check does
                // nothing here.
                LoginHelper.checkSafePhone(this, new StatusCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject statusBundle) {
                        if (success) {
                            confirmSend();
                        }
                    }
                });
                break;
            case R.id.wlq:
                // The URL is null only before the rules have loaded, so the toast is the response
                // to tapping too early.
                if (donateUrl != null) {
                    DeepLinkRouter.handleUpdateConfig(this, Uri.parse(donateUrl));
                }
                else {
                    QDToast.show(this, getString(R.string.jiazai_shibai_jianchawangluo), false, ToastHelper.getToastTag(this));
                }
                break;
            case R.id.tvRightBtn:
                if (helpUrl != null) {
                    DeepLinkRouter.handleUpdateConfig(this, Uri.parse(helpUrl));
                }
                else {
                    QDToast.show(this, getString(R.string.jiazai_shibai_jianchawangluo), false, ToastHelper.getToastTag(this));
                }
                break;
            case R.id.tvBackBtn:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for either field. The count is trimmed and the total is not, matching how
        // getAmount reads each field.
        this.presenter.checkInput(this.numberEdit.getText().toString().trim(), totalEdit.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    final void confirmSend() {
        // Blocks repeated taps while the confirmation is pending. The early return and the dismiss
        // listener both make the button clickable again.
        sendButton.setClickable(false);
        int hongBaoNum = getAmount(numberEdit, true);
        int hongBaoPice = getAmount(totalEdit, false);
        // A visible dialogText means a validation message from showInputError is still showing.
        if (hongBaoNum == 0 || hongBaoPice == 0 || dialogText.getVisibility() == View.VISIBLE) {
            sendButton.setClickable(true);
            return;
        }
        final AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(getString(R.string.tishi));
        // The text shows the pay amount worked out by the presenter from the total, along with the
        // count.
        builder.setDesc(String.format(getString(R.string.hongbaokoufeiqueren), presenter.getPayAmount(hongBaoPice), hongBaoNum));
        builder.setSureButton(R.string.queren, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                // These checks run after the user confirms, because the rules and the unique id
                // load asynchronously and may still be missing.
                if (presenter.isRulesMissing()) {
                    QDToast.show(SendHongBaoActivity.this, getString(R.string.hongbaocanshucuowu), false, ToastHelper.getToastTag(SendHongBaoActivity.this));
                    return;
                }
                if (TextUtils.isEmpty(presenter.getUniqueId())) {
                    QDToast.show(SendHongBaoActivity.this, getString(R.string.hongbaocanshucuowu), false, ToastHelper.getToastTag(SendHongBaoActivity.this));
                    return;
                }
                String msg;
                // Typed text takes priority, then the hint set by showRules. If both are empty,
                // the send is refused.
                if (!TextUtils.isEmpty(wordEdit.getText())) {
                    msg = wordEdit.getText().toString();
                } else if (!TextUtils.isEmpty(wordEdit.getHint())) {
                    msg = wordEdit.getHint().toString();
                } else {
                    QDToast.show(SendHongBaoActivity.this, getString(R.string.qingshurujiyu), Toast.LENGTH_SHORT, ToastHelper.getToastTag(SendHongBaoActivity.this));
                    return;
                }
                // Shown before the send call and dismissed in dismissProgress.
                progressDialog = new ChargeHelper(SendHongBaoActivity.this);
                progressDialog.showMessage(getString(R.string.hongbaofasongzhong));
                presenter.submitHongBao(msg);
            }
        });
        builder.setCancelButton(R.string.quxiao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
                // Cancelling resets the saved count and total to "0", so initViews will not
                // prefill them next time.
                QDConfig.getInstance().SetSetting("SettingHongbaoNum", "0");
                QDConfig.getInstance().SetSetting("SettingHongbaoTotal", "0");
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the click state that confirmSend removed, whenever the dialog is
                // dismissed.
                if (sendButton != null) {
                    sendButton.setClickable(true);
                }
            }
        });
        builder.showCentered();
    }

    /**
     * Type 0 recolours the count field and its title and unit labels, and type 1 does the same for
     * the total. Any other type changes nothing.
     */
    private void setInputColor(int type, int color) {
        if (type == 0) {
            numberEdit.setTextColor(color);
            ((TextView) findViewById(R.id.hongbao_num_title_textview)).setTextColor(color);
            ((TextView) findViewById(R.id.hongbao_num_unit_textview)).setTextColor(color);
        } else if (type == 1) {
            totalEdit.setTextColor(color);
            ((TextView) findViewById(R.id.total_sum_title_textview)).setTextColor(color);
            ((TextView) findViewById(R.id.total_sum_unit_textview)).setTextColor(color);
        }
    }

    private void updateSendButton() {
        // Sending stays disabled while an error shows, while either amount is 0, or while both the
        // message text and the hint are empty.
        if (dialogText.getVisibility() == View.VISIBLE
                || getAmount(numberEdit, true) == 0
                || getAmount(totalEdit, false) == 0
                || (TextUtils.isEmpty(wordEdit.getHint().toString())
                && TextUtils.isEmpty(wordEdit.getText().toString()))) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    /**
     * The positive button opens actionUrl. The negative button empties both fields and reruns
     * validation, so the error state matches the empty input.
     */
    private void showConfirmDialog(String title, String desc, String desc2, String btnText, final String actionUrl) {
        if (!isFinishing()) {
            DialogHelper.showDialogWithMessage(this, title, desc, desc2, btnText, getString(
                    R.string.quxiao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeepLinkRouter.handleUpdateConfig(SendHongBaoActivity.this, Uri.parse(actionUrl));
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // setText also fires the text watcher, so checkInput runs for each field here
                    // as well as in the explicit call below.
                    numberEdit.setText("");
                    totalEdit.setText("");
                    presenter.checkInput(numberEdit.getText().toString().trim(), totalEdit.getText().toString());
                    dialog.dismiss();
                }
            });
        }
    }

    private void showMessageDialog(String title, String desc, String desc2, String btnText, final String actionUrl) {
        if (!isFinishing()) {
            final AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(title);
            builder.setDesc(desc);
            builder.setDesc2(desc2);
            // The button opens actionUrl but leaves the activity open. The back button and the
            // back key both finish the activity.
            builder.setSureButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeepLinkRouter.handleUpdateConfig(SendHongBaoActivity.this, Uri.parse(actionUrl));
                }
            }, false);
            builder.setCancelButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            // The dialog cannot be dismissed by touching outside it. The back key is consumed only
            // while the dialog is showing, and then the activity finishes.
            builder.setCanceledOnTouchOutside(false);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean isOk = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && builder != null && builder.isShowing()) {
                        finish();
                        isOk = true;
                    }
                    return isOk;
                }
            });
            builder.showCentered();
        }
    }

    private void showTip(String message, String url) {
        // The url argument becomes the button label. The link the button opens is helpUrl.
        showMessageDialog(getString(R.string.tishi), message, null, url, helpUrl);
    }

    /**
     * Returns 0 for empty text or a null field, and otherwise the parsed integer. Only the count
     * is trimmed before parsing.
     */
    private int getAmount(EditText editText, boolean isInt) {
        String value = "";
        if (isInt) {
            value = editText != null ? editText.getText().toString().trim() : "";
        } else {
            value = editText != null ? editText.getText().toString() : "";
        }
        return value.length() > 0 ? Integer.valueOf(value) : 0;
    }

    @Override
    public void onRulesLoaded(JSONObject data) {
        // The data argument is not used here. The rule values arrive separately through showRules.
        super.showContent();
    }

    @Override
    public void showRulesError(QDHttpResp qdHttpResp) {
        super.showError(qdHttpResp.getErrorMessage());
        // Code 401 sends the user to login after the error has been shown.
        if (qdHttpResp.getCode() == 401) {
            startLoginActivity();
        }
    }

    @Override
    public void onHongBaoSent(long hongBaoId, String shareActionUrl) {
        String userName = QDUserManager.getInstance().getUserName();
        String headUrl = QDUserManager.getInstance().getHeadImageUrl();
        String message;
        // Uses the same text-or-hint rule as confirmSend, so the packet carries the message that
        // was sent.
        if (TextUtils.isEmpty(wordEdit.getText())) {
            message = wordEdit.getHint().toString();
        } else {
            message = wordEdit.getText().toString();
        }
        RedPacketInfo discussRedPacket = new RedPacketInfo(userName, headUrl, hongBaoId, message, shareActionUrl, bookId, hongBaoType);
        // When opened from DiscussAreaActivity, the packet goes back as a result. Otherwise a new
        // DiscussAreaActivity is started with the book name, the book id and the packet.
        if ("DiscussAreaActivity".equals(fromPage)) {
            Intent intent = new Intent();
            intent.putExtra("msg_discuss", discussRedPacket);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
            Intent intent = new Intent(this, DiscussAreaActivity.class);
            intent.putExtra("BookName", bookName);
            intent.putExtra("QDBookId", bookId);
            intent.putExtra("msg_discuss", discussRedPacket);
            startActivity(intent);
        }
    }

    @Override
    public void showResultPopup(PopupMessage popupMessage) {
        showConfirmDialog(popupMessage.getTitle(), popupMessage.getMessage(), popupMessage.getGiftMsg(),
                popupMessage.getBtnText(), popupMessage.getActionUrl());
    }

    @Override
    public void showSendError(String message) {
        // A blank server message falls back to the generic failure string.
        QDToast.show(this, StringUtil.isBlank(message) ? getString(R.string.failure) : message, false, ToastHelper.getToastTag(this));
    }

    @Override
    public void showInputError(int type, int amount) {
        // The message view is made visible before the rules check, so while rules are missing it
        // shows whatever text it last had.
        dialogText.setVisibility(View.VISIBLE);
        if (!this.presenter.isRulesMissing()) {
            // Types 0 and 1 mark the count field in red, and types 2 and 3 mark the total. Any
            // other type changes only the visibility set above.
            switch (type) {
                case 0:
                    dialogText.setText(String.format(getString(R.string.zuishaohongbaogeshu), amount));
                    setInputColor(0, Color.RED);
                    break;
                case 1:
                    dialogText.setText(String.format(getString(R.string.zuiduohongbaogeshu), amount));
                    setInputColor(0, Color.RED);
                    break;
                case 2:
                    dialogText.setText(String.format(getString(R.string.dangehongbaozuishao), amount));
                    setInputColor(1, Color.RED);
                    break;
                case 3:
                    // Below 10000 the amount is shown as is; from 10000 up it is divided by 10000,
                    // so 25000 shows as 2.5. A non-positive amount changes neither
                    // text nor colours.
                    if (amount > 0 && amount < 10000) {
                        dialogText.setText(String.format(getString(R.string.dangehongbaozuiduo_type1), amount));
                        setInputColor(1, Color.RED);
                    } else if (amount >= 10000) {
                        dialogText.setText(String.format(getString(R.string.dangehongbaozuiduo_type2), (float) amount / 10000));
                        setInputColor(1, Color.RED);
                    }
                    break;
            }
        }
        // Since dialogText is now visible, this call always leaves the send button disabled.
        updateSendButton();
    }

    @Override
    public void dismissProgress() {
        // Guards both the case where no send was ever confirmed and the case where the dialog has
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setCountText(String text) {
        // setText fires the text watcher, so a value set by the presenter triggers checkInput
        // again.
        this.numberEdit.setText(text);
    }

    @Override
    public void setTotalText(String text) {
        this.totalEdit.setText(text);
    }

    @Override
    public void setPayAmountText(String text) {
        this.qidianbiText.setText(text);
    }

    @Override
    public void clearInputError() {
        // Hiding the message clears the error flag that confirmSend and updateSendButton read.
        // Both fields then go back to the normal colour.
        dialogText.setVisibility(View.GONE);
        updateSendButton();
        setInputColor(0, this.getResources().getColor(R.color.btn_black));
        setInputColor(1, this.getResources().getColor(R.color.btn_black));
        updateSendButton();
    }

    @Override
    public void showRules(JSONObject qidianbi, String errorMessage, String dangeHongbao, float amount) {
        // The hint doubles as the default message used by confirmSend and onHongBaoSent.
        this.wordEdit.setHint(qidianbi.optString("HongBaoMsg"));
        // For a forbidden power type the message field is locked, so the hint is always the
        // message sent.
        if (FansPrivilege.isForbiddenPowerType(qidianbi.optInt("PowerType"))) {
            this.wordEdit.setEnabled(false);
            this.wordEdit.setFocusable(false);
        }
        // optString returns "" for a missing key, so after a successful load these URLs are never
        // null.
        helpUrl = qidianbi.optString("AddHongBaoHelpActionUrl");
        donateUrl = qidianbi.optString("AddHongBaoAddDonateActionUrl");
        wlqButton.setText(qidianbi.optString("AddHongBaoHelpText"));
        serviceFeeMsg = qidianbi.optString("ServiceFeeMsg");
        tipText.setText(qidianbi.optString("UseHongBaoTip"));
        // SingleMinMoney defaults to 0 when the key is missing.
        minSumText.setText(String.format(getString(R.string.dangehongbaojinebudiyu_qidianbi), qidianbi.optInt("SingleMinMoney")));
        // The tip dialog appears only when both strings are non-blank. dangeHongbao becomes the
        // message and errorMessage the button label.
        if (!StringUtil.isBlank(errorMessage) && !StringUtil.isBlank(dangeHongbao)) {
            showTip(dangeHongbao, errorMessage);
        }
        int hongBaoPrice = getAmount(totalEdit, false);
        // The presenter adds the service fee to the current total, using the amount from the
        // rules, and the result is shown as the pay amount.
        int hongBaoNum = presenter.addServiceFee(hongBaoPrice, amount);
        qidianbiText.setText(String.valueOf(hongBaoNum));
        serviceFeeText.setText(serviceFeeMsg);
        // Validates any prefilled count and total now that the rules are known. The prefill in
        // initViews did not trigger a check.
        this.presenter.checkInput(numberEdit.getText().toString().trim(), totalEdit.getText().toString());
    }

    @Override
    public void onLoginRequired() {
        // Uses the same login route as a 401 in showRulesError.
        startLoginActivity();
    }
}
