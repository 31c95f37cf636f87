/*
 * Lets the user choose which channel tabs are shown and in what order. The intent supplies the
 * shown list and the full list, and getIntentData derives the hidden list as every channel whose
 * uuid is not shown. setupRecyclers then binds the two lists to a top grid and a bottom grid.
 * Tapping a tile moves it to the end of the other list, and a long press on a shown tile starts a
 * drag that reorders myChannels. Leaving by the back key or the home button stores both lists
 * through BankInfoLoader and returns result code 3, and getIntentData must run before
 * setupRecyclers because the adapters are created with the lists it assigns.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;
import com.dorrafen.psa.activity.crm.customer.UnusedChannelAdapter;
import com.dorrafen.psa.activity.crm.customer.UsedChannelAdapter;
import com.dorrafen.psa.recyclerview.ItemActionListener;
import com.dorrafen.psa.recyclerview.ItemTouchListener;
import com.dorrafen.psa.recyclerview.SwipeRecyclerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContractChannelActivity extends BaseActivity {

	private SwipeRecyclerView topRecycler;
	private RecyclerView bottomRecycler;
	private UsedChannelAdapter myTabAdapter;
	private UnusedChannelAdapter moreTabAdapter;
	private ItemTouchHelper dragHelper;
	/**
	 * Shown channels in display order; this list is replaced by the intent's "user" list.
	 */
	private ArrayList<CustomerChannelModel> myChannels = new ArrayList<CustomerChannelModel>();
	/**
	 * Hidden channels, filled from the full list minus the shown ones.
	 */
	private ArrayList<CustomerChannelModel> moreChannels = new ArrayList<CustomerChannelModel>();
	private ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.customer_mainn_layout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

	}

	/**
	 * Each list is cleared before saving, so the stored copy holds exactly the current contents
	 * and order.
	 */
	private void saveChannelOrder() {
		BankInfoLoader.clearList(ContractChannelActivity.this, ContractConstants.MY_CHANNEL_TYPE);
		BankInfoLoader.saveList(ContractChannelActivity.this, myChannels,
				ContractConstants.MY_CHANNEL_TYPE);
		BankInfoLoader.clearList(ContractChannelActivity.this, ContractConstants.MORE_CHANNEL_TYPE);
		BankInfoLoader.saveList(ContractChannelActivity.this, moreChannels,
				ContractConstants.MORE_CHANNEL_TYPE);
	}

	// 获得渠道信息
	private void getIntentData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Intent it = getIntent();
		if (null != it) {
			myChannels = (ArrayList<CustomerChannelModel>) it.getSerializableExtra("user");
			allChannels = (ArrayList<CustomerChannelModel>) it.getSerializableExtra("all");
			List<String> names = new ArrayList<>();
			List<String> names1 = new ArrayList<>();
			for (CustomerChannelModel model : myChannels) {
				names.add(model.getUuid());
			}
			for (CustomerChannelModel model : allChannels) {
				names1.add(model.getUuid());
			}
			// removeAll drops every shown uuid and leaves the hidden ids in the order of the full
			// list. Example: a full list A,B,C,D with B,D shown leaves A,C.
			names1.removeAll(names);
			if (allChannels == null || allChannels.size() == 0) {
				moreChannels = new ArrayList<>();
			} else {
				// Models are looked up by uuid, so the hidden list holds the full list's own
				// objects in that order.
				for (int i = 0; i < names1.size(); i++) {
					for (CustomerChannelModel model : allChannels) {
						if (names1.get(i).equals(model.getUuid())) {
							moreChannels.add(model);
						}
					}

				}
			}

			// The hidden list is stored at once, before any edit, so storage matches the lists
			// just received.
			BankInfoLoader.clearList(ContractChannelActivity.this, ContractConstants.MORE_CHANNEL_TYPE);
			BankInfoLoader.saveList(ContractChannelActivity.this, moreChannels,
					ContractConstants.MORE_CHANNEL_TYPE);
		}
	}

	@Override
	protected void findViewById() {
		// This order matters: the lists must be filled before setupRecyclers hands them to the
		// adapters and the span lookups.
		getIntentData();
		setupRecyclers();
		setupMoreListeners();
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		layout.setHomeAsUp2(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This does the same save and result as onBackPressed, so both ways out keep the
				// edits.
				saveChannelOrder();
				Intent intent = new Intent();
				setResult(3, intent);
				finish();
			}
		});
		layout.setTitle(R.string.Custom_TabsSelect);
	}
    // 点击返回
	@Override
	public void onBackPressed() {
		saveChannelOrder();
		setResult(3, new Intent());
		finish();
		finish();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	private void bindTabTitles() {
		TextView myTitle = (TextView) findViewById(R.id.my_category_text);
		TextView myDesc = (TextView) findViewById(R.id.my_category_tip_text);
		TextView moreTitle = (TextView) findViewById(R.id.more_category_text);
		TextView moreDesc = (TextView) findViewById(R.id.add_category_tip_text);
		myTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabs));
		myDesc.setText("(" +
				ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabsMessage) + ")");
		moreTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabs));
		moreDesc.setText("(" +
				ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabsMessage) + ")");
	}

	private void setupRecyclers() {
		// Both grids are three spans wide, and spanForName lets a long name take two or three
		// spans.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return spanForName(position, myChannels);
			}
		});
		GridLayoutManager otherGridLayoutManager = new GridLayoutManager(this, 3);
		otherGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return spanForName(position, moreChannels);
			}
		});
		bindTabTitles();
		topRecycler = (SwipeRecyclerView) findViewById(R.id.recyle_top);
		myTabAdapter = new UsedChannelAdapter(myChannels, getApplication());
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
		topRecycler.setLayoutManager(layoutManager);
		topRecycler.setAdapter(myTabAdapter);

		bottomRecycler = (RecyclerView) findViewById(R.id.recyle_bottom);
		moreTabAdapter = new UnusedChannelAdapter(getApplication(), moreChannels);
		GridLayoutManager otherGridLayoutManager2 = new GridLayoutManager(getApplicationContext(), 4);
		bottomRecycler.setLayoutManager(otherGridLayoutManager);
		bottomRecycler.setAdapter(moreTabAdapter);

		topRecycler.addOnItemTouchListener(new ItemTouchListener(topRecycler) {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh) {
				// At least one tab must stay shown, so tapping the last shown tile only shows a
				// toast.
				if (myChannels.size() > 1) {
					CustomerChannelModel data = myChannels.get(vh.getLayoutPosition());
					CustomerChannelModel moreData = new CustomerChannelModel();
					moreData.setName(data.getName());
					moreData.setUuid(data.getUuid());
					// The tapped tile is appended to the hidden list before it is removed from the
					// shown list at the same position.
					moreChannels.add(myChannels.get(vh.getLayoutPosition()));
					myChannels.remove(vh.getLayoutPosition());
					moreTabAdapter.setChannels(moreChannels);
					myTabAdapter.setChannels(myChannels);
					// The refresh is posted so it runs after the current touch dispatch returns,
					// not inside the listener.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							myTabAdapter.notifyDataSetChanged();
							moreTabAdapter.notifyDataSetChanged();
						}
					});
				} else {
					ToastUtil2.show(ResourceCache.getInstance(ContractChannelActivity.this).getLocalizedString(R.string.Public_ShowAtLeastOneTabs));
				}
			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder vh) {
				// Dragging starts only from this long press, because isLongPressDragEnabled
				// returns false.
				dragHelper.startDrag(vh);
			}
		});

		dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
			}

			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				// Grid layouts allow dragging in four directions, and the swipe flags are 0 so no
				// tile can be swiped away.
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
							| ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
				} else {
					return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
				}
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
					RecyclerView.ViewHolder target) {
				int fromPosition = source.getAdapterPosition();
				int toPosition = target.getAdapterPosition();
				// Adjacent swaps shift the dragged item one slot at a time. Example: moving from 0
				// to 2 swaps 0 with 1 and then 1 with 2, so A,B,C becomes B,C,A.
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(myChannels, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(myChannels, i, i - 1);
					}
				}
				// Returning true tells ItemTouchHelper the move was applied to the data.
				myTabAdapter.notifyItemMoved(fromPosition, toPosition);
				return true;
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
			}

			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}
		});
		dragHelper.attachToRecyclerView(topRecycler);
	}

	private void setupMoreListeners() {
		moreTabAdapter.setItemClickListener(new ItemActionListener() {
			@Override
			public void onItemClick(View v, int position) {
				// No minimum applies in this direction; the tile goes to the end of the shown
				// list.
				myChannels.add(moreChannels.get(position));
				moreChannels.remove(position);
				moreTabAdapter.setChannels(moreChannels);
				myTabAdapter.setChannels(myChannels);
				myTabAdapter.notifyDataSetChanged();
				moreTabAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemLongClick(View v, int position) {
				// A long press makes the same move, with the refresh posted after the current
				// event.
				myChannels.add(moreChannels.get(position));
				moreChannels.remove(position);
				moreTabAdapter.setChannels(moreChannels);
				myTabAdapter.setChannels(myChannels);
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						myTabAdapter.notifyDataSetChanged();
						moreTabAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Measures the name in GB2312 bytes, where a Chinese character takes two bytes and an ASCII
	 * character one. Over 20 bytes fills the row with 3 spans, 14 to 20 takes 2, and anything
	 * shorter takes 1. For example, a seven-character Chinese name is 14 bytes and gets 2 spans.
	 * If the encoding is unsupported, the size stays 0 and the span is 1.
	 */
	private int spanForName(int position, List<CustomerChannelModel> chan) {
		int bSize = 0;
		try {
			bSize = chan.get(position).getName().getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bSize > 20) {
			return 3;
		} else if (bSize >= 14) {
			return 2;
		} else {
			return 1;
		}
	}

}
