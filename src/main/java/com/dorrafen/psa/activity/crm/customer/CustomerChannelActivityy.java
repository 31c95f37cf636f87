/*
 * Shows the same tab picker built on RecyclerViews. Shown tabs sit in a SwipeRecyclerView, where a
 * tap hides a tab and a long press starts a drag reorder. Hidden tabs sit in a plain RecyclerView,
 * where a tap or a long press shows the tab. Both adapters wrap userModels and otherModels, and
 * every move edits those lists, passes them back through setChannels and refreshes both adapters.
 * The hidden list is stored as soon as it is derived from the intent. On leaving, both lists are
 * stored and result code 3 is set whether or not anything changed. Each tab's grid width comes
 * from the GB2312 byte length of its name.
 */
package com.dorrafen.psa.activity.crm.customer;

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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.ItemActionListener;
import com.dorrafen.psa.recyclerview.ItemTouchListener;
import com.dorrafen.psa.recyclerview.SwipeRecyclerView;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerChannelActivityy extends BaseActivity {

    private SwipeRecyclerView topRecycler;// 选择的频道
    private RecyclerView bottomRecycler;// 未选择的频道
    private UsedChannelAdapter topAdapter;
    private UnusedChannelAdapter bottomAdapter;
    /**
     * Built in initRecyclers; the top list's long-press handler uses it to start a drag.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Replaced by the intent's "user" extra; the top adapter and the drag callback operate on this
     * list.
     */
    private ArrayList<CustomerChannelModel> userModels  = new ArrayList<>();
    /**
     * Hidden tabs derived in getIntentData; new hidden tabs are appended at its end.
     */
    private ArrayList<CustomerChannelModel> otherModels = new ArrayList<>();
    private ArrayList<CustomerChannelModel> allModels   = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.customer_mainn_layout;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        // The intent lists must be read first, because the adapters built in initRecyclers capture
        // whatever lists the fields hold then, and initListeners needs bottomAdapter to exist.
        getIntentData();
        initRecyclers();
        initListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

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
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp2(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the grid version, result 3 is set on every exit here.
                saveChannels();
                Intent data = new Intent();
                setResult(3, data);
                finish();
            }
        });
        navBarLayout.setTitle(R.string.Custom_TabsSelect);
    }

    @Override
    public void onBackPressed() {
        saveChannels();
        Intent data = new Intent();
        setResult(3, data);
        finish();
        finish();
    }

    private void saveChannels(){

    	// Each key is cleared before the current list is written; shown tabs go under
    	// SELECTED_CHANNELS and hidden tabs under HIDDEN_CHANNELS.
    	BankInfoLoader.clearList(this,CustomerConstants.SELECTED_CHANNELS);
    	BankInfoLoader.saveList(this,userModels,CustomerConstants.SELECTED_CHANNELS);
    	BankInfoLoader.clearList(this, CustomerConstants.HIDDEN_CHANNELS);
    	BankInfoLoader.saveList(this,otherModels,CustomerConstants.HIDDEN_CHANNELS);
    }

    private void getIntentData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Intent intent = getIntent();
		if (intent != null) {
			userModels = (ArrayList<CustomerChannelModel>)intent.getSerializableExtra("user");
			allModels = (ArrayList<CustomerChannelModel>)intent.getSerializableExtra("all");

			List<String> otherIds = new ArrayList<String>();
			List<String> userIds = new ArrayList<String>();

			for (CustomerChannelModel item: userModels) {
				userIds.add(item.getUuid());
			}

			for (CustomerChannelModel item: allModels) {
				otherIds.add(item.getUuid());
			}

			// Every occurrence of a shown uuid is dropped, e.g. all [a,b,c,d] with shown [b,d]
			// leaves [a,c].
			otherIds.removeAll(userIds);

			if (allModels != null && allModels.size()!=0) {
				// Matching against allModels keeps the order of otherIds; a uuid listed n times in
				// allModels adds n×n entries.
				for (int i=0; i<otherIds.size(); i++) {
					for (CustomerChannelModel itemm: allModels) {
						if ((otherIds.get(i)).equals(itemm.getUuid())) {
							otherModels.add(itemm);
						}
					}
				}

			} else {
				otherModels = new ArrayList<>();
			}

			// The derived hidden list is stored immediately, before the user changes anything.
			BankInfoLoader.clearList(this, CustomerConstants.HIDDEN_CHANNELS);
			BankInfoLoader.saveList(this, otherModels, CustomerConstants.HIDDEN_CHANNELS);
		}
	}

    private void initTabTexts() {
		TextView myCategoryText = (TextView)findViewById(R.id.my_category_text);
		TextView myCategoryTipText = (TextView)findViewById(R.id.my_category_tip_text);
		TextView moreCategoryText = (TextView)findViewById(R.id.more_category_text);
		TextView addCategoryTipText = (TextView)findViewById(R.id.add_category_tip_text);

		myCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabs));
		myCategoryTipText.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabsMessage) + ")");
		moreCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabs));
		addCategoryTipText.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabsMessage) + ")");
	}

    /**
     * 初始化recyclerview
     */
    private void initRecyclers() {
    	// Three columns, with each tab spanning 1 to 3 of them. The lookup reads the userModels
    	// field each time it runs, so it follows the current list.
    	GridLayoutManager manager = new GridLayoutManager(this, 3);
    	manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeOf(position, userModels);
            }
        });

        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        manager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeOf(position, otherModels);
            }
        });

        initTabTexts();
        topRecycler = (SwipeRecyclerView)findViewById(R.id.recyle_top);
        topAdapter = new UsedChannelAdapter(userModels,getApplication());
        GridLayoutManager topManager = new GridLayoutManager(getApplicationContext(),4);
        // The 3-column managers built above are the ones attached to the two lists.
        topRecycler.setLayoutManager(manager);
        topRecycler.setAdapter(topAdapter);

        bottomRecycler = (RecyclerView) findViewById(R.id.recyle_bottom);
        bottomAdapter = new UnusedChannelAdapter(getApplication(),otherModels);
        GridLayoutManager bottomManager = new GridLayoutManager(getApplicationContext(),4);
        bottomRecycler.setLayoutManager(manager2);
        bottomRecycler.setAdapter(bottomAdapter);

        // 2,添加点击事件
        topRecycler.addOnItemTouchListener(new ItemTouchListener(topRecycler) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // At least three shown tabs are kept: with 4 one can be hidden, and with 3 a toast
                // is shown instead.
                if(userModels.size()>3){
                    CustomerChannelModel model = userModels.get(vh.getLayoutPosition());
                    CustomerChannelModel newModel = new CustomerChannelModel();
                    newModel.setName(model.getName());
                    newModel.setUuid(model.getUuid());
                    // The same object moves to the end of the hidden list before being removed
                    // from the shown list by its layout position.
                    otherModels.add(userModels.get(vh.getLayoutPosition()));
                    userModels.remove(vh.getLayoutPosition());

                    bottomAdapter.setChannels(otherModels);
                    topAdapter.setChannels(userModels);

                    // Posting runs the refresh after the current touch event has been handled.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            topAdapter.notifyDataSetChanged();
                            bottomAdapter.notifyDataSetChanged();
                        }
                    });
                }else{
                	ToastUtil2.show(ResourceCache.getInstance(CustomerChannelActivityy.this).getLocalizedString(R.string.Custom_ShowAtLeastThreeTabs));
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // This is the only drag entry point, because isLongPressDragEnabled returns false.
                itemTouchHelper.startDrag(vh);
            }
        });

        // 2,给recyleview设置条目拖拽效果
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
                    // Grid layouts allow dragging in all four directions; swipe flags are 0, so
                    // onSwiped is not reached.
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcModel, RecyclerView.ViewHolder targetModel) {
                int fromPosition = srcModel.getAdapterPosition();
                int toPosition = targetModel.getAdapterPosition();
                // Moves the dragged item by adjacent swaps. For example, from 1 to 4 it swaps
                // (1,2), (2,3) and (3,4), so the item lands at 4 and items 2–4 shift back by one.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(userModels, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(userModels, i, i - 1);
                    }
                }
                // Only topRecycler has this helper attached, so the moved list is always
                // userModels.
                topAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(topRecycler);
    }

    private void initListeners() {
        bottomAdapter.setItemClickListener(new ItemActionListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Adding a shown tab has no upper limit, and the tab is appended at the end of the
                // shown list.
                userModels.add(otherModels.get(position));
                otherModels.remove(position);
                bottomAdapter.setChannels(otherModels);
                topAdapter.setChannels(userModels);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // 1,点击的频道添加到recycleview
                userModels.add(otherModels.get(position));
                otherModels.remove(position);
                bottomAdapter.setChannels(otherModels);
                topAdapter.setChannels(userModels);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        topAdapter.notifyDataSetChanged();
                        bottomAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Width grows with the GB2312 byte count: ASCII takes 1 byte and Chinese characters take 2.
     * "Sales" (5) gets 1 span, seven Chinese characters (14) get 2, and eleven (22) fill the whole
     * row with 3. An encoding failure leaves length 0, which gives 1 span.
     */
    private int spanSizeOf(int position, List<CustomerChannelModel> models) {

        int length = 0;
		try {
			length = models.get(position).getName().getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if (length > 20) {
            return 3;
        } else if (length >= 14) {
            return 2;
        } else {
            return 1;
        }
    }

}
