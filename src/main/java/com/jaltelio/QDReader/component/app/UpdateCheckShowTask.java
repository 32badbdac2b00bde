/*
 * Posted when a newer, not yet downloaded version is found; it passes the check's activity, plus
 * UpdateManager's description and force flag read at run time, to onInstallStart.
 */
package com.jaltelio.QDReader.component.app;

class UpdateCheckShowTask implements Runnable {
    final UpdateCheckTask outer;

    UpdateCheckShowTask(UpdateCheckTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.listener.onInstallStart(this.outer.activity, UpdateManager.description, UpdateManager.forceUpdate);
    }
}
