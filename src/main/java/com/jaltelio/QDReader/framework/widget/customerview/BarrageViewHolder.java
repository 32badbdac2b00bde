/*
 * Keeps the MessageTextView of one barrage row, stored as that row's tag, together with its
 * BarrageView; the marker constructor argument is ignored.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

final class BarrageViewHolder {
	final BarrageView barrageView;

	private BarrageViewHolder(BarrageView barrageView) {
		this.barrageView = barrageView;
	}

	BarrageViewHolder(BarrageView barrageView, BarrageViewAccessMarker ignored) {
		this(barrageView);
	}

	public MessageTextView textView;
}
