/*
 * Shortens text to fit pixel widths measured with a TextView's Paint, adding three dots where text
 * is cut. ellipsize handles a single line. ellipsizeLines splits on newlines and wraps each long
 * line character by character, and adds the dots only on the last allowed line. No per-call state
 * is kept on the instance.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Paint;
import android.widget.TextView;

import com.android.internal.util.Predicate;

public class TextEllipsizer {
	private static TextEllipsizer instance;

	public TextEllipsizer() {
		// Never runs; only keeps a reference to Predicate.
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public static synchronized TextEllipsizer getInstance() {
		if (instance == null) {
			instance = new TextEllipsizer();
		}
		return instance;
	}

	public String ellipsize(int maxWidth, String str, TextView textview) {
		Paint paint = textview.getPaint();

		String ellipse = "...";
		float ellipseWidth = paint.measureText(ellipse);
		// The dots' own width is reserved, so the cut text plus "..." still fits within maxWidth.
		float leftWidth = maxWidth - ellipseWidth;

		float cellWidth = 0.0f;
		char[] charArray = str.toCharArray();
		StringBuilder returnValue = new StringBuilder();

		if (paint.measureText(str) <= maxWidth) {
			returnValue.append(str);
		} else {
			// Character widths are summed one by one. Example: maxWidth 100 and dots 12 wide give
			// leftWidth 88. With characters 10 wide, eight fit, the ninth brings the sum to 90,
			// and the dots replace it.
			for (int i = 0; i != charArray.length; i++) {
				char c = charArray[i];
				cellWidth += paint.measureText(String.valueOf(c));
				if (cellWidth <= leftWidth) {
					returnValue.append(c);
				} else {
					returnValue.append(ellipse);
					break;
				}
			}
		}

		return returnValue.toString();
	}

	public String ellipsizeLines(int maxWidth, String str, TextView textview,
			int maxlines) {
		Paint paint = textview.getPaint();
		float maxWidthTmp = maxWidth;

		String ellipse = "...";
		float ellipseWidth = paint.measureText(ellipse);
		float leftWidth = maxWidth - ellipseWidth;

		// Carriage returns are dropped, so "\r\n" endings split the same way as "\n".
		str = str.replaceAll("\r", "");
		String[] lines = str.split("\n");

		float cellWidth = 0.0f;

		StringBuilder returnValue = new StringBuilder();
		int nowlines = 1;

		for (String line : lines) {
			// Only the last allowed line reserves room for the dots; earlier lines may use the
			// full width.
			if (paint.measureText(line) <= ((nowlines == maxlines) ? (leftWidth)
					: (maxWidthTmp))) {
				returnValue.append(line);
			} else {
				char[] charArray = line.toCharArray();
				cellWidth = 0.0f;
				for (int i = 0; i != charArray.length; i++) {
					char c = charArray[i];
					cellWidth += paint.measureText(String.valueOf(c));

					if (cellWidth <= ((nowlines == maxlines) ? (leftWidth)
							: (maxWidthTmp))) {
						returnValue.append(c);
					} else {
						if (nowlines == maxlines) {
							returnValue.append(ellipse);
							break;
						}
						returnValue.append("\n");
						nowlines++;
						if (nowlines > maxlines) {
							break;
						}

						// Wrap: retry this character on the next line.
						cellWidth = 0.0f;
						i--;
					}
				}
			}
			// Each source line also advances the count after its wrapped parts, so the next source
			// line starts on a new line number.
			nowlines++;

			returnValue.append("\n");

			if (nowlines > maxlines) {
				break;
			}
		}

		// Removes only the single newline added after the last kept line.
		if (returnValue.toString().endsWith("\n")) {
			returnValue.deleteCharAt(returnValue.length() - 1);
		}

		return returnValue.toString();
	}

}
