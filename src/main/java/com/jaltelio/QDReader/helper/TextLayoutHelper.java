/*
 * Wraps text to a pixel width using the view's own Paint, breaking long lines between characters.
 * Lines that already fit are kept whole. getInstance returns a single shared instance that it
 * creates lazily.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Paint;
import android.widget.TextView;

public final class TextLayoutHelper {
	private static TextLayoutHelper instance;

	public static TextLayoutHelper getInstance() {
		if(instance == null)
			instance = new TextLayoutHelper();
		return instance;
	}

	public String wrapText(TextView view, String text, float width) {
        Paint p = view.getPaint();

        // Carriage returns are removed so each line is measured without them. A trailing line
        // break gives no empty entry from split.
        String[] lines = text.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();

        for (String line : lines) {
            float w = p.measureText(line);

            if (w <= width) {
                sb.append(line);
            } else {
                w = 0;

                // Width is added up one character at a time. With a width of 10 and 4-pixel
                // characters, "abc" reaches 12 at c, so a break is added, i is stepped back and w
                // is reset, and c starts the next line: "ab\nc".
                for (int i = 0; i != line.length(); i++) {
                    char c = line.charAt(i);
                    float charWidth = p.measureText(String.valueOf(c));
                    w += charWidth;

                    // a character wider than the whole line still gets a line of its own
                    if (w <= width || w == charWidth) {
                        sb.append(c);
                    } else {
                        sb.append("\n");
                        i--;
                        w = 0;
                    }
                }
            }

            sb.append("\n");
        }

        // Each line gets a trailing newline in the loop, so the last one is dropped unless the
        // input itself ended with a newline.
        if(!text.endsWith("\n")){
        	sb.deleteCharAt(sb.length() - 1);
        }
        
        return sb.toString();

    }
}
