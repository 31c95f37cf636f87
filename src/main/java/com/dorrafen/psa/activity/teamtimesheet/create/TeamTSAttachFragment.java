/*
 * Shows the attachments of one team timesheet document in a vertical list and lets the user open,
 * copy, edit or delete them. onCreateView first wires the views and builds the adapter. It then
 * reads the document id from the arguments, fetches the list from the server, and registers a
 * receiver that fetches it again whenever an "AttachmentDetailActivity" broadcast arrives. The
 * fragment owns the attachments list and hands it to the adapter, so every load clears and refills
 * that same list and then notifies the adapter. Deleting posts to the server and, on success,
 * reloads the whole list instead of removing the row locally.
 */
package com.dorrafen.psa.activity.teamtimesheet.create;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.AttachListModel;
import com.dorrafen.psa.activity.expenses.AttachmentDetailActivity;
import com.dorrafen.psa.activity.expenses.AttachmentDetailIntentModel;
import com.dorrafen.psa.activity.teamtimesheet.adapter.TeamTSAttachAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队工时单附件列表
 */
public class TeamTSAttachFragment extends Fragment {

	protected RecyclerView recyclerView;
	
	protected TeamTSAttachAdapter adapter;			//adpter
	
	/**
	 * Shared with the adapter by reference; it is changed in place and never replaced, so the
	 * adapter always sees the current rows.
	 */
	protected List<AttachListModel> attachments = new ArrayList<AttachListModel>();
	
	/**
	 * Its button only broadcasts "TEAMTSATTACHFRAGMENT"; adding an attachment is left to whatever
	 * receives that action.
	 */
	protected FloatingActionMenu menuButton;		//附件按钮+	
	
	protected AttachmentOpener attachHelper;		//文件打开
	/**
	 * Id of the listed document; sent as the docid query parameter and passed on to the detail
	 * screen.
	 */
	private String docId; //docId

	/**
	 * 加载数据参数
	 */
	private void loadArgs(){
		// The arguments must hold a "docid" string, and it must be read before loadAttachments
		// runs, because the request URL is built from it.
		Bundle bundel = this.getArguments();
		this.docId = bundel.getString("docid"); //docId;
		attachHelper = new AttachmentOpener(getActivity());
		loadAttachments();
	}

	/**
	 * 初始化adapter,设置adpter点击事件
	 */
	private void setupAdapter(){
		adapter = new TeamTSAttachAdapter(attachments,getActivity());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setBackgroundResource(R.color.white);
		// The adapter reports which part of a row was tapped through the tag. "item" opens the
		// detail screen, "del" asks for confirmation before deleting, and "link" copies or opens
		// the attachment.
		adapter.setOnItemClickListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object object, int postion, final String tag) {
				final AttachListModel item = (AttachListModel) object;
				if(TextUtils.equals("item", tag)){
					// The detail screen is opened editable and tagged with the team timesheet sign
					// and this document id; when it broadcasts "AttachmentDetailActivity",
					// refreshReceiver reloads this list.
					AttachmentDetailIntentModel intentModel = new AttachmentDetailIntentModel();
					intentModel.setType(intentModel.type1);
					intentModel.setAllowEdit(true);
					intentModel.setModel(item);
					intentModel.setDocid(docId);
					intentModel.setSign("TEAMTS_SIGN");

					AttachmentDetailActivity.start(getActivity(),intentModel,null,null);
				}else if(TextUtils.equals("del",tag)){
					// Deletion runs only from the OK button of the confirmation dialog; item is
					// final so the inner listener can read its attachment id.
					DialogHelper.getInstance().showOkCancelDialog(getActivity(),
							R.string.delete_sure, R.string.Message, 0, 0,null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteAttachment(item.getAttachid());
								}
							}, false);
				}else if(TextUtils.equals("link",tag)){
					// "1" marks a network link, whose path is copied to the clipboard with a
					// toast; any other value is treated as a file and opened through the opener
					// with its id and path.
					if("1".equals(item.getIsnetworklink())){
						// 复制
						if (!TextUtils.isEmpty(item.getAttachpath())) {
							ClipboardManager manager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setPrimaryClip(ClipData.newPlainText(null, item.getAttachpath()));
							Toast.makeText(getActivity(),ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
						}
						
					}else{
						attachHelper.open(item.getAttachid(),item.getAttachpath());
					}
					
				}
				
			}
			
			@Override
			public void onItemLongClick(Object object, int postion, String tag) {

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teamts_emp_layout, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		menuButton = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
		menuButton.setOnMenuButtonClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("TEAMTSATTACHFRAGMENT");
				getActivity().sendBroadcast(intent);
			}
		});


		// The adapter must exist before loadArgs starts the request, because the response handler
		// calls adapter.notifyDataSetChanged.
		setupAdapter();
		loadArgs();
		// The receiver is registered on the activity, so it has to be unregistered in onDestroy.
		registerRefreshReceiver();
		return view;
	}
	//收到附件详情页的广播后刷新附件列表
	private void registerRefreshReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AttachmentDetailActivity");
		getActivity().registerReceiver(refreshReceiver,intentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
	}
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "AttachmentDetailActivity" action triggers a full reload of the list.
			if(intent != null){
				if(intent.getAction().equals("AttachmentDetailActivity")){
					loadAttachments();
				}
			}
		}
	};
	
	/**
	 * 显示附件列表
	 * @param taskListModels
	 */
	private void showAttachments(List<AttachListModel> taskListModels) {
		// Clearing and refilling, instead of assigning a new list, keeps the adapter's reference
		// valid.
		this.attachments.clear();
		this.attachments.addAll(taskListModels);
		if(attachments!=null && attachments.size()>0){
			for (AttachListModel attachListModel : attachments) {
				// Each row gets attachtype "1" when its format matches the given suffix list,
				// otherwise "2".
				if(FileUtils.endsWithAny(attachListModel.getAttachformat(), new String[]{}))
					attachListModel.setAttachtype("1");
				else
					attachListModel.setAttachtype("2");
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	private void loadAttachments(){
		// A tokenized GET URL for the attachment list, with docid as its only extra parameter.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(getActivity(),"/app/teamts/attachlist",new String[]{"docid",docId});
		AsyncHttpController.getInstance(getActivity()).get(getActivity(), url, 1, true, false,
				new HaiResponseHandler() {
					
					@Override
					public void onHaiSuccess(Object t) {
						JSONObject jsonObject = (JSONObject)t;
						try {
							// Code "2" is the success case for this call. Any other code leaves
							// the current list as it is, and any JSON or cast error is swallowed
							// without a message.
							if(jsonObject.getString("code").equals("2")){
								JSONArray jsonArray =  jsonObject.getJSONArray("datas");
								ArrayList<AttachListModel> taskListModels;
								// A missing or empty datas array clears the list, so deleting the
								// last attachment empties the screen.
								if(jsonArray!=null && jsonArray.length()>0){
									taskListModels = new ArrayList<AttachListModel>(JSON.parseArray(jsonArray.toString(), AttachListModel.class));
									showAttachments(taskListModels);
								}else{
									attachments.clear();
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
						}
					}
					@Override
					public void onHaiSuccessOther(Object t) {

					}
				});
	}
	
	private void deleteAttachment(String attachid) {
		// The delete URL carries no extra query parameters; the attachment id travels in the POST
		// body.
		String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(getActivity(),"/app/teamts/deleteattach",new String[0]);
		RequestParams params = new RequestParams();
		params.put("attachid",attachid);
		AsyncHttpController.getInstance(getActivity()).post(getActivity(), url, params, 1, true, false,
				new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object t) {
						JSONObject jsonObject = (JSONObject)t;
						try {
							// Here success is code "0". On success the whole list is refetched
							// from the server; on any other code nothing changes.
							if(jsonObject.getString("code").equals("0")){
								//刷新列表
								loadAttachments();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onHaiSuccessOther(Object t) {
						
					}
				});
	}
}
