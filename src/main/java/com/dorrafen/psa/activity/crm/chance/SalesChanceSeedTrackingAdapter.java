/*
 * Shows the tracking records of a sales opportunity as list rows, each bound from a
 * SalesChanceInfo through a cached TrackingItemHolder. Tapping a row's attachment area records the
 * item as selectedItem and routes it by extension. png and jpg files open in ImageActivity from
 * the server URL. Other files open from local storage when a file of the same name exists. If not,
 * they are downloaded through DocuParseData, and the handler writes the bytes to storage and then
 * opens them. selectedItem, mimeType, baseUrl and loadingDialog are shared across these steps. The
 * click must set selectedItem and create the dialog before the download step uses them.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.document.DocuParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.FileOpener;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.customer.PieView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 跟踪表 
 * */
public class SalesChanceSeedTrackingAdapter extends BaseAdapter{
	
	private Context context;
	private String logTag = SalesChanceSeedTrackingAdapter.class.getSimpleName();
	private List<SalesChanceInfo> items = null;
	
	private String dateFormat = null;
	
	/**
	 * Receives the download result. On 1429 the byte array in obj is written to a file named from
	 * the selected item's remark and opened only if the write succeeds. On 1285 only the dialog is
	 * closed.
	 */
	private Handler handler;
	
	/**
	 * Today's date as an eight-digit yyyyMMdd integer, computed once when the adapter is created.
	 */
	private int nowSysTime = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	private DocuParseData docuParseData = null;
	
	/**
	 * Set by the attachment click. getAnnexFileName and downloadAnnex read it, so they depend on a
	 * click having happened.
	 */
	private SalesChanceInfo selectedItem;
	private String baseUrl = null;
	private String mimeType = "*/*";
	/**
	 * A new dialog is created on each attachment click by showLoading.
	 */
	public TimerDialog loadingDialog;
	
    // 销售机会列表权限
    private CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    private String multCurrency;
	public SalesChanceSeedTrackingAdapter(Context context,
			List<SalesChanceInfo> items) {
		super();
		this.context = context;
		this.items = items;
		dateFormat = this.context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
		
		docuParseData = new DocuParseData();
		// The view privilege is read once, at construction.
		privilegeMode = CrmPrivilegeCache.getInstance(context).getViewMode();
		this.multCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				switch (result) {
				case 1429:
					dismissLoading();
					byte[] content = (byte[])msg.obj;
					// The file name is taken from selectedItem when the reply arrives. If another
					// attachment was tapped in between, the bytes are saved under that item's
					// name.
					File createFile = DateUtil.createFile(DateUtil.getSdCardPath(), getAnnexFileName());
					if(DateUtil.writeBytes(createFile, content)){
						openFile(createFile);
					}
					
					break;
				case 1285:
					dismissLoading();
					break;
				}
				
				super.handleMessage(msg);
			}

		};
	}
	
	/**
	 * 是否已下载
	 */
	private boolean isAnnexDownloaded(){
		File localAnnexFile = getLocalAnnexFile();
		if(localAnnexFile.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取本地的附件文件
	 */
	private File getLocalAnnexFile(){
		return new File(DateUtil.getSdCardPath()+"/"+getAnnexFileName());
	}

	/**
	 * 获取附件的文件名（不含目录部分）
	 */
	private String getAnnexFileName(){
		String remark = selectedItem.getRemark();
		// Takes the last path segment of the remark; for example "docs/a/report.pdf" gives
		// "report.pdf". A null remark gives null.
		return remark == null ? null : new File(remark).getName();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public SalesChanceInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrackingItemHolder viewHolder = null;
		SalesChanceInfo item = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_seed_tracking_item, null);
			viewHolder = new TrackingItemHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TrackingItemHolder) convertView.getTag();
		}
		// The arrow and background are reset on every bind because the last row clears its arrow
		// and rows are recycled.
		viewHolder.arrowView.setBackgroundResource(R.drawable.arrow_one);
		viewHolder.contentLayout.setBackgroundResource(R.drawable.saleschancetracking);
		viewHolder.iconText.setText(item.getIcon());

		// amount
		if (TextUtils.equals("0", multCurrency)) {
			viewHolder.amountText.setText(ResourceCache
					.getInstance(this.context).getLocalizedString(
							R.string.Opp_evaluationAmt)
					+ ": " + item.getSummary());
		} else {
			viewHolder.amountText.setText(ResourceCache
					.getInstance(this.context).getLocalizedString(
							R.string.Opp_evaluationAmt)
					+ ": " + item.getSummary() + " " + item.getId());
		}

		// One listener serves three views, but its switch acts only on the attachment layout. The
		// holder is tagged there so the click can find the row's position.
		viewHolder.annexLayout.setOnClickListener(annexClickListener);
		viewHolder.annexLayout.setTag(viewHolder);
		// Updated on every bind so that a recycled row's click resolves to the item it currently
		// shows.
		viewHolder.position = position;
		viewHolder.contentLayout.setOnClickListener(annexClickListener);
		viewHolder.trackingLayout.setOnClickListener(annexClickListener);
		// 显示附件
		if(!TextUtils.isEmpty(item.getExtra())){
			viewHolder.annexLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.annexLayout.setVisibility(View.GONE);
		}
		// date
		if (item.getName() != null) {
			try {
				Integer.parseInt(item.getName().split("-")[0] + item.getName().split("-")[1] + item.getName().split("-")[2]);
				viewHolder.dateText.setText(DateUtil.formatDate(
						this.context, item.getName(), dateFormat) +" " + item.getTitle().substring(0,2)+":"+item.getTitle().substring(2,4) );
			} catch (Exception e) {
				viewHolder.dateText.setText(" ");
			}
		}
		// The pie chart is drawn from the item's customers value.
		viewHolder.pieView.setData(item.getCustomers());
		viewHolder.uuidText.setText(item.getUuid());
		viewHolder.typeText.setText(item.getType());
		if (TextUtils.isEmpty(item.getIcon())) {
			viewHolder.iconText.setVisibility(View.GONE);
		} else {
			viewHolder.iconText.setVisibility(View.VISIBLE);
		}

		// The last row gets no arrow.
		if (position == items.size() - 1) {
			viewHolder.arrowView.setBackgroundResource(0);
		}

		return convertView;
	}

	static class TrackingItemHolder {
		private LinearLayout contentLayout;
		private LinearLayout annexLayout;
		private RelativeLayout trackingLayout;
		private TextView uuidText;
		private TextView extraText;
		private TextView dateText;
		private TextView iconText;
		private TextView amountText;
		private TextView typeText;
		private PieView pieView;
		private ImageView arrowView; // arrow img
		private int position = -2;

		public TrackingItemHolder(View view) {
			contentLayout = (LinearLayout) view.findViewById(R.id.sc_seed_tracking_ll_content);
			annexLayout = (LinearLayout) view.findViewById(R.id.sc_seed_tracking_ll_annex);
			trackingLayout = (RelativeLayout) view.findViewById(R.id.sc_seed_tracking_rl_);
			uuidText = (TextView) view.findViewById(R.id.sc_seed_tracking_tv1);
			extraText = (TextView) view.findViewById(R.id.sc_seed_tracking_tv2);
			dateText = (TextView) view.findViewById(R.id.sc_seed_tracking_tv3);
			iconText = (TextView) view.findViewById(R.id.sc_seed_tracking_tv_content);
			amountText = (TextView) view.findViewById(R.id.sc_seed_tracking_tv4);
			typeText = (TextView) view.findViewById(R.id.sc_seed_tracking_tv5);
			pieView = (PieView) view.findViewById(R.id.sc_seed_tracking_img_icon);
			arrowView = (ImageView) view.findViewById(R.id.sc_seed_tracking_img_arrow);
		}

	}
	
	
	/**
	 * 附件点击监听
	 */
	public View.OnClickListener annexClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks on the content and tracking layouts reach here but match no case.
			switch (v.getId()) {
			case R.id.sc_seed_tracking_ll_annex:
				// 附件点击
				showLoading();
				TrackingItemHolder holder = (TrackingItemHolder) v.getTag();
				selectedItem = getItem(holder.position);
				openAnnex(selectedItem);
				break;
			
			}
			
		}
	};
	
	/**
	 * 打开附件
	 */
	private void openAnnex(SalesChanceInfo selectedItem) {
		String type = null;
		try {
			// The type is the text after the last dot in the remark, so "a.b.pdf" gives "pdf"; with
			// no dot the type is empty.
			String[] parts = selectedItem.getRemark().split("\\.");
			type = parts.length > 1 ? parts[parts.length - 1] : null;
		} catch (Exception e) {
		}
		if(type == null){
			type = "";
		}
		// Only the lowercase extensions "png" and "jpg" count as images. Every other type,
		// including an empty one, goes to the file path.
		if (type.equals("png") || type.equals("jpg")) {
			// 图片
			if(baseUrl==null){
				baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
			}
			// The image is loaded from the server path in extra, not from the file named by
			// remark.
			String photoPath = this.baseUrl + "/" + selectedItem.getExtra();
			Intent intent = new Intent(context, ImageActivity.class);
			intent.putExtra("Photoorgpath", photoPath);
			intent.putExtra("PREVIEW_BIG_IMG", true);
			context.startActivity(intent);
		} else {

			// The MIME type is chosen from the extension before the file is opened, whether it is
			// local or downloaded.
			mimeType = DateUtil.getMimeType(type);

			// An existing local file of the same name is opened straight away, with no new
			// download.
			if (isAnnexDownloaded()) {
				openFile(getLocalAnnexFile());
			} else {
				downloadAnnex();
			}
		}
	}
	
	/**
	 * Opens the file with the mimeType last set by openAnnex. The handler relies on this after a
	 * download.
	 */
	protected void openFile (File fileToOpen) {
		FileOpener.getInstance().openFile(context, fileToOpen, mimeType);
	}
	
	/**
	 * 下载附件
	 */
	private void downloadAnnex() {
		// Requires showLoading to have run first, because that is where loadingDialog is created.
		// The handler dismisses it when the reply arrives.
		loadingDialog.show();
		if(baseUrl==null){
			baseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		}
		String docu = selectedItem.getExtra();
		String url = baseUrl + "/" + docu;
		docuParseData.getFileDocu(handler, url);
		Logger.getLogger(logTag).debug(url);
	}
	
	private void showLoading() {
		loadingDialog = new TimerDialog(context, R.layout.progress_dialog);
		loadingDialog.setTitleResId(R.string.loading);
		loadingDialog.setProgressBarId(R.id.progress);
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 
	 * dismiss加载框
	 */
	private synchronized void dismissLoading() {
		// Does nothing when no dialog was created or it is not showing. This covers the 1285 reply
		// after an image click.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	
	
}
