/*
 * Posted to the UI handler when a forced check cannot fetch update info; it calls the listener's
 * onNoUpdate.
 */
package com.jaltelio.QDReader.component.app;

// 获取更新信息失败
class UpdateCheckNoUpdateTask implements Runnable {
    final UpdateCheckTask outer;

    UpdateCheckNoUpdateTask(UpdateCheckTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.listener.onNoUpdate();
    }
}
