package com.jaltelio.QDReader.framework.widget.customerview;

/**
 * Marks the package-private constructors of BarrageAdapter and BarrageViewHolder as BarrageView's
 * own; it is never instantiated.
 */
class BarrageViewAccessMarker {
}
