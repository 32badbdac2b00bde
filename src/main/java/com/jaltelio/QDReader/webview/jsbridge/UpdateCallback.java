/*
 * Turns update events into replies through the plugin's sendLatestVersion, each tagged with the
 * callbackId fixed at construction. onUpdateAvailable, onInstallStart, onDownloadComplete and
 * onVersionInfo pass false. onUpdateCheckFailed is the only event that passes true, and all other
 * events are ignored. If several of these events fire, each one sends its own reply.
 */
package com.jaltelio.QDReader.webview.jsbridge;

import android.content.Context;

import com.jaltelio.QDReader.component.app.UpdateListener;

class UpdateCallback implements UpdateListener {
    UpdateCallback(JsSdkHandler plugin, int callbackId) {
        this.plugin = plugin;
        this.callbackId = callbackId;
    }

    @Override
    public boolean isDownloadCancelled() {
        return false;
    }

    @Override
    public void onCheckResult(boolean result) {

    }

    @Override
    public void onFileInvalid() {

    }

    @Override
    public void onUpdateAvailable(String s, boolean b) {
        plugin.sendLatestVersion(false, callbackId);
    }

    @Override
    public void onInstallStart(Context context, String s, boolean b) {
        plugin.sendLatestVersion(false, callbackId);
    }

    @Override
    public void onNoUpdate() {

    }

    @Override
    public void onUpdateCheckFailed() {
        plugin.sendLatestVersion(true, callbackId);
    }

    @Override
    public void onDownloadComplete(String s) {
        plugin.sendLatestVersion(false, callbackId);
    }

    @Override
    public void onVersionInfo(String s) {
        plugin.sendLatestVersion(false, callbackId);
    }

    @Override
    public void onDownloadError(int i, String s) {

    }

    @Override
    public void onDownloadProgress(long received, long size) {

    }

    final JsSdkHandler plugin;
    final int callbackId;
}
