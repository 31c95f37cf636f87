/*
 * Lets the user pick which bid-management tabs are shown and in what order, in two grids: shown
 * tabs on top and hidden tabs below. The intent brings the shown list ("user") and the full list
 * ("all"), and the hidden list is built as all minus shown, matched by uuid. A tap on a top item
 * moves it down, a tap on a bottom item moves it up, and a long press on a top item starts a drag
 * that reorders selectedChannels. Both lists are written to BankInfoLoader under
 * BidManageListActivity's cache keys when the screen is left by back or home, and result code 3 is
 * set. Every cell's width in the grid comes from the GB2312 byte length of the tab name.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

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

public class BidManageChannelActivity extends BaseActivity {

    /**
     * Top grid holding the shown tabs; it is the only list that allows dragging.
     */
    private SwipeRecyclerView topRecycler;
    private RecyclerView bottomRecycler;
    private UsedChannelAdapter topAdapter;
    private UnusedChannelAdapter bottomAdapter;

    /**
     * Shown tabs in display order; onMove swaps items here so the saved order follows the drag.
     */
    private ArrayList<CustomerChannelModel> selectedChannels = new ArrayList<>();
    /**
     * Hidden tabs; built in getIntentData, then grown and shrunk by taps in either grid.
     */
    private ArrayList<CustomerChannelModel> unselectedChannels = new ArrayList<>();

    /**
     * Full channel list from the intent; it is used only to work out the hidden tabs.
     */
    private ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();
    /**
     * Created in initRecyclerViews after the top touch listener is added; it is used only when a
     * long press starts a drag.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String s, int i, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
                return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
            }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_mainn_layout;
    }

    @Override
    protected void findViewById() {
        // The lists must be filled from the intent before the grids and their adapters are built
        // on them.
        getIntentData();
        initRecyclerViews();
        initBottomListener();
    }

    @Override
    protected void initDate(Bundle bundle) {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp2(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home saves both lists and returns result code 3 with an empty intent, the same
                // as the back key.
                saveChannels();
                Intent intent = new Intent();
                setResult(3, intent);
                BidManageChannelActivity.this.finish();
            }
        });
        navBarLayout.setTitle(R.string.Custom_TabsSelect);
    }

    @Override
    public void onBackPressed() {
        saveChannels();
        Intent intent = new Intent();
        setResult(3, intent);
        finish();
        BidManageChannelActivity.this.finish();
    }

    private void saveChannels() {
        // Each key's stored list is cleared before the new one is saved, so the cache always
        // matches the two lists as they are on screen.
        BankInfoLoader.clearList(BidManageChannelActivity.this, BidManageListActivity.cacheUserKey);
        BankInfoLoader.saveList(this, selectedChannels, BidManageListActivity.cacheUserKey);

        BankInfoLoader.clearList(this, BidManageListActivity.cacheOtherKey);
        BankInfoLoader.saveList(this, unselectedChannels, BidManageListActivity.cacheOtherKey);
    }

    /**
     * 获取上一页数据
     */
    private void getIntentData() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Intent intent = getIntent();
        if(intent != null) {
            // Both extras are cast straight to ArrayList; the loops below go through both of them.
            selectedChannels = (ArrayList<CustomerChannelModel>)intent.getSerializableExtra("user");
            allChannels = (ArrayList<CustomerChannelModel>)intent.getSerializableExtra("all");

            // list1 holds the shown uuids and list2 all uuids; removeAll leaves in list2 the uuids
            // that are not shown, in the order of the full list.
            List<String> list1 = new ArrayList<String>();
            List<String> list2 = new ArrayList<String>();
            for(CustomerChannelModel sjb : selectedChannels) {
                list1.add(sjb.getUuid());
            }
            for(CustomerChannelModel sjb1 : allChannels) {
                list2.add(sjb1.getUuid());
            }
            list2.removeAll(list1);

            // For each leftover uuid, every channel in the full list with that uuid is added. For
            // example, all = [A,B,C] and shown = [B] give hidden = [A,C].
            if(allChannels != null && allChannels.size() != 0){
                for(int i = 0; i< list2.size(); i++){
                    for(CustomerChannelModel sjb1 : allChannels) {
                        if (list2.get(i).equals(sjb1.getUuid())) {
                            unselectedChannels.add(sjb1);
                        }
                    }
                }
            }else {
                unselectedChannels = new ArrayList<>();
            }
            // The hidden list is saved to the cache right away, before the user changes anything.
            BankInfoLoader.clearList(BidManageChannelActivity.this, BidManageListActivity.cacheOtherKey);
            BankInfoLoader.saveList(this, unselectedChannels, BidManageListActivity.cacheOtherKey);
        }

    }

    private void initCategoryTexts() {
        TextView myCategoryText = (TextView) findViewById(R.id.my_category_text);
        TextView addCategoryText = (TextView) findViewById(R.id.my_category_tip_text);
        TextView moreCategoryText = (TextView) findViewById(R.id.more_category_text);
        TextView moreChannelsTip = (TextView) findViewById(R.id.add_category_tip_text);
        myCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabs));
        addCategoryText.setText("("+ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabsMessage)+")");
        moreCategoryText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_HideTabs));
        moreChannelsTip.setText("("+ResourceCache.getInstance(this).getLocalizedString(R.string.Custom_ShowTabsMessage)+")");
    }

    private void initRecyclerViews() {
        // 跨度按名称的GB2312字节数计算
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
        // The grid has 3 spans per row, and calculateSpanSize decides how many of them each tab
        // takes, so long names get wider cells.
        gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads selectedChannels when it is called, so it uses the latest
                // contents of the shown list.
                return calculateSpanSize(position, selectedChannels);
            }
        });
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        gridLayoutManager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return calculateSpanSize(position, unselectedChannels);
            }
        });
        initCategoryTexts();
        topRecycler = (SwipeRecyclerView) findViewById(R.id.recyle_top);
        topAdapter = new UsedChannelAdapter(selectedChannels,getApplication());
        RecyclerView.LayoutManager topManager = new GridLayoutManager(getApplicationContext(),4);
        // The 3-span grids built above are the ones in use; both RecyclerViews get them here.
        topRecycler.setLayoutManager(gridLayoutManager1);
        topRecycler.setAdapter(topAdapter);
        bottomRecycler = (RecyclerView) findViewById(R.id.recyle_bottom);
        bottomAdapter = new UnusedChannelAdapter(getApplication(),unselectedChannels);
        RecyclerView.LayoutManager bottomManager = new GridLayoutManager(getApplicationContext(),4);
        bottomRecycler.setLayoutManager(gridLayoutManager2);
        bottomRecycler.setAdapter(bottomAdapter);
        // Tap and long press on the top grid are handled here, not by the adapter.
        topRecycler.addOnItemTouchListener(new ItemTouchListener(topRecycler){

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // At least one tab must stay shown; with only one left, a tap shows a toast
                // instead of moving it.
                if(selectedChannels.size() > 1){
                    CustomerChannelModel sjbm = selectedChannels.get(vh.getLayoutPosition());
                    CustomerChannelModel sjbm1 = new CustomerChannelModel();
                    sjbm1.setName(sjbm.getName());
                    sjbm1.setUuid(sjbm.getUuid());
                    // The model is added to the end of the hidden list and then removed from the
                    // shown list at the tapped position.
                    unselectedChannels.add(selectedChannels.get(vh.getLayoutPosition()));
                    selectedChannels.remove(vh.getLayoutPosition());
                    bottomAdapter.setChannels(unselectedChannels);
                    topAdapter.setChannels(selectedChannels);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            topAdapter.notifyDataSetChanged();
                            bottomAdapter.notifyDataSetChanged();
                        }
                    };
                    // The redraw of both grids is posted to the main thread's queue, so it runs
                    // after the current touch callback returns.
                    handler.post(runnable);
                }else{
                    ToastUtil2.show(ResourceCache.getInstance(BidManageChannelActivity.this).getLocalizedString(R.string.Public_ShowAtLeastOneTabs));
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // 长按触发拖拽
                itemTouchHelper.startDrag(vh);
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder
                    viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView
                    .ViewHolder viewHolder) {//获取允许拖动和侧滑的方向
                // swipeFlags stays 0, so items can never be swiped away and onSwiped is never
                // reached.
                int dragFlags = 0;
                int swipeFlags = 0;
                // The top grid uses a GridLayoutManager, so dragging works in all four directions
                // there.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    //拖动的标志位,这里加入了上下左右四个方向
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    //只允许上下拖动
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder
                    viewHolder, RecyclerView.ViewHolder target) {//拖动的实现方式

                // Moves the item one step at a time with adjacent swaps. For example, from 0 to 2
                // on [A,B,C], swap(0,1) gives [B,A,C] and swap(1,2) gives [B,C,A], so the other
                // items keep their order.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(selectedChannels, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(selectedChannels, i, i - 1);
                    }
                }
                // Only a move is announced to the adapter, so the drag goes on without a full
                // redraw.
                topAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {//是否支持长按滑动就触发拖动
                // Returning false means a drag starts only from the explicit startDrag call in the
                // top grid's long-press handler.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //当选中状态发生变化
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //滑动的回调，返回滑动方向
            }
        });
        itemTouchHelper.attachToRecyclerView(topRecycler);
    }

    private void initBottomListener() {

        // A tap on a hidden tab adds it to the end of the shown list. There is no minimum here, so
        // the hidden list may become empty.
        bottomAdapter.setItemClickListener(new ItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Add before remove, because remove(position) would move the next item into that
                // index.
                selectedChannels.add(unselectedChannels.get(position));
                unselectedChannels.remove(position);
                bottomAdapter.setChannels(unselectedChannels);
                topAdapter.setChannels(selectedChannels);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press does the same move as a tap, but the redraw is posted to the main
                // thread's queue instead of running right away.
                selectedChannels.add(unselectedChannels.get(position));
                unselectedChannels.remove(position);
                bottomAdapter.setChannels(unselectedChannels);
                topAdapter.setChannels(selectedChannels);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        topAdapter.notifyDataSetChanged();
                        bottomAdapter.notifyDataSetChanged();
                    }
                };
                handler.post(runnable);

            }
        });
    }

    /**
     * Returns 1, 2 or 3 of the grid's 3 spans from the name's length in GB2312 bytes. Common
     * Chinese characters take 2 bytes there and ASCII letters 1, so a 4-character Chinese name (8
     * bytes) gets 1 span, an 8-character one (16 bytes) gets 2, and 11 or more characters (22
     * bytes or more) fill the whole row.
     */
    private int calculateSpanSize(int position, List<CustomerChannelModel> beans){
        String channelName;
        int nameLength = 0;
        try {
            channelName = beans.get(position).getName();
            // If the GB2312 encoding is not available, the exception is printed and nameLength
            // stays 0, so the cell gets 1 span.
            nameLength = channelName.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Above 20 bytes the cell takes the full row; from 14 to 20 bytes it takes two thirds.
        if (nameLength > 20) {
            return 3;
        } else if(nameLength >= 14){
            return 2;
        } else {
            return 1;
        }
    }
}
