/*
 * Shows the user's bookshelf so they can pick up to three books on first launch, then sends the
 * picks to a training API and reports the outcome to the caller. onCreate sets up the views, then
 * starts loadShelfBooks, which reads the shelf on a pool thread and posts back to the UI thread to
 * fill the adapter and update the button. The adapter's selection callback keeps selectedIds up to
 * date and the button label in step with it. submitSelection sends the ids and, on success or on a
 * -1004 result, ends the activity with a result intent.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.bll.popup.BenefitDialog;
import com.jaltelio.QDReader.component.api.TrainingApi;
import com.jaltelio.QDReader.component.api.TrainingCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfHelper;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.BookSelectionAdapter;
import com.jaltelio.QDReader.ui.adapter.BookShelfItemListener;
import com.jaltelio.QDReader.ui.view.bookshelfview.BookShelfNewUserTrainingView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 首次打开app，用户选择喜欢的书界面
 */
public class BookSelectionActivity extends BaseActivity implements View.OnClickListener{


    private TextView submitButton;

    QDRefreshLayout refreshLayout;

    /**
     * Shelf items handed to the adapter; once created, later loads clear and refill this same list
     * object instead of replacing it.
     */
    ArrayList<BookShelfItem> books;

    BookSelectionAdapter selectionAdapter;

    /**
     * Book ids in the order they were selected; stays null until the first selection, and every
     * null check below depends on that.
     */
    ArrayList<Long> selectedIds;
    /**
     * Value of the "Source" extra, used only on success to choose the dialog type.
     */
    String source;

    public BookSelectionActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadShelfBooks, which calls refreshLayout.setRefreshing
        // and would throw on a null field.
        setContentView(R.layout.bookselection_activity);
        initViews();
        loadShelfBooks();

        // Read after the load has started; that is fine because source is only consumed in the
        // submit callback.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("Source")) {
                source = intent.getStringExtra("Source");
            }
        }

    }

    private void initViews() {
        findViewById(R.id.tvBack).setOnClickListener(this);
        refreshLayout = (QDRefreshLayout) findViewById(R.id.recyclerView);
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setEmptyView(this.getString(R.string.shujia_zanwu_zuopin),R.drawable.booklist_tip_empty,false);
        submitButton = (TextView) findViewById(R.id.tvBottomActionBtn);
        submitButton.setEnabled(false);
        // Starts the label at 0 of a maximum of 3, matching the disabled state.
        submitButton.setText(String.format(getString(R.string.queding_num_maxnum), 0, 3));
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                this.finish();
                break;

            case R.id.tvBottomActionBtn:
                submitSelection();
                break;
            default:
                break;
        }
    }

    private void loadShelfBooks() {
        refreshLayout.setRefreshing(true);
        // Created on the UI thread in onCreate, so the runnable posted from the pool thread runs
        // on the UI thread, where views may be touched.
        final Handler handler = new Handler();
      ThreadPool.getInstance(0).submit(new Runnable() {
          @Override
          public void run() {
              final ArrayList<BookShelfItem> GetShelfList = BookShelfHelper.loadBookShelf(0, false, true);
              if(null!=handler){
                  handler.post(new Runnable() {
                      @Override
                      public void run() {
                          refreshLayout.setRefreshing(false);
                          // A null result keeps the previous list, or null on the first load, but
                          // the views are still updated, so a null first result shows the empty
                          // view.
                          if(null!=GetShelfList) {
                              if (books == null) {
                                  books = new ArrayList<BookShelfItem>();
                              } else {
                                  books.clear();
                              }
                              books.addAll(GetShelfList);
                          }

                          showBooks();
                          updateSubmitButton();
                      }
                  });
              }
          }
      });
    }

    /**
     * The first call builds the adapter and its selection callback; later calls only ask the
     * existing adapter to refresh.
     */
    final void showBooks() {
        if (selectionAdapter == null) {
            selectionAdapter = new BookSelectionAdapter(this,true,false,false);
            selectionAdapter.setBookShelfItems(books);
            selectionAdapter.setCallback(new BookShelfItemListener() {
                @Override
                public void onBookSelectChanged(long bookId, boolean isSelected) {
                    if (isSelected) {
                        if (selectedIds == null) {
                            selectedIds = new ArrayList<>();
                        }
                        selectedIds.add(bookId);
                    } else {
                        if (selectedIds != null) {
                            // bookId is autoboxed to Long, so this is remove(Object), which drops
                            // the first matching id rather than removing by index.
                            selectedIds.remove(bookId);
                        }
                    }
                    // The adapter is told whether fewer than three books are picked: after the
                    // third pick, 3<3 is false; after unpicking one, 2<3 is true again.
                    selectionAdapter.setSelectMode(selectedIds==null||selectedIds.size()<3);
                    updateSubmitButton();
                }
                @Override public void onBookRemoved(long bookId) {

                }

                @Override public void onDataChanged() {
                }

                @Override public void onRefreshComplete() {

                }
                @Override public void onGroupCut() {

                }
            });
            refreshLayout.setAdapter(selectionAdapter);
        } else {
            selectionAdapter.refresh();
        }
    }

    /**
     * Empty or null books hides the button and shows the empty view; otherwise the label shows the
     * count, e.g. two picks give count 2 of 3 and an enabled button.
     */
    final void updateSubmitButton() {
      if(null==books||books.size()==0){
          submitButton.setVisibility(View.GONE);
          refreshLayout.setIsEmpty(true);
      }else {
          refreshLayout.setIsEmpty(false);
          if (submitButton.getVisibility() != View.VISIBLE) {
              submitButton.setVisibility(View.VISIBLE);
          }
          int count = selectedIds==null?0:selectedIds.size();
          submitButton.setEnabled(count > 0);
          submitButton.setText(String.format(getString(R.string.queding_num_maxnum), count, 3));
      }

    }

    private void submitSelection() {
        // Nothing is sent when nothing is selected.
        if (selectedIds == null || selectedIds.size() <= 0) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(this, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
            return;
        }

        // Continues only if checkLogin(false) returns true or the NewUserTrainingDayIndex setting
        // is "1"; otherwise the login screen is opened.
        if (checkLogin(false) || "1".equals(QDConfig.getInstance().GetSetting("NewUserTrainingDayIndex", "0"))) {
            // Joins the ids into a comma list, e.g. [101, 202, 303] becomes "101,202,303".
            String books = selectedIds.toString().replace("[","").replace("]","").replace(" ","");
            StatsReporter.track("qd_A89", false, new ParamEntry(20161017, books));
            TrainingApi.acquireBookShelfReading(this,books, new TrainingCallback() {
                @Override
                public void onSuccess(JSONObject trainingBody) {
                    // Set before finishing so the shelf's training view reads it after this screen
                    // closes.
                    BookShelfNewUserTrainingView.autoShowTraining = true;
                    Intent i = new Intent();
                    // Defaults to TYPE_FIRST; a source of QDBrowserActivity gives TYPE_SECOND and
                    // BookStoreFragment gives TYPE_THIRD.
                    int type = BenefitDialog.TYPE_FIRST;
                    if ("QDBrowserActivity".equals(source)) {
                        type = BenefitDialog.TYPE_SECOND;
                    } else if ("BookStoreFragment".equals(source)) {
                        type = BenefitDialog.TYPE_THIRD;
                    }
                    i.putExtra("DialogSource", type);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }

                @Override
                public void onError(QDHttpResp response, String error) {
                    // A 401 response shows no toast here.
                    if (response != null && response.getCode() == 401) {

                    } else {
                        if (response != null && response.getJson() != null) {
                            JSONObject obj = response.getJson();
                            int code = obj.optInt("Result", -1);
                            // A Result of -1004 from the response JSON shows a message, returns
                            // RESULT_CANCELED with ErrorCode -1004 and finishes; the return skips
                            // the generic toast below.
                            if (code == -1004) {
                                QDToast.show(BookSelectionActivity.this, getString(R.string.bumanzuxinshou),  Toast.LENGTH_LONG);
                                Intent i = new Intent();
                                i.putExtra("ErrorCode", -1004);
                                setResult(Activity.RESULT_CANCELED,i);
                                BookSelectionActivity.this.finish();
                                return;
                            }
                        }

                        // Falls back to a generic failure string when the server gives no error
                        // text.
                        if (!StringUtil.isEmpty(error)) {
                            QDToast.show(BookSelectionActivity.this, error,  Toast.LENGTH_LONG);
                        } else {
                            QDToast.show(BookSelectionActivity.this, getString(R.string.lingqu_shibai),  Toast.LENGTH_LONG);
                        }

                    }
                }

                @Override
                public void onUnauthorized() {
                    // Sends the user to log in; the selection is kept, so tapping submit again
                    // resends it.
                    startLoginActivity();
                }
            });

        } else {
            // No API call is made until login is possible or the setting allows it.
            startLoginActivity();
        }
    }
}
