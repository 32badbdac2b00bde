/*
 * Each run advances the host's pager by one page and re-posts itself on the root view, forming a
 * loop that stop breaks by clearing the flag and the queued callback.
 */
package com.jaltelio.QDReader.ui.bookstore;

// Moves the banner to the next page every 5 seconds while running.
class AutoScroller implements Runnable {
    BannerHolder host;
    boolean running;

    AutoScroller(BannerHolder host) {
        this.host = host;
        running = false;
    }

    public void start() {
        if (!running) {
            running = true;
            // Clearing first keeps only one run queued at a time.
            host.rootView.removeCallbacks(this);
            host.rootView.postDelayed(this, 5000);
        }
    }

    public void stop() {
        if (running) {
            host.rootView.removeCallbacks(this);
            running = false;
        }
    }

    @Override
    public void run() {
        if (running) {
            host.viewPager.setCurrentItem(host.viewPager.getCurrentItem() + 1);
            host.rootView.postDelayed(this, 5000);
        }
    }
}
