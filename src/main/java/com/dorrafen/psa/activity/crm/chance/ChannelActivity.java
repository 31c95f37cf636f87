/*
 * Loads the saved shown and hidden channels from ChannelManager into two lists and lets taps move
 * entries between them. Both grids are redrawn after each move. Leaving by back or home writes the
 * lists back: the static shown list is refilled, the stored channels are cleared, and both lists
 * are saved.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.ChannelManager;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机阶段频道编辑：上面是显示的频道，下面是隐藏的频道，点击在两者间移动，离开时保存并返回结果码3
 */
public class ChannelActivity extends BaseActivity {

	/**
	 * Grid rows mirror these lists index for index, because refresh rebuilds each adapter from its
	 * list after every change.
	 */
	private final List<ChannelItem> userChannels = new ArrayList<ChannelItem>();
	private final List<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
	private GridView userGrid;
	private GridView otherGrid;

	@Override
	protected void findViewById() {
		userGrid = (GridView) findViewById(R.id.channel_user_grid);
		otherGrid = (GridView) findViewById(R.id.channel_other_grid);
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 至少保留一个显示的频道
				if (userChannels.size() > 1) {
					// The tapped position indexes userChannels directly; the moved channel goes to
					// the end of the hidden list.
					otherChannels.add(userChannels.remove(position));
					refresh();
				} else {
					ToastUtil2.show(ResourceCache.getInstance(ChannelActivity.this).getLocalizedString(R.string.Public_ShowAtLeastOneTabs));
				}
			}
		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no limit on this side. The channel is appended, so the shown order
				// follows the order of taps.
				userChannels.add(otherChannels.remove(position));
				refresh();
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// refresh uses both grids, so this needs findViewById to have run already.
		userChannels.addAll(ChannelManager.getInstance().getSavedUserChannels());
		otherChannels.addAll(ChannelManager.getInstance().getSavedOtherChannels());
		refresh();
	}

	private void refresh() {
		userGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names(userChannels)));
		otherGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names(otherChannels)));
	}

	private List<String> names(List<ChannelItem> channels) {
		List<String> names = new ArrayList<String>();
		for (ChannelItem item : channels) {
			names.add(item.getName());
		}
		return names;
	}

	/**
	 * 保存频道并返回
	 */
	private void saveAndFinish() {
		ChannelManager manager = ChannelManager.getInstance();
		// clear and addAll keep the same static list object, so code holding that reference sees
		// the new shown channels.
		ChannelManager.userChannels.clear();
		ChannelManager.userChannels.addAll(userChannels);
		manager.clearSavedChannels();
		manager.saveUserChannels(userChannels);
		manager.saveOtherChannels(otherChannels);
		setResult(3, new Intent());
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back is routed through saveAndFinish instead of the default back handling, so both back
		// and the home button save before closing.
		saveAndFinish();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp2(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		navBarLayout.setTitle(R.string.Custom_TabsSelect);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chance_channel_activity;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int type, Bundle bundle) {
	}

	@Override
	protected void Destroy() {
	}
}
