/*
 * Single callback that SendCodeTimer invokes after its countdown finishes and the text view is
 * reset.
 */
package com.jaltelio.QDReader.ui.view;

public interface CountDownListener
{
	public abstract void onCountDownFinished();
}
