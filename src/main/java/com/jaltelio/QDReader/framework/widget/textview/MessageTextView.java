/*
 * Text view that turns a raw message string into styled, clickable text. setRichText runs the
 * string through parseActions, which strips Action markup and returns a SpannableString, then adds
 * emoticon images, URL spans and number spans to that same string before showing it. The spans
 * keep a reference back to this view: clicks go to the shared listener field, and EmoticonSpan
 * reads onlyEmoticons, which replaceEmoticons recomputes on each call. The String setText overload
 * only substitutes emoticons, and ellipsizeToLine shortens text that has already been laid out.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Patterns;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.emoticon.EmoticonLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextView extends AppCompatTextView {

	/**
	 * Shared with every span this view creates; while it is null their clicks do nothing.
	 */
	MessageListener listener;
	/**
	 * Written by replaceEmoticons and read by EmoticonSpan.draw at paint time, so it reflects the
	 * last text that went through emoticon replacement.
	 */
	boolean onlyEmoticons = false;

	public MessageTextView(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public MessageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * parseActions must run first because it is the only step that changes the characters; the
	 * later steps only add spans, so every offset stays valid. A null msg leaves the view
	 * unchanged, and any exception falls back to showing msg as plain text.
	 */
	public void setRichText(String msg, boolean canPlay) {
		try {
			if (msg != null) {
				SpannableString spannableString = parseActions(msg, canPlay);
				replaceEmoticons(spannableString);
				linkifyUrls(spannableString, canPlay);
				linkifyNumbers(spannableString, canPlay);
				super.setText(spannableString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			super.setText(msg);
		}
	}

	public void setContent(String msg, boolean canPlay) {
		setRichText(msg, canPlay);
	}

	public void setMaxLineCount(int line) {
		ellipsizeToLine(line);
	}

	/**
	 * Chosen for String arguments: only emoticons are replaced, no link spans are added, and null
	 * is ignored.
	 */
	public void setText(String msg) {
		if (msg != null) {
			SpannableString spannableString = new SpannableString(msg);
			replaceEmoticons(spannableString);
			super.setText(spannableString);
		}
	}

	private String buildEmoticonTag(int index) {
		// Tags are one-based, so index 0 gives [fn=1].
		return "[fn=" + (index + 1) + "]";
	}

	private void replaceEmoticons(SpannableString spannableString) {
		String msg = spannableString.toString();

		String temp = new String(msg);

		final float textSize = getPaint().getTextSize();
		int range = (int) textSize;

		for (int i = 0; i < 60; i++) {
			String tag = buildEmoticonTag(i);
			if (msg.contains(tag)) {
				int position = msg.indexOf(buildEmoticonTag(i));

				// Each occurrence gets its own drawable sized from the text size; e.g. 42.5 px
				// gives bounds 0 to 42 wide and 3 to 47 high.
				do {
					BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), EmoticonLoader.getEmojiBitmap(getContext(), i + 1));

					drawable.setBounds(0, 3, range, range + 5);

					spannableString.setSpan(new EmoticonSpan(MessageTextView.this, drawable, ImageSpan.ALIGN_BASELINE), position,
							position + tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					position = msg.indexOf(tag, position + 1);

					// temp loses every copy of the tag, so it ends empty only when the message is
					// nothing but tags; an empty message also sets onlyEmoticons.
					temp = temp.replace(tag, "");
				} while (position != -1);
			}
		}

		if (temp.length() == 0) {
			onlyEmoticons = true;
		} else {
			onlyEmoticons = false;
		}
	}

	private void linkifyUrls(SpannableString spannableString, boolean canPlay) {
		ArrayList<String> urlList = new ArrayList<String>();

		String msg = spannableString.toString();
		Matcher matcher = Patterns.WEB_URL.matcher(msg);
		while (matcher.find()) {
			String url = matcher.group();
			// Only matches beginning with http are linked, so an address without a scheme is
			// skipped.
			if (url.startsWith("http")) {
				urlList.add(url);
			}
		}

		// Spans are added even when canPlay is false; this step then installs no movement method
		// to deliver their clicks.
		if (urlList.size() > 0 && canPlay) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}

		int searchFrom = 0;
		for (String url : urlList) {
			// Each URL is searched for after the previous one, so repeated URLs are spanned in
			// order.
			int startPos = msg.indexOf(url, searchFrom);
			searchFrom = startPos + url.length();
			spannableString.setSpan(new UrlSpan(MessageTextView.this, url), startPos, startPos + url.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private void linkifyNumbers(SpannableString spannableString, boolean canPlay) {
		ArrayList<String> numberList = new ArrayList<String>();

		String msg = spannableString.toString();
		Matcher matcher = Pattern.compile("\\d+").matcher(msg);
		while (matcher.find()) {
			// Runs found by \d+ are maximal, and only those of 5 to 16 digits are kept.
			String number = matcher.group();
			// parseInt also throws past int range, so for numbers longer than ten digits the
			// right-hand check reports non-digit.
			if (number.length() <= 16 && number.length() >= 5) {
				numberList.add(number);
			}
		}

		if (numberList.size() > 0 && canPlay) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}

		for (String number : numberList) {
			// indexOf also finds the number inside longer digit runs, and the boundary checks
			// reject those. E.g. in "call 12345 now", "12345 " fails to parse and the preceding
			// space is no digit, so offsets 5 to 10 are spanned; inside "123456" the parse
			// succeeds and no span is set.
			int startPos = msg.indexOf(number);

			do {
				boolean leftNan = false;
				boolean rightNan = false;

				if (startPos == 0) {
					leftNan = true;

					try {
						// Parses the number plus one following character; a non-digit there
						// throws, and so does reading past the end, so a number that ends the
						// message counts as bounded on the right.
						Integer.parseInt(msg.substring(startPos, startPos + number.length() + 1));
					} catch (Exception e) {
						rightNan = true;
					}
				} else {
					try {
						Integer.parseInt(msg.substring(startPos, startPos + number.length() + 1));
					} catch (Exception e) {
						rightNan = true;
					}

					// Checks the previous character; only a digit there counts as digit.
					if (!Character.isDigit(msg.charAt(startPos - 1))) {
						leftNan = true;
					}
				}

				if (leftNan && rightNan) {
					spannableString.setSpan(new NumberSpan(MessageTextView.this, number), startPos, startPos + number.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				startPos = msg.indexOf(number, startPos + 1);
			} while (startPos != -1);
		}
	}

	private SpannableString parseActions(String content, boolean canPlay) {
		ArrayList<String> urlList = new ArrayList<String>();
		ArrayList<String> actionUrlList = new ArrayList<String>();
		ArrayList<Integer> targetPosList = new ArrayList<Integer>();

		// Both groups need at least one character, and the lazy match stops each action at its
		// first closing tag.
		Matcher matcher = Pattern.compile("<Action uri=\"([\\s\\S]+?)\">([\\s\\S]+?)</Action>").matcher(content);
		while (matcher.find()) {
			String target = matcher.group(2);
			String actionWrap = matcher.group();
			String actionUrl = matcher.group(1);
			actionUrlList.add(actionUrl);

			// Looked up in the already rewritten content, so the offset counts earlier wrappers as
			// removed, while the matcher keeps scanning the original string. E.g. a<Action
			// uri="x">bc</Action>d becomes abcd with an ActionSpan for x over 1 to 3.
			int wrapPos = content.indexOf(actionWrap);
			targetPosList.add(wrapPos);

			content = content.substring(0, wrapPos) + target + content.substring(wrapPos + actionWrap.length());

			urlList.add(target);
		}

		if (urlList.size() > 0 && canPlay) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}

		SpannableString spannableString = new SpannableString(content);
		for (int i = 0, range = urlList.size(); i < range; i++) {
			String url = urlList.get(i);
			int pos = targetPosList.get(i);

			spannableString.setSpan(new ActionSpan(MessageTextView.this, actionUrlList.get(i)), pos, pos + url.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}

	public void ellipsizeToLine(int line) {
		try {
			// getLineCount is 0 until a layout exists, so nothing happens before layout.
			if (getLineCount() > line) {
				int pos = getLayout().getLineEnd(line - 1);
				// Keeps the text up to three characters before the end of line index line-1 and
				// adds "..."; e.g. if that line ends at 40, 37 characters are kept. The result is
				// a String, so it goes through the String setText: link spans are dropped and only
				// emoticons return. Exceptions, such as from an offset below three, are only
				// printed.
				setText(getText().subSequence(0, pos - 3) + "...");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
