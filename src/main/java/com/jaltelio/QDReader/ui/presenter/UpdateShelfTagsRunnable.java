/*
 * Delivers the shelf items again after ShelfTagsCallback attached their extras, with the same mode
 * rule and attached check as NotifyItemsRunnable.
 */
package com.jaltelio.QDReader.ui.presenter;

class UpdateShelfTagsRunnable implements Runnable {

    final ShelfTagsCallback request;

    UpdateShelfTagsRunnable(ShelfTagsCallback request) {
        super();
        this.request = request;
    }

    @Override
    public void run() {
        // The list and mode both come from the callback, which holds the same list LoadItemsTask
        // loaded.
        if (request.items != null)
            if (request.mode == 0) {
                if (request.presenter.isViewAttached()) {
                    request.presenter.getView().showShelfItems(request.items);
                }
            } else if (request.presenter.isViewAttached()) {
                request.presenter.getView().showSelectedItems(request.items);
            }
    }
}
