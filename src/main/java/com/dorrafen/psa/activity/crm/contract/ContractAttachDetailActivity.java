/*
 * Shows one attachment of a contract or bid record, lets the user open or copy it, and in edit
 * mode saves its notes or deletes it on the server. The static open method packs the record id,
 * the attachment model, an edit flag and a request type into the launching intent. getIntentData
 * unpacks them and bindAttachDetail fills the fields from the model, so the views must already be
 * found when these run. The save and delete buttons both go through submitAttachment, which picks
 * an endpoint from requestType and the action, then posts an event bus message or a broadcast when
 * the server answers. The attachment, requestType and pendingAction fields are read later inside
 * click and response callbacks.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.kaipiao.AttachmentListLoader;
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;
import com.dorrafen.psa.activity.procurement.AppealAttachmentModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.ToastUtil2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ContractAttachDetailActivity extends BaseActivity {
	/** 请求类别类型-合同 */
	public static String typeContract = "TYPE_CONTRACT";
	/** 请求类别类型-招投标 */
	public static String typeBid = "TYPE_TBBID";
	/** 合同id */
	protected String contractId;
	/** 编辑类型 */
	protected String editMode;
	/** 请求类别类型 */
	protected String requestType;
	/** 具体的附件信息 */
	protected AppealAttachmentModel attachment;
	/** 日期格式 */
	protected String dateFormat;
	/** 附件icon */
	protected ImageView attachIcon;
	/** 附件名称 标签 */
	protected TextView attachNameLabel;
	/** 附件名称 */
	protected TextView attachNameText;
	/** 来源 布局 */
	protected LinearLayout sourceLayout;
	/** 来源 标签 */
	protected TextView sourceLabel;
	/** 来源 */
	protected TextView sourceText;
	/** 文件大小 标签 */
	protected TextView fileSizeLabel;
	/** 文件大小 */
	protected TextView attachSizeText;
	/** 上传日期 标签 */
	protected TextView uploadDateLabel;
	/** 上传日期 */
	protected TextView attachDateText;
	/** 上传人 标签 */
	protected TextView uploadNameLabel;
	/** 上传人 */
	protected TextView creatNameText;
	/** 备注 */
	protected EditText commentEdit;
	/** 操作按钮布局 */
	protected LinearLayout bottomButtonLayout;
	/** 操作按钮 */
	protected BottomButtonBar bottomMenu;
	
	@Override
	protected void findViewById() {
		// Views are cached here because getIntentData and bindAttachDetail write to sourceLayout
		// and the detail fields.
		attachIcon = (ImageView) findViewById(R.id.image);
		commentEdit = ((EditText) findViewById(R.id.et_comment));
		attachNameLabel = (TextView) findViewById(R.id.tv_attachnameres);
		attachNameText = (TextView) findViewById(R.id.tv_attachname);
		sourceLayout = (LinearLayout) findViewById(R.id.ll_source);
		sourceLabel = (TextView) findViewById(R.id.tv_sourceres);
		sourceText = (TextView) findViewById(R.id.tv_source);
		fileSizeLabel = (TextView) findViewById(R.id.tv_attachsizeres);
		attachSizeText = (TextView) findViewById(R.id.tv_attachsize);
		uploadDateLabel = (TextView) findViewById(R.id.tv_attachdateres);
		attachDateText = ((TextView) findViewById(R.id.tv_attachdate));
		uploadNameLabel = (TextView) findViewById(R.id.tv_creatnameres);
		creatNameText = (TextView) findViewById(R.id.tv_creatname);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

		// bindLabels puts placeholder text in the notes box, and bindAttachDetail replaces it with
		// the attachment's notes when it runs.
		bindLabels();
		setIconClickListener();
	}
	
	/**
	 * 绑定标签
	 */
	private void bindLabels() {
		ResourceCache cache = ResourceCache.getInstance(this);
		attachNameLabel.setText(cache.getLocalizedString(R.string.Document_FileName));
		sourceLabel.setText(cache.getLocalizedString(R.string.Contract_Source));
		fileSizeLabel.setText(cache.getLocalizedString(R.string.Exp_FileSize));
		uploadDateLabel.setText(cache.getLocalizedString(R.string.Contract_UploadDate));
		uploadNameLabel.setText(cache.getLocalizedString(R.string.Contract_UploadName));
		commentEdit.setText(cache.getLocalizedString(R.string.Comments));
	}
	
	/**
	 * icon 处理
	 */
	private void setIconClickListener() {
		attachIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network links are not downloaded: the path is copied to the clipboard and a
				// confirmation dialog is shown. Otherwise an empty path shows a not-found toast,
				// and a local path is opened only after the storage permission check.
				if ("1".equals(attachment.getIsnetworklink())) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText(null, attachment.getAttachpath());
					cm.setPrimaryClip(mClipData);
					DialogHelper.getInstance().showListDialog(ContractAttachDetailActivity.this, R.string.Message,
							ResourceCache.getInstance(ContractAttachDetailActivity.this).getLocalizedString(R.string.Me_CopySuccess), R.string.ok, null, false);
				}else if(TextUtils.isEmpty(attachment.getAttachpath())){
					ToastUtil2.show(ResourceCache.getInstance(ContractAttachDetailActivity.this).getLocalizedString(R.string.BusDocument_NoExistent));
				}else{
					// 检查权限
					if(processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						// The default package build passes the uuid and 0 as extra arguments;
						// other builds use the shorter constructor with null.
						if(CommonUtils.isDefaultPackage(ContractAttachDetailActivity.this)){
							new BusDocumentHelper(ContractAttachDetailActivity.this, attachment.getAttachpath(), 
									attachment.getAttachpath(),attachment.getUuid(), 0);
						}else{
							new BusDocumentHelper(ContractAttachDetailActivity.this, attachment.getAttachpath(), 
									attachment.getAttachpath(), null);
						}
					}
				}
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.contract_attachdetail_layout;
	}

	/**
	 * 完成初始化工作
	 * @param savedInstanceState
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
		bindAttachDetail();
	}
	
	/**
	 * 获取通过Intent传递的信息
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras become empty strings, so the TextUtils.equals checks below and in
			// submitAttachment see a plain mismatch.
			requestType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
			contractId = intent.getStringExtra("contractid") == null ? "" : intent.getStringExtra("contractid");
			editMode = intent.getStringExtra("strEdit") == null ? "" : intent.getStringExtra("strEdit");
			attachment = (AppealAttachmentModel) intent.getSerializableExtra("data");
		}
		// Bid attachments have no source, so that row is hidden; sourceLayout must be found before
		// this runs.
		if(TextUtils.equals(requestType, typeBid)){
			sourceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定附件详情
	 */
	private void bindAttachDetail() {
		SharedPreferences sharedPre = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateFormat = sharedPre.getString("dateformat", "");
		attachNameText.setText(attachment.getAttachname());
		sourceText.setText(attachment.getSource());
		attachSizeText.setText(attachment.getAttachsize());
		// A date that DateUtil cannot format is skipped, leaving the date field as it was, rather
		// than stopping the rest of the binding.
		try {
			attachDateText.setText(DateUtil.formatDate(this, attachment.getAttachdate(), dateFormat));
		} catch (Exception e) {
			//ignore
		}
		creatNameText.setText(attachment.getCreatname());
		commentEdit.setText(attachment.getNotes());
		// The icon shows what a tap will do: a copy image for network links and a view image for
		// files.
		if("1".equals(attachment.getIsnetworklink())){
			attachIcon.setBackgroundResource(R.drawable.copy);
		}else{
			attachIcon.setBackgroundResource(R.drawable.attach_look);
		}
		// The ids 28 and 2 passed to addButton are the ids menuListener switches on, so the two
		// must stay in step.
		if (TextUtils.equals("1", editMode)) {
			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomMenu = new BottomButtonBar(ContractAttachDetailActivity.this, bottomButtonLayout);

			bottomMenu.setButtonClickListener(menuListener);
			bottomMenu.addButton(R.string.save, 28, 0, R.color.White, 0);
			bottomMenu.addButton(R.string.delete, 2, 0, R.color.White, 0);
			commentEdit.setEnabled(true);
		} else {
			bottomButtonLayout.setVisibility(View.GONE);
			commentEdit.setEnabled(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled, and a grant opens the document exactly as the icon
        // click does.
        if(requestCode == 100){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	if(CommonUtils.isDefaultPackage(ContractAttachDetailActivity.this)){
            		new BusDocumentHelper(ContractAttachDetailActivity.this, attachment.getAttachpath(), 
            				attachment.getAttachpath(), attachment.getUuid(), 0);
            	}else{
            		new BusDocumentHelper(ContractAttachDetailActivity.this, attachment.getAttachpath(), 
            				attachment.getAttachpath(), null);
            	}
            } else if (permissions != null && permissions.length > 0) {
        		String permission = permissions[0] == null ? "" : permissions[0];
            	if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            		Toast.makeText(ContractAttachDetailActivity.this,
                            ResourceCache.getInstance(ContractAttachDetailActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
            	}
            }
        }
	}
	
	/**
	 * 操作按钮点击监听
	 */
	public BottomButtonBar.ButtonClickListener menuListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// Each button carries an ActionTag whose id selects the action below.
			ActionTag tag = (ActionTag) v.getTag();
			switch (tag.getId()) {
			case 28:
				//保存
				submitAttachment("0");
				break;
			case 2:
				//删除
				DialogHelper.getInstance().showOkCancelDialog(ContractAttachDetailActivity.this, R.string.delete_sure, R.string.Message, 0, 0, null,
						(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							submitAttachment("1");
					}
				}), false);
				break;
			default:
				break;
			}
		}
	};
	
	/** 保留本次操作 */
	protected String pendingAction;
	/**
	 * 保存、删除附件
	 * @param isDel 是否删除  0：保存  1：删除
	 */
	private void submitAttachment(final String isDel){
		// Stored so the asynchronous response handler knows whether this request was a delete and
		// should close the screen.
		pendingAction = isDel;
		String url = "";
		String notes = commentEdit.getText().toString();
		RequestParams params = new RequestParams();
		// contractid and tbdocid carry the same id, so whichever endpoint is chosen finds its
		// record.
		params.put("uuid", attachment.getUuid());
		params.put("contractid", contractId);
		params.put("tbdocid", contractId);
		
		// The delete URL is the default and is replaced by the save URL when isDel is "0". For
		// example, requestType TYPE_TBBID with isDel "0" posts to /app/bid/saveattachtb with the
		// notes under "notes", while the contract save sends them under "note".
		if(TextUtils.equals(typeContract, requestType)){
			url = UrlBuilder.getInstance()
					.buildUrlWithToken(this, "/app/contract/deleteattach");
			if(TextUtils.equals("0", isDel)){
				url = UrlBuilder.getInstance()
						.buildUrlWithToken(this, "/app/contract/saveattach");
				params.put("note", notes);
			}
			
		}else{
			url = UrlBuilder.getInstance()
					.buildUrlWithToken(this, "/app/bid/tbdeleteattach");
			if(TextUtils.equals("0", isDel)){
				url = UrlBuilder.getInstance()
						.buildUrlWithToken(this, "/app/bid/saveattachtb");
				params.put("notes", notes);
			}
		}
		
		AsyncHttpController.getInstance(this).post(
				ContractAttachDetailActivity.this, url, params, 1, true, false, new HaiResponseHandler() {
					@Override
					public void onHaiSuccess(Object response) {
						// Listeners are notified before the reply code is read, so they refresh
						// after every successful callback, for both save and delete.
						if(TextUtils.equals(typeContract, requestType)){
							EventBus.getDefault().post(new ApproveEventMessage(null, AttachmentListLoader.ATTACHMENT_DETAIL_TAG, 0));
						}else if(TextUtils.equals(typeBid, requestType)){
							mySendBroadcast("CONTRACTATTACH", 0, null);
						}
						JSONObject jsonObject = (JSONObject) response;
						try {
							String code = jsonObject.getString("code");
							// Only a delete answered with code "0" closes the screen; a save keeps
							// it open. A reply without a code is swallowed by the catch.
							if(code.equals("0") && TextUtils.equals("1", pendingAction)){
								ContractAttachDetailActivity.this.finish();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onHaiSuccessOther(Object response) {
					}
				});
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		navBarLayout = layout;
		layout.setTitle(R.string.attachname);
		layout.setHomeAsUp(this);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int what, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	/**
	 * 页面流转方法
	 * @param context
	 * @param contractId
	 * @param selectData
	 * @param editMode
	 * @param type
	 */
	public static void open(Context context, String contractId, AppealAttachmentModel selectData, String editMode, String type) {
		Intent intent = new Intent(context, ContractAttachDetailActivity.class);
		intent.putExtra("contractid", contractId);
		intent.putExtra("data", selectData);
		intent.putExtra("strEdit", editMode);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
