/*
 * Moves the banner forward one page every 5000 ms by reposting itself on the holder's view; the
 * running flag makes start idempotent and makes a queued run exit after stop.
 */
package com.jaltelio.QDReader.ui.audio;

class AutoScrollTask implements Runnable {
    final BannerHolder holder;

    boolean running;

    AutoScrollTask(BannerHolder holder) {
        this.holder = holder;
        running = false;
    }

    public void start() {
        if (running) return;
        running = true;
        // Clearing pending posts first keeps at most one run queued.
        holder.view.removeCallbacks(this);
        holder.view.postDelayed(this, 5000L);
    }

    public void stop() {
        if (running) {
            holder.view.removeCallbacks(this);
            running = false;
        }
    }

    @Override
    public void run() {
        if (!running) return;

        holder.viewPager.setCurrentItem(holder.viewPager.getCurrentItem() + 1);
        holder.view.postDelayed(this, 5000L);
    }
}
