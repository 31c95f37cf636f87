/*
 * Lets the user choose and order the tabs that are shown. The top grid holds the shown channels
 * passed in as "user", and the bottom grid holds the channels of "all" whose uuid is not among
 * them. Tapping a top item moves it down, as long as one stays on top, and tapping or
 * long-pressing a bottom item moves it up. A long press on a top item starts a drag that reorders
 * channelsUser. Leaving by the home button or by back writes both lists to the BankInfoLoader
 * caches and sets result code 3.
 */
package com.dorrafen.psa.activity.busdocument.activity;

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
import com.dorrafen.psa.activity.busdocument.BusDocumentConstants;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;
import com.dorrafen.psa.activity.crm.customer.UsedChannelAdapter;
import com.dorrafen.psa.activity.crm.customer.UnusedChannelAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.ItemActionListener;
import com.dorrafen.psa.recyclerview.ItemTouchListener;
import com.dorrafen.psa.recyclerview.SwipeRecyclerView;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ProjChannelActivity extends BaseActivity {
	private SwipeRecyclerView mRecyleTop;
	private RecyclerView mRecyleBottom;
	private UsedChannelAdapter topAdapter;
	private UnusedChannelAdapter bottomAdapter;
	private ItemTouchHelper itemTouchHelper;
	/**
	 * channelsUser and channelsOther are the same list objects that the adapters display and
	 * saveFile writes, so every move edits them in place.
	 */
	private ArrayList<CustomerChannelModel> channelsUser = new ArrayList<>();
	private ArrayList<CustomerChannelModel> channelsOther = new ArrayList<>();
	private ArrayList<CustomerChannelModel> channelsAll = new ArrayList<>();

	@Override
	protected void findViewById() {
		// Order matters: getIntentData fills the lists before initData builds the adapters over
		// them, and setListentr needs the bottomAdapter that initData creates.
		getIntentData();
		initData();
		setListentr();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp2(this, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveFile();
				Intent intent = new Intent();
				// The intent carries no extras; the chosen lists reach other screens only through
				// the caches that saveFile has just written.
				ProjChannelActivity.this.setResult(3, intent);
				ProjChannelActivity.this.finish();
			}
		});
		navBarLayout.setTitle(R.string.Custom_TabsSelect);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.customer_mainn_layout;
	}

	@Override
	protected void oonReceive(String action, int code, Bundle bundle) {

	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	public void onBackPressed() {
		saveFile();
		Intent intent = new Intent();
		this.setResult(3, intent);
		this.finish();
		this.finish();
	}

	/**
	 * 缓存自定模块
	 */
	private void saveFile() {
		// Each cache is cleared and then rewritten from the in-memory list, so it reflects the
		// final order of both grids.
		BankInfoLoader.clearList(ProjChannelActivity.this, BusDocumentConstants.CACHE_USER);
		BankInfoLoader.saveList(ProjChannelActivity.this, channelsUser, BusDocumentConstants.CACHE_USER);
		BankInfoLoader.clearList(ProjChannelActivity.this, BusDocumentConstants.CACHE_OTHER);
		BankInfoLoader.saveList(ProjChannelActivity.this, channelsOther, BusDocumentConstants.CACHE_OTHER);
	}

	private void getIntentData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras replace the initial empty lists; the loops below iterate them directly.
			channelsUser = (ArrayList<CustomerChannelModel>) intent.getSerializableExtra("user");
			channelsAll = (ArrayList<CustomerChannelModel>) intent.getSerializableExtra("all");
			List<String> userNames = new ArrayList<String>();
			List<String> allNames = new ArrayList<String>();
			for (CustomerChannelModel cm : channelsUser) {
				userNames.add(cm.getUuid());
			}
			for (CustomerChannelModel cm1 : channelsAll) {
				allNames.add(cm1.getUuid());
			}

			// removeAll drops every uuid that also appears in the shown list. For example, all =
			// [A, B, C] and user = [B] leaves [A, C].
			allNames.removeAll(userNames);
			if (channelsAll != null && channelsAll.size() != 0) {
				for (int i = 0; i < allNames.size(); i++) {
					// channelsOther follows the order of allNames, and each remaining uuid adds
					// every entry of channelsAll that carries it.
					for (CustomerChannelModel cr : channelsAll) {
						if (allNames.get(i).equals(cr.getUuid())) {
							channelsOther.add(cr);
						}
					}
				}
			} else {
				channelsOther = new ArrayList<>();
			}
			// The hidden-tab cache is written at once, so it matches the derived list even if the
			// user changes nothing.
			BankInfoLoader.clearList(ProjChannelActivity.this, BusDocumentConstants.CACHE_OTHER);
			BankInfoLoader.saveList(ProjChannelActivity.this, channelsOther, BusDocumentConstants.CACHE_OTHER);
		}
	}

	private void setLabel() {
		TextView top_category_left = (TextView) findViewById(R.id.my_category_text);
		TextView top_category_right = (TextView) findViewById(R.id.my_category_tip_text);
		TextView bottom_category_left = (TextView) findViewById(R.id.more_category_text);
		TextView bottom_category_right = (TextView) findViewById(R.id.add_category_tip_text);
		top_category_left.setText(ResourceCache.getInstance(ProjChannelActivity.this).getLocalizedString(R.string.Custom_ShowTabs));
		top_category_right.setText("(" + ResourceCache.getInstance(ProjChannelActivity.this).getLocalizedString(R.string.Custom_HideTabsMessage) + ")");
		bottom_category_left.setText(ResourceCache.getInstance(ProjChannelActivity.this).getLocalizedString(R.string.Custom_HideTabs));
		bottom_category_right.setText("(" + ResourceCache.getInstance(ProjChannelActivity.this).getLocalizedString(R.string.Custom_ShowTabsMessage) + ")");
	}


	private void initData() {
		// Three columns, with each item's span taken live from calcSpanSize over the current list,
		// so moves between grids change widths on the next layout.
		GridLayoutManager topManager = new GridLayoutManager(this, 3);
		topManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return calcSpanSize(position, channelsUser);
			}
		});
		GridLayoutManager bottomManager = new GridLayoutManager(this, 3);
		bottomManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return calcSpanSize(position, channelsOther);
			}
		});
		setLabel();
		mRecyleTop = (SwipeRecyclerView) findViewById(R.id.recyle_top);
		topAdapter = new UsedChannelAdapter(channelsUser, getApplication());
		GridLayoutManager topLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
		mRecyleTop.setLayoutManager(topManager);
		mRecyleTop.setAdapter(topAdapter);

		mRecyleBottom = (RecyclerView) findViewById(R.id.recyle_bottom);
		bottomAdapter = new UnusedChannelAdapter(getApplication(), channelsOther);
		GridLayoutManager bottomLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
		mRecyleBottom.setLayoutManager(bottomManager);
		mRecyleBottom.setAdapter(bottomAdapter);


		mRecyleTop.addOnItemTouchListener(new ItemTouchListener(mRecyleTop) {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh) {
				// At least one tab must stay shown; tapping the last one only shows a message.
				if (channelsUser.size() > 1) {
					CustomerChannelModel item = channelsUser.get(vh.getLayoutPosition());
					CustomerChannelModel chz1 = new CustomerChannelModel();
					chz1.setName(item.getName());
					chz1.setUuid(item.getUuid());
					// The original object, not the copy chz1, is appended to the end of the hidden
					// list before it is removed from the shown list.
					channelsOther.add(channelsUser.get(vh.getLayoutPosition()));
					channelsUser.remove(vh.getLayoutPosition());
					bottomAdapter.setChannels(channelsOther);
					topAdapter.setChannels(channelsUser);
					// The refresh is posted to the main looper so that both grids redraw after the
					// current touch dispatch returns rather than in the middle of it.
					Handler handler = new Handler();
					Runnable rn = new Runnable() {
						@Override
						public void run() {
							topAdapter.notifyDataSetChanged();
							bottomAdapter.notifyDataSetChanged();
						}
					};
					handler.post(rn);
				} else {
					ToastUtil2.show(ResourceCache.getInstance(ProjChannelActivity.this).getLocalizedString(R.string.Public_ShowAtLeastOneTabs));
				}
			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder vh) {
				// Dragging starts only here, because isLongPressDragEnabled returns false and the
				// helper never starts a drag on its own.
				itemTouchHelper.startDrag(vh);
			}
		});
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}

			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				int dragFlag;
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					// A grid allows dragging in all four directions, while a linear layout would
					// allow only vertical moves; swiping is disabled in both cases.
					dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				} else {
					dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
				}
				int swipeFlag = 0;
				return makeMovementFlags(dragFlag, swipeFlag);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();
				int toPosition = target.getAdapterPosition();
				// Adjacent swaps shift the items in between by one. For example, moving 0 to 2 in
				// [A, B, C] gives [B, A, C] and then [B, C, A], which matches notifyItemMoved(0,
				// 2).
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						java.util.Collections.swap(channelsUser, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						java.util.Collections.swap(channelsUser, i, i - 1);
					}
				}
				topAdapter.notifyItemMoved(fromPosition, toPosition);

				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);

			}

			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
			}
		});
		// Attached only to the top grid, so only shown tabs can be reordered.
		itemTouchHelper.attachToRecyclerView(mRecyleTop);

	}

	private void setListentr() {
		bottomAdapter.setItemClickListener(new ItemActionListener() {

			@Override
			public void onItemClick(View view, int position) {
				// A tapped hidden tab is appended to the end of the shown list and both grids
				// redraw at once.
				channelsUser.add(channelsOther.get(position));
				channelsOther.remove(position);
				bottomAdapter.setChannels(channelsOther);
				topAdapter.setChannels(channelsUser);
				topAdapter.notifyDataSetChanged();
				bottomAdapter.notifyDataSetChanged();
			}

			@Override
			public void onItemLongClick(View view, int position) {
				// Does the same move as a tap, but defers the redraw the same way a top-grid tap
				// does.
				channelsUser.add(channelsOther.get(position));
				channelsOther.remove(position);
				bottomAdapter.setChannels(channelsOther);
				topAdapter.setChannels(channelsUser);
				Handler handler = new Handler();
				Runnable rn = new Runnable() {
					@Override
					public void run() {
						topAdapter.notifyDataSetChanged();
						bottomAdapter.notifyDataSetChanged();
					}
				};
				handler.post(rn);
			}
		});
	}


	// longer names (by GB2312 byte length) take more grid columns
	private int calcSpanSize(int position, List<CustomerChannelModel> channelsOwn) {
		int size = 0;
		// If the encoding is unavailable, size stays 0 and the item gets one column.
		try {
			size = channelsOwn.get(position).getName().getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Byte-length thresholds: more than 20 bytes fills the whole 3-column row, 14 to 20 bytes
		// takes 2 columns, and anything shorter takes 1. In GB2312 a Chinese character is 2 bytes,
		// so a name of 8 Chinese characters (16 bytes) spans 2 columns and one of 11 (22 bytes)
		// spans 3.
		return (size > 20 ? 3 : size >= 14 ? 2 : 1);
	}

}
