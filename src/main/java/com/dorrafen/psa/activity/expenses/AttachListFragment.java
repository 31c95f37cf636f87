/*
 * Shows the attachments of one expense document in a list, fetched from the server by docid.
 * initArguments reads type, docid and allowEdit and creates the HTTP requester and the opener, so
 * it must run before loadAttachments. The server reply is parsed into models that refill the items
 * list, which the adapter shares. Tapping a row takes one of three paths: copy a network link to
 * the clipboard, open the detail screen when type is "0", or open the file directly. A broadcast
 * with action "AttachmentDetailActivity" makes the fragment reload the list.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AttachListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttachListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {


    /**
     * Backing list handed to the adapter in initViews; it is cleared and refilled in place so the
     * adapter sees each change after notifyDataSetChanged.
     */
    private List<AttachListModel> items = new ArrayList<>();
    private AttachmentOpener downloader;
    private String type;
    private MyListView attachList;
    private boolean allowEdit;
    private AsyncHttpController requester;
    private String docid;

    public AttachListFragment() {
        // Required empty public constructor
    }

    private AttachmentListAdapter adapter;


    /**
     * Relative server path; buildUrlWithToken combines it with the docid parameter.
     */
    private String attachListPath = "/app/exp/attachlist";

    /**
     * 加载附件列表
     */
    private void loadAttachments() {
            String attachUrl = UrlBuilder.getInstance().buildUrlWithToken(context, attachListPath,"docid", docid);
            // The reply callback uses adapter, so initViews must have created it before a response
            // arrives.
            requester.post(context, attachUrl, null, 1, true, false,new HaiResponseHandler() {
                @Override
                public void onHaiSuccess(Object response) {
                    try {
                        // Only code "2" is handled; any other code leaves the shown list as it
                        // was.
                        String code = ((JSONObject) response).getString("code");
                        if ("2".equals(code)) {
                            JSONArray data = ((JSONObject) response).getJSONArray("datas");
                            // A missing or empty "datas" array clears the list, so attachments
                            // deleted on the server disappear instead of staying on screen.
                            if (data != null && data.length()>0) {
                                String attachList = data.toString();
                                // fastjson turns the array's JSON text back into a typed list of
                                // AttachListModel.
                                ArrayList<AttachListModel> attachListModels = new ArrayList<AttachListModel>(JSON.parseArray(attachList, AttachListModel.class));
                                updateList(attachListModels);
                            } else {
                                items.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse failure the stack trace is printed and the list keeps its
                        // previous contents.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onHaiSuccessOther(Object response) {
                }
            });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        initArguments();

        loadAttachments();
    }

    @Override
    protected void initViews(View view) {
        attachList = (MyListView) view.findViewById(R.id.listView);
        // Assigns the field and sets the adapter in one step; both share the items list.
        attachList.setAdapter(adapter = new AttachmentListAdapter(context, items));
        setListeners();
    }

    @Override
    protected void onFragmentDestroy() {

    }


    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments type and docid stay null, and a tap on a non-link row falls through to
        // the opener, because "0".equals(null) is false.
        if (bundle != null) {
            // A missing string becomes "" so later comparisons never see null.
            type = bundle.getString("type") == null ? "" : bundle.getString("type");
            docid = bundle.getString("docid") != null ? bundle.getString("docid") : "";
            // getBoolean returns false when the key is absent.
            allowEdit = bundle.getBoolean("allowEdit");
        }

        requester = AsyncHttpController.getInstance(context);
        downloader = new AttachmentOpener(context);
    }

    private void setListeners() {
        attachList.setOnItemClickListener(this);
   }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachListModel item = (AttachListModel) attachList.getAdapter().getItem(position);

        // The network-link flag "1" takes priority over type; an empty path does nothing at all.
        if ("1".equals(item.getIsnetworklink())) {// 网络链接
            if (!TextUtils.isEmpty(item.getAttachpath())) {
                ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is null and the text is the link itself.
                cbm.setPrimaryClip(ClipData.newPlainText(null, item.getAttachpath()));
                Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
            }
        } else if ("0".equals(type)) {
            // A broadcast with action "allowIntent" goes out before the detail screen starts.
            Intent intent = new Intent();
            intent.setAction("allowIntent");
            context.sendBroadcast(intent);
            AttachmentDetailIntentModel model = new AttachmentDetailIntentModel();
            // The detail model carries the edit flag, the row and docid, so the detail screen
            // works on the same document.
            model.setType(model.type1);
            model.setAllowEdit(allowEdit);
            model.setModel(item);
            model.setDocid(docid);

            AttachmentDetailActivity.start(context, model, null, null);
        } else {
            // Any type other than "0", including "", opens the file from its id and path.
            downloader.open(item.getAttachid(), item.getAttachpath());
        }
    }

    /**
     * 更新数据列表
     */
    private void updateList(List<AttachListModel> items) {
        // A null list is ignored and the current rows stay.
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_attachment_layout;
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return true;
    }

    @Override
    protected void onReceive(String action, Bundle intent) {
        // Reloads from the server, as registered in registerActions.
        if (action.equals("AttachmentDetailActivity")) {
            loadAttachments();
        }
    }

    @Override
    protected void onUserVisible(boolean visible) {

    }

    @Override
    protected void registerActions(IntentFilter intentFilter) {
        intentFilter.addAction("AttachmentDetailActivity");
    }


    /**
     * Puts the three values into the argument bundle that initArguments reads back under the same
     * keys.
     */
    public static AttachListFragment newInstance(String type, String docid, boolean allowEdit) {
        AttachListFragment attachmentFragment = new AttachListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("docid", docid);
        bundle.putBoolean("allowEdit", allowEdit);
        attachmentFragment.setArguments(bundle);
        return attachmentFragment;
    }
}
