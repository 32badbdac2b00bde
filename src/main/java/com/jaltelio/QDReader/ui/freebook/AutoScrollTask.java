/*
 * Advances the holder's banner pager by one page every 5000 ms while scheduled, reposting itself
 * on the holder's row view. schedule starts the cycle once and cancel stops it.
 */
package com.jaltelio.QDReader.ui.freebook;

class AutoScrollTask implements Runnable {

    final BannerHolder holder;
    boolean scheduled = false;

    AutoScrollTask(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (scheduled) {
            holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() + 1);
            // Removing before reposting keeps at most one pending run queued on the row view.
            holder.rowView.removeCallbacks(this);
            holder.rowView.postDelayed(this, 5000);
        }
    }

    public void schedule() {
        if (!scheduled) {
            scheduled = true;
            holder.rowView.removeCallbacks(this);
            holder.rowView.postDelayed(this, 5000);
        }
    }

    public void cancel() {
        holder.rowView.removeCallbacks(this);
        scheduled = false;
    }

}
