package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.PopupMessage;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * View contract for reader settings. It builds the layout and action bar, applies font size, book
 * and config, and shows responses, JSON, toasts and book fields.
 */
public interface ReaderSettingsView extends BaseView<ReaderSettingsPresenter> {

    void setupLayout();

    void setupActionBar();

    void showLightDialog();

    void applyFontSize(int themeIndex, int fontSize);

    void applyBook(long bookId, String componentText);

    void applyConfig(PopupMessage msg);

    void showSettingsResponse(QDHttpResp response);

    void showSettingsJson(JSONObject jsonData);

    void showSettingsJsonWithValues(JSONObject jsonData, String title, String count, float ratio);

    void showSettingsToast(String message);

    void showTitle(String title);

    void showAuthor(String author);

    void showCover(String coverUrl);
}
