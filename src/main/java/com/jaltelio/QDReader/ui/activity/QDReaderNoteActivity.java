/*
 * Collects a note on a piece of selected reader text and hands it back to the calling screen as an
 * activity result. onCreate reads the selected text and any existing note from the launch intent,
 * then bindViews inflates a list header that holds the text preview, the note editor, the emoji
 * panel and the public checkbox, and wires every listener. Saving puts "noteContent" and
 * "isUpdate" into a RESULT_OK intent and finishes; a public note first needs network and login.
 * The face button switches between the keyboard and the emoji panel, using its view tag as the
 * current mode.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.checkbox.OnCheckedChangeListener;
import com.jaltelio.QDReader.framework.widget.checkbox.QDCheckBox;
import com.jaltelio.QDReader.framework.widget.customerview.SliderCallback;
import com.jaltelio.QDReader.framework.widget.customerview.VerticalSliderLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.util.TouchZoneHelper;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;

import org.json.JSONObject;

public class QDReaderNoteActivity extends BaseActivity
{

    /**
     * Text the note is about, from the "selectStr" extra; shown in the header only when non-empty.
     */
    private java.lang.String selectedStr;
    /**
     * Existing note text from the "noteStr" extra; a non-empty value both prefills the editor and
     * marks the session as an edit.
     */
    private java.lang.String noteStr;
    private long chapterId;
    private long bookId;
    private TextView selectedText;
    private ImageButton closeButton;
    EditText noteEdit;
    ImageView faceButton;
    private NoteAdapter adapter;
    QDEmojiView emojiView;
    ListView listView;
    /**
     * True only when a non-empty note came in, so the caller can tell an edited note from a new
     * one.
     */
    boolean isUpdate;
    QDCheckBox publicCheckBox;
    /**
     * Set by the save click and read by the handler, so both result paths return the same text.
     */
    String noteContent;
    TextView saveButton;
    VerticalSliderLayout sliderLayout;
    InputMethodManager inputMethodManager;

    /**
     * Codes 401 and 720 end the screen the same way as a normal save; if the message carries a
     * JSONObject, its "Message" field is toasted first. The save click sends 401 with no object,
     * so that path shows no toast. Other codes do nothing.
     */
    Handler handler = new Handler(new android.os.Handler.Callback() {
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 401:
            case 720:
                if (msg.obj != null)
                {
                    JSONObject json = (JSONObject)msg.obj;
                    QDToast.show(getApplicationContext(), json.optString("Message"), Toast.LENGTH_LONG, ToastHelper.getToastTag(QDReaderNoteActivity.this));
                }
                saveButton.setText(getString(R.string.baocun));
                Intent resultIntent = new Intent();
                resultIntent.putExtra("noteContent", noteContent);
                resultIntent.putExtra("isUpdate", isUpdate);
                QDReaderNoteActivity.this.setResult(RESULT_OK, resultIntent);
                QDReaderNoteActivity.this.finish();
            }
            return false;
        }
    });

    public QDReaderNoteActivity()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    protected boolean isBaseOptionEnabled()
    {
        return false;
    }

    /**
     * Both ids default to 0 when the extras are absent.
     */
    private void getIntentData()
    {
        selectedStr = getIntent().getStringExtra("selectStr");
        noteStr = getIntent().getStringExtra("noteStr");
        if (!TextUtils.isEmpty(noteStr))
        {
            isUpdate = true;
        }
        chapterId = getIntent().getLongExtra("chapterId", 0);
        bookId = getIntent().getLongExtra("qdbookId", 0);
    }

    protected boolean isBaseFeatureEnabled()
    {
        return false;
    }

    /**
     * Needs getIntentData to have run, because it reads selectedStr and noteStr. The header is
     * added before setAdapter because older ListView versions reject addHeaderView once an adapter
     * is set. bindListeners runs last because it uses the views found here.
     */
    private void bindViews()
    {
        inputMethodManager = (InputMethodManager)getSystemService("input_method");
        listView = ((ListView)findViewById(R.id.mainScrollView));
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.text_read_note_head, null);
        listView.addHeaderView(v);
        adapter = new NoteAdapter(this, null);
        listView.setAdapter(adapter);
        selectedText = ((TextView)v.findViewById(R.id.text_selected_str));
        if (!TextUtils.isEmpty(selectedStr))
        {
            selectedText.setText(selectedStr);
        }
        closeButton = ((ImageButton)v.findViewById(R.id.btn_close));
        noteEdit = ((EditText)v.findViewById(R.id.edit_note));
        // The emoji panel gets the same 1000-character cap, so inserted emoji can't push the text
        // past the editor's limit.
        noteEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        emojiView = ((QDEmojiView)v.findViewById(R.id.emoji_view));
        emojiView.bindEditText(noteEdit);
        emojiView.setMaxLength(1000);
        if (!TextUtils.isEmpty(noteStr))
        {
            emojiView.setEditText(noteStr);
        }
        faceButton = ((ImageView)v.findViewById(R.id.btn_face));
        // The tag holds the drawable id now shown, and the click handler reads it to know which
        // mode is active; it starts as the smiling face, meaning the keyboard mode.
        faceButton.setTag(Integer.valueOf(R.drawable.v5_big_smilingface));
        publicCheckBox = ((QDCheckBox)v.findViewById(R.id.checker_public_note));
        // A missing setting counts as "0", so a new user starts with the box checked.
        String notePublic = QDConfig.getInstance().GetSetting("SettingNotePublic", "0");
        if (notePublic.equals("0"))
        {
            publicCheckBox.setCheck(true);
        }
        else
        {
            publicCheckBox.setCheck(false);
        }
        saveButton = ((TextView)findViewById(R.id.btn_save));
        sliderLayout = ((VerticalSliderLayout)findViewById(R.id.content_layout));
        // Dragging the slider shut ends the screen through the overridden finish, like the close
        // button.
        sliderLayout.setCallBack(new SliderCallback()
        {
            @Override
            public void onClose()
            {
                QDReaderNoteActivity.this.finish();
            }
        });
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate and setContentView so the window pans instead of resizing when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_read_note);
        // Must run before bindViews, which fills the header from these fields.
        getIntentData();
        bindViews();
    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                QDReaderNoteActivity.this.finish();
            }
        });
        faceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // Action 1 expands the panel here and in the other handlers, so tapping the face
                // button, the editor or scrolling all open the sheet fully.
                if (!sliderLayout.isExpanded())
                {
                    sliderLayout.performAction(1);
                }
                noteEdit.requestFocus();
                if (((Integer)faceButton.getTag()).intValue() == R.drawable.v5_big_smilingface)
                {
                    inputMethodManager.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
                    faceButton.setImageResource(R.drawable.v5_big_keyboard);
                    faceButton.setTag(Integer.valueOf(R.drawable.v5_big_keyboard));
                    emojiView.setVisibility(View.VISIBLE);
                    // If the user never tapped into the editor, the cursor goes to the end so
                    // emoji are appended; a 12-character prefilled note gets selection 12.
                    if (!emojiView.getEditTouched())
                    {
                        noteEdit.setSelection(noteEdit.getText().length());
                    }
                }
                else if (((Integer)faceButton.getTag()).intValue() == R.drawable.v5_big_keyboard)
                {
                    faceButton.setImageResource(R.drawable.v5_big_smilingface);
                    faceButton.setTag(Integer.valueOf(R.drawable.v5_big_smilingface));
                    // This brings the keyboard back when switching from the emoji panel to typing.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                }
            }
        });
        // The value written here is the one bindViews reads on the next launch.
        publicCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(QDCheckBox checkBox, boolean isChecked)
            {
                // Checked stores "0" and unchecked stores "1", the inverse of what the read in
                // bindViews expects.
                String value = "1";
                QDConfig config = QDConfig.getInstance();
                if (isChecked)
                {
                    value = "0";
                }
                config.SetSetting("SettingNotePublic", value);
            }
        });
        // Stops parent views from intercepting the gesture so the editor keeps it. Touching the
        // editor always returns to keyboard mode and resets the face button. Returning false lets
        // the EditText still handle the touch for focus and cursor placement.
        noteEdit.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (!sliderLayout.isExpanded())
                {
                    sliderLayout.performAction(1);
                }
                InputMethodManager inputManager = (InputMethodManager)QDReaderNoteActivity.this.getSystemService("input_method");
                inputManager.showSoftInput(noteEdit, 0);
                emojiView.setEditTouched(true);
                emojiView.setVisibility(View.GONE);
                faceButton.setImageResource(R.drawable.v5_big_smilingface);
                faceButton.setTag(Integer.valueOf(R.drawable.v5_big_smilingface));
                return false;
            }
        });
        // Checks run in order: rapid-click guard, then network and login only for a public note,
        // then content length.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // A repeat tap in quick succession is dropped before any other check.
                boolean returnFlag = TouchZoneHelper.isRapidClick();
                if (!returnFlag)
                {
                    if (publicCheckBox.isChecked())
                    {
                        returnFlag = NetworkUtils.isNetworkAvailable();
                        if (!returnFlag)
                        {
                            // The message text comes from ErrorCode for code -10004.
                            String text = ErrorCode.getResultMessage(-10004);
                            QDToast.show(QDReaderNoteActivity.this, text, false, ToastHelper.getToastTag(QDReaderNoteActivity.this));
                            return;
                        }
                        returnFlag = isLoggedIn();
                        if (!returnFlag)
                        {
                            // The note is not saved; the user has to tap save again after logging
                            // in.
                            startLoginActivity();
                            return;
                        }
                    }
                    noteContent = noteEdit.getText().toString();
                    // Empty text still ends the screen with a result: noteContent becomes "" and
                    // code 401 goes through the handler with no object, so the caller gets an
                    // empty note with the current isUpdate.
                    if (noteContent.length() <= 0)
                    {
                        noteContent = "";
                        handler.sendEmptyMessage(401);
                    }
                    else if (noteContent.length() > 1000)
                    {
                        // The input filter caps typed text at 1000 characters, so this branch only
                        // shows a toast and keeps the screen open.
                        QDToast.show(QDReaderNoteActivity.this, R.string.biji_neirong_zishu_chaoxianzhi, Toast.LENGTH_SHORT, ToastHelper.getToastTag(QDReaderNoteActivity.this));
                    }
                    else
                    {
                        // Same result as the handler path, built inline without going through the
                        // message queue.
                        saveButton.setText(getString(R.string.baocun));
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("noteContent", noteContent);
                        resultIntent.putExtra("isUpdate", isUpdate);
                        QDReaderNoteActivity.this.setResult(RESULT_OK, resultIntent);
                        QDReaderNoteActivity.this.finish();
                    }
                }
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Any scroll-state change expands a collapsed slider, so scrolling the content
                // opens the full sheet.
                if (!sliderLayout.isExpanded())
                {
                    sliderLayout.performAction(1);
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                // The slider sees drags only while the header is the first visible row, so pulling
                // down at the top can move the sheet. Returning false leaves normal list scrolling
                // in place.
                if (listView.getFirstVisiblePosition() == 0)
                {
                    sliderLayout.handleTouch(event);
                }
                return false;
            }
        });
    }

    /**
     * Every exit path (close button, slider close, save, handler) goes through here, so the
     * keyboard is always hidden. Relies on bindViews having set inputMethodManager and noteEdit.
     */
    @Override
    public void finish()
    {
        super.finish();
        inputMethodManager.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
        // Called right after finish so this exit animation replaces the default transition.
        overridePendingTransition(R.anim.activity_down_gone, R.anim.activity_down_visible);
    }
}
