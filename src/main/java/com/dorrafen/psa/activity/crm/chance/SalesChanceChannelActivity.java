/*
 * Lets the user choose which sales-opportunity stages are shown and in what order. A top grid
 * holds the shown stages and a bottom grid holds the rest. getIntentData builds both lists from
 * the passed-in selection and a fixed set of four stages. initRecyclers and setListeners then wire
 * the grids so a tap moves a stage between the lists and a long press drags it within the top
 * list. Both adapters work on the same selectedChannels and unselectedChannels lists that the
 * listeners edit, so each change is an in-place list edit followed by a notify, and on leaving
 * saveChannels persists both lists before the activity finishes.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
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
import java.util.Iterator;
import java.util.List;

public class SalesChanceChannelActivity extends BaseActivity {

    /**
     * Top grid of shown stages; it is the only list touchHelper is attached to, so only its items
     * can be dragged.
     */
    private SwipeRecyclerView topList;
    private RecyclerView bottomList;
    private UsedChannelAdapter topAdapter;
    private UnusedChannelAdapter bottomAdapter;
    private ItemTouchHelper touchHelper;
    /**
     * Stages shown on top, in display order; the top adapter, the drag handler, the span lookup
     * and saveChannels all read this list, and getIntentData replaces it with the list from the
     * intent.
     */
    private ArrayList<CustomerChannelModel> selectedChannels = new ArrayList<>();
    /**
     * Stages not shown; filled in getIntentData and then edited in place by the tap handlers of
     * both grids.
     */
    private ArrayList<CustomerChannelModel> unselectedChannels = new ArrayList<>();
    /**
     * The four candidate stages, filled in getIntentData from localized strings and used only to
     * derive unselectedChannels.
     */
    private ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.customer_mainn_layout;
    }


    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        // Up navigation takes the same save-and-finish path as the back key, so both exits persist
        // the lists and return the same result code.
        titleBarLayout.setHomeAsUp2(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChannels();
                Intent intent = new Intent();
                setResult(Activity.RESULT_FIRST_USER + 2, intent);
                finish();
            }
        });
        titleBarLayout.setTitle(R.string.sale_stage);
    }

    /**
     * Each key is cleared and then written, so what is stored reflects the two lists as they are
     * when the user leaves; the top list goes under CHANNEL_CACHE_KEY and the bottom list under
     * UNSELECTED_CHANNELS_KEY.
     */
    private void  saveChannels(){
        BankInfoLoader.clearList(SalesChanceChannelActivity.this, ChanceConstants.CHANNEL_CACHE_KEY);
        BankInfoLoader.saveList(this, selectedChannels, ChanceConstants.CHANNEL_CACHE_KEY);
        BankInfoLoader.clearList(SalesChanceChannelActivity.this, ChanceConstants.UNSELECTED_CHANNELS_KEY);
        BankInfoLoader.saveList(this, unselectedChannels, ChanceConstants.UNSELECTED_CHANNELS_KEY);

    }

    @Override
    public void onBackPressed() {
        // The lists are saved before the result is set and the activity finishes;
        // RESULT_FIRST_USER is 1, so the caller receives result code 3 with an empty intent.
        saveChannels();
        Intent intent = new Intent();
        setResult(Activity.RESULT_FIRST_USER + 2, intent);
        finish();
    }


    /**
     * Builds both lists; if the activity has no intent, nothing is filled and both grids start
     * empty.
     */
    private void getIntentData() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Intent intent = getIntent();
        if (intent != null) {
            // This can be null when the extra is missing, so an empty list is used instead.
            selectedChannels = (ArrayList<CustomerChannelModel>) intent.getSerializableExtra("user");
            if (selectedChannels == null) {
                selectedChannels = new ArrayList<>();
            }
            // The candidates are added in the order All, Going, Win, Lose, which is the order the
            // bottom list uses for any of them that are not selected.
            allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_ALL, ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
            allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_GOING, ResourceCache.getInstance(this).getLocalizedString(R.string.sc_going)));
            allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_WIN, ResourceCache.getInstance(this).getLocalizedString(R.string.OppTrackStatus_Win)));
            allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_LOSE, ResourceCache.getInstance(this).getLocalizedString(R.string.OppTrackStatus_Lose)));

            // Drops every selected entry whose uuid is UUID_COMMUNICATION, so that stage never
            // reaches the top grid; the iterator's remove is used because removing from the list
            // inside a for-each loop would throw ConcurrentModificationException.
            if (selectedChannels != null && selectedChannels.size() > 0) {
                Iterator<CustomerChannelModel> iterator = selectedChannels.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(iterator.next().getUuid(), ChanceConstants.UUID_COMMUNICATION)) {
                        iterator.remove();
                    }
                }
            }

            // Every stage not shown on top goes into the bottom list
            List<String> selectUuidList = new ArrayList<>();
            // Example: selected [GOING] gives allUuidList [ALL, GOING, WIN, LOSE], and removeAll
            // leaves [ALL, WIN, LOSE], so the bottom list gets those three models in that order; a
            // selected uuid that is not among the four stays on top and has no bottom counterpart.
            List<String> allUuidList = new ArrayList<>();
            for (CustomerChannelModel model : selectedChannels) {
                selectUuidList.add(model.getUuid());
            }
            for (CustomerChannelModel model : allChannels) {
                allUuidList.add(model.getUuid());
            }
            allUuidList.removeAll(selectUuidList);
            if (allChannels != null && allChannels.size() != 0) {
                for (int i = 0; i < allUuidList.size(); i++) {
                    for (CustomerChannelModel channelModel : allChannels) {
                        if (allUuidList.get(i).equals(channelModel.getUuid())) {
                            unselectedChannels.add(channelModel);
                        }
                    }
                }
            } else {
                unselectedChannels = new ArrayList<>();
            }
            // The derived bottom list is stored at once, before any user edit; saveChannels
            // overwrites it again on exit.
            BankInfoLoader.clearList(this, ChanceConstants.UNSELECTED_CHANNELS_KEY);
            BankInfoLoader.saveList(this, unselectedChannels, ChanceConstants.UNSELECTED_CHANNELS_KEY);
        }

    }

    @Override
    protected void findViewById() {
        // Order matters: the lists must exist before initRecyclers hands them to the adapters, and
        // bottomAdapter must exist before setListeners sets its click listener.
        getIntentData();

        initRecyclers();
        setListeners();
    }


    /**
     * Fills the two section headers; each tip line is a localized string wrapped in parentheses.
     */
    private void initCategoryText() {

        TextView topText = (TextView) findViewById(R.id.my_category_text);
        TextView topTip = (TextView) findViewById(R.id.my_category_tip_text);
        TextView bottomText = (TextView) findViewById(R.id.more_category_text);
        TextView bottomTip = (TextView) findViewById(R.id.add_category_tip_text);

        topText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.display_stage));
        topTip.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.removeStage_long_press_sort) + ")");
        bottomText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.all_stage));
        bottomTip.setText("(" + ResourceCache.getInstance(this).getLocalizedString(R.string.all_stage) + ")");
    }


    private void initRecyclers() {
        // Three columns per row; each item takes 1 to 3 of them depending on its name length, so a
        // long name can fill a whole row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the list at call time, so spans stay correct after items move
                // between the lists.
                return measureSpan(position, selectedChannels);
            }
        });

        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        manager2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return measureSpan(position, unselectedChannels);
            }
        });
        initCategoryText();
        //前面
        topList = (SwipeRecyclerView) findViewById(R.id.recyle_top);
        // The adapter gets the live selectedChannels list, which the tap and drag handlers edit in
        // place.
        topAdapter = new UsedChannelAdapter(selectedChannels, getApplication());
        GridLayoutManager gridTopManager = new GridLayoutManager(getApplicationContext(), 4);
        topList.setLayoutManager(manager);
        topList.setAdapter(topAdapter);
        //后面
        bottomList = (RecyclerView) findViewById(R.id.recyle_bottom);
        bottomAdapter = new UnusedChannelAdapter(getApplication(), unselectedChannels);
        GridLayoutManager gridBottomManager = new GridLayoutManager(getApplicationContext(), 4);
        bottomList.setLayoutManager(manager2);
        bottomList.setAdapter(bottomAdapter);

        // Tapping a shown stage moves it to the end of the bottom list unless it is the only one
        // left, in which case a toast asks the user to keep at least one.
        topList.addOnItemTouchListener(new ItemTouchListener(topList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if(selectedChannels.size()>1){
                    CustomerChannelModel clickModel = selectedChannels.get(vh.getLayoutPosition());
                    CustomerChannelModel model = new CustomerChannelModel();
                    model.setName(clickModel.getName());
                    model.setUuid(clickModel.getUuid());
                    // The item is added to the bottom list before it is removed from the top list,
                    // because removal shifts the items that the same index points at.
                    unselectedChannels.add(selectedChannels.get(vh.getLayoutPosition()));
                    selectedChannels.remove(vh.getLayoutPosition());
                    bottomAdapter.setChannels(unselectedChannels);
                    topAdapter.setChannels(selectedChannels);
                    // The notifies are posted to the main looper, so the adapters refresh after
                    // the current touch event has finished dispatching.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            topAdapter.notifyDataSetChanged();
                            bottomAdapter.notifyDataSetChanged();
                        }
                    });
                }else{
                    ToastUtil2.show(ResourceCache.getInstance(SalesChanceChannelActivity.this).getLocalizedString(R.string.Public_ShowAtLeastOneTabs));
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Drag starts only from here, since isLongPressDragEnabled returns false;
                // touchHelper is assigned further down in this method, before any touch can
                // arrive.
                touchHelper.startDrag(vh);
            }
        });
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlag;
                // Grid items may be dragged in all four directions; the swipe flags are zero, so
                // items cannot be swiped away.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                final int swipeFlag = 0;
                return makeMovementFlags(dragFlag, swipeFlag);
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moves the dragged item one step at a time with adjacent swaps, so the items in
                // between shift by one. Example: [A, B, C] dragged from 0 to 2 swaps (0,1) and
                // then (1,2), giving [B, C, A]; notifyItemMoved then animates only that move.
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
                topAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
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
        touchHelper.attachToRecyclerView(topList);
    }

    private void setListeners() {
        bottomAdapter.setItemClickListener(new ItemActionListener() {
            @Override
            public void onItemClick(View view, int i) {
                // A tapped hidden stage is appended to the end of the top list; get runs before
                // remove so index i still points at the tapped item.
                selectedChannels.add(unselectedChannels.get(i));
                unselectedChannels.remove(i);
                bottomAdapter.setChannels(unselectedChannels);
                topAdapter.setChannels(selectedChannels);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int i) {
                // A long press makes the same move as a tap, but posts the notifies to the main
                // looper instead of running them at once.
                selectedChannels.add(unselectedChannels.get(i));
                unselectedChannels.remove(i);
                bottomAdapter.setChannels(unselectedChannels);
                topAdapter.setChannels(selectedChannels);
                Handler handler = new Handler();
                handler.post(new Runnable() {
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
     * Chooses a span from the name's byte length in GB2312, where ASCII takes one byte and Chinese
     * characters take two: more than 20 bytes gives 3, 14 to 20 gives 2, and anything shorter
     * gives 1. Example: 8 Chinese characters are 16 bytes and take 2 of the 3 columns; 11
     * characters are 22 bytes and take a full row. A null name throws here.
     */
    private int measureSpan(int position, List<CustomerChannelModel> list) {
        int count = 0;
        try {
            count = list.get(position).getName().getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            // If GB2312 is unsupported, the stack trace is printed and count stays 0, which gives
            // span 1.
            e.printStackTrace();
        }
        if (count > 20) {
            return 3;
        } else if (count >= 14) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        // Returns false; the broadcast hooks oonReceive and setBroadcaseFilter below are empty.
        return false;
    }

    @Override
    protected void oonReceive(String s, int resultCode, Bundle mDataBundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }
}
