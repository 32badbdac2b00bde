/*
 * Renders a fixed layout showing the book's name onto a caller's canvas, without attaching it to a
 * window. The constructor looks up the shelf book and inflates the layout once; each drawTo
 * rebinds the name, sizes the layout to the canvas and draws it, logging any failure instead of
 * throwing.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.util.TextConverter;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;

public class DownloadingView 
{
	/**
	 * Holds the shelf book entry found by id, not a chapter; when it is null the name view keeps
	 * its layout text.
	 */
	protected ShelfBookItem chapter;
	private Context context;
	private View rootView;

	protected QDReaderUserSetting setting;
	private TextConverter textHelper;
	private TextView nameView;
	private View lockTextView;
   
	public DownloadingView(Context context, long bookId)
	{
		this.chapter = BookShelfManager.getInstance().findBookByBookId(bookId);
		this.context = context;
		this.textHelper = new TextConverter(this.context);
		// Uses the shared settings instance rather than one passed in.
		this.setting = QDReaderUserSetting.getInstance();
		//绑定布局
		this.initViews();
	}

    public void setTypeface(Typeface typeface)
    {
        nameView.setTypeface(typeface);
    }

	private void initViews()
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(LayoutIds.v690_text_read_epub_downloading, null);
		lockTextView = rootView.findViewById(ReaderIds.text_read_buy_lock_text2);
		nameView = (TextView) rootView.findViewById(ReaderIds.text_read_buy_chaptername);
	}

	private void bindChapterName()
	{
		try
		{
			lockTextView.setVisibility(View.VISIBLE);
			if (chapter != null && chapter.bookName != null) 
			{
				// Big5 conversion applies only with the default font.
				if ("1".equals(setting.getBig5()) && setting.isFontDefault()) 
				{
					nameView.setText(textHelper.convert(chapter.bookName));
				} 
				else 
				{
					nameView.setText(chapter.bookName);
				}
			}
		}
		catch (Exception e) 
		{
            Logger.exception(e);
        }
	}

    public void drawTo(Canvas canvas)
    {
		try 
        {
			// Rebinding on every draw picks up setting changes such as Big5.
			bindChapterName();
			// Exact specs make the layout fill the canvas, since it has no parent to size it.
			rootView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
			rootView.layout(0, 0, canvas.getWidth(), canvas.getHeight());
			rootView.draw(canvas);
        }
		catch (Exception e) 
		{
            Logger.exception(e);
		}
	}
}
