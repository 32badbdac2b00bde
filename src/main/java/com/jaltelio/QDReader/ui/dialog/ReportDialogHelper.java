/*
 * Builds list-selection dialogs from ListAlertDialogBuilder and ReportAdapter and exposes the
 * chosen row indexes through static fields. Each show method resets the selections to -1 and sets
 * the builder to keep the dialog open. Tapping a row highlights it and records its index, and
 * keep-open is switched off once the required choices are made. The caller's confirm listener then
 * reads getFirstSelection or getSecondSelection. Because the selections are static, opening
 * another dialog resets the results of the previous one.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.dialog.ListAlertDialogBuilder;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.adapter.ReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportDialogHelper {

    /**
     * Zero-based index chosen in the single list or in the first section, or -1 until a row is
     * tapped; shared by every dialog this class opens.
     */
    static int firstSelection = -1;
    /**
     * Index chosen in the second section of showDoubleSelect, or -1 until a row is tapped; the
     * single-select methods never reset it.
     */
    static int secondSelection = -1;

    public ReportDialogHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    /**
     * 选中结果通过 getFirstSelection() 获取: -1 没有选中,0-... 选中
     */
    static public void showSingleSelect(final Context context, String message, List<String> items, String okButton,
                                        DialogInterface.OnClickListener listener,DialogInterface.OnDismissListener dismiss) {
        
    	// Reset before building, so a choice from an earlier dialog is not reported for this one.
    	firstSelection = -1;      
        final ListAlertDialogBuilder mAlertDialogBuilder = new ListAlertDialogBuilder(context);        
        styleTitleCell(context, mAlertDialogBuilder);        
        mAlertDialogBuilder.setTitle(message);
        mAlertDialogBuilder.setMaxItems(11);
        
        //设置Adapter
        final ReportAdapter adapter = new ReportAdapter(context);
        adapter.setItems(items);
        // Keep-open starts true, and the first row tap sets it to false, so the builder's normal
        // closing applies only after a choice.
        mAlertDialogBuilder.setKeepOpen(true);
        mAlertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
	    		adapter.setSelectedPosition(which);
	    		firstSelection = which;
	    		mAlertDialogBuilder.setKeepOpen(false);
            }
        });
        
        mAlertDialogBuilder.setSureButton(okButton, listener);
        mAlertDialogBuilder.setCancelButton(context.getText(R.string.quxiao), null);
        // Only this variant takes a dismiss listener; showSingleSelectWithDesc sets none.
        mAlertDialogBuilder.setOnDismissListener(dismiss);
        // In the reader activity the window is non-focusable while showCentered runs. In
        // full-screen mode on API 21 and later, the system bars are then hidden on its decor view.
        // Clearing the flag afterwards lets the dialog take input again.
        if(context instanceof QDReaderActivity)
        {
        	mAlertDialogBuilder.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
        			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        	
        	mAlertDialogBuilder.showCentered();
        	
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && QDReaderUserSetting.getInstance().getFullScreen() == 1)
        	{
        		AnimationHelper.hideSystemUI(mAlertDialogBuilder.getDialog().getWindow().getDecorView());
        	}
        	
        	mAlertDialogBuilder.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        else
        {
        	mAlertDialogBuilder.showCentered();
        }
    }
    
    
    /**
     * 选中结果通过 getFirstSelection() 获取: -1 没有选中,0-... 选中
     */
    static public void showSingleSelectWithDesc(final Context context,String desc, String message, List<String> items, String okButton,
    		DialogInterface.OnClickListener listener) {
    	
    	
    	// Follows the same selection flow as showSingleSelect, with a description line under the
    	// title and no dismiss listener.
    	firstSelection = -1;
        final ListAlertDialogBuilder mAlertDialogBuilder = new ListAlertDialogBuilder(context);
        styleDesc(context, mAlertDialogBuilder.getTitleView());
        mAlertDialogBuilder.setTitle(message);
        styleTitle(context, mAlertDialogBuilder.getDescView());
        mAlertDialogBuilder.setDesc(desc);
        
        mAlertDialogBuilder.setMaxItems(11);
        
        //设置Adapter
        final ReportAdapter adapter = new ReportAdapter(context);
        adapter.setItems(items);
        mAlertDialogBuilder.setKeepOpen(true);
        mAlertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
    		@Override
            public void onClick(DialogInterface dialog, int which) {
    			adapter.setSelectedPosition(which);
    			firstSelection = which;
    			mAlertDialogBuilder.setKeepOpen(false);
            }
    	});
        
        mAlertDialogBuilder.setSureButton(okButton, listener);
        mAlertDialogBuilder.setCancelButton(context.getText(R.string.quxiao), null);
        
        if(context instanceof QDReaderActivity)
        {
        	mAlertDialogBuilder.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
        			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        			
        	mAlertDialogBuilder.showCentered();
        	
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && QDReaderUserSetting.getInstance().getFullScreen() == 1)
        	{
        		AnimationHelper.hideSystemUI(mAlertDialogBuilder.getDialog().getWindow().getDecorView());
        	}
        	
        	mAlertDialogBuilder.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        	
        }
        else
        {
        	mAlertDialogBuilder.showCentered();
        }
    }
    
    
    
    
    /**
     * Returns -1 if no row has been tapped since the last dialog from this class was opened.
     */
    static public int getFirstSelection(){
    	return firstSelection;
    }
    static public int getSecondSelection(){
    	return secondSelection;
    }
    
    /**
     * 选中结果通过 getFirstSelection()/getSecondSelection() 获取: -1 没有选中,0-... 选中
     */
    static public void showDoubleSelect(final Context context, String message1, List<String> list1, String message2, List<String> list2, String okButton,
                                        DialogInterface.OnClickListener listener) {
        
        // Both indexes are reset, because closing is allowed only after each section has a choice.
        firstSelection = -1;
        secondSelection = -1;
        
        final ListAlertDialogBuilder builder = new ListAlertDialogBuilder(context);
        styleTitleCell(context, builder);
        
        List<String> titles = new ArrayList<String>();
        titles.add(message1);
        titles.add(message2);
        
        final ReportAdapter adapter1 = new ReportAdapter(context);
        adapter1.setItems(list1);
        
        final ReportAdapter adapter2 = new ReportAdapter(context);
        adapter2.setItems(list2);
        
        List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
        adapters.add(adapter1);
        adapters.add(adapter2);
        
        List<DialogInterface.OnClickListener> listeners =
                new ArrayList<DialogInterface.OnClickListener>();

        listeners.add(new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
        		// Records the first-section choice and allows closing only if the second section
        		// already has one. Tapping row 2 here after row 0 in the second section gives
        		// firstSelection 2, secondSelection 0 and keep-open false.
        		adapter1.setSelectedPosition(which);
        		firstSelection = which;
        		if (secondSelection != -1) {
        			builder.setKeepOpen(false);
        		}
            }
        });
        listeners.add(new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
        		// Mirror of the first listener: closing is allowed once the first section already
        		// holds a choice.
        		adapter2.setSelectedPosition(which);
        		secondSelection = which;
        		if (firstSelection != -1) {
        			builder.setKeepOpen(false);
        		}
            }
        });
        builder.setKeepOpen(true);
        builder.setSections(titles, adapters, listeners);
        builder.setSureButton(okButton, listener, false);
        builder.setCancelButton(context.getText(R.string.quxiao), null);
        // Unlike the single-select methods, this one always calls showCentered directly, with no
        // handling for the reader activity.
        builder.showCentered();
    }
    
    /**
     * Sets 24dp left and top margins and a 1dp bottom margin, with 18sp bold black text. Unlike
     * styleTitle it has no null check, so the builder must provide a title view.
     */
    private static void styleTitleCell(Context context, AlertDialogBuilder builder) {
        TextView titleView = builder.getTitleView();
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dp2px(24.0f), DensityUtil.dp2px(24.0f), 0, DensityUtil.dp2px(1.0f));
        
        titleView.setTextSize(18);
        titleView.setTextColor(context.getResources().getColor(R.color.black));
        titleView.getPaint().setFakeBoldText(true);
        
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Reuses the view's existing params when present, which requires them to be
     * LinearLayout.LayoutParams for the cast to succeed; the text size comes in pixels from a
     * dimension resource.
     */
    private static void styleTitle(Context context, TextView titleView) {
    	if (titleView != null) {
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
    		if (layoutParams == null) {
    			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		}
    		layoutParams.setMargins(DensityUtil.dp2px(24.0f), DensityUtil.dp2px(20.0f), DensityUtil.dp2px(24.0f), DensityUtil.dp2px(5.0f));
    		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_17));
    		titleView.setTextColor(context.getResources().getColor(R.color.black));
    		titleView.getPaint().setFakeBoldText(true);
    		titleView.setLayoutParams(layoutParams);
    	}
    }
    
    /**
     * Same approach as styleTitle, but with a 15 text-size dimension, a gray color, no bold and a
     * 1dp bottom margin.
     */
    private static void styleDesc(Context context, TextView descView) {
    	if (descView != null) {
    		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descView.getLayoutParams();
    		if (layoutParams == null) {
    			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		}
    		layoutParams.setMargins(DensityUtil.dp2px(24.0f), DensityUtil.dp2px(20.0f), DensityUtil.dp2px(24.0f), DensityUtil.dp2px(1.0f));
    		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_15));
    		descView.setTextColor(context.getResources().getColor(R.color.discuss_color_969696));
    		descView.setLayoutParams(layoutParams);
    	}
    }
    
}
