/*
 * Builds the list of home-screen entries grouped by category. It takes a flat entry list and the
 * currently shown category models from the launching intent's extras. The flat list is classified
 * with HomeRecycleClassifier, and each classified category is merged into the shown model with the
 * same code. The merged models become the data for both the adapter and the item decoration.
 * Leaving the screen by the nav-bar arrow or the back key saves the classifier order, broadcasts
 * the list, and finishes.
 */
package com.dorrafen.psa.home.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.home.adapter.AddModeAdapter;
import com.dorrafen.psa.home.home_recycle_tool.ClasslyItemDecoration;
import com.dorrafen.psa.home.home_recycle_tool.HomeRecycleClassifier;
import com.dorrafen.psa.home.model.ClasslyHomeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HomeAddModelActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Flat entries from the "allList" extra; their only use is as input to classify in
     * getModelList.
     */
    private ArrayList<HashMap<String, Object>> allList;
    /**
     * showList arrives in the "showList" extra and is later refilled from changeList, which
     * collects merged models in the order of the classified list.
     */
    private List<ClasslyHomeModel> showList, changeList = new ArrayList<>();
    private AddModeAdapter adapter;
    /**
     * Used twice: classify builds the category list at start, and saveClassifyOrder persists
     * showList on exit.
     */
    private HomeRecycleClassifier recycleTool;

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homeaddmodelactivity_layout;
    }

    @Override
    protected void oonReceive(String action, int responseCode, Bundle datas) {
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.child_view);
        Bundle bundle = getIntent().getExtras();
        // Both extras are cast unchecked, and initDate reads these fields, so they must be set
        // before initDate runs.
        allList = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("allList");
        showList = (List<ClasslyHomeModel>) bundle.getSerializable("showList");
        recycleTool = new HomeRecycleClassifier(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        List<ClasslyHomeModel> lst = getModelList();
        // If either list is null, setup stops here and no layout manager or adapter is attached.
        if (lst != null && showList != null) {
            ClasslyHomeModel mangerModel = null, billMode = null, attendModel = null, personModel = null;
            // Keeps one shown model per code "1" to "4"; if two share a code, the later one wins.
            for (ClasslyHomeModel m : showList) {
                if ("1".equals(m.getClassfyCode())) {
                    mangerModel = m;
                }
                if ("2".equals(m.getClassfyCode())) {
                    billMode = m;
                }
                if ("3".equals(m.getClassfyCode())) {
                    attendModel = m;
                }
                if ("4".equals(m.getClassfyCode())) {
                    personModel = m;
                }
            }
            // Each classified category is merged into the shown model with the same code. A
            // classified code outside "1" to "4" is left out of changeList, and so is a shown
            // category with no classified counterpart.
            for (ClasslyHomeModel m : lst) {
                if ("1".equals(m.getClassfyCode())) {
                    mergeModel(mangerModel, m);
                } else if ("2".equals(m.getClassfyCode())) {
                    mergeModel(billMode, m);
                } else if ("3".equals(m.getClassfyCode())) {
                    mergeModel(attendModel, m);
                } else if ("4".equals(m.getClassfyCode())) {
                    mergeModel(personModel, m);
                }
            }
            // Clear plus addAll keeps the same list object from the intent, and that object is
            // what the adapter and decoration receive.
            showList.clear();
            showList.addAll(changeList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AddModeAdapter(this, showList, handler);
            recyclerView.setAdapter(adapter);
            //装饰
            recyclerView.addItemDecoration(new ClasslyItemDecoration(this, showList));
        }
    }

    /**
     * Adds to oldModel every entry of newModel that it lacks and flags those entries with
     * "isChoose" = "1". Example: old holds oatypes A and B and new holds A and C, so A is matched
     * and removed, and C is flagged and appended. With no oldModel, every new entry is flagged and
     * newModel is used as is. Either way, exactly one model goes into changeList.
     */
    private void mergeModel(ClasslyHomeModel oldModel, ClasslyHomeModel newModel) {
        ArrayList<HashMap<String, String>> newLists =  newModel.getItem();
        if (oldModel != null) {
            ArrayList<HashMap<String, String>> oldLists =  oldModel.getItem();
            // Copying into HashSets drops duplicate maps that are equal, and the maps appended
            // later come out in hash order, not list order.
            Set<HashMap<String, String>> set1 = new HashSet<HashMap<String, String>>(oldLists);
            Set<HashMap<String, String>> set2 = new HashSet<HashMap<String, String>>(newLists);
            for (HashMap<String, String> oMap : set1) {
                for (Iterator<HashMap<String, String>> iter = set2.iterator(); iter.hasNext(); ) {
                    HashMap<String, String> nMap = iter.next();
                    // The match key is "oatype" when present, otherwise "drawableId".
                    if (TextUtils.isEmpty(nMap.get("oatype")) || nMap.get("oatype") == null) {
                        if (nMap.get("drawableId").equals(oMap.get("drawableId"))) {
                            // The break lets each old entry cancel at most one new entry.
                            iter.remove();
                            break;
                        }
                    } else {
                        if (nMap.get("oatype").equals(oMap.get("oatype"))) {
                            iter.remove();
                            break;
                        }
                    }
                }
            }

            if(set2.size() > 0){
                for (HashMap<String, String> h:set2) {
                    h.put("isChoose", "1");
                    // oldLists is the shown model's own list, so the shown model is extended in
                    // place.
                    oldLists.add(h);
                }
            }
            changeList.add(oldModel);
        } else {
            for (HashMap<String, String> m:newLists) {
                m.put("isChoose", "1");
            }
            changeList.add(newModel);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Home_ManagerApp);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultAndFinish();
            }
        });
    }

    /**
     * The back key sends the result and finishes; false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            sendResultAndFinish();
        }
        return false;
    }

    /**
     * Saves the category order, then broadcasts showList with action "HomeAddModelActivity" before
     * finishing.
     */
    private void sendResultAndFinish() {
        recycleTool.saveClassifyOrder(showList);
        //组织Bundle中的数据
        Bundle bundle = new Bundle();
        bundle.putSerializable("showList", (Serializable) showList);
        //新建Intent
        Intent intent = new Intent();
        intent.setAction("HomeAddModelActivity");
        intent.putExtras(bundle);
        sendBroadcast(intent);
        //销毁Activity
        finish();
    }

    //返回分类后的列表数据
    private List<ClasslyHomeModel> getModelList() {
        // A null or empty list yields null, which makes initDate skip all setup.
        if (allList != null && allList.size() > 0) {
            return recycleTool.classify(allList);
        }else {
            return null;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1000 carries the new list in obj and replaces the showList reference; arg1
            // of 0 also scrolls to the top before the adapter is notified.
            switch (msg.what) {
                case 1000: {
                    //更新列表
                    showList = (List<ClasslyHomeModel>) msg.obj;
                    if (msg.arg1 == 0)
                        recyclerView.scrollToPosition(0);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };


}
