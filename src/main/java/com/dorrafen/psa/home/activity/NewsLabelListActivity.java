/*
 * Shows the labels passed in the Intent in a flowing list, opens the detail page to add or edit a
 * label, and lets the user mark labels for deletion in an edit mode. Labels removed in edit mode
 * collect in deletedIds and go out in one delete request when edit mode is left; on success
 * ACTION_LABELS_REMOVED is broadcast. The labels list is the same object the adapter holds, so the
 * ACTION_LABEL_SAVED and ACTION_LABEL_DELETED broadcasts from the detail page change it in place
 * and then refresh the adapter.
 */
package com.dorrafen.psa.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.home.adapter.NewsLabelAdapter;
import com.dorrafen.psa.home.menu.NewsConstants;
import com.dorrafen.psa.home.model.NewsLabelListModel;
import com.dorrafen.psa.home.util.FlowLayoutManager;
import com.dorrafen.psa.home.util.SpaceItemDecoration;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsLabelListActivity extends BaseActivity {


    protected TextView allLabelTitle;//全部标签text
    protected TextView topLabelTitle;//置顶text
    protected RecyclerView labelRecycler;//标签recy
    protected FloatingActionMenu actionMenu;
    protected List<NewsLabelListModel> labels = new ArrayList<>();//画面上传递过来的labels
    /**
     * Ids removed in edit mode that are not yet confirmed deleted; only the ids from a successful
     * request are taken out.
     */
    protected List<String> deletedIds = new ArrayList<>();

    protected NewsLabelAdapter labelAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.news_label_layout;
    }

    @Override
    protected void findViewById() {
        allLabelTitle = (TextView) findViewById(R.id.tv_labelallres);
        topLabelTitle = (TextView) findViewById(R.id.tv_labeltopsres);
        labelRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        // The menu button opens the detail page with null, which puts that page in add mode.
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsLabelDetailActivity.start(NewsLabelListActivity.this, null);
                actionMenu.close(true);
            }
        });
        bindTitles();
    }

    private void bindTitles() {
        allLabelTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
        topLabelTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_Tabs));
        // The done button's starting text is Edit; setupDoneButton reads doneTextRes each time it
        // rebuilds the button.
        doneTextRes = R.string.me_editor;
    }

    /**
     * 获取intent携带的数据
     */
    public void getIntentData() {
        // Reads the list that start stored under "model".
        labels = (List<NewsLabelListModel>) getIntent().getSerializableExtra("model");
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        setupRecycler();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.News_Tabs);
        navBarLayout.setHomeAsUp(this);
        setupDoneButton();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int what, Bundle bundle) {
        if (NewsConstants.ACTION_LABEL_SAVED.equals(action)) {//保存
            // On an edit, the new values are copied field by field into each entry with the same
            // id, so the object the adapter holds is updated rather than replaced.
            int type = bundle.getInt("type");//type==1是新增，type==0是修改
            NewsLabelListModel model = (NewsLabelListModel) bundle.getSerializable("model");
            if (type == 0) {//修改后的处理
                for (NewsLabelListModel labelModel : labels) {
                    if (labelModel.getLabelid().equals(model.getLabelid())) {
                        //给该标签设置值
                        labelModel.setBindto(model.getBindto());
                        labelModel.setLabelname(model.getLabelname());
                        labelModel.setClassid(model.getClassid());
                        labelModel.setNewsempid(model.getNewsempid());
                    }
                }
            } else if (1 == type) {//新增后的处理
                labels.add(model);
            }
            labelAdapter.notifyDataSetChanged();
        } else if (NewsConstants.ACTION_LABEL_DELETED.equals(action)) {//删除
            ArrayList<String> labelids = bundle.getStringArrayList("labelid");
            // Removes every label whose id is in labelids. The i-- after remove makes the loop
            // look again at index i, which now holds the next label. For example, with [A,B,C] and
            // ids [B], B is removed at i=1, i drops to 0, and the loop resumes at 1 on C.
            for (int i = 0; i < labels.size(); i++) {
                for (int j = 0; j < labelids.size(); j++) {//标签
                    if (labelids.get(j).equals(labels.get(i).getLabelid())) {//标签id相同
                        labels.remove(i);
                        i--;
                        break;
                    }
                }
            }
            labelAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected boolean registerReceiver() {
        // Together with setBroadcaseFilter, this page asks for the saved and deleted label actions
        // so that they reach oonReceive.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter f) {
        f.addAction(NewsConstants.ACTION_LABEL_SAVED);
        f.addAction(NewsConstants.ACTION_LABEL_DELETED);
    }

    public static void start(Context context, List<NewsLabelListModel> model) {
        Intent starter = new Intent(context, NewsLabelListActivity.class);
        starter.putExtra("model", (Serializable) model);
        context.startActivity(starter);
    }

    protected int doneTextRes;
    protected boolean editing;


    private void setupDoneButton() {
        navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode turns on the adapter's delete mode and shows the finish text.
                // Leaving turns delete mode off, restores the edit text, and sends
                // deleteSelectedLabels. setupDoneButton is called again so the nav bar shows the
                // new text.
                editing = !editing;
                if (editing) {
                    doneTextRes = R.string.finish;
                    labelAdapter.setDeleteMode(true);
                } else {
                    doneTextRes = R.string.me_editor;
                    labelAdapter.setDeleteMode(false);
                    deleteSelectedLabels();
                }
                labelAdapter.notifyDataSetChanged();
                setupDoneButton();
            }
        });
    }

    public void deleteSelectedLabels() {
        // Nothing is sent when no label has been marked.
        if (deletedIds == null || deletedIds.size() == 0) {
            return;
        }
        RequestParams params = new RequestParams();
        JSONArray array = new JSONArray();
        for (String s : deletedIds) {
            array.put(s);
        }
        params.put("labelids", array.toString());
        // A copy of the sent ids, so that ids added to deletedIds while the request runs stay
        // there when the sent ones are removed on success.
        final ArrayList<String> sentIds = new ArrayList<>(deletedIds);
        //发送删除请求，成功后发送广播
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/news/labeldelete");
        AsyncHttpController.getInstance(this).post(this, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                // Only code "0" counts as deleted; otherwise deletedIds keeps the ids and they are
                // sent again with the next batch.
                if ("0".equals(jsonObject.optString("code"))) {//删除成功
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("labelid", sentIds);
                    mySendBroadcast(NewsConstants.ACTION_LABELS_REMOVED, 0, bundle);
                    deletedIds.removeAll(sentIds);
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    private void setupRecycler() {
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        labelRecycler.addItemDecoration(new SpaceItemDecoration(dpToPx(10)));
        labelAdapter = new NewsLabelAdapter(labels, this);
        labelRecycler.setLayoutManager(layoutManager);
        labelRecycler.setAdapter(labelAdapter);
        labelRecycler.setItemAnimator(new DefaultItemAnimator());
        labelAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String action) {
                //position 为0的项不处理
                if (position != 0 && !"delete".equals(action)) {
                    NewsLabelDetailActivity.start(NewsLabelListActivity.this, (NewsLabelListModel) obj);
                } else if (position != 0 && "delete".equals(action)) {
                    //记录标签id
                    String labelid = ((NewsLabelListModel) obj).getLabelid();
                    deletedIds.add(labelid);
                    labels.remove(position);
                    //更新适配器
                    labelAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String action) {
            }
        });
    }

    private int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts dp to pixels using the screen density, for example 10 dp becomes 30 px at
        // density 3.0; the cast truncates the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


}
