/*
 * Shows task attachments as a swipeable photo pager. The "attachlist" extra becomes one
 * TaskManagerPhotoFragment per item, held by an AttachPagerAdapter, and the pager opens at the
 * "position" extra.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

public class TaskManagerPhotoShowActivity extends BaseActivity {

	private ViewPager viewPager;
	/**
	 * Only the first fragment built gets true; the loop sets it to false after that.
	 */
	private boolean first = true;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			}

			super.handleMessage(msg);

		}
	};

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}
	/** 对于页面滑动适配器 */
	private AttachPagerAdapter adapter;

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void initDate(Bundle savedInstanceState) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> tempList = new ArrayList<Fragment>();
		Intent intent = getIntent();
		List<TaskManagerAttachModel> attachModelList = (List<TaskManagerAttachModel>) intent
				.getSerializableExtra("attachlist");
		// With no "position" extra the pager starts at index 1, the second photo.
		int position = intent.getIntExtra("position", 1);
		// Fragments are built in list order, so pager index i shows attachModelList item i.
		for (int i = 0; i < attachModelList.size(); i++) {
			TaskManagerAttachModel model = attachModelList.get(i);

			TaskManagerPhotoFragment fragment = new TaskManagerPhotoFragment(
					TaskManagerPhotoShowActivity.this, model,first);
			first = false;
			tempList.add(fragment);
		}
		adapter = new AttachPagerAdapter(fragmentManager, tempList);
		viewPager.setAdapter(adapter);
		// Called after setAdapter so the index refers to the fragments just loaded.
		viewPager.setCurrentItem(position);

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.document_preivew);
		navBarLayout.setHomeAsUp(TaskManagerPhotoShowActivity.this);
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.viewpager_layout;
	}

	@Override
	protected void oonReceive(String receiver, int recvCode, Bundle extras) {
	}

	@Override
	protected boolean registerReceiver() {
		// Returns false, so the empty filter and receive methods below have nothing to handle.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

}
