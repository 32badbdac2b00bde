/*
 * Callback contract reporting an int index, and a boolean side flag with a float array.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

public interface BarrageStateListener {
	public abstract void onIndexChanged(int index);

	public abstract void onValuesChanged(boolean left, float[] values);
}
