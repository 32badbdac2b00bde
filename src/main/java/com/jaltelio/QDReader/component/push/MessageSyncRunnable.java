/*
 * Hands the owner's pendingMessage to its components when the delayed post fires, reading the
 * field only at run time.
 */
package com.jaltelio.QDReader.component.push;

class MessageSyncRunnable implements Runnable {

    final MessageSync owner;

    MessageSyncRunnable(MessageSync syncManager) {
        owner = syncManager;
    }

    @Override
    public void run() {
        owner.components.handleMessage(owner.pendingMessage);
    }
}
