/*
 * Lets the user edit a nickname passed in by Intent and submit it to the server. readExtras must
 * run before setupViews, which fills the EditText from originalName and formats the help text. A
 * TextWatcher keeps the save button state and strips disallowed characters on each edit; save
 * trims the name, removes line breaks, then asks for confirmation before ReaderApi.updateNickname.
 * On success the stored token field is updated and the screen finishes with RESULT_OK; on failure
 * a charge dialog or the server message is shown.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ReaderApi;
import com.jaltelio.QDReader.component.api.NicknameListener;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.KeyboardUtil;
import com.jaltelio.QDReader.helper.NicknameFilter;
import com.jaltelio.QDReader.ui.dialog.QuickChargeDialog;

import org.json.JSONObject;

public class QDModifyUserNameActivity extends BaseActivity implements View.OnClickListener {
  EditText nameInput;
  TextView saveView;
  /**
   * Name from the "name" extra; prefilled into the input and compared against when deciding
   * whether save is enabled.
   */
  String originalName;
  private TextView descView;
  private TextView backView;
  /**
   * Raw help text from the "nickHelp" extra; showNickHelp colors part of its first line.
   */
  private String nickHelp;
  /**
   * Message body of the confirmation dialog, from the "tips" extra.
   */
  private String tips;
  private int freezeFlag;

  public QDModifyUserNameActivity() {
    // Never true; only keeps a class reference to Predicate.
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.qd_modify_username);
    // Extras are read first because setupViews uses originalName and nickHelp.
    this.readExtras();
    this.setupViews();
    this.toggleKeyboard(true);
  }

  private void setupViews() {
    this.nameInput = (EditText)this.findViewById(R.id.editName);
    this.nameInput.setText(this.originalName);
    // Puts the cursor after the prefilled name, or at 0 when there is none.
    this.nameInput.setSelection(this.nameInput.getText() == null ? 0 : this.nameInput.getText().length());
    this.descView = (TextView)this.findViewById(R.id.tvDesc);
    this.showNickHelp();
    this.nameInput.addTextChangedListener(new TextWatcher() {
      {
        // Never true; only keeps a class reference to Predicate.
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Save turns on for a non-empty edit that fails the equals check against originalName and
        // off for an empty one; otherwise neither branch runs and the button keeps its state.
        if (sequence.length() > 0 && !sequence.equals(QDModifyUserNameActivity.this.originalName)) {
          QDModifyUserNameActivity.this.saveView.setEnabled(true);
        } else if (sequence.length() == 0) {
          QDModifyUserNameActivity.this.saveView.setEnabled(false);
        }

        // Strip characters that are not allowed in a nickname.
        String text = QDModifyUserNameActivity.this.nameInput.getText().toString();
        String filtered = NicknameFilter.filter(text.toString());
        // Writing the filtered text back calls this watcher again with the new text; the cursor
        // moves to its end and a short toast explains the removal.
        if (!text.equals(filtered)) {
          QDModifyUserNameActivity.this.nameInput.setText(filtered);
          QDModifyUserNameActivity.this.nameInput.setSelection(filtered.length());
          QDToast.show(QDModifyUserNameActivity.this, QDModifyUserNameActivity.this.getString(R.string.nickname_format_error_05), Toast.LENGTH_SHORT);
        }

      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    this.saveView = (TextView)this.findViewById(R.id.tvSave);
    // Starts disabled so the prefilled name can't be saved until the user edits it.
    this.saveView.setEnabled(false);
    this.backView = (TextView)this.findViewById(R.id.btnBack);
    this.saveView.setOnClickListener(this);
    this.backView.setOnClickListener(this);
  }

  private void readExtras() {
    this.originalName = this.getIntent().getStringExtra("name");
    this.nickHelp = this.getIntent().getStringExtra("nickHelp");
    this.tips = this.getIntent().getStringExtra("tips");
    this.freezeFlag = this.getIntent().getIntExtra("isFress", 0);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btnBack) {
      this.toggleKeyboard(false);
      this.finish();
    } else if (view.getId() == R.id.tvSave) {
      this.toggleKeyboard(false);
      String name = this.nameInput.getText().toString().trim();
      if (name != null && name.length() != 0) {
        // Removes every line feed and carriage return left inside the trimmed name, so "ab", a
        // line break and "cd" become "abcd".
        name = name.replaceAll("[\\n\\r]*", "");
        this.showSaveDialog(name);
        this.logEvent("qd_D86", false);
      } else {
        QDToast.show(this, this.getString(R.string.nickname_format_error_04), Toast.LENGTH_LONG);
      }
    }

  }

  private void showSaveDialog(final String newName) {
    final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
    DialogHelper.showTwoButtonDialog(this, null, this.tips, this.getString(R.string.modify_name), this.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
      {
        // Never true; only keeps a class reference to Predicate.
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        ReaderApi.updateNickname(QDModifyUserNameActivity.this, newName, new NicknameListener() {
          {
            // Never true; only keeps a class reference to Predicate.
            if (Boolean.FALSE) {
              System.out.println(Predicate.class);
            }
          }

          @Override
          public void onSuccess(String message) {
            QDToast.show(QDModifyUserNameActivity.this, message, Toast.LENGTH_LONG);
            if (dialog != null && dialog.isShowing()) {
              dialog.dismiss();
            }

            logEvent("qd_D87", false);
            // The local token field 5 is updated only after the server confirms, before the result
            // is set and the screen closes.
            QDUserManager.getInstance().updateTokenField(5, newName);
            setResult(RESULT_OK);
            finish();
          }

          @Override
          public void onFailure(JSONObject result) {
            if (result != null) {
              int resultCode = result.optInt("Result");
              String message = result.optString("Message");
              JSONObject data = result.optJSONObject("Data");
              // Result -1046 opens QuickChargeDialog with the response's Data object; any other
              // code shows Message as a toast. A null result shows nothing.
              if (resultCode == -1046) {
                (new QuickChargeDialog(QDModifyUserNameActivity.this, data)).show();
              } else {
                QDToast.show(QDModifyUserNameActivity.this, message, false);
              }
            }

          }
        });
      }
    }, new DialogInterface.OnClickListener() {
      {
        // Never true; only keeps a class reference to Predicate.
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }

        // Cancelling sends no request and only records the qd_D88 event.
        QDModifyUserNameActivity.this.logEvent("qd_D88", false);
      }
    });
  }

  private void toggleKeyboard(boolean show) {
    if (show) {
      KeyboardUtil.showSoftInput(this.nameInput, this);
    } else {
      KeyboardUtil.hideSoftInputForEditText(this.nameInput, this);
    }

  }

  private void showNickHelp() {
    if (!StringUtil.isEmpty(this.nickHelp)) {
      String[] lines = this.nickHelp.split("\n");
      SpannableStringBuilder builder = new SpannableStringBuilder(this.nickHelp);
      // A text made only of line feeds splits into an empty array, so descView is left unchanged.
      if (lines.length > 0) {
        // Colors from index 2 to the end of the first line, e.g. help text "1.Use 2-12 chars"
        // followed by more lines colors "Use 2-12 chars"; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_4a4a4a)), 2, lines[0].length(), 33);
        this.descView.setText(builder);
      }
    }

  }
}
