/*
 * Rich-text editor that keeps one StyleFormatter per style id and a FlagSet recording which styles
 * are active at the selection. Each selection change recomputes the flags by asking every
 * formatter. Text edits are reported only to formatters whose flag is set: removals through
 * SpanTextWatcher before the change, and insertions through onTextChanged after it. The editor
 * also inserts block objects (a horizontal rule or a book) as spanned text on lines of their own,
 * strips formatting from pasted text, and can be made read-only.
 */
package com.jaltelio.QDReader.framework.widget.richtext;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.jaltelio.QDReader.framework.widget.richtext.book.BookInfo;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.BlockquoteFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.BoldFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.IndentFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.ItalicFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.QuoteFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.StrikethroughFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.StyleFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.formatter.UnderlineFormatter;
import com.jaltelio.QDReader.framework.widget.richtext.holder.RichTextHelper;
import com.jaltelio.QDReader.framework.widget.richtext.span.BookSpan;
import com.jaltelio.QDReader.framework.widget.richtext.span.HorizontalRuleSpan;
import com.jaltelio.QDReader.framework.widget.richtext.state.FlagSet;
import com.jaltelio.QDReader.framework.widget.richtext.state.FloatPoint;
import com.jaltelio.QDReader.framework.widget.richtext.state.Point;

public class RichEditText extends AppCompatEditText {

    FlagSet spanState = new FlagSet();
    SparseArray<StyleFormatter> spanHandlers = new SparseArray<>(10);

    /**
     * Set by the posted runnable to a FloatPoint of the measured width minus 2 and the screen
     * height in pixels; it is null until that runnable runs.
     */
    Point spanLayout;
    boolean enableStatusChangeBySelection = true;

    private boolean editable = true;


    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSpanHandlers();

        addTextChangedListener(new SpanTextWatcher(this));

        // Posted so it runs on a later UI-thread pass, because the measured width is 0 before the
        // view is first measured.
        post(new Runnable() {
            @Override
            public void run () {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getMetrics(metrics);

                int l = RichEditText.this.getMeasuredWidth() - 2;
                int h = metrics.heightPixels;
                spanLayout = new FloatPoint(l, h);
            }
        });
    }

    private void initSpanHandlers () {
        registerSpanHandler(new BoldFormatter(this));
        registerSpanHandler(new ItalicFormatter(this));
        registerSpanHandler(new UnderlineFormatter(this));
        registerSpanHandler(new StrikethroughFormatter(this));
        registerSpanHandler(new QuoteFormatter(this));
        registerSpanHandler(new IndentFormatter(this));
        registerSpanHandler(new BlockquoteFormatter(this));
    }

    /**
     * Formatters are keyed by getStyleId, so registering a second formatter with the same id
     * replaces the first.
     */
    private RichEditText registerSpanHandler (StyleFormatter handler) {
        spanHandlers.put(handler.getStyleId(), handler);
        return this;
    }

    /**
     * Insert an HR.
     */
    public void insertHorizontalRule () {
        ensureNewLineBefore(getEditableText());
        applyStyle(false);

        // The placeholder gives the span real characters to cover. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text typed at either edge out of the span.
        final String HR_PLACEHOLDER = "[hr]";
        SpannableString ss = new SpannableString(HR_PLACEHOLDER);
        ss.setSpan(new HorizontalRuleSpan(getContext()), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getEditableText().insert(getSelectionStart(), ss);

        ensureNewLineAfter(getEditableText());
    }

    /**
     * Insert an Span.
     */
    public void insertSpan (BookInfo bookInfo) {
        ensureNewLineBefore(getEditableText());
        applyStyle(false);
        // The book's JSON becomes the characters under the BookSpan, so the editor's plain text
        // holds that JSON.
        String json = bookInfo.toJson();
        SpannableString ss = new SpannableString(json);
        ss.setSpan(new BookSpan(getContext(), bookInfo), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getEditableText().insert(getSelectionStart(), ss);

        ensureNewLineAfter(getEditableText());
    }

    public void applyStyle(boolean b){
        applyStyleType(b, 1);
    }

    /**
     * Only ids registered in initSpanHandlers have a formatter. applyStyle and applyStyleFlag send
     * the fixed ids 1 and 64 through here.
     */
    public void applyStyleType(boolean flip, int styleId) {
        spanHandlers.get(styleId).applyToSelection(flip, spanState, styleId);
    }
    public void applyStyleFlag(boolean b){
        applyStyleType(b, 64);
    }

    /**
     * Both read fixed flags from spanState, which onSelectionChanged refreshes on every selection
     * move.
     */
    public boolean canUndo() {
        return spanState.isFlagOne();
    }

    public boolean canRedo() {
        return spanState.isFlagSixtyFour();
    }

    public String getHtml() {
        return RichTextHelper.toHtml(getText());
    }

    public void setSpanChangeListener(SpanChangeListener l){
        spanState.setListener(l);
    }

    public void setEnableStatusChangeBySelection(boolean b){
        this.enableStatusChangeBySelection = b;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Field initializers run only after the superclass constructor returns, so callbacks fired
        // during that constructor still see spanState as null.
        if (spanState == null || (!enableStatusChangeBySelection)) {
            return;
        }

        // Clearing first leaves unset any style not reported for the new range. Each formatter's
        // handleInput answer for that range then becomes its flag.
        spanState.clearFlags();
        for (int i=0; i<spanHandlers.size(); i++) {
            int id = spanHandlers.keyAt(i);
            spanState.setFlag(id, spanHandlers.get(id).handleInput(selStart, selEnd));
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        if (spanState == null || (!enableStatusChangeBySelection)) {
            return;
        }

        // Only styles flagged at the current selection receive insertion callbacks.
        for (int i=0; i<spanHandlers.size(); i++) {
            int id = spanHandlers.keyAt(i);
            if( spanState.isFlagSet(id)){
                spanHandlers.get(id).onTextInserted(start, before, count);
            }
        }
    }

    /**
     * If necessary, ensure that there is a newline before the span.
     *
     * @param ss the text being edited
     */
    private void ensureNewLineBefore (Editable ss) {
        int start = getSelectionStart();
        // For example, "ab" with the cursor at 2 has 'b' before it, so a newline is inserted
        // there. At position 0, or right after a '\n', nothing changes.
        if (ss.length() > 0
                && start > 0
                && ss.length() > (start - 1)
                && ss.charAt(start - 1) != '\n') {
            ss.insert(start, "\n");
        }
    }

    /**
     * If necessary, ensure that there is a newline after the span.
     *
     * @param ss the text being edited
     */
    private void ensureNewLineAfter (Editable ss) {
        int end = getSelectionEnd();
        int len = ss.length();
        // For example, "ab" with the cursor at 2 takes the else branch. One newline gives "ab\n",
        // and since the old length 2 <= 4 a second gives "ab\n\n". The selection then moves to 3,
        // between the two newlines.
        if (len > end && ss.charAt(end) == '\n') {
            // If the next character is a single newline, add another one.
            if (len <= (end + 1) || ss.charAt(end + 1) != '\n') {
                ss.insert(end, "\n");
            }
        } else {
            ss.insert(end, "\n");
            if (len <= (end + 2) || ss.charAt(end + 2) != '\n') {
                ss.insert(end, "\n");
            }
        }
        // Adjust the selection so that it falls after the newline.
        if (ss.length() > end + 1) {
            setSelection(end + 1);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true consumes the menu item, so super never performs the cut or paste.
        if (!editable && (id == android.R.id.paste || id == android.R.id.cut)) {
            // Do not allow paste nor cut when not editable
            return true;
        }

        if(id == android.R.id.paste){
            // Replace the clipboard content with its plain text before pasting
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clipboardText = cm.getText();
            if (clipboardText != null) {
                // toString drops any spans, so super pastes unstyled text, and the clipboard keeps
                // that plain version afterwards.
                cm.setText(clipboardText.toString());
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Turning focus off with editing keeps the field from taking focus for typing. Cut and paste
     * are blocked separately in onTextContextMenuItem.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        setFocusable(this.editable);
        setFocusableInTouchMode(this.editable);
    }
}
