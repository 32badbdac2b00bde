package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

/**
 * Opens the emoji panel. The non-null tag it sets is what onClick reads as "open".
 */
class SpecialColumnCommentsActivity$5 implements Runnable {
    final SpecialColumnCommentsActivity activity;

    SpecialColumnCommentsActivity$5(SpecialColumnCommentsActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        this.activity.emojiView.startAnimation(this.activity.enterAnimation);
        // 0 is View.VISIBLE.
        this.activity.emojiView.setVisibility(View.VISIBLE);
        this.activity.emojiButton.setTag(Integer.valueOf(R.id.emoji_view));
        this.activity.emojiButton.setImageResource(R.drawable.edit_text_emoji_selected_icon);
    }
}
