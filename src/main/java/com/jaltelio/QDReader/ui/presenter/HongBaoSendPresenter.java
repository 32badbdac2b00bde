/*
 * Drives sending a HongBao in a book's discussion area. It fetches a unique id and the sending
 * rules from DiscussAreaApi, checks the count and total the user types, previews the amount to pay
 * including a service fee, and submits the HongBao. loadRules builds the HongBaoItem held in
 * hongBao from the server's Data, and checkInput and submitHongBao read and change that same
 * object. Limits therefore apply, and a send can happen, only after rules have loaded. Accepted
 * inputs are saved to QDConfig and reset to "0" after a successful send.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DiscussAreaApi;
import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.component.entity.PopupMessage;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.IHongBaoSendPresenter;
import com.jaltelio.QDReader.ui.view2.HongBaoSendView;

import java.math.BigDecimal;

import org.json.JSONObject;

//红包发送

public class HongBaoSendPresenter extends BasePresenter<HongBaoSendView> implements IHongBaoSendPresenter {
	/**
	 * Empty until a requestUniqueId reply with Data arrives. submitHongBao sends whatever value it
	 * holds at that moment.
	 */
	String uniqueId = "";
	Context context = null;
	/**
	 * Null until loadRules succeeds with Data. While it is null, checkInput and getPayAmount
	 * charge no fee and submitHongBao does nothing.
	 */
	HongBaoItem hongBao;

	public HongBaoSendPresenter(Context context, HongBaoSendView view) {
		this.context = context;
		super.attachView(view);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void requestUniqueId(long bookId) {
		// Emptied before the request, so a failed or pending request leaves no earlier id in
		// place.
		uniqueId = "";
		DiscussAreaApi.requestHongBaoUniqueId(context, bookId, new JsonHttpCallback() {
			{
				if (Boolean.FALSE) {
					System.out.println(Predicate.class);
				}
			}

			// Failures are not reported to the view, and uniqueId stays empty.
			@Override
			public void onFailure(QDHttpResp resp, String result) {

			}

			@Override
			public void onJsonSuccess(JSONObject result, String message, int code) {
					JSONObject payment = result.optJSONObject("Data");
					if (payment != null) {
						uniqueId = payment.optString("UniqueID");
				}
			}
		});
	}

	@Override
	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public void loadRules(long bookId, int chapterId) {
		DiscussAreaApi.requestHongBaoRule(context, bookId, chapterId, new JsonHttpCallback() {
			{
				if (Boolean.FALSE) {
					System.out.println(Predicate.class);
				}
			}

			@Override
			public void onFailure(QDHttpResp resp, String result) {
				if (isViewAttached()) {
					if (resp != null) {
						// showRulesError is called only when a response object exists.
						getView().showRulesError(resp);
					}
				}
			}

			@Override
			public void onJsonSuccess(JSONObject result, String message, int code) {
					if (isViewAttached()) {
						// The view gets the whole reply before hongBao is rebuilt from its Data.
						getView().onRulesLoaded(result);
					}
					JSONObject payment = result.optJSONObject("Data");
					if (payment != null) {
						applyServerData(payment, bookId, chapterId);
				}
			}
		});
	}

	@Override
	public void checkInput(String countText, String totalText) {
		// Empty text counts as 0. Non-digit or out-of-range text makes Integer.valueOf throw; that
		// is caught and logged, and the rest of the method is skipped.
		try {
			int count = 0;
			if (countText.length() > 0) {
				count = Integer.valueOf(countText);
			}
			// A lone "0" is erased in the view, and since the value stays 0 it is treated as not
			// entered.
			if (countText.length() == 1 && countText.equals("0")) {
				if (isViewAttached()) {
					getView().setCountText("");
				}
			}
			int total = 0;
			if (totalText.length() > 0) {
				total = Integer.valueOf(totalText);
			}
			if (totalText.length() == 1 && totalText.equals("0")) {
				if (isViewAttached()) {
					getView().setTotalText("");
				}
			}

			if (hongBao == null && isViewAttached()) {
				// Without rules the pay amount equals the typed total.
				getView().setPayAmountText(String.valueOf((int) Math.ceil(total * 1.0f)));
			} else {
				if (isViewAttached()) {
					// The fee preview is shown before any limit check, so the pay amount updates
					// even when the input then fails a limit.
					int finalMoney = addServiceFee(total, serviceFeeRatio());
					getView().setPayAmountText(String.valueOf(finalMoney));
				}
				if (count != 0) {
					if (isViewAttached()) {
						// Error codes: 0 means below the minimum count, 1 above the maximum count,
						// 2 a total too small for count times SingleMinMoney, and 3 a total too
						// large for count times SingleMaxMoney. A limit of 0 disables its check.
						// For example, count 5, SingleMinMoney 100 and total 400 give 500 > 400,
						// so error 2 is shown with 100.
						if (hongBao.getMinHongBaoNum() != 0 && count < hongBao.getMinHongBaoNum()) {
							getView().showInputError(0, hongBao.getMinHongBaoNum());
							return;
						}
						if (hongBao.getMaxHongBaoNum() != 0 && count > hongBao.getMaxHongBaoNum()) {
							getView().showInputError(1, hongBao.getMaxHongBaoNum());
							return;
						}
					}
				}

				if (count != 0 && total != 0) {
					if (isViewAttached()) {
						if (hongBao.getSingleMinMoney() != 0 && count * hongBao.getSingleMinMoney() > total) {
							getView().showInputError(2, hongBao.getSingleMinMoney());
							return;
						}
						if (hongBao.getSingleMaxMoney() != 0 && count * hongBao.getSingleMaxMoney() < total) {
							getView().showInputError(3, hongBao.getSingleMaxMoney());
							return;
						}
					}
				}

				// Reached only when every check passes. Zero values are stored in hongBao but not
				// saved to QDConfig.
				hongBao.setLeftCount(count);
				hongBao.setTotalMoney(total);
				if (isViewAttached())
					getView().clearInputError();
				if (count != 0)
					QDConfig.getInstance().SetSetting("SettingHongbaoNum", String.valueOf(count));
				if (total != 0)
					QDConfig.getInstance().SetSetting("SettingHongbaoTotal", String.valueOf(total));
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	@Override
	public void submitHongBao(String extraText) {
		// Nothing is submitted until rules have been loaded by loadRules.
		if (hongBao != null) {
			if (extraText != null)
				hongBao.setExtraText(extraText);
			DiscussAreaApi.sendHongBao(context, hongBao, uniqueId, new JsonHttpCallback() {
				{
					if (Boolean.FALSE) {
						System.out.println(Predicate.class);
					}
				}

				@Override
				public void onFailure(QDHttpResp resp, String result) {
					if (isViewAttached()) {
						getView().dismissProgress();
						if (resp != null) {
							// A 401 asks the view for login; any other failure shows the
							// response's error message.
							if (resp.getCode() == 401)
								getView().onLoginRequired();
							else
								getView().showSendError(resp.getErrorMessage());
						}
					}
				}

				@Override
				public void onJsonSuccess(JSONObject jsonObject, String message, int code) {
					Logger.e("addHongBaoJson = " + jsonObject);
					if (jsonObject != null) {
						if (isViewAttached()) {
							getView().dismissProgress();
							// On Result 0 the saved inputs are reset and the view gets the new
							// HongBaoId and share URL. Results -1001 and -1109315 get no popup;
							// any other non-zero Result gets a popup built from the reply.
							if (jsonObject.optInt("Result") == 0) {
								QDConfig.getInstance().SetSetting("SettingHongbaoNum", "0");
								QDConfig.getInstance().SetSetting("SettingHongbaoTotal", "0");
								getView().onHongBaoSent(jsonObject.optLong("HongBaoId"), jsonObject.optString("HongBaoShareActionUrl"));
							} else if (jsonObject.optInt("Result") != -1001 && jsonObject.optInt("Result") != -1109315) {
								getView().showResultPopup(new PopupMessage(jsonObject));
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Replaces any earlier hongBao with fixed defaults, so values set by an earlier checkInput are
	 * lost. chapterId is stored as the rule type, and both single limits are read straight from
	 * Data.
	 */
	final void applyServerData(JSONObject data, long bookId, int chapterId) {
		hongBao = new HongBaoItem(data);
		hongBao.setSortOrder(0);
		hongBao.setRuleType(chapterId);
		hongBao.setGrabCount(1);
		hongBao.setBookId(bookId);
		hongBao.setSingleMaxMoney(data.optInt("SingleMaxMoney"));
		hongBao.setSingleMinMoney(data.optInt("SingleMinMoney"));
		if (isViewAttached()) {
			getView().showRules(data, hongBao.getCheckBtnText(), hongBao.getCheckHongBaoMsg(), serviceFeeRatio());
		}
	}

	@Override
	public int getPayAmount(int total) {
		// This uses the same fee rule as the preview in checkInput.
		return hongBao == null ? (int) Math.ceil(total * 1.0f) : addServiceFee(total, serviceFeeRatio());
	}

	@Override
	public boolean isRulesMissing() {
		return hongBao == null;
	}

	/** The server sends ServiceFee as text; a missing or malformed value counts as no fee. */
	private float serviceFeeRatio() {
		// A null hongBao or an unparsable fee also ends in the catch, giving 0.
		try {
			return Float.parseFloat(hongBao.getServiceFee());
		} catch (Exception e) {
			return 0f;
		}
	}

	// Amount including the service fee, rounded up
	@Override
	public int addServiceFee(int total, float serviceFee) {
		// Computes ceil(total × (1 + fee)) with BigDecimal built from Float.toString, which uses
		// the float's shortest decimal text. For example, total 100 with fee 0.05 gives 105.00, so
		// 105; total 99 gives 103.95, so 104.
		int value = 0;
		try {
			BigDecimal totalMoney = new BigDecimal(Integer.toString(total));
			BigDecimal fee = new BigDecimal(Float.toString(serviceFee));
			BigDecimal one = new BigDecimal(Integer.toString(1));
			BigDecimal sumBig = fee.add(one);
			double allMoney = totalMoney.multiply(sumBig).doubleValue();
			Logger.d("SendHongBao", "user input = " + totalMoney + "    service fee = " + fee + "    final amount = " +
					allMoney);
			value = (int)Math.ceil(allMoney);
		} catch (Exception e) {
			Logger.exception(e);
			// Reached when BigDecimal throws, such as for a NaN or infinite fee. This path
			// truncates rather than rounding up.
			value = (int) (total + total * serviceFee);
		}
		return value;
	}

}
