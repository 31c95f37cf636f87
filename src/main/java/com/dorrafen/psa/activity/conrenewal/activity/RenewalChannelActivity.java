/*
 * Lets the user split a set of channel tabs into shown tabs (top grid) and hidden tabs (bottom
 * grid), and reorder the shown ones. findViewById runs getIntentData, initRecyclerViews and
 * initAdapterListeners in that order. The shown and hidden lists come from the incoming intent,
 * and the hidden list is everything in the full list whose uuid is not among the shown ones.
 * Tapping a tab moves it to the other grid, and a long press on a shown tab starts a drag that
 * reorders it. Leaving through the back key or the nav-bar home button saves both lists to
 * BankInfoLoader and returns result code 3.
 */
package com.dorrafen.psa.activity.conrenewal.activity;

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
import com.dorrafen.psa.activity.crm.customer.UsedChannelAdapter;
import com.dorrafen.psa.activity.crm.customer.UnusedChannelAdapter;
import com.dorrafen.psa.activity.renewal.RenewalConstants;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.SwipeRecyclerView;
import com.dorrafen.psa.recyclerview.ItemTouchListener;
import com.dorrafen.psa.recyclerview.ItemActionListener;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.dorrafen.psa.tool.BankInfoLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RenewalChannelActivity extends BaseActivity {
	private SwipeRecyclerView recyle_top;
	private RecyclerView recyle_bottom;
	private UsedChannelAdapter usedchannaladapter;
	private UnusedChannelAdapter unusedchannaladapter;
	/**
	 * Shown tabs, backing the top grid; its order is the order the user drags them into.
	 */
	private ArrayList<CustomerChannelModel> channelModels = new ArrayList<>();
	/**
	 * Hidden tabs, backing the bottom grid; items moved here from the top are appended at the end.
	 */
	private ArrayList<CustomerChannelModel> unchoosedModels = new ArrayList<>();
	/**
	 * The full channel list from the intent; it is read only while computing the hidden list.
	 */
	private ArrayList<CustomerChannelModel> allModels = new ArrayList<>();
	/**
	 * Assigned in initRecyclerViews after the top touch listener is created; the listener reads it
	 * only when a long press arrives, by which time it is set.
	 */
	private ItemTouchHelper itemTouchHelper;

	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {
	}
	/**
	 * Each cache key is cleared before the current list is written, so the stored lists match the
	 * on-screen state exactly.
	 */
	private void saveChannelState() {
	    BankInfoLoader.clearList(this, RenewalConstants.userCacheKey);
		BankInfoLoader.saveList(this, channelModels, RenewalConstants.userCacheKey);
	    BankInfoLoader.clearList(this, RenewalConstants.otherCacheKey);
	    BankInfoLoader.saveList(this, unchoosedModels, RenewalConstants.otherCacheKey);
	}
	/**
	 * 获取intent数据
	 */
	private void getIntentData() {
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras are read as serialized lists; if there is no intent, both lists stay
			// empty and nothing is cached.
			channelModels = (ArrayList<CustomerChannelModel>) intent.getSerializableExtra("user");
			allModels = (ArrayList<CustomerChannelModel>) intent.getSerializableExtra("all");
			List<String> strsuser = new ArrayList<String>();
			List<String> strsall = new ArrayList<String>();
			for (CustomerChannelModel model : channelModels) {
				strsuser.add(model.getUuid());
			}
			for (CustomerChannelModel model : allModels) {
				strsall.add(model.getUuid());
			}
			// Keeps only the uuids of hidden tabs, for example all [a,b,c,d] with shown [c,a]
			// leaves [b,d].
			strsall.removeAll(strsuser);
			if (allModels != null && allModels.size() != 0) {
				// The outer loop runs over the remaining uuids in full-list order, so hidden tabs
				// keep the order of the full list; a uuid that appears twice in the full list adds
				// both models.
				for (int i = 0; i < strsall.size(); i++) {
					for (CustomerChannelModel model : allModels) {
						if (strsall.get(i).equals(model.getUuid())) {
							unchoosedModels.add(model);
						}
					}
				}
			} else {
				unchoosedModels = new ArrayList<>();
			}
            // The freshly computed hidden list replaces whatever was cached under the other key.
            BankInfoLoader.clearList(this, RenewalConstants.otherCacheKey);
            BankInfoLoader.saveList(this, unchoosedModels, RenewalConstants.otherCacheKey);
		}
	}

	/**
	 * 对RecyclerView进行初始化
	 */
	private void initRecyclerViews() {
        // Three columns per row; the lookup reads the channelModels field on each layout pass, so
        // span sizes follow later adds, removes and swaps.
        GridLayoutManager manager = new GridLayoutManager(RenewalChannelActivity.this, 3);	 
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
              return calculateSpanSize(position, channelModels);
          }
        });
        // Same column rule for the bottom grid, driven by the hidden list.
        GridLayoutManager manager2 = new GridLayoutManager(RenewalChannelActivity.this, 3);
        manager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
              return calculateSpanSize(position, unchoosedModels);
          }
        });
        initTabLabels();
        recyle_top = (SwipeRecyclerView) findViewById(R.id.recyle_top);
        usedchannaladapter = new UsedChannelAdapter(channelModels, getApplication());
        new GridLayoutManager(getApplicationContext(), 4);
       
        recyle_top.setLayoutManager(manager);
        recyle_top.setAdapter(usedchannaladapter);
        
        recyle_bottom = (RecyclerView) findViewById(R.id.recyle_bottom);
        unusedchannaladapter = new UnusedChannelAdapter(getApplication(), unchoosedModels);
        new GridLayoutManager(getApplicationContext(), 4);
        recyle_bottom.setLayoutManager(manager2);
        recyle_bottom.setAdapter(unusedchannaladapter);
        
        recyle_top.addOnItemTouchListener(new ItemTouchListener(recyle_top) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // At least one tab must stay shown; with only one left, the tap shows a toast
                // instead of moving it.
                if (channelModels.size() > 1) {
                  CustomerChannelModel data = channelModels.get(vh.getLayoutPosition());
              	  CustomerChannelModel customerChannelModel = new CustomerChannelModel();
                  customerChannelModel.setName(data.getName());
                  customerChannelModel.setUuid(data.getUuid());
                  // The tapped tab is appended to the hidden list before being removed from the
                  // shown list, using the same layout position for both steps.
                  unchoosedModels.add(channelModels.get(vh.getLayoutPosition()));
                  channelModels.remove(vh.getLayoutPosition());
            	  unusedchannaladapter.setChannels(unchoosedModels);
            	  usedchannaladapter.setChannels(channelModels);
                  // The refresh is posted to the main thread's queue, so it runs after the current
                  // touch event has been handled.
                  new Handler().post(new Runnable() {
                      @Override
                      public void run() {
                      	usedchannaladapter.notifyDataSetChanged();
                      	unusedchannaladapter.notifyDataSetChanged();
                      }
                  });	
                
                } else {
                    ToastUtil2.show(ResourceCache.getInstance(RenewalChannelActivity.this).getLocalizedString(R.string.Public_ShowAtLeastOneTabs));
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            	// Dragging starts only here, because isLongPressDragEnabled returns false.
            	itemTouchHelper.startDrag(vh); // 长按拖动
            }
        });
        
         itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
              	  //拖拽的标志,grid长按
              	 if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                     // A grid allows dragging in all four directions; the swipe flags are 0, so
                     // items cannot be swiped away and onSwiped does nothing.
                     return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                 }
                 return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
               //grid移动监听方法
              int fromPosition = viewHolder.getAdapterPosition();
        		int toPosition = target.getAdapterPosition();
        		// Adjacent swaps shift the dragged item one slot at a time; moving from 1 to 4
        		// swaps (1,2), (2,3) and (3,4), so the item lands at 4 and the items between move
        		// back one place.
        		if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(channelModels, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(channelModels, i, i - 1);	
                    }
                }    
            	// Only the moved item is announced, so the grid animates the move instead of
            	// rebinding everything.
            	usedchannaladapter.notifyItemMoved(fromPosition, toPosition);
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
            //这个控制的是拖出屏幕的
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        });
         // The helper is attached only to the top grid, so only shown tabs can be reordered.
         itemTouchHelper.attachToRecyclerView(recyle_top);
		}
		/**
		 * 设置adapter监听
		 */
		private void initAdapterListeners() {
			// RecyclerView的Item点击监听
			unusedchannaladapter.setItemClickListener(new ItemActionListener() {
                @Override
            	public void onItemClick(View view, int position) {
                	// A tapped hidden tab is appended to the end of the shown list; there is no
                	// minimum on the hidden list, so it may become empty.
                	channelModels.add(unchoosedModels.get(position));	
                	unchoosedModels.remove(position);
                  	unusedchannaladapter.setChannels(unchoosedModels);
                	usedchannaladapter.setChannels(channelModels);
                	// Both adapters are refreshed right away here, while the long-click path below
                	// posts the refresh instead.
                	usedchannaladapter.notifyDataSetChanged();
                	unusedchannaladapter.notifyDataSetChanged();
				}

		      	@Override
		      	public void onItemLongClick(View view, int position) {
		      		// A long press on a hidden tab has the same effect as a tap: the tab moves to
		      		// the end of the shown list.
		      		channelModels.add(unchoosedModels.get(position));
		      		unchoosedModels.remove(position);
		      		unusedchannaladapter.setChannels(unchoosedModels);
		      		usedchannaladapter.setChannels(channelModels);
                 	new Handler().post(new Runnable() {
                          @Override
                          public void run() {
                               	usedchannaladapter.notifyDataSetChanged();
                          		unusedchannaladapter.notifyDataSetChanged();
                          }
                    });	
		      	}
			});
			
		}
      /**
       * Fills the four section headers with localized strings from ResourceCache and wraps each
       * hint text in parentheses.
       */
      private void initTabLabels() {
        TextView myCategoryText = (TextView) findViewById(R.id.my_category_text);
        TextView myCategoryTipText = (TextView) findViewById(R.id.my_category_tip_text);
        TextView moreCategoryText = (TextView) findViewById(R.id.more_category_text);
        TextView addCategoryTipText = (TextView) findViewById(R.id.add_category_tip_text);
        myCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabs));
        myCategoryTipText.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabsMessage)+ ")");
        moreCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabs));
        addCategoryTipText.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabsMessage) + ")");
    }
  /**
   * Chooses how many of the 3 columns a tab covers from the byte length of its name in GB2312.
   */
  private int calculateSpanSize(int position, List<CustomerChannelModel> dataList) {
      int logoNameSize = 0;
      try {
          // A Chinese character takes 2 bytes in GB2312 and an ASCII letter takes 1; if the
          // encoding is unsupported, the size stays 0 and the tab covers one column.
          logoNameSize = dataList.get(position).getName().getBytes("GB2312").length;
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      }
      // For example, a name of 11 Chinese characters gives 22 bytes and fills a row, 8 characters
      // give 16 bytes and take 2 columns, and 10 ASCII letters give 10 bytes and take 1.
      if (logoNameSize > 20) {
          return 3;
      } else if (logoNameSize >= 14) {
          return 2;
      }
      return 1;
  }
	
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.customer_mainn_layout;
	}

	@Override
	protected void findViewById() {
		// The lists must be filled before the adapters are built, and the adapters must exist
		// before initAdapterListeners sets a listener on the bottom adapter.
		getIntentData();
		initRecyclerViews();
		initAdapterListeners();
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {

	}
	@Override
	public void onBackPressed() {
	    // Both lists are persisted before result code 3 is set, so the caller can reload them from
	    // the cache keys.
	    saveChannelState();
		Intent intent = new Intent();
		setResult(3,intent);
		finish();	
		finish();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp2(RenewalChannelActivity.this,new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The nav-bar home button saves and returns the same way as the back key.
                saveChannelState();
                Intent intent = new Intent();
				setResult(3,intent);
				finish();
			}
		});
		navBarLayout.setTitle(R.string.Custom_TabsSelect);
	}

}
