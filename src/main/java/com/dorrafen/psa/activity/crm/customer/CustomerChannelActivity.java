/*
 * Lets the user move customer tabs between a shown drag grid and a hidden grid, animating each
 * moved tile, and stores both lists on exit. The shown list comes from the intent's "user" extra,
 * and the hidden list is each item of the "all" extra whose uuid is not among the shown ones. A
 * tap snapshots the tile into a bitmap and adds the item to the target adapter with
 * setShowLast(false). After 50 ms it slides the bitmap to the target's last visible cell. When the
 * slide ends, the target turns setShowLast back on and the source calls removeSelected. Leaving
 * saves both adapters' lists, and result code 3 is set when the shown adapter reports a change.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ChannelItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.ChannelAdapter;
import com.dorrafen.psa.tool.DragGrid;
import com.dorrafen.psa.tool.DragGridAdapter;
import com.dorrafen.psa.tool.OtherGridView;

import java.util.ArrayList;
import java.util.List;

public class CustomerChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Grid of shown tabs; a tap moves the tapped tab into otherGridView.
	 */
	private DragGrid userGridView;

	/**
	 * Grid of hidden tabs; a tap moves the tapped tab into userGridView.
	 */
	private OtherGridView otherGridView;

	DragGridAdapter userAdapter;

	ChannelAdapter otherAdapter;

	/**
	 * Hidden tabs, filled by getIntentData from allChannels minus userChannels.
	 */
	ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();

	/**
	 * Replaced by the intent's "user" extra in getIntentData.
	 */
	ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();

	ArrayList<ChannelItem> allChannels = new ArrayList<ChannelItem>();

	/** 是否在移动，由于这里的动画是path动画，当验证希望操作不触发屏幕的其他地方时，需要自己来处理 */
	boolean animating = false;

	/**
	 * Views are looked up before the intent is read, and initAdapters later needs both the grids
	 * and the lists set here.
	 */
	@Override
	protected void findViewById() {
		initViews();
		getIntentData();
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int result, Bundle datas) {

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Relies on findViewById having already assigned the grids and the channel lists.
		initAdapters();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp2(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists are saved whether or not anything changed; only the result code
				// depends on isChanged.
				saveChannels();
				if (userAdapter.isChanged()) {
					Intent data = new Intent();
					// With no change no result is set, so the caller gets the default result.
					setResult(3, data);
				}
				CustomerChannelActivity.this.finish();
			}
		});
		navBarLayout.setTitle(R.string.Custom_TabsSelect);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	public void onBackPressed() {
		// Same save-then-result sequence as the nav bar button; an unchanged list falls through to
		// the default back handling.
		saveChannels();
		if (userAdapter.isChanged()) {
			Intent data = new Intent();
			setResult(3, data);
			finish();
		} else {
			super.onBackPressed();
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.channel;
	}

	/**
	 * 动画层
	 */
	private ViewGroup addAnimationLayer() {
		// Adds a full-window LinearLayout on top of the decor view, so a child placed with left
		// and top margins lands at that window position.
		ViewGroup vg = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lParam);
		vg.addView(animLayout);
		return animLayout;
	}

	private void initAdapters() {
		// Both adapters get the "customer" tag, and both grids send clicks to onItemClick, which
		// tells them apart by the parent view id.
		userAdapter = new DragGridAdapter(this,
				userChannels, "customer");
		userGridView.setAdapter(userAdapter);
		otherAdapter = new ChannelAdapter(this, otherChannels, "customer");
		otherGridView.setAdapter(otherAdapter);
		//设置GRIDVIEW的ITEM的点击监听
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
	}

	private void initTabTexts() {
		TextView myCategoryText = (TextView)findViewById(R.id.my_category_text);
		TextView myCategoryTipText = (TextView)findViewById(R.id.my_category_tip_text);
		TextView moreCategoryText = (TextView)findViewById(R.id.more_category_text);
		TextView addCategoryTipText = (TextView)findViewById(R.id.add_category_tip_text);

		myCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabs));
		myCategoryTipText.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.removeStage_long_press_sort) + ")");
		moreCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabs));
		addCategoryTipText.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.add_stage) + ")");
	}

	private void initViews() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		initTabTexts();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The field lists are replaced by the extras, so the adapters built later wrap these
			// intent lists.
			userChannels = (ArrayList<ChannelItem>)intent.getSerializableExtra("user");
			allChannels = (ArrayList<ChannelItem>)intent.getSerializableExtra("all");

			BankInfoLoader.readList(this, ChannelCacheKeys.STR_CUSTOMER);

			List<String> otherIds = new ArrayList<String>();
			List<String> userIds = new ArrayList<String>();

			for (ChannelItem item: userChannels) {
				userIds.add(item.getUuid());
			}

			for (ChannelItem item: allChannels) {
				otherIds.add(item.getUuid());
			}

			// removeAll drops every occurrence of each shown uuid, e.g. all ids [a,b,c,d] with
			// shown [b,d] leaves [a,c].
			otherIds.removeAll(userIds);

			if (allChannels != null && allChannels.size()!=0) {
				// Walking otherIds and matching against allChannels keeps the order of otherIds; a
				// uuid listed n times in allChannels adds n×n entries.
				for (int i=0; i<otherIds.size(); i++) {
					for (ChannelItem itemm: allChannels) {
						if ((otherIds.get(i)).equals(itemm.getUuid())) {
							otherChannels.add(itemm);
						}
					}
				}

			} else {
				otherChannels = new ArrayList<>();
			}

		}
	}


	/**
	 * Each key is cleared before it is written; shown tabs go under STR_CUS_ITEM and hidden tabs
	 * under STR_CUSTOMER.
	 */
	private void saveChannels(){
		BankInfoLoader.clearList(this,ChannelCacheKeys.STR_CUS_ITEM);
		BankInfoLoader.clearList(this, ChannelCacheKeys.STR_CUSTOMER);
		BankInfoLoader.saveList(this,(ArrayList<ChannelItem>) userAdapter.getItems(),ChannelCacheKeys.STR_CUS_ITEM);
		BankInfoLoader.saveList(this,(ArrayList<ChannelItem>) otherAdapter.getItems(),ChannelCacheKeys.STR_CUSTOMER);
	}

	/**
	 * 点击ITEM移动动画
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

		// Taps arriving while a slide is running are ignored.
		if (animating) {
			return;
		}
		switch (parent.getId()) {
		case R.id.otherGridView:
			// The snapshot is taken before either adapter changes, so it shows the tile as it was
			// tapped.
			final ImageView moveImageView = snapshotView(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				// The start point is the window position of the tile's text view, not of the tile
				// itself.
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((ChannelAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
				userAdapter.setShowLast(false);
				// The item is added before the delay so that, after 50 ms, the target grid has a
				// cell for it that gives the end point.
				userAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							animateMove(moveImageView,startLocation , endLocation, channel, otherGridView);
							// Marks the tapped source item so that removeSelected in
							// onAnimationEnd removes it.
							otherAdapter.setSelectedPosition(position);
						} catch (Exception e) {
						}
					}
				}, 50L);
			}
			break;
		case R.id.userGridView:
			// Keeps at least three shown tabs: with 3 the tap is ignored, and with 4 one can be
			// moved down to 3.
			if(((DragGridAdapter) parent.getAdapter()).getCount()<=3){
				return;
			};
			final ImageView moveImageView2 = snapshotView(view);
			if (moveImageView2 != null) {
				TextView newTextView2 = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation2 = new int[2];
				newTextView2.getLocationInWindow(startLocation2);
				final ChannelItem channel2 = ((DragGridAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
				otherAdapter.setShowLast(false);
				otherAdapter.addItem(channel2);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							animateMove(moveImageView2,startLocation2 , endLocation, channel2, userGridView);
							userAdapter.setSelectedPosition(position);
						} catch (Exception e) {
						}
					}
				}, 50L);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 创建移动的item镜像
	 */
	private ImageView snapshotView(View view) {
		// Clears any stale cache, then enables caching so getDrawingCache renders the view's
		// current look into a bitmap.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bitmap);
		return iv;
	}
	/**
	 * 实现GridView item的移动动画
	 */
	private void animateMove(View moveView, int[] startLocation,int[] endLocation, ChannelItem moveChannel, final GridView clickGridView){
		// The floating view is placed with margins at moveView's own window location, while the
		// translation runs from startLocation to endLocation.
		int [] startLoc = new int[2];
		moveView.getLocationInWindow(startLoc);
		final ViewGroup addAnimationLayer = addAnimationLayer();
		final View view = placeView(addAnimationLayer, moveView, startLoc);
		TranslateAnimation trans = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		trans.setDuration(300);
		AnimationSet set = new AnimationSet(true);
		// The snapshot is not held at the end point; onAnimationEnd removes it from the layer.
		set.setFillAfter(false);
		set.addAnimation(trans);
		view.startAnimation(set);
		// 动画监听
		set.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				addAnimationLayer.removeView(view);

				// clickGridView is the source grid, so a DragGrid source means the tab moved from
				// shown to hidden.
				if (clickGridView instanceof DragGrid) {
					otherAdapter.setShowLast(true);
					otherAdapter.notifyDataSetChanged();// 点击DRAGGRIDE显示动画后正常显示
					userAdapter.removeSelected();
				} else {
					userAdapter.setShowLast(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.removeSelected();
				}
				animating = false;
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
				// Set here rather than when the tap arrives, so the guard in onItemClick takes
				// effect once the first frame runs.
				animating = true;
			}
		});
	}
	/**
	 * 从一个位置开始移动
	 */
	private View placeView(ViewGroup group, View view, int[] location) {
		// Margins inside the full-window layer place the view's top-left corner at the given
		// window coordinates.
		int i = location[0];
		int j = location[1];
		group.addView(view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = i;
		params.topMargin = j;
		view.setLayoutParams(params);
		return view;
	}

}
