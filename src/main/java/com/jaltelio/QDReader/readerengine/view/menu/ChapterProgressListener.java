/*
 * Listens to the chapter seek bar in the bottom toolbar, where each progress step is a tenth of a
 * percent. While a drag is under way it updates the percent text and the tip name, and sets
 * menu.progressTracking so the swipe gesture in dispatchTouchEvent is ignored. On release it posts
 * the chosen percent to the reader and moves currentProgress into previousProgress, which the
 * tip's reset button restores later.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.widget.SeekBar;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

import java.text.DecimalFormat;

class ChapterProgressListener implements SeekBar.OnSeekBarChangeListener {
    final SuperMenuView menu;

    ChapterProgressListener(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
        // Example: progress 537 gives 53.7 and the text "53.7%"; anything above 1000 is held at
        // 100.
        float percent = progress * 0.1f;
        if (percent > 100.0f) {
            percent = 100.0f;
        }
        DecimalFormat format = new DecimalFormat("#0.0");
        menu.chapterProgressText.setText(format.format(percent) + "%");
        // isChanged is not checked, so this also runs when setChapterProcess moves the bar in code
        // and rewrites both texts.
        menu.setChapterName(menu.listener.formatProgress(percent));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set first, so a swipe that ends during the drag is not taken as the hide gesture.
        menu.progressTracking = true;
        menu.showChapterInfoTip();
        menu.setChapterCommentEditView(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        menu.progressTracking = false;
        ChapterInfo info = menu.listener.getChapterInfo();
        if (info != null) {
            // Saved so onResetProgressClick can send the chapter shown when the drag ended, read
            // before the jump event below is posted.
            menu.lastChapterId = info.chapterId;
        }
        float f = seekBar.getProgress() * 0.1f;
        // Event 206 carries the raw percent. The old currentProgress then becomes
        // previousProgress, the value a reset restores.
        menu.postEventWithArgs(new SimplePayload(206), new Object[]{Float.valueOf(f)});
        menu.previousProgress = menu.currentProgress;
        menu.currentProgress = f;
        StatsReporter.track("qd_F12", false,
                new ParamEntry(20161017, menu.getCmfuTrackerBookId()),
                new ParamEntry(20161018, menu.getCmfuTrackerChapterId()),
                new ParamEntry(20162012, String.valueOf(menu.canPrevChapter() ? 0 : 1)));
    }
}
