package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator;

/**
 * How one part of a fast scroller's indicator reacts to the scroller being shown, hidden and
 * dragged.
 */
public interface IndicatorBehavior {

    void show();

    void hide();

    void onDragStart();

    void onDragEnd();
}
