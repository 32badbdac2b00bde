/*
 * Shows and edits the signed-in user's profile. It fetches settings into the shared JSONObject
 * userInfo and hands that object to a header adapter inside a pull-to-refresh layout. The adapter
 * also receives the click listener, which opens the avatar picker, the nickname editor, or closes
 * the screen. Changing the head image runs through activity results: request 106 (image captured)
 * opens the image scan screen with request 105, and result 105 uploads the temporary head image
 * and then reloads. The avatar callback and an upload failure add the local flags "isRandom" and
 * "isTemp" to userInfo until the next successful load replaces it.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.LocalImageUtils;
import com.jaltelio.QDReader.component.api.ReaderApi;
import com.jaltelio.QDReader.component.api.UploadListener;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.UserFileHeaderAdapter;
import com.jaltelio.QDReader.ui.dialog.AvatarPickerDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class QDPersonalFileActivity extends BaseActivity {
  UserFileHeaderAdapter adapter;
  QDRefreshLayout refreshLayout;
  private TextView backButton;
  JSONObject userInfo;
  /**
   * Receives the string chosen in the avatar picker, marks userInfo as "isRandom" and passes the
   * string to the adapter as its title. Before the first load, userInfo is null, so nothing
   * changes.
   */
  StringCallback avatarListener = new StringCallback() {
    @Override
    public void onValue(String newavatar) {
      try {
        if (userInfo != null) {
          userInfo.put("isRandom", true);
          if (adapter != null) {
            adapter.setUserInfo(userInfo);
            adapter.setTitle(newavatar);
            adapter.notifyDataSetChanged();
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  };

  private View.OnClickListener clickListener = new View.OnClickListener() {
    public void onClick(View view) {
      if (view.getId() == R.id.layoutHead) {
        AvatarPickerDialog avatarDialog = new AvatarPickerDialog(QDPersonalFileActivity.this);
        avatarDialog.setListener(avatarListener);
        avatarDialog.show();
        logEvent("qd_D81", false);
      } else if (view.getId() == R.id.layoutName) {
        // Name clicks that arrive before settings have loaded are ignored.
        if (userInfo != null) {
          // The editor opens when free change is off or no waiting days remain; otherwise the
          // server's Tips text is shown. optInt yields 0 for a missing key, so a missing flag
          // opens the editor. Example: IsCanFreeChangeNickName=1 and NicknameDays=5 shows the
          // toast.
          if ((userInfo.optInt("IsCanFreeChangeNickName") == 0) || (userInfo.optInt("NicknameDays") <= 0)) {
            openModifyUserName();
            logEvent("qd_D82", false);
          } else {
            QDToast.show(QDPersonalFileActivity.this, userInfo.optString("Tips"), Toast.LENGTH_LONG);
          }
        }
      } else if (view.getId() == R.id.btnBack) {
        finish();
      }
    }
  };

  public QDPersonalFileActivity() {
    // never runs; only keeps a reference to Predicate
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qd_user_account_page);
    bindViews();
    logEvent("qd_P_gerenziliao", false);
  }


  private void bindViews() {
    refreshLayout = (QDRefreshLayout) findViewById(R.id.viewPersonal);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadPersonalInfo(false);
      }
    });
    backButton = (TextView) findViewById(R.id.btnBack);
    backButton.setOnClickListener(clickListener);
    // The first load passes force=true; a pull-to-refresh passes false.
    loadPersonalInfo(true);
  }

  final void loadPersonalInfo(boolean force) {
    refreshLayout.setRefreshing(true);
    ReaderApi.fetchSettings(QDPersonalFileActivity.this, force, new HttpCallback() {
      @Override
      public void onFailure(QDHttpResp resp) {
        refreshLayout.setRefreshing(false);
        // With a null response only the spinner stops and no error text is shown.
        if (resp != null) {
          refreshLayout.setLoadingError(resp.getErrorMessage());
        }
      }

      @Override
      public void onSuccess(QDHttpResp result) {
        refreshLayout.setRefreshing(false);
        if (result != null && result.getJson() != null) {
          // Clears the local avatar and upload flags on the previous object before it is replaced.
          if (userInfo != null) {
            userInfo.remove("isTemp");
            userInfo.remove("isRandom");
          }
          // If the response has no Data object, optJSONObject yields null and the adapter is given
          // null user info.
          userInfo = result.getJson().optJSONObject("Data");
          bindUserInfo();
        }
      }
    });
  }

  /**
   * Creates the adapter once and reuses it, but reattaches it and rebinds the listener and data on
   * every successful load.
   */
  final void bindUserInfo() {
    if (adapter == null) {
      adapter = new UserFileHeaderAdapter(this);
    }
    refreshLayout.setAdapter(adapter);
    adapter.setClickListener(clickListener);
    adapter.setUserInfo(userInfo);
    adapter.notifyDataSetChanged();
  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 105: image scan finished, upload the head image; 106: head image taken, open the image scan
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            uploadHeadImage();
            return;
        } else if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            LocalImageUtils.decodeSampledBitmap(getResources(), QDUserManager.getInstance().getTempHeadImagePath(), 200, 200);
            openImageScan(QDUserManager.getInstance().getTempHeadImagePath());
            return;
        } else if (requestCode == 115 && resultCode == Activity.RESULT_CANCELED) {
            return;
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                FileUtil.deleteFile(QDUserManager.getInstance().getTempHeadImagePath());
                return;
            }
            return;
        }
    }

  /**
   * Uploads the temporary head image. On success it reloads settings without force. On error it
   * marks userInfo "isTemp" and redraws, when both the adapter and userInfo exist.
   */
  private void uploadHeadImage() {
    refreshLayout.setRefreshing(true);
    ReaderApi.uploadFile(QDUserManager.getInstance().getTempHeadImagePath(), new UploadListener() {
      // Shows the server's message, then reloads without force; the spinner stays on until that
      // reload ends.
      public void onResult(int state, String result) {
        QDToast.show(QDPersonalFileActivity.this, result, true, ToastHelper.getToastTag(QDPersonalFileActivity.this));
        loadPersonalInfo(false);
      }

      public void onError(String msg) {
        // When userInfo is present, it is flagged "isTemp" so the adapter can draw the unsaved
        // state before the error toast.
        refreshLayout.setRefreshing(false);
        if (adapter != null && userInfo != null) {
          try {
            userInfo.put("isTemp", true);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          adapter.setUserInfo(userInfo);
          adapter.notifyDataSetChanged();
        }
        QDToast.show(QDPersonalFileActivity.this, msg, false, ToastHelper.getToastTag(QDPersonalFileActivity.this));
      }
    });
  }

  /**
   * Starts the scan screen with request code 105, so a successful return from it triggers the
   * upload.
   */
  private void openImageScan(String path) {
    Intent intent = new Intent();
    intent.setClass(this, ImageScanActivity.class);
    intent.putExtra("PageIndex", 2);
    intent.putExtra("FilePath", path);
    intent.putExtra("Type", 1);
    startActivityForResult(intent, 105);
  }

  /**
   * Reads userInfo without a null check; its only caller runs it after checking that userInfo is
   * set.
   */
  final void openModifyUserName() {
    Intent intent = new Intent();
    intent.putExtra("name", userInfo.optString("Nickname"));
    intent.putExtra("nickHelp", userInfo.optString("NicknameHelp"));
    intent.putExtra("tips", userInfo.optString("Tips"));
    intent.putExtra("isFress", userInfo.optInt("IsCanFreeChangeNickName"));
    intent.setClass(this, QDModifyUserNameActivity.class);
    startActivity(intent);
  }


}
