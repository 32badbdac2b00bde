package com.jaltelio.QDReader.component.app;

/**
 * Posted to the UI handler when a forced check finds the server version is not newer; it calls
 * onUpdateCheckFailed.
 */
class UpdateCheckFailedTask implements Runnable {
    final UpdateCheckTask outer;

    UpdateCheckFailedTask(UpdateCheckTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.listener.onUpdateCheckFailed();
    }
}
