/*
 * A ListView adapter for contract attachments. Each row shows the attachment's name and size and a
 * file icon loaded with Glide, plus a "more" icon that is visible only when the attachment has a
 * path. Tapping "more" records that row's attachment in selectedAttachment and opens a popup for
 * details, preview and share, whose choices go to OnItemClickListener2. The View.OnClickListener
 * side serves delete, look and detail views whose tag is a row ViewHolder. Delete confirms with
 * the user, posts the uuid and contract id to the server, and drops the attachment locally once
 * the reply code is "0". Every path shares selectedAttachment, so the latest tap decides which
 * attachment later callbacks act on.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.procurement.AppealAttachmentModel;
import com.dorrafen.psa.activity.taskmanager.PopupMenu;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 合同附件列表adapter
 */
public class ContractAttachAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 上下文对象
     */
    protected Context context;

    /**
     * 数据集合
     */
    protected List<AppealAttachmentModel> attachments;

    /**
     * 布局服务类
     */
    protected LayoutInflater inflater;

    /**
     * Passed on to the detail screen; it can be replaced later through setSource.
     */
    protected String source;

    private OnItemClickListener2 itemListener;

    /**
     * The contract id, sent with delete requests and handed to the detail screen.
     */
    protected String pid;

    /**
     * The list is kept by reference, so the removal done after a delete also changes the caller's
     * list.
     */
    public ContractAttachAdapter(Context context, List<AppealAttachmentModel> list, String contractId, String source, String attService) {
        this.context = context;
        this.attachments = list;

        this.pid = contractId;
        this.source = source;

        inflater = LayoutInflater.from(context);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String dateFormat = preferences.getString("dateformat", "");
    }
    /**
     * The server's reply is matched to the attachment held in selectedAttachment, not to the uuid,
     * so that field must still point at the deleted attachment when the response arrives. A reply
     * without a readable "code" is ignored, and onHaiSuccessOther leaves the list unchanged.
     */
    private void deleteAttach(String uuid) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,"/app/contract/deleteattach" );
        RequestParams params = new RequestParams();
        params.put("uuid",uuid);
        params.put("contractid",pid);
        AsyncHttpController.getInstance(context).post(context,url,params,1,true,false,new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                JSONObject json = (JSONObject) o;
                try {
                    String code = json.getString("code");
                    if(code.equals("0")){
                        attachments.remove(selectedAttachment);
                        ContractAttachAdapter.this.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });
    }
    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever an earlier attachment is removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local variable holds the single row's model and shadows the list field of the same
        // name within this method.
        final AppealAttachmentModel attachments = getItem(position);
        ViewHolder holder = null;
        // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only when a
        // row view is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contract_attach_item, null);
            holder = new ViewHolder();
            holder.attachNameView = convertView.findViewById(R.id.tv_attachname);
            holder.sizeView = convertView.findViewById(R.id.tv_attachsize);
            holder.fileIcon = convertView.findViewById(R.id.iv_file);
            holder.detailLayout = convertView.findViewById(R.id.ll_detail);
            holder.moreIcon = convertView.findViewById(R.id.iv_more);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.attachNameView.setText(attachments.getAttachname());
        holder.sizeView.setText(attachments.getAttachsize());

        // Without a path there is nothing to detail, preview or share, so the "more" entry point
        // is hidden.
        if(TextUtils.isEmpty(attachments.getAttachpath())){
            holder.moreIcon.setVisibility(View.GONE);
        }else{
            holder.moreIcon.setVisibility(View.VISIBLE);
        }
        // The extension is the text after the first dot: "report.v2.pdf" yields "v2.pdf". A path
        // with no dot yields the whole path, because indexOf returns -1 and substring(0) keeps
        // everything. A null path throws inside the try, and endWith stays "".
        String endWith = "";
        String path = attachments.getAttachpath();
        try {
            int i = path.indexOf(".");
            int length = path.length();
            endWith = path.substring(i + 1, length);
        } catch (Exception ex) {

        }

        if (FileUtils.endsWithAny(endWith, new String[]{})) {
            Glide.with(context).load(R.drawable.busdoc_photo).into(holder.fileIcon);
        } else if (FileUtils.endsWithAny(endWith, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_excel).into(holder.fileIcon);
        } else if (FileUtils.endsWithAny(endWith, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_word).into(holder.fileIcon);
        } else if (FileUtils.endsWithAny(endWith, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_pdf).into(holder.fileIcon);
        } else if (FileUtils.endsWithAny(endWith, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_txt).into(holder.fileIcon);
        } else if (FileUtils.endsWithAny(endWith, new String[]{})) {
            Glide.with(context).load(R.drawable.doc_ppt).into(holder.fileIcon);
        } else {
            Glide.with(context).load(R.drawable.busdoc_file).into(holder.fileIcon);

        }
        // Stored so that click handlers reading this holder from a view tag can find which
        // attachment the row shows.
        holder.position = position;
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the attachment bound to this row, so the popup acts on it even if the
                // user scrolls before choosing an entry.
                selectedAttachment = attachments;
                showPopup(v);
            }
        });
        return convertView;
    }

    @Override
    public void onClick(final View v) {
        // Each case reads a ViewHolder from the clicked view's tag, so every view routed here
        // needs such a tag.
        switch (v.getId()) {
            case R.id.iv_del: {
                // Nothing is deleted unless the user confirms; the OK handler resolves the row and
                // starts the request.
                DialogHelper.getInstance().showOkCancelDialog(context, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 取被点击的删除按钮上的ViewHolder，而不是对话框按钮
                        ViewHolder holder = (ViewHolder)v.getTag();
                        // selectedAttachment is set here so that deleteAttach can remove this same
                        // object once the server confirms.
                        selectedAttachment = getItem(holder.position);
                        deleteAttach(selectedAttachment.getUuid());
                    }
                }, false);
                return;
            }
            case R.id.iv_look:

                ViewHolder holder = (ViewHolder)v.getTag();
                selectedAttachment = getItem(holder.position);
                // A network link is not opened: its path is copied to the clipboard and a
                // confirmation dialog is shown. A local attachment with an empty path gets a "does
                // not exist" toast; otherwise a BusDocumentHelper is created with the path as both
                // of its path arguments.
                if("1".equals(selectedAttachment.getIsnetworklink())){ //是网络文件，要复制
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, selectedAttachment.getAttachpath());
                    clipboard.setPrimaryClip(clip);
                    DialogHelper.getInstance().showListDialog(context, R.string.Message, ResourceCache.getInstance(context).getLocalizedString(R.string.Me_CopySuccess), R.string.ok, null, false);
                }else{
                    if(TextUtils.isEmpty(selectedAttachment.getAttachpath())){
                        ToastUtil2.show(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_NoExistent));
                    }else{
                        BusDocumentHelper bdhelper = new BusDocumentHelper(context, selectedAttachment.getAttachpath(), selectedAttachment.getAttachpath(), null);
                    }
                }

                return;
            case R.id.ll_detail: {
                holder = (ViewHolder) v.getTag();
                selectedAttachment = getItem(holder.position);
                // The detail screen receives the contract id, the attachment, the current source
                // and the contract type constant.
                ContractAttachDetailActivity.open(context, pid, selectedAttachment, source, ContractAttachDetailActivity.typeContract);
                return;
            }
            default:
                return;
        }
    }


    /**
     * There is no bounds check; callers pass positions taken from getView or a row holder, which
     * lie within the list.
     */
    public AppealAttachmentModel getItem(int position) {
        return attachments.get(position);
    }

    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }


    /**
     * Row view references, cached in the row view's tag, plus the position last bound into that
     * row.
     */
    class ViewHolder {

        private TextView attachNameView;
        private TextView sizeView;
        private ImageView fileIcon;
        private LinearLayout detailLayout;
        private ImageView moreIcon;
        private int position;

    }
    /**
     * The attachment that the popup, delete and look actions operate on, overwritten by each tap
     * that selects a row.
     */
    protected AppealAttachmentModel selectedAttachment;
    /**
     * Offers three entries with fixed ids: 1 for details, 2 for preview and 3 for share.
     * popupItemClickListener switches on these ids.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(context);
        ArrayList<PopupMenuItem> items = new ArrayList<>();

        PopupMenuItem item1 = new PopupMenuItem(context, 1, R.string.APP_SXDDetailed);
        PopupMenuItem item2 = new PopupMenuItem(context, 2, R.string.document_preivew);
        PopupMenuItem item3 = new PopupMenuItem(context, 3, R.string.ca_share);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        popup.setItems(items);
        popup.setItemClickListener(popupItemClickListener);
        popup.show(v);
    }
    /**
     * Always passes 0 as the position, so receivers must identify the attachment by the model and
     * the tag ("item", "look" or "weixin"). Share is refused with a toast when the attachment has
     * no path.
     */
    public PopupMenu.PopupMenuItemClickListener popupItemClickListener = new PopupMenu.PopupMenuItemClickListener() {
        @Override
        public void onItemClick2(View v, PopupMenuItem item, int position) {
            switch (item.id) {
                case 1: {   //详细信息
                    if (itemListener != null) {
                        itemListener.onItemClick(selectedAttachment, 0, "item");
                    }
                    break;
                }
                case 2: {   //预览
                    if (itemListener != null) {
                        itemListener.onItemClick(selectedAttachment, 0, "look");
                    }
                    break;
                }
                case 3: {   //分享
                    if(TextUtils.isEmpty(selectedAttachment.getAttachpath())){
                        ToastUtil2.show(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_NoExistent));
                    }else{
                        if (itemListener != null) {
                            itemListener.onItemClick(selectedAttachment, 0, "weixin");
                        }
                    }

                    break;
                }
            }
        }
    };

}
