/*
 * Lists a contact's follow-up records, grouped under date headers, with a type icon on each record
 * and an attachment icon when one exists. Tapping the attachment opens an image in ImageActivity
 * by URL. Other files are opened from a local copy under the SD card path, or downloaded first.
 * The click stores fileName, attachName and mimeType in fields that downloadFile, the download
 * handler and openFile then read, so those steps act on the most recently clicked attachment. A
 * progress dialog built in the constructor is shown before each download and dismissed when a
 * handled result arrives.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.FileOpener;
import com.dorrafen.psa.tool.FileTypeChecker;

import java.io.File;
import java.util.List;

/**
 * @类说明：联系人 跟进记录适配器
 */
public class ContactTrackAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private List<C_Model_ContantTrack> tracks;
	private LayoutInflater inflater;// 定义的一个界面转换对象
	private String mimeType = "*/*";
	/**
	 * Holds the value stored under the loginUrl key and is used as the base of every attachment
	 * URL.
	 */
	private String downloadDir = "";
	private String attachName = "";
	private String fileName;
	/**
	 * Given downloadHandler, which receives the fetched attachment.
	 */
	private ContantDataLoader fileHelper = new ContantDataLoader();

	public ContactTrackAdapter(Context context, List<C_Model_ContantTrack> tracks) {
		this.context = context;
		this.tracks = tracks;
		inflater = LayoutInflater.from(context);
		downloadDir =  CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		// The dialog must exist before downloadFile runs, because that method shows it.
		showProgress();
	}
	
	private void downloadFile() {
		// A failure to show the dialog is only printed, and the download still starts.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reloaded when the constructor's lookup returned null.
		if (downloadDir == null) {
			downloadDir = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		// For example, base B and fileName "files/doc.pdf" give "B/files/doc.pdf".
		String fullUrl = downloadDir + "/" + fileName;
		Log.i("tag", "downLoadFileData: " + fullUrl);
		fileHelper.getRawResponse(downloadHandler, fullUrl);
	}

	private boolean isFileCached() {
		File localFile = localFile();
		// Any existing file with that name counts as cached; its size and age are not checked.
		if (localFile.exists()) {
			return true;
		}
		return false;
	}

	private File localFile() {
		// Cache lookup is by the flattened relative path, so attachments in different folders
		// get separate local files.
		return new File(DateUtil.getSdCardPath() + "/" + attachName);
	}

	@Override
	public int getCount() {
		if(null == tracks){
			return 0;
		}else {
			return tracks.size();  
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public C_Model_ContantTrack getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		C_Model_ContantTrack item = getItem(position);
		TrackViewHolder viewHolder = null;
		// A new row is inflated on every call, so no recycled view carries over an old icon or
		// visibility.
		convertView = inflater.inflate(R.layout.contant_track_item, null);
		viewHolder = new TrackViewHolder();
		viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
		viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
		viewHolder.attachIcon = (ImageView) convertView.findViewById(R.id.img_attach);
		viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.img_type);
		viewHolder.subjectLayout = (LinearLayout) convertView.findViewById(R.id.ll_subject_track);
		// Stored so onClick can map the tapped icon back to its record.
		viewHolder.position = position;
		bindItem(viewHolder, item, position);
		viewHolder.attachIcon.setTag(viewHolder);
		viewHolder.attachIcon.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_attach:
			TrackViewHolder viewHolder = (TrackViewHolder) v.getTag();
			C_Model_ContantTrack item = getItem(viewHolder.position);
			fileName = item.getAttachurl();
			// The suffix is everything after the last dot, e.g. "a.b/c.pdf" gives "pdf".
			String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
			// Whole relative path flattened, e.g. "files/2/doc.pdf" gives "files_2_doc.pdf".
			attachName = fileName.replace("/", "_");
			Log.i("tag","suffix=" + attachName);
			// Images are not saved locally. ImageActivity gets the full URL with PREVIEW_BIG_IMG
			// set to true.
			if (FileTypeChecker.isImage(fileName)) { // 显示照片
				String originImgPath = downloadDir + "/" + fileName;
				Intent photoIntent = new Intent(context, ImageActivity.class);
				photoIntent.putExtra("Photoorgpath", originImgPath);
				photoIntent.putExtra("PREVIEW_BIG_IMG", true);
				context.startActivity(photoIntent);
			} else {
				mimeType = DateUtil.getMimeType(suffix);
				// Uses the local copy when present. Otherwise the download handler writes the file
				// and opens it later.
				if (isFileCached()) {
					openFile(localFile());
				} else {
					downloadFile();
				}
			}
			break;
		default:
			break;
		}
	}
	
	class TrackViewHolder {
		private TextView dateView;
		private TextView timeView;
		private TextView titleView;
		private TextView contentView;
		private ImageView attachIcon;
		private ImageView typeIcon;
		private LinearLayout subjectLayout;
		int position;
	}
	
	public void bindItem(TrackViewHolder viewHolder, C_Model_ContantTrack item, int position) {
		// 同一个日期只在第一项显示。
		viewHolder.dateView.setText(item.getWeek()+"  "+ item.getDate());
		String date = item.getDate();
		// The first row compares against " ", which differs from any real date, so it shows its
		// header. Later rows show a header only when their date differs from the row above.
		String preDate = " ";
		if (position -1 >= 0){
			preDate = getItem(position -1).getDate();
		}
		if (!preDate.equals(date)) {
			viewHolder.dateView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dateView.setVisibility(View.GONE);
		}
		viewHolder.timeView.setText(item.getTimeStyle());
		viewHolder.titleView.setText(item.getTypeValue());
		viewHolder.contentView.setText(item.getNotes());
		// The icon is hidden only when the URL is the literal text "null".
		if("null".equals(item.getAttachurl())) {
			viewHolder.attachIcon.setVisibility(View.GONE);
		} else {
			viewHolder.attachIcon.setVisibility(View.VISIBLE);
		}

		// Types outside "0" to "6" leave the icon without a background.
		if("0".equals(item.getType())) { //记录
			viewHolder.typeIcon.setBackgroundResource(R.drawable.contant_jilu);
		}else if("1".equals(item.getType())) { //更新
			viewHolder.typeIcon.setBackgroundResource(R.drawable.contant_update);
		}else if("2".equals(item.getType())) { //拜访
			viewHolder.typeIcon.setBackgroundResource(R.drawable.contant_poi);
		}else if("3".equals(item.getType())) { //短信
			viewHolder.typeIcon.setBackgroundResource(R.drawable.contant_msg);
		}else if("4".equals(item.getType())) { //邮件
			viewHolder.typeIcon.setBackgroundResource(R.drawable.contant_email);
		}else if("5".equals(item.getType())) { //电话
			viewHolder.typeIcon.setBackgroundResource(R.drawable.contant_phone);
		}
		else if("6".equals(item.getType())) { //转化
			viewHolder.typeIcon.setBackgroundResource(R.drawable.convert);
		}
	}

	/************************************************
	 * 下载附件
	 ************************************************/
	private Handler downloadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages with what 101 are acted on, and their obj must then be the
			// attachment's bytes.
			if (msg.what == 101) {
				dismissProgress();
				byte[] buffer = (byte[]) msg.obj;
				
				// Saved under attachName, the same name isFileCached checks, so a later click on
				// this attachment skips the download.
				File localFile = DateUtil.createFile(DateUtil.getSdCardPath(), attachName);
				// The file is opened only when writeBytes reports success.
				if (DateUtil.writeBytes(localFile, buffer)) {
					openFile(localFile);
				}
			}
		}
	};
	
	public TimerDialog progressDialog;
	// 显示进度条
	private void showProgress()
	{
		progressDialog = new TimerDialog(context,R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	/** 关闭进度条 */
	private synchronized void dismissProgress()
	{
		// The check makes the call do nothing when the dialog was never built or is already
		// closed.
		if (progressDialog != null && progressDialog.isShowing()) // 判断dialog窗口消失
		{
			progressDialog.dismiss();
		}
	}
	
	public void openFile(File file) {
		// Uses the mimeType from the latest click, not one read from the file.
		FileOpener.getInstance().openFile(context, file, mimeType);
	}

}
