/*
 * Serves a fixed list of pre-built page views to a ViewPager, with optional titles and a page
 * width kept between 0 and 1. instantiateItem attaches the stored view and returns it as the page
 * key. isViewFromObject matches that key by identity, and destroyItem detaches the view again.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerPageAdapter extends android.support.v4.view.PagerAdapter
{
	private List<String> titles = new ArrayList<String>();
	private float pageWidth = 1f;
	private ArrayList<View> pages;

	public ViewPagerPageAdapter(ArrayList<View> pages)
	{
		this.pages = pages;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}
	
	public void setTitles(List<String> tags)
	{
		titles = tags;
	}

	@Override
	public int getCount()
	{
		return pages == null ? 0 : pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		String title = "";
		// No titles, an empty list or a null entry yields an empty title.
		if (titles == null || titles.size() == 0 || titles.get(position) == null)
			return "";

		title = titles.get(position);
		return title;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if (pages == null)
			return null;

		// Removing the view first keeps a page that is still attached from being added twice,
		// which addView rejects for a view that already has a parent.
		container.removeView(pages.get(position));
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	public View getPageView(int position)
	{
		return (pages != null && position > -1 && position < pages.size()) ? pages.get(position) : null;
	}
	  
	@Override
	public float getPageWidth(int position) 
	{
		// A width outside 0 to 1 is reset to 1, a full page.
		if (pageWidth <= 0f || pageWidth > 1f) 
			pageWidth = 1f;
		return pageWidth;
	}
	
}
