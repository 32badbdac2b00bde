/*
 * Lets a user send feedback or a crash report with a contact field, a description and up to three
 * images, then posts it. Picking an image goes through a system chooser. onActivityResult decodes
 * a thumbnail into a free slot and starts an upload, and the upload callback stores the server
 * path in that thumbnail's tag. Commit builds an OrderInfo from the text fields, device details
 * and the joined tag paths, and posts it with the isCrash flag. On success a crash report opens
 * the main screen, while other feedback loads an experience value and finishes with a result.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.LocalImageUtils;
import com.jaltelio.QDReader.component.api.ResultCallback;
import com.jaltelio.QDReader.component.api.FeedbackApi;
import com.jaltelio.QDReader.component.entity.OrderInfo;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.UriUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three thumbnail views do two jobs: their visibility marks which slots are in use, and their
 * tags hold uploaded paths. The nested callbacks read and change these views and commitButton
 * directly.
 */
public class QDUserFeedBugActivity extends BaseActivity implements android.view.View.OnClickListener {

    private static String appId = "YOUR_APP_ID";
    private static String feedbackTypeId = "1093582";//反馈type
    private static String crashTypeId = "1155795";//崩溃type

    private EditText qqEdit, questionEdit;
    private ImageView backIcon, deleteIcon1, deleteIcon2, deleteIcon3, addIcon;
    ImageView imageIcon1, imageIcon2, imageIcon3;
    private TextView countText;
    Button commitButton;
    /**
     * Rebuilt from the current inputs on every commit click, including clicks that then fail the
     * empty-input check.
     */
    private OrderInfo feedback;
    /**
     * Number of attached images, 0 to 3. The next image goes into the first hidden slot.
     */
    private int imageCount = 0;
    private String filePrefix = "file:";// 文件前缀
    private long activityId = 0;
    /**
     * Chooses the type id sent in the report, is passed through to FeedbackApi.postFeedback, and
     * decides what FeedbackPostCallback does after a successful post.
     */
    boolean isCrash = false;

    public QDUserFeedBugActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_feadback_bug);
        // Passed to FeedbackApi.loadExperienceValue after a successful non-crash submit.
        activityId = getIntent().getLongExtra("ActivityId", 0);
        isCrash = getIntent().getBooleanExtra("isCrash", false);

        // Setup continues whether or not the login screen is started, so the views below are
        // always bound.
        if (!isLoggedIn()) {
            startLoginActivity();
        }

        qqEdit = (EditText) findViewById(R.id.feadback_qq);
        backIcon = (ImageView) findViewById(R.id.backTxt);
        backIcon.setOnClickListener(this);
        questionEdit = (EditText) findViewById(R.id.feadback_questionedit);
        countText = (TextView) findViewById(R.id.icon_number);
        imageIcon1 = (ImageView) findViewById(R.id.feadback_icon1);
        imageIcon1.setOnClickListener(this);
        imageIcon2 = (ImageView) findViewById(R.id.feadback_icon2);
        imageIcon2.setOnClickListener(this);
        imageIcon3 = (ImageView) findViewById(R.id.feadback_icon3);
        imageIcon3.setOnClickListener(this);
        addIcon = (ImageView) findViewById(R.id.feadback_add);
        addIcon.setOnClickListener(this);
        deleteIcon1 = (ImageView) findViewById(R.id.icon_delete1);
        deleteIcon1.setOnClickListener(this);
        deleteIcon2 = (ImageView) findViewById(R.id.icon_delete2);
        deleteIcon2.setOnClickListener(this);
        deleteIcon3 = (ImageView) findViewById(R.id.icon_delete3);
        deleteIcon3.setOnClickListener(this);
        commitButton = (Button) findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 202 matches the request code used in pickImage.
        if (requestCode == 202) {
            if (resultCode == RESULT_OK) {
                // With no returned data or URI, file stays empty and the decode result decides
                // whether anything is added.
                Uri imageUri = null;
                if (data != null) {
                    imageUri = data.getData();
                }

                String file = "";
                if (imageUri != null) {
                    file = UriUtil.getPath(this, imageUri);
                }

                // Both sides use 55dp, so the decoded bitmap is sampled for a square thumbnail.
                int thumbWidth = DensityUtil.dp2px(55.0F);
                int thumbHeight = DensityUtil.dp2px(55.0F);

                Bitmap iconBitmap = LocalImageUtils.decodeSampledBitmap(getResources(), file, thumbWidth, thumbHeight);
                // When decoding gives null or a recycled bitmap, imageCount is not changed and
                // nothing is uploaded.
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    // imageCount is raised before nextFreeSlot runs, so the slot choice sees the
                    // new count. For example, a first image makes the count 1 and goes to slot 1.
                    // A second image makes it 2, and with slot 1 visible and slot 2 hidden it goes
                    // to slot 2.
                    imageCount++;
                    switch (nextFreeSlot()) {
                        case 1:
                            imageIcon1.setImageBitmap(iconBitmap);
                            imageIcon1.setVisibility(View.VISIBLE);
                            // On the first image the other two slots are hidden, so old contents
                            // in them do not show next to the new one.
                            if (imageCount == 1) {
                                imageIcon2.setVisibility(View.GONE);
                                imageIcon3.setVisibility(View.GONE);
                            }
                            updateImageCountText(imageCount);

                            // The slot's view id travels with the upload so the callback can tag
                            // the same thumbnail when the path comes back.
                            uploadImage(file, imageIcon1.getId());
                            break;
                        case 2:
                            imageIcon2.setImageBitmap(iconBitmap);
                            imageIcon1.setVisibility(View.VISIBLE);
                            imageIcon2.setVisibility(View.VISIBLE);
                            if (imageCount == 2) {
                                imageIcon3.setVisibility(View.GONE);
                            }
                            updateImageCountText(imageCount);

                            uploadImage(file, imageIcon2.getId());
                            break;
                        case 3:
                            imageIcon3.setImageBitmap(iconBitmap);
                            imageIcon1.setVisibility(View.VISIBLE);
                            imageIcon2.setVisibility(View.VISIBLE);
                            imageIcon3.setVisibility(View.VISIBLE);
                            updateImageCountText(imageCount);

                            uploadImage(file, imageIcon3.getId());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Slots are checked in order 1, 2, 3. If slots 1 and 2 are both visible the answer is 3
     * without checking slot 3.
     */
    private int nextFreeSlot() {
        // With no earlier image, slot 1; otherwise the first hidden thumbnail.
        if (imageCount == 1 || imageIcon1.getVisibility() != View.VISIBLE) {
            return 1;
        }
        if (imageIcon2.getVisibility() != View.VISIBLE) {
            return 2;
        }
        return 3;
    }

    private void updateImageCountText(int count) {
        countText.setText(count + "/3");
    }

    private void uploadImage(String fileName, final int viewId) {
        // The upload finishes later. Until its callback succeeds, the thumbnail has no tag, and
        // getImagePaths leaves that image out of a report.
        FeedbackApi.uploadImage(fileName, 480, 800, new ImageUploadCallback(this, viewId));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backTxt) {
            finish();
        } else if (id == R.id.feadback_add) {
            // The limit of 3 matches the three thumbnail slots and the "/3" counter.
            if (imageCount >= 3) {
                QDToast.show(this, getString(R.string.iconpromit), Toast.LENGTH_LONG);
            } else {
                pickImage();
            }
        } else if (id == R.id.commit) {
            // The feedback object is built before the empty check, so it always reflects the
            // latest text fields.
            buildFeedback();
            if (isInputEmpty()) {
                QDToast
                        .show(this, getString(R.string.contentassert),
                                Toast.LENGTH_LONG);
            } else {
                // The button is disabled while the post is in flight. FeedbackPostCallback
                // re-enables it on both success and failure.
                commitButton.setText(getString(R.string.tijiaozhong));
                commitButton.setClickable(false);
                StatsReporter.track("qd_O13", true);
                postFeedback();
            }
        } else {
            // Each handler ignores ids it does not match. A delete icon is handled only by
            // handleDeleteClick, and a thumbnail click only by toggleIconVisibility.
            handleDeleteClick(id);
            toggleIconVisibility(id);
        }
    }

    public void pickImage() {
        // Asks for any openable image through a titled chooser. The picked URI comes back through
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent destIntent = Intent.createChooser(intent, "选择图片");
        startActivityForResult(destIntent, 202);
    }

    private void postFeedback() {
        // The result is handled by FeedbackPostCallback, which restores the button and decides
        // whether to finish.
        FeedbackApi.postFeedback(this, feedback, new FeedbackPostCallback(this), isCrash);
    }

    final void loadReview() {
        // Uses the application context and the ActivityId extra read in onCreate. The outcome
        // always reaches finishWithResult through ReviewLoadCallback.
        FeedbackApi.loadExperienceValue(getApplicationContext(), activityId, new ReviewLoadCallback(this));
    }

    /**
     * Called from both ReviewLoadCallback outcomes, so the caller gets RESULT_OK with an "exp"
     * extra whether or not the experience lookup succeeded.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("exp", String.valueOf(OrderInfo.instanceCount));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The caller has already hidden the deleted thumbnail and its delete icon. Only when no images
     * remain are all six views hidden together; otherwise just the counter text changes.
     */
    private void removeImage(int viewId) {
        imageCount--;
        if (imageCount == 0) {
            imageIcon1.setVisibility(View.GONE);
            imageIcon2.setVisibility(View.GONE);
            imageIcon3.setVisibility(View.GONE);
            deleteIcon1.setVisibility(View.GONE);
            deleteIcon2.setVisibility(View.GONE);
            deleteIcon3.setVisibility(View.GONE);
        }

        updateImageCountText(imageCount);
    }

    private void handleDeleteClick(int viewId) {
        switch (viewId) {
            case R.id.icon_delete1:
                imageIcon1.setVisibility(View.GONE);
                deleteIcon1.setVisibility(View.GONE);
                // Clearing the tag drops the uploaded path, so a deleted image is not included in
                // the next report.
                imageIcon1.setTag(null);
                removeImage(imageIcon1.getId());
                break;
            case R.id.icon_delete2:
                imageIcon2.setVisibility(View.GONE);
                deleteIcon2.setVisibility(View.GONE);
                imageIcon2.setTag(null);
                removeImage(imageIcon2.getId());
                break;
            case R.id.icon_delete3:
                imageIcon3.setVisibility(View.GONE);
                deleteIcon3.setVisibility(View.GONE);
                imageIcon3.setTag(null);
                removeImage(imageIcon3.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a thumbnail shows its delete icon, and tapping it again hides the icon. Delete icons
     * appear only this way.
     */
    private void toggleIconVisibility(int viewId) {
        switch (viewId) {
            case R.id.feadback_icon1:
                if (deleteIcon1.getVisibility() == View.GONE) {
                    deleteIcon1.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon1.setVisibility(View.GONE);
                }
                break;
            case R.id.feadback_icon2:
                if (deleteIcon2.getVisibility() == View.GONE) {
                    deleteIcon2.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon2.setVisibility(View.GONE);
                }
                break;
            case R.id.feadback_icon3:
                if (deleteIcon3.getVisibility() == View.GONE) {
                    deleteIcon3.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon3.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private boolean isInputEmpty() {
        // Both the contact field and the description must be non-empty; whitespace counts as
        // content.
        return qqEdit.getText().toString().isEmpty() || questionEdit.getText().toString().isEmpty();
    }

    private void buildFeedback() {
        feedback = new OrderInfo(
                null,
                questionEdit.getText().toString(),
                appId,
                isCrash ? crashTypeId : feedbackTypeId,
                null,
                null,
                null,
                getDeviceModelInfo(),
                qqEdit.getText().toString(),
                AppConfig.getInstance().getDeviceId(),
                getImagePaths(),
                getSystemInfo());
    }

    private String getDeviceModelInfo() {
        // Gives "model,sdk,release" from the Build constants. Build.VERSION.SDK is the string form
        // of the API level.
        return Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
    }

    private String getSystemInfo() {
        // The result has the form "<app name> <version name>(Build <version code>)". In debug mode
        // the test-build string is inserted just before the closing parenthesis.
        return AppUtils.getAppName(this) + " " + AppConfig.getInstance().getVersionName()
                + "(Build " + AppConfig.getInstance().getVersionCode() + (AppConfig.getInstance().isDebugMode() ? getString(R.string.ceshiban) : "") + ")";
    }

    /**
     * Called after a successful post so the same paths are not sent again. The thumbnails stay
     * visible.
     */
    final void clearIconTags() {
        imageIcon1.setTag(null);
        imageIcon2.setTag(null);
        imageIcon3.setTag(null);
    }

    /**
     * Joins tagged paths in slot order with "|". For example, tags a, b and c give "a|b|c", tags
     * only on slots 1 and 3 give "a|c", and tags only on slots 2 and 3 give "|b|c". With no tags
     * the result is empty.
     */
    public String getImagePaths() {
        StringBuilder builder = new StringBuilder();
        if (imageIcon1.getTag() != null) {
            builder.append(String.valueOf(imageIcon1.getTag()));
        }
        if (imageIcon2.getTag() != null) {
            builder.append("|");
            builder.append(String.valueOf(imageIcon2.getTag()));
        }
        if (imageIcon3.getTag() != null) {
            builder.append("|");
            builder.append(String.valueOf(imageIcon3.getTag()));
        }
        return builder.toString();
    }

    /**
     * Holds the activity and the id of the thumbnail the upload started from, so the returned path
     * can be stored on that view.
     */
    static class ImageUploadCallback implements ResultCallback {
        final QDUserFeedBugActivity outerActivity;
        final int iconResId;

        ImageUploadCallback(QDUserFeedBugActivity activity, int viewId) {
            outerActivity = activity;
            iconResId = viewId;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onFailure(String errMsg) {
            // A failed upload leaves the thumbnail without a tag, so that image is not sent.
            Logger.e("Upload image failed!");
        }

        @Override
        public void onSuccess(String result, JSONObject oResult) {
            Logger.e("Upload image success!");
            JSONArray arr;
            try {
                // Only the first element of the "data" array is used. An empty array makes get(0)
                // throw a JSONException, which is caught and logged below.
                arr = oResult.optJSONArray("data");
                if (arr != null && arr.get(0) != null) {
                    String path = arr.get(0).toString();
                    // iconResId is the id of the thumbnail the image was placed in. A thumbnail
                    // hidden since then was deleted, so its path is not kept.
                    switch (iconResId) {
                        case R.id.feadback_icon1:
                            if (outerActivity.imageIcon1.getVisibility() == View.VISIBLE)
                                outerActivity.imageIcon1.setTag(path);
                            break;
                        case R.id.feadback_icon2:
                            if (outerActivity.imageIcon2.getVisibility() == View.VISIBLE)
                                outerActivity.imageIcon2.setTag(path);
                            break;
                        case R.id.feadback_icon3:
                            if (outerActivity.imageIcon3.getVisibility() == View.VISIBLE)
                                outerActivity.imageIcon3.setTag(path);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Handles the result of posting the report and restores the commit button in both outcomes.
     */
    static class FeedbackPostCallback implements ResultCallback {
        final QDUserFeedBugActivity outerActivity;

        FeedbackPostCallback(QDUserFeedBugActivity activity) {
            outerActivity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onFailure(String code) {
            // The toast uses the application context. The button's text and clickability are
            // restored so the user can try again.
            QDToast.show(outerActivity.getApplicationContext(), outerActivity.getString(R.string.tijiaofail), Toast.LENGTH_LONG);
            outerActivity.commitButton.setText(outerActivity.getString(R.string.tijiao));
            outerActivity.commitButton.setClickable(true);
            Logger.e("PostUserFeadBackException" + code);
        }

        @Override
        public void onSuccess(String result, JSONObject oResult) {
            StatsReporter.track("qd_O14", true);
            QDToast.show(outerActivity.getApplicationContext(), outerActivity.getString(R.string.tijiaosuccess), Toast.LENGTH_LONG);
            outerActivity.commitButton.setText(outerActivity.getString(R.string.tijiao));
            outerActivity.commitButton.setClickable(true);
            outerActivity.clearIconTags();

            // A crash report opens MainGroupActivity with MainScreen set to 0, then finishes with
            // RESULT_OK.
            if (outerActivity.isCrash) {
                Intent intent = new Intent();
                intent.setClass(outerActivity, MainGroupActivity.class);
                intent.putExtra("MainScreen", 0);
                outerActivity.startActivity(intent);

                outerActivity.setResult(Activity.RESULT_OK);
                outerActivity.finish();
            } else {
                // When the user is not logged in, non-crash feedback leaves the activity open
                // after the success toast.
                if (QDUserManager.getInstance().isLoggedIn()) {
                    outerActivity.loadReview();
                }
            }
        }
    }

    /**
     * Both outcomes finish the activity through finishWithResult. They differ only in the log line
     * and the error toast on failure.
     */
    static class ReviewLoadCallback implements ResultCallback {
        final QDUserFeedBugActivity outerActivity;

        ReviewLoadCallback(QDUserFeedBugActivity activity) {
            outerActivity = activity;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onFailure(String code) {
            Logger.d("Request Exp failed!" + code);

            // The error toast is shown before finishing, and the result is still RESULT_OK.
            QDToast.show(outerActivity.getApplicationContext(), outerActivity.getString(R.string.experror), Toast.LENGTH_LONG);
            outerActivity.finishWithResult();
        }

        @Override
        public void onSuccess(String result, JSONObject oResult) {
            outerActivity.finishWithResult();
        }
    }
}
