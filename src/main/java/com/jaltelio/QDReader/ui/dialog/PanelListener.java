/*
 * Popup panel callbacks: BasePopup calls onDismiss whenever its window closes, and the panels call
 * onConfirm from their submit buttons after dismissing.
 */
package com.jaltelio.QDReader.ui.dialog;

public interface PanelListener {
	public void onDismiss();

	public void onConfirm();
}
