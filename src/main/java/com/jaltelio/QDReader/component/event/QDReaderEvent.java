package com.jaltelio.QDReader.component.event;

/**
 * An event for the reading screen: the type says what happened, the params carry its values and
 * the chapter ids say where (0 when not given).
 */
public class QDReaderEvent extends BaseEvent {

    private long chapterId;
    private long audioChapterId;

    public QDReaderEvent(int type) {
        super(type);
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getAudioChapterId() {
        return audioChapterId;
    }

    public void setAudioChapterId(long audioChapterId) {
        this.audioChapterId = audioChapterId;
    }
}
