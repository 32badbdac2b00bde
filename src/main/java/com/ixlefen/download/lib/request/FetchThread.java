/*
 * Runs one blocking RequestUtils.fetch off the caller's thread and hands the body to the callback
 * on this thread; failures are only printed.
 */
package com.ixlefen.download.lib.request;

final class FetchThread extends Thread {
    final String url;
    final ResultCallback callback;

    FetchThread(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String result = RequestUtils.fetch(url);
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
