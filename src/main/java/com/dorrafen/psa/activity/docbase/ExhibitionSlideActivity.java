/*
 * Shows the files of a folder listing as swipeable pages, one fragment each, opened at the file
 * the user tapped. initDate reads the list and the tapped item from the launching intent, skips
 * directories, and hands the fragments to a pager adapter. Only the first fragment built is marked
 * with the firstItem flag.
 */
package com.dorrafen.psa.activity.docbase;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.model.document.DocumentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：ExhibitionSlideActivity 画廊管理
 */
public class ExhibitionSlideActivity extends BaseActivity {
	
	private ViewPager viewPager;
	
	private DocumentPagerAdapter pagerAdapter;
	
	/**
	 * This is cleared after the first fragment is built, so only that fragment receives true.
	 */
	private boolean firstItem = true; // true only for the first fragment

	public ExhibitionSlideActivity() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.viewpager_layout;
	}

	@Override
	protected void initDate(Bundle bundle) {
		FragmentManager fm = getSupportFragmentManager();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		int indexDoi = 0; // index ViewPager display
		// This counts only the fragments added, not all list positions, so directories do not
		// shift the pager index.
		int fragmentIndex = 0;
		Intent intent = getIntent();
		List<DocumentItem> docs = intent.getParcelableArrayListExtra("datas");
		DocumentItem doi = intent.getParcelableExtra("doci");
		for (int i = 0; i < docs.size(); i++) {
			DocumentItem doi1 = docs.get(i);
			if (doi1.isDirectory()) {
				continue;
			}
			ExhibitionFragment fragment = new ExhibitionFragment(this, doi1, firstItem);
			firstItem = false;
			fragments.add(fragment);
			// Items are matched by uuid, not by list position. For the list [folder, fileA, fileB]
			// with fileB tapped, fileB is fragment 1, so the pager opens at 1. If nothing matches,
			// the pager opens at 0.
			if (doi.getUuid().equals(doi1.getUuid())) {
				indexDoi = fragmentIndex;
			}
			fragmentIndex++;
		}
		pagerAdapter = new DocumentPagerAdapter(fm, fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(indexDoi);
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.document_preivew);
		titleLayout.setHomeAsUp(this);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
		
	}

}
