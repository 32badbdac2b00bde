package com.jaltelio.QDReader.ui.view2;

import java.util.List;

/**
 * Presenter for audio: resolving URLs, downloading and playing segments, and pausing.
 */
public interface AudioPresenter {

    String getAudioUrl(String raw);

    void detachView();

    void downloadAudio(String url, String title, List<Long> times, int index);

    void playSegment(long position, String url, String title, List<Long> times, int index);

    void pause();

    Object[] getAudioParts(String html);
}
