/*
 * One timer row: its label, whether it matches the stored choice, and its length in milliseconds.
 */
package com.jaltelio.QDReader.ui.dialog;

public class TimerOption {
    public String label;
    //是否被选择
    public boolean selected;
    //间隔时间，毫秒，0表示关闭
    public long durationMillis;
    final AudioTimerDialog dialog;

    public TimerOption(AudioTimerDialog dialog) {
        this.dialog = dialog;
    }
}
