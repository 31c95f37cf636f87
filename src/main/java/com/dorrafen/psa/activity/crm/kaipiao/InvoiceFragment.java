/*
 * Shows the attachment list of one contract or invoice record, opens or copies an attachment, and
 * uploads files the user picks. Setup relies on the four-argument constructor: it stores the
 * record ids and creates the AttachmentListLoader, and initViews and initData skip most of their
 * work without it. Each time the fragment becomes visible it asks the loader to reload, and the
 * list is refilled only when an EventBus ApproveEventMessage arrives. Files returned from the
 * picker go through handleSelectResult, then a confirmation dialog, then uploadFiles, which posts
 * them to uploadUrl with this fragment as the response callback.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.donkingliang.imageselector.entry.Image;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.busdoc.dialog.BusdocAlertDialog;
import com.dorrafen.psa.activity.crm.contract.ContractAttachAdapter;
import com.dorrafen.psa.activity.crm.contract.ContractAttachDetailActivity;
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;
import com.dorrafen.psa.activity.procurement.AppealAttachmentModel;
import com.dorrafen.psa.activity.taskmanager.BaseFragment2;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as its own list item listener, pull-to-refresh listener and upload response callback,
 * so the request callbacks below land in this object.
 */
public class InvoiceFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, ResponseCallback {
    protected  PullToRefreshLayout refreshLayout;
    protected  ListView listView;
    /**
     * Set by the adapter's item listener before any open action, and read later by openAttachment.
     */
    protected AppealAttachmentModel selectedAttachment;
    /**
     * One list object shared with the adapter for the fragment's whole life. The event handler
     * clears and refills it in place and never assigns the field again.
     */
    protected List<AppealAttachmentModel> attachments = new ArrayList<>();
    protected ContractAttachAdapter adapter;
    protected AttachmentOpener fileHelper;
    protected String moduleType;
    /**
     * Relative endpoint passed to ApiRequestSender.uploadFiles. It is a protected field, so a
     * subclass can point uploads somewhere else.
     */
    protected String uploadUrl = "/app/contract/upload";
    protected String contractId;
    /**
     * Stays null when the no-argument constructor is used. In that case initViews returns before
     * creating the adapter, and initData returns before creating fileHelper.
     */
    protected AttachmentListLoader presenter;
    protected FloatingActionMenu floatingMenu;
    /**
     * The value "1" shows the floating upload menu, and any other value hides it. The value is
     * also passed to the adapter and the detail screen.
     */
    protected String approveStatus;
    /**
     * Tag of the last adapter click ("item", "look" or "weixin"). openAttachment uses it to choose
     * how to open the file.
     */
    protected String actionType;

    public InvoiceFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kp_approvefragment_layout;
    }

    @Override
    protected boolean isRegisterBroadcast() {
        return false;
    }

    /**
     * 打开附件
     */
    public void openAttachment() {
        // Returns without doing anything if no adapter item has been clicked yet.
        if(selectedAttachment==null){
            return;
        }
        // actionType holds the tag of the last adapter click. The BusDocumentHelper overload and
        // mode differ by tag and by CommonUtils.isDefaultPackage. Any other tag opens nothing.
        if(TextUtils.equals("weixin",actionType)){
            if (CommonUtils.isDefaultPackage(context)) {
                new BusDocumentHelper(context, selectedAttachment.getAttachpath(), selectedAttachment.getFileid(),
                        selectedAttachment.getAttachname(), selectedAttachment.getAttachformat(), 1);
            } else {
                new BusDocumentHelper(context, selectedAttachment.getAttachpath(), selectedAttachment.getFileid(),
                        selectedAttachment.getAttachname(), selectedAttachment.getAttachformat(), 3);
            }

        }else if(TextUtils.equals("look",actionType)){
            if(CommonUtils.isDefaultPackage(context)){
                new BusDocumentHelper(getContext(),selectedAttachment.getAttachpath(),selectedAttachment.getAttachpath(),selectedAttachment.getFileid(),0);
            }else{
                new BusDocumentHelper(getContext(),selectedAttachment.getAttachpath(),selectedAttachment.getAttachpath(),null);
            }
        }
    }

    /**
     * Runs on the main thread, so the list and adapter can be changed directly. Event types other
     * than the two loader tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEventMessage event) {
        String eventType = event.getType();
        if(AttachmentListLoader.INVOICE_ATTACHMENT_TAG.equals(eventType)){
            // Unchecked cast: the loader is expected to send a List of AppealAttachmentModel with
            // INVOICE_ATTACHMENT_TAG. A null or empty list still clears the display.
            List<AppealAttachmentModel> attachmentModels = (List<AppealAttachmentModel>) event.getData();
            if (attachmentModels == null || attachmentModels.size()==0) {
                attachments.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            // Replaces the contents rather than appending, so reloading twice never shows
            // duplicates.
            attachments.clear();
            attachments.addAll(attachmentModels);
            adapter.notifyDataSetChanged();
        }else if(TextUtils.equals(AttachmentListLoader.ATTACHMENT_DETAIL_TAG,eventType)){
            // A detail-change event causes a full reload. The new list then comes back as a
            // separate INVOICE_ATTACHMENT_TAG event.
            presenter.loadAttachments(moduleType,contractId);
        }



    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }



    /**
     * Only this constructor creates the presenter. Fragments built with the no-argument
     * constructor load nothing and skip adapter setup.
     */
    public InvoiceFragment(Context context,String moduleType,String contractId,String approveStatus) {
        super();
        this.context = context;
        this.moduleType = moduleType;
        this.contractId = contractId;
        this.approveStatus = approveStatus;
        presenter = new AttachmentListLoader(context);
    }


    /**
     * Upload failures and other request failures arrive here. The login flag is cleared once, and
     * the list is reloaded only when the failing request's tag is "0".
     */
    @Override
    public void onFailure2(String tag,Object obj) {
        if (ModuleConfig.isLoggedIn) {
            ModuleConfig.isLoggedIn = false;
            DialogHelper.deleteVxFile();
        }
        if(TextUtils.equals("0",tag)){
            presenter.loadAttachments(moduleType,contractId);
        }
    }

    @Override
    public void onResult(String tag, String resultStr, Object obj) {

    }

    @Override
    protected void onFragmentDestroy() {

    }

    @Override
    protected void registerActions(IntentFilter filter) {

    }

    @Override
    protected void onReceive(String s, Bundle bundle) {

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }


    /**
     * Registers with EventBus before any early return, so onDetach always has a matching
     * registration to undo.
     */
    @Override
    protected void initViews(View mainView) {
        EventBus.getDefault().register(this);
        refreshLayout = (PullToRefreshLayout) mainView.findViewById(R.id.refresh_view);
        // Pull-down and pull-up are both turned off, which is why onRefresh and onLoadMore are
        // empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setIscanPullUp(false);
        //内容
        listView = (ListView) mainView.findViewById(R.id.approve_lv_slv_ht);
        floatingMenu = (FloatingActionMenu) mainView.findViewById(R.id.fam_menu);
        // If there is no presenter or no context, the adapter is never created and the list stays
        // empty.
        if (presenter==null){
            return;
        }
        if(context==null){
            return;
        }
        // The adapter receives the shared attachments list, so notifyDataSetChanged after an event
        // shows the new contents.
        adapter = new ContractAttachAdapter(context,attachments,contractId,approveStatus,moduleType);
        listView.setAdapter(adapter);
        // Every click stores the item and its tag first, so openAttachment sees the current
        // choice.
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object o, int pos, String tag) {
                selectedAttachment = (AppealAttachmentModel) o;
                actionType = tag;
                // "item" opens the detail screen in contract mode. "look" needs a non-empty attach
                // path and storage permission. "weixin" needs only the permission. If the
                // permission request returns false, the open action is skipped for that click.
                if(TextUtils.equals("item",tag)){
                    ContractAttachDetailActivity.open(context,contractId,selectedAttachment,approveStatus,ContractAttachDetailActivity.typeContract);
                }else if(TextUtils.equals("look",tag)){

                    if(TextUtils.isEmpty(selectedAttachment.getAttachpath())){
                        ToastUtil2.show(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_NoExistent));
                    }else {
                        //权限检查
                        if (!CommonUtils.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",(Activity)context))
                            return;
                        openAttachment();
                    }
                }else if(TextUtils.equals("weixin",tag)){
                    //权限检查
                    if (!CommonUtils.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",(Activity)context))
                        return;
                    openAttachment();
                }
            }

            @Override
            public void onItemLongClick(Object o, int pos, String tag) {

            }
        });

        // Row clicks go to onItemClick, separately from the adapter's own tagged clicks above.
        listView.setOnItemClickListener(this);

        // The floating menu is set up only for the "CONTRACT" module. For other modules initViews
        // leaves the layout's default visibility unchanged.
        if(TextUtils.equals("CONTRACT",moduleType)){
            listView.setBackgroundResource(R.color.white);
            // With approveStatus "1", tapping the menu opens the photo and file picker activity
            // and closes the menu. The picked result comes back through handleActivityResult.
            if(TextUtils.equals("1",approveStatus)) {
                floatingMenu.setVisibility(View.VISIBLE);
                floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PublicTakePhotoActivity.launchWithOptions(getActivity(),true,true);
                        floatingMenu.close(true);
                    }
                });
            }else{
                floatingMenu.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Reloads every time the fragment is shown. If it is shown twice, two loads are made, and each
     * reply replaces the list.
     */
    @Override
    protected void onUserVisible(boolean isVisible) {
        if(isVisible && presenter != null){
            presenter.loadAttachments(moduleType,contractId);
        }
    }



    /**
     * 上传弹窗
     */
    public void showUploadConfirm(ArrayList<File> files){
        // Cancel only closes the dialog. Only the positive button passes the files to uploadFiles.
        BusdocAlertDialog builder = new BusdocAlertDialog(context);
        builder.builder();
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        // 设置标题
        builder.setTitle(ResourceCache.getInstance(context).getLocalizedString(R.string.Message));
        // 内容
        builder.setDesc(ResourceCache.getInstance(context).getLocalizedString(R.string.BusDocument_UploadTip));
        // Sets the dialog width to three quarters of the ratio base used by BusdocAlertDialog.
        builder.setWidthRatio(0.75f);
        // 确认
        builder.setPositiveButton(
                ResourceCache.getInstance(context).getLocalizedString(R.string.ok),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //执行上传
                        uploadFiles(files);
                    }
                });
        //取消
        builder.setNegativeButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        builder.show();
    }



    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        final AppealAttachmentModel fileInfo = (AppealAttachmentModel) listView.getAdapter().getItem(position);
        // Rows marked as network links ("1") copy their path to the clipboard, but only if the
        // path is non-empty. Any other row opens the file through fileHelper using its uuid and
        // path.
        if ("1".equals(fileInfo.getIsnetworklink())) {
            if(!TextUtils.isEmpty(fileInfo.getPath())) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, fileInfo.getPath());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
            }
        }else {
            //open event
            fileHelper.open(fileInfo.getUuid(),fileInfo.getPath());
        }
    }

    /**
     * Creates fileHelper only when the presenter and context exist. The row click handler depends
     * on it.
     */
    @Override
    protected  void initData(Bundle savedInstanceState){
        if (presenter==null){
            return;
        }

        if (context == null) {
            return;
        }
        fileHelper = new AttachmentOpener(context);
    }

    /**
     * Matches the register call in initViews, so a detached fragment gets no more events.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only results with request code 0xa0 are handled. All other codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 0xa0) {
            handleSelectResult(data);
        }
    }
    /**
     *修改审批状态
     */
    public void setApproveStatus(String approveStatus){
        // Needs initViews to have created the adapter and found the floating menu. Unlike
        // initViews, it toggles the menu whatever the moduleType is.
        this.approveStatus = approveStatus;
        adapter.setSource(approveStatus);
        adapter.notifyDataSetChanged();
        if(TextUtils.equals("1",approveStatus)) {
            floatingMenu.setVisibility(View.VISIBLE);
        }else{
            floatingMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the upload list from the "sign" extra. "2" uses the FileInfo path, "1" uses the
     * serialized file, and "3" uses every selected image. Any other sign leaves the list empty,
     * but the confirmation dialog is still shown.
     */
    private void handleSelectResult(Intent data) {
        if (data == null)
            return;
        final ArrayList<File> uploadfiles = new ArrayList<File>();
        Bundle bundle = data.getExtras();
        // All three extras are read up front. Only the one that matches the sign is used.
        File file = (File)bundle.getSerializable("pcreturnbitfile");
        FileInfo fileInfo = bundle.getParcelable("file");
        ArrayList<Image> images = bundle.getParcelableArrayList("images");
        String type = bundle.getString("sign","");
        if ("2".equals(type)){
            String path = fileInfo.getPath();
            uploadfiles.add(new File(path));
        }else if ("1".equals(type)){
            // A missing or deleted file adds nothing to the list.
            if (file != null && file.exists()) {
                // 获取文件名字
                String fileName = getFileName(file);
                String pathSD = file.getParent();
                String filePath = pathSD + "/" + fileName;
                File target = new File(filePath);
                // Prefers a sibling file named with the decoded name. For example, a file named
                // "http%2Fdocs%2Fa.pdf" becomes "a.pdf" in the same folder. If that sibling does
                // not exist, the original file is used.
                uploadfiles.add(target.exists() ? target : file);
            }
        }else if ("3".equals(type)) {
            if (images!=null && images.size()>0) {
                for(Image image : images){
                    String path = image.getPath();
                    uploadfiles.add(new File(path));
                }
            }
        }
        // Called on every non-null result, so the user always confirms before anything is sent.
        showUploadConfirm(uploadfiles);

    }

    //获取文件名字
    private String getFileName(File file) {
        // Only names that contain "http" are URL-decoded. Everything after the last "/" is kept.
        // If decoding fails, the raw name is returned.
        String fileName = file.getName();
        if (fileName.contains("http")) {
            String tempName;
            try {
                tempName = URLDecoder.decode(file.getName(), "utf-8");
                if (tempName.contains("/")) {
                    tempName = tempName.substring(tempName.lastIndexOf("/") + 1);
                }
                return tempName;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }
    /**
     * 上传
     */
    public void uploadFiles(ArrayList<File> uploadfiles) {
        // LinkedHashMap keeps the two form fields in insertion order.
        LinkedHashMap<String, String> jsonmap = new LinkedHashMap<String, String>();
        jsonmap.put("contractid", contractId);
        // The "wxfile" value comes from MoreAttachLayout's static state rather than from this
        // fragment.
        jsonmap.put("wxfile", MoreAttachLayout.getDocempArray());
        ApiRequestSender sender = ApiRequestSender.getInstance();
        String url = this.uploadUrl;
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(jsonmap);
        requestBean.setTag("POST_SUCCESS");
        // Sends the files as multipart parts named "file" and parses the reply as
        // DataModel<LoanDocListModel>. Results go to this fragment's onResult or onFailure2 with
        // the tag "POST_SUCCESS".
        sender.uploadFiles(url, requestBean, this,
                new TypeToken<DataModel<LoanDocListModel>>() {
                }.getType(), "file", uploadfiles);
    }

}
