/*
 * Base for pages drawn in place of chapter text: it resolves the shelf book once from the book id
 * and keeps the settings and reader listener for subclasses. Drawing, coloring, typeface, tagging,
 * touch and release hooks do nothing unless overridden, and onTouchEvent reports the event as
 * unhandled. The remaining helpers read cloud settings for a free-balance purchase window.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.callback.ReaderEventListener;

import org.json.JSONObject;

public class ChapterViewBase
{
	protected ReaderEventListener model;
	protected ShelfBookItem bookInfo;
	protected QDReaderUserSetting setting;
	
	public ChapterViewBase(long bookId, QDReaderUserSetting setting,ReaderEventListener model)
	{
		// null when the book is not on the shelf; subclasses check it before use.
		this.bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
		this.model = model;
		this.setting = setting;
	}

    public void setTypeface(Typeface typeface)
    {

    }

    public void draw(Canvas canvas, ChapterInfo c, JSONObject data)
    {
    }

    public void applyTextColor(int textColor)
	{
    }

    public void setSourceTag(String sourceTag) 
	{
    }

    public void release()
    {

    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }
    
    /**
     * Converts the FreeBalanceBuyHours setting from hours to milliseconds, e.g. "2" gives
     * 7,200,000; a missing or non-numeric value is logged and gives 0.
     */
    protected long getFreeBalanceDurationMs()
    {
    	String hours = CloudConfig.getInstance().getCloudSetting("FreeBalanceBuyHours");
        long ms = 0;
    	try 
    	{
    		ms = Long.parseLong(hours) * 60 * 60 * 1000;
		}
    	catch (Exception e) 
    	{
            Logger.exception(e);	
		}
    	
    	return ms;
    }

    /**
     * Parses DisableFreeBalanceNewChapter as an int; failure is logged and gives 0.
     */
    protected int getDisableNewChapterFlag()
    {
        String value = CloudConfig.getInstance().getCloudSetting("DisableFreeBalanceNewChapter");
        int ms = 0;
        try
        {
            ms = Integer.parseInt(value);
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

        return ms;
    }

    /**
     * True while less than that window has passed since c.updateTime; a 0 window gives false
     * unless updateTime lies in the future.
     */
    protected boolean isFreeBalanceValid(ChapterInfo c)
	{
		long duration = System.currentTimeMillis() - c.updateTime;
		return duration < getFreeBalanceDurationMs();
	}
}
