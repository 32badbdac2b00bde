/*
 * Contract a view implements so Shimmer can check its setup, defer the start and toggle
 * shimmering.
 */
package com.jaltelio.QDReader.framework.widget.textview.Shimmer;

public interface ShimmerView {
	public boolean isSetUp();
	public void setAnimationSetupCallback(SetupCallback callback);
	public void setShimmering(boolean isShimmering);
}
