/*
 * Lists contact follow-up records. A date header appears only on the first row of each run of
 * equal dates, and the company name is shown only in mode 0. Tapping the attachment icon opens
 * images in ImageActivity from the server path. Other files are opened from local storage if a
 * file with the flattened name exists; otherwise they are downloaded, and the handler writes the
 * bytes to storage and opens them. attachUrl, fileName and mimeType are shared fields set on each
 * tap and read later when the download arrives, so the handler uses the values from the most
 * recent tap.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class TrackAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private List<C_Model_ContantTrack> tracks;
	private LayoutInflater inflater;
	private int mode;
	private String attachUrl;
	private String mimeType = "*/*";
	/**
	 * Holds the loginUrl session value, which is used as the base that attachment paths are
	 * appended to for both image preview and download.
	 */
	private String downloadDir = "";
	private String fileName = "";
	private ContantDataLoader downloader = new ContantDataLoader();
	public TimerDialog progressDialog;
	/**
	 * Only messages with what == 101 are handled, and their obj is cast to the downloaded byte
	 * array. The file is written to the SD card path under the current fileName and opened only if
	 * the write succeeded.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				dismissProgress();
				byte[] data = (byte[]) msg.obj;
				File file = DateUtil.createFile(DateUtil.getSdCardPath(),fileName);
				boolean success = DateUtil.writeBytes(file, data);
				if (success) {
					openFile(file);
				}
			}
		}
	};
	
	public TrackAdapter(Context context, List<C_Model_ContantTrack> tracks 
			) {
		super();
		this.context = context;
		this.tracks = tracks;
		inflater = LayoutInflater.from(this.context);
		downloadDir = CookieTool.getValue(context,CookieTool.SessionKeys.loginUrl, 
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		// The dialog is built once here and reused for every download.
		createProgressDialog();
		 SharedPreferences sp = context.getSharedPreferences("catch_showcompname", Context.MODE_MULTI_PROCESS);
		 // Read from the "catch_showcompname" preferences key "select" with a default of 0;
		 // setMode can change it later.
		 mode = sp.getInt("select", 0);
	}

	@Override
	public int getCount() {
		return tracks==null?0:tracks.size();
	}

	@Override
	public C_Model_ContantTrack getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		C_Model_ContantTrack track = getItem(position);
		
		// A new row is inflated on every call, so the holder, its tag and the click listener are
		// set up fresh each time.
		convertView =  inflater.inflate(R.layout.contant_maincommunicate_item, null);
		
		TrackHolder holder = new TrackHolder();
		holder.date = (TextView) convertView.findViewById(R.id.tv_date);
		holder.time  = (TextView) convertView.findViewById(R.id.tv_time);
		holder.title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.attachIcon = (ImageView) convertView.findViewById(R.id.img_attach);
		holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_type);
		holder.subjectLayout = (LinearLayout) convertView.findViewById(R.id.ll_subject_track);
		holder.contactName = (TextView) convertView.findViewById(R.id.tv_contactname);
		holder.compName = (TextView) convertView.findViewById(R.id.tv_compname);
		holder.position = position;
		
		bindTrack(holder, track, position);
		// The holder, which carries the row position, is the tag that onClick reads to find the
		// clicked track.
		holder.attachIcon.setTag(holder);
		holder.attachIcon.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_attach:
			TrackHolder holder = (TrackHolder) v.getTag();
			int position = holder.position;
			attachUrl = getItem(position).getAttachurl();
			// Empty attachment paths and the literal string "null" are ignored.
			if(TextUtils.isEmpty(attachUrl)||"null".equals(attachUrl)){
				return;
			}
			// The suffix starts after the last dot, so "a.b/x.pdf" gives "pdf".
			String suffix = attachUrl.substring(attachUrl.lastIndexOf(".")+1,attachUrl.length());
			// The local file name is the whole relative path flattened, e.g. "files/doc/x.pdf"
			// gives "files_doc_x.pdf".
			fileName = attachUrl.replace("/", "_");
			Log.i("tag", "suffix="+fileName);
			// Images are never saved locally; ImageActivity receives the full remote path.
			if(FileTypeChecker.isImage(attachUrl)){
				
				String path = downloadDir + "/" + attachUrl;
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("Photoorgpath", path);
				intent.putExtra("PREVIEW_BIG_IMG", true);
				context.startActivity(intent);
			}else{
				mimeType = DateUtil.getMimeType(suffix);
				// A file already present under the same flattened path is reused.
				if(isFileCached()){
					openFile(getLocalFile());
				}else{
					downloadFile();
				}				
			}
			break;

		default:
			break;
		}
		
	}
	
	private void createProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * Dismisses only when the dialog exists and is showing, so it can be called again without
	 * effect.
	 */
	private synchronized void dismissProgress() {
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void openFile(File file) {
		FileOpener.getInstance().openFile(context, file, mimeType );
	}
	
	/**
	 * A failure to show the dialog is logged and the download still starts.
	 */
	private void downloadFile(){
		try{
			progressDialog.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// If the session value was missing at construction, it is read again before the URL is
		// built.
		if (downloadDir == null) {
			downloadDir = CookieTool.getValue(context,CookieTool.SessionKeys.loginUrl, 
					CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		// With the attachment "files/doc/x.pdf" the request goes to downloadDir +
		// "/files/doc/x.pdf", and the result is later saved as "files_doc_x.pdf".
		String downUrl = downloadDir + "/" + attachUrl ;
		Log.i("tag", "downLoadFileData: "+downUrl);
		downloader.getRawResponse(handler, downUrl);
	}
	
	
	private boolean isFileCached() {
		File file = getLocalFile();
		if (file.exists()) {
			return true;
		}
		return false;
	}
	
	private File getLocalFile() {
		return new File(DateUtil.getSdCardPath() + "/" + fileName);// 拼装为本地文件路径
	}
	

	public void bindTrack(TrackHolder h, C_Model_ContantTrack track, int position) {
		h.date.setText(track.getWeek()+"  "+track.getDate());
		
		// Row 0 compares its date against " ", so it always shows its header. For dates A, A, B
		// the headers show on rows 0 and 2 only.
		String preDate = position-1>=0?getItem(position-1).getDate():" ";
		String date = track.getDate();
		if(!preDate.equals(date)){
			h.date.setVisibility(View.VISIBLE);
		}else{
			h.date.setVisibility(View.GONE);
		}
		
		h.time.setText(track.getTimeStyle());
		h.title.setText(track.getFollowname()+">"+track.getTypeValue());
		h.content.setText(track.getNotes());
		h.contactName.setText(track.getContactname());
		// The company name is shown in parentheses only in mode 0 and only when it is present;
		// otherwise the text is cleared.
		if(mode == 0 && !TextUtils.isEmpty(track.getCompname())){
			h.compName.setText(" ("+track.getCompname() +")");
		}else{
			h.compName.setText("");
		}
		// The attachment icon is visible whenever the path is non-empty, including the literal
		// "null" that onClick ignores.
		if(TextUtils.isEmpty(track.getAttachurl())){
			h.attachIcon.setVisibility(View.GONE);
		}else{
			h.attachIcon.setVisibility(View.VISIBLE);
		}
		
		// Type codes "0" to "6" each choose an icon. Other codes keep the background from the
		// layout, because every row is newly inflated.
		if("0".equals(track.getType())){
			h.typeIcon.setBackgroundResource(R.drawable.contant_jilu);
		}else if("1".equals(track.getType())){
			h.typeIcon.setBackgroundResource(R.drawable.contant_update);
		}else if("2".equals(track.getType())){
			h.typeIcon.setBackgroundResource(R.drawable.contant_poi);
		}else if("3".equals(track.getType())){
			h.typeIcon.setBackgroundResource(R.drawable.contant_msg);
		}else if("4".equals(track.getType())){
			h.typeIcon.setBackgroundResource(R.drawable.contant_emaill);
		}else if("5".equals(track.getType())){
			h.typeIcon.setBackgroundResource(R.drawable.contant_phone);
		}else if("6".equals(track.getType())){
			h.typeIcon.setBackgroundResource(R.drawable.convert);
		}
	}
	
	/**
	 * Affects only rows bound after the call, so the list must rebind to show the change.
	 */
	public void setMode(int m) {
		mode = m;
	}

	/**
	 * position ties a row's attachment icon back to its track in onClick.
	 */
	class TrackHolder {
		private TextView date;
		private TextView time;
		private TextView title;
		private TextView content;
		private TextView contactName;
		private TextView compName;
		private ImageView attachIcon;
		private ImageView typeIcon;
		private LinearLayout subjectLayout;
		int position;
	}
}
