/*
 * Holds one shown timestamp and the end of its five-minute window, 300000 ms later; isInWindow is
 * true only strictly between the two, so a time equal to the start lies outside.
 */
package com.jaltelio.QDReader.ui.adapter;

/**
 * 时间轴，用于为若干条目指定显示时间的依据
 *
 * 每个时间轴将创建一个5min的窗口，落入这个窗口的条目将不显示时间
 */
class TimeMarker {

    public long time;// 时间戳
    private long windowEnd;
    final DiscussAdapter adapter;

    public TimeMarker(DiscussAdapter adapter, long time) {
        this.adapter = adapter;
        this.time = time;
        this.windowEnd = this.time + 300000L;
    }

    /**
     * 判断某时间戳是否在本TimeMarker的有效窗口内
     * @param time 被测试的时间戳
     * @return 若在窗口内，则返回true
     */
    public boolean isInWindow(long time) {
        return time < windowEnd && time > this.time;
    }
}
