/*
 * Posted by notifyUpdateAvailable; it passes UpdateManager's description and force flag, read at
 * run time, to onUpdateAvailable.
 */
package com.jaltelio.QDReader.component.app;

final class UpdateNotifyTask implements Runnable {

    final UpdateListener listener;

    UpdateNotifyTask(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onUpdateAvailable(UpdateManager.description, UpdateManager.forceUpdate);
    }
}
