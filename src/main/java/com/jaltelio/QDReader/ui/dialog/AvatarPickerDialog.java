/*
 * Bottom-sheet list that lets the user set an avatar in one of three ways: take a photo, pick one
 * from the gallery, or fetch a random picture from the server. The item order from getItems must
 * match the positions handled in onItemSelected. Camera and gallery hand off to other activities
 * with request codes 106 and 105, so QDPersonalFileActivity receives those results. The random
 * picture comes back directly as an image URL through the StringCallback.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.ReaderApi;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.storage.StorageUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.ImageScanActivity;
import com.jaltelio.QDReader.ui.activity.QDPersonalFileActivity;
import com.jaltelio.QDReader.ui.activity.StringCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AvatarPickerDialog extends BottomListDialog {
    /**
     * Receives the random picture's URL; if it is unset, a successful fetch only shows the server
     * message.
     */
    StringCallback listener;
    QDPersonalFileActivity activity;

    public AvatarPickerDialog(QDPersonalFileActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    /**
     * Positions 0, 1 and 2 here are the cases onItemSelected switches on, so reordering the items
     * needs the switch changed too.
     */
    @Override protected List<String> getItems() {
        List<String> items = new ArrayList<>();
        items.add(activity.getResources().getString(R.string.user_center_paizhao));
        items.add(activity.getResources().getString(R.string.personal_picture));
        items.add(activity.getResources().getString(R.string.personal_radom));
        return items;
    }

    @Override protected void onItemSelected(int position) {
        // The sheet is closed before acting so it is not left open behind the started activity or
        // the toast.
        dismiss();
        switch (position) {
            case 0:
                openCamera();
                activity.logEvent("qd_D83", false);
                break;
            case 1:
                openGallery();
                activity.logEvent("qd_D84", false);
                break;
            case 2:
                loadRandomPicture();
                activity.logEvent("qd_D85", false);
                break;
            default:
                break;
        }
    }

    private void loadRandomPicture() {
        ReaderApi.fetchRandom(activity, false, new HttpCallback() {
            @Override public void onFailure(QDHttpResp resp) {
                if (resp != null) {

                    QDToast.show(activity, resp.getErrorMessage(), Toast.LENGTH_LONG);
                }
            }

            // Result 0 means success, and Data is passed on as the image URL. Message is toasted
            // whatever Result is, so failures the server reports arrive here rather than in
            // onFailure.
            @Override public void onSuccess(QDHttpResp resp) {
                if (resp != null) {
                    JSONObject jsonObject = resp.getJson();
                    if (jsonObject != null) {
                        String message = jsonObject.optString("Message");
                        int result = jsonObject.optInt("Result");
                        String imgUrl = jsonObject.optString("Data");
                        if (listener != null && result == 0) {
                            listener.onValue(imgUrl);
                        }
                        QDToast.show(activity, message, Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setClass(activity, ImageScanActivity.class);
        // Request code 105 identifies the gallery result in the activity's onActivityResult.
        activity.startActivityForResult(intent, 105);
    }

    public void openCamera() {

        // Without a usable SD card, only a toast is shown and no camera is started.
        if (StorageUtil.isSdCardAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to a file created at the temp avatar path and
            // exposed through a FileProvider; the authority string must match a provider the app
            // declares, or getUriForFile throws.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, "com.jaltelio.QDReader.provider",
                            FileUtil.createFile(QDUserManager.getInstance().getTempHeadImagePath(),
                                    true)));
            intent.putExtra("return-data", true);

            //注意本activity的onResult中获取返回资料
            activity.startActivityForResult(intent, 106);
        } else {
            QDToast.show(activity, activity.getResources().getString(R.string.user_center_no_sdcar),
                    Toast.LENGTH_LONG, ToastHelper.getToastTag(activity));
        }
    }
}
