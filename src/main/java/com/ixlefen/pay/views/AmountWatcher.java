/*
 * Turns text typed in the custom-amount field into a converted amount on the owning
 * PayDetailAdapter. Each edit first has dots and leading zeros removed, then is multiplied by the
 * selected channel's exchange rate and rounded to two decimals. The result is stored in the
 * adapter's customAmount and customAmountText, shown in the bound holder, and the pay-button
 * footer is refreshed. bindHolder must be called before text changes arrive, because the holder is
 * read on every edit.
 */
package com.ixlefen.pay.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.math.BigDecimal;

/**
 * 额度金额输入
 * 
 */
class AmountWatcher implements TextWatcher {

	final PayDetailAdapter owner;
	AmountCustomViewHolder holder;

	AmountWatcher(PayDetailAdapter owner) {
		this.owner = owner;
	}

	void bindHolder(AmountCustomViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Decimal points are rejected by deleting the dot. Edits made here re-enter
		// this method with the new text.
		if (s.toString().contains(".")) {
			int dot = s.toString().indexOf(".");
			s.delete(dot, dot + 1);
			return;
		}
		// A leading zero is dropped unless a dot follows it, e.g. "05" becomes "5" and the
		// re-entered call carries on with "5".
		if (s.toString().trim().length() > 1) {
			String str = s.toString().trim();
			if (str.length() > 1 && str.startsWith("0")) {
				if (!str.substring(1, 2).equals(".")) {
					s.delete(0, 1);
					return;
				}
			}
		}
		// 未获得焦点时
		if (!holder.customAmountInput.isFocused()) {
			s.clear();
		}
		String newText = s.toString();
		// Skips work when the text is unchanged, or when it parses to zero while the stored amount
		// is already zero, e.g. typing "0".
		if (newText.equals(owner.customAmountText) || (owner.customAmount == 0 && newText.trim().length() > 0 && Double.valueOf(newText) == 0)) return; // 相同内容不处理
		owner.customAmountText = newText;
		// 转换为实际费用，显示
		double amount = 0;
		if (!TextUtils.isEmpty(owner.customAmountText)) {
			try {
				BigDecimal rmb = new BigDecimal(owner.customAmountText);
				BigDecimal value = rmb.multiply(new BigDecimal(Double.toString(owner.selectedChannel.getExchangeRate())));
				// Example: "12" at rate 0.5 gives 6.00, stored as 6.0; the formatted double path
				// runs only when BigDecimal parsing throws.
				BigDecimal newValue = value.setScale(2, BigDecimal.ROUND_HALF_UP);
				amount = newValue.doubleValue();
			} catch (Exception e) {
				try {
					amount = Double.parseDouble(String.format("%.2f", Double.parseDouble(owner.customAmountText.trim()) * owner.selectedChannel.getExchangeRate()));					
				} catch (Exception e2) {
					amount = 0;
				}
			}
		}
		owner.customAmount = amount;
		holder.ywAmountText.setText(owner.formatAmount(owner.customAmount));
		// 更新按钮状态
		owner.notifyFooterItemChanged(0);
	}
}
