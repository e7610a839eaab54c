/*
 * Wires a ViewPager to a fixed list of page views through an anonymous PagerAdapter and passes
 * page changes to the caller's listener. The pager asks the adapter for a page, and the adapter
 * adds that list view to the container; on destroy it removes the view again.
 */
package com.torvilia.listenbook.util;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list of views as the pages of a ViewPager and reports page changes to the given
 * listener.
 */
public class ViewPagerUtil {
	private ViewPager mViewPager;
	private List<View> mViews;

	public ViewPagerUtil(ViewPager viewPager, List<View> views,
			ViewPager.OnPageChangeListener listener) {
		mViewPager = viewPager;
		mViews = views;
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own view, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = mViews.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(listener);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}
}
