/*
 * Pages come straight from a list kept by reference, so the page at each position is the list
 * element at that index.
 */
package com.dorrafen.psa.tool.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per channel fragment, in list order.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;

    public ChannelPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so a pager never asks getItem for a position.
        return fragments == null ? 0 : fragments.size();
    }
}
