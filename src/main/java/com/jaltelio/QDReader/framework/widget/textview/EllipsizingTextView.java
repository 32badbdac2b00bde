package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A TextView that ellipsizes text longer than its max lines (at the end unless setEllipsize
 * picks START or MIDDLE), unlike TextView's own ellipsizing which works on one line only. The
 * full text is kept; each change of the ellipsized state is reported to the StateListeners.
 * With no max lines set (Integer.MAX_VALUE), the lines that fit in the view's height are used.
 */
public class EllipsizingTextView extends TextView {

    public static final String ELLIPSIS = "\u2026";
    /** Punctuation dropped from the end of cut text before the ellipsis is added. */
    final Pattern trailingPattern = Pattern.compile("[\\.,\u2026;\\:\\s]*$", Pattern.DOTALL);

    int maxLines = Integer.MAX_VALUE;
    float lineSpacingMultiplier = 1.0f;
    float lineAdditionalVerticalPadding = 0.0f;

    private final List<StateListener> stateListeners = new ArrayList<StateListener>();
    private Ellipsizer ellipsizer;
    private CharSequence fullText;
    private boolean stale;
    private boolean programmaticChange;
    private boolean ellipsized;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLines = getMaxLines();
        if (ellipsizer == null) {
            ellipsizer = new EndEllipsizer(this);
        }
        super.setEllipsize(null);
    }

    /**
     * Adds a listener.
     */
    public void addStateListener(StateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * Makes listener the only listener.
     */
    public void setStateListener(StateListener listener) {
        stateListeners.clear();
        addStateListener(listener);
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    boolean usesHeightForMaxLines() {
        return maxLines == Integer.MAX_VALUE;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        stale = true;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        lineAdditionalVerticalPadding = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
        stale = true;
    }

    /**
     * START and MIDDLE pick those ellipsizers; null turns ellipsizing off; anything else ends
     * the text with the ellipsis.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (where == null) {
            ellipsizer = new NoEllipsizer(this);
        } else if (where == TextUtils.TruncateAt.START) {
            ellipsizer = new StartEllipsizer(this);
        } else if (where == TextUtils.TruncateAt.MIDDLE) {
            ellipsizer = new MiddleEllipsizer(this);
        } else {
            ellipsizer = new EndEllipsizer(this);
        }
        stale = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            fullText = text;
            stale = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stale = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stale) {
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        stale = false;
        CharSequence full = fullText == null ? "" : fullText;
        if (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() <= 0) {
            return;
        }
        CharSequence shown = ellipsizer.getEllipsizedText(full);
        boolean nowEllipsized = !TextUtils.equals(shown, full);
        if (!TextUtils.equals(shown, getText())) {
            programmaticChange = true;
            try {
                setText(shown);
            } finally {
                programmaticChange = false;
            }
        }
        if (nowEllipsized != ellipsized) {
            ellipsized = nowEllipsized;
            for (StateListener listener : new ArrayList<StateListener>(stateListeners)) {
                listener.onStateChanged(nowEllipsized);
            }
        }
    }
}
