/*
 * Serves a fixed list of fragments to a ViewPager by position; when the adapter asks getItem for a
 * page again, it returns the same list entry.
 */
package com.dorrafen.psa.activity.docbase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages the document preview fragments of ExhibitionSlideActivity.
 */
public class DocumentPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public DocumentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// Held by reference, so adding or removing fragments later also needs notifyDataSetChanged
		// on this adapter.
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		// A null list reports zero pages, so getItem is not reached in that case.
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
