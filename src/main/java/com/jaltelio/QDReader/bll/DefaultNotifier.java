/*
 * Notifier whose show does not post a notification itself: it hands the service and a listener to
 * UpdateManager.promptInstallAsync. setBook has to be called before show, otherwise a null
 * listener is passed.
 */
package com.jaltelio.QDReader.bll;

import com.jaltelio.QDReader.component.app.UpdateListener;
import com.jaltelio.QDReader.component.app.UpdateManager;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.service.MsgService;

public class DefaultNotifier extends BaseNotifier {
    public DefaultNotifier(MsgService service, MessageItem msg) {
        super(service, msg);
    }

    private UpdateListener book;

    public void setBook(UpdateListener book) {
        this.book = book;
    }

    @Override
    public void show() {
        UpdateManager.promptInstallAsync(service, book);
    }
}
