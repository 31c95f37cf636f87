package com.dorrafen.psa.activity.taskmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages through the photo fragments of a chat's attachments.
 */
class AttachPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * The list given at construction is used as is. Changing it afterwards needs
	 * notifyDataSetChanged before the pager sees the new count.
	 */
	private List<Fragment> fragments;

	public AttachPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages. getItem has no such check and needs position to be within
		// the list.
		return fragments == null ? 0 : fragments.size();
	}
}
