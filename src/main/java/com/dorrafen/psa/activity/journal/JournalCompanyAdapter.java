/*
 * Turns a list of JournalCompany entries into timeline rows and turns taps on them into
 * navigation. Each row shows a date header, time, author, title, avatar, project, unread dot and
 * comment and like counts. getView inflates or recycles a row and stores its position in a view
 * holder. It then tags that holder onto the clickable views and fills it, so onClick can map a
 * tapped view back to its entry. The constructor reads the image base URL, date format and
 * employee id from stored preferences once. The mode set through setMode travels to the detail
 * screen and decides whether a refresh broadcast is sent.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

public class JournalCompanyAdapter extends BaseAdapter implements View.OnClickListener{

	private List<JournalCompany> companies;
	private Context context;
	private String empId;
	private String dateFormat;
	private String imageBaseUrl = null;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	public TimerDialog progressDialog;
	/**
	 * Sent as the befrom_weiduyidu extra on a row tap. A value of 1 also triggers the
	 * journal_company_people broadcast.
	 */
	protected int mode;//判断是全部还是未读

	/**
	 * Leaves context, inflater and loader null, so getView and the bind methods need the other
	 * constructor.
	 */
	public JournalCompanyAdapter(){
	}
	public JournalCompanyAdapter(Context context, List<JournalCompany> companies){
		this.context = context;
		this.companies = companies;
		inflater = LayoutInflater.from(context);
		ImageCacheConfig cacheConfig = new ImageCacheConfig(context);
		imageLoader = new ImageLoader(context, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
		// Read once here, so the adapter keeps this base URL for its whole life.
		imageBaseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		// Falls back to an empty format string when no date format has been saved.
		dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat","");
		Map<String, String> workTimeMap = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		empId = workTimeMap.get("empid");
		Log.i("tag", "------------empid:"+empId);
		// Only builds and configures the dialog; nothing in this class shows it. The public field
		// lets callers show or dismiss it.
		showProgressDialog();
	}
	/**
	 * 创建系统进度条
	 */
	private void showProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void bindLeftItem(LeftViewHolder leftViewHolder, JournalCompany company, int position){
		//本地时间转换
		leftViewHolder.dateView.setText(DateUtil.formatDate(context, company.getDate(), dateFormat));

		String date = company.getDate();//当前条目的日期
		String beforeData = " ";//上一条目的日期，第一条为空格
		// The date header appears only when this entry's date differs from the previous row's. The
		// first row compares against a single space, so it shows a header unless its date is that
		// space. Example: dates D1, D1, D2 show headers on rows 0 and 2.
		if(position-1>=0){
			JournalCompany journalCompany = getItem(position - 1);
			beforeData = journalCompany.getDate();
		}
		if(beforeData.equals(date)){
			leftViewHolder.dateLayout.setVisibility(View.GONE);
		}else{
			leftViewHolder.dateLayout.setVisibility(View.VISIBLE);
		}

		String hasread = company.getHasread();
		// Only the string "0" marks unread. With a null value the dot keeps whatever visibility
		// the recycled row last had.
		if(hasread!=null){
		if(company.getHasread().equals("0")){
			leftViewHolder.unreadDot.setVisibility(View.VISIBLE);
		}else{
			leftViewHolder.unreadDot.setVisibility(View.GONE);
		}
		}
		leftViewHolder.nameView.setText(company.getName());
		// Time needs at least four characters, read as hours then minutes, e.g. "0930" becomes
		// "09:30". A shorter string makes substring throw.
		leftViewHolder.hourView.setText(company.getTime().substring(0,2)+":"+company.getTime().substring(2,4));//添加时间

		leftViewHolder.titleView.setText(company.getTitle());//日志的标题
		String imagepath = company.getImageurl();
		if(TextUtils.isEmpty(imagepath)){
			leftViewHolder.imageView.setImageResource(R.drawable.icon_contact1);
		}else{
			// The stored image path is relative and is appended to the login base URL.
			imageLoader.displayImage(leftViewHolder.imageView, imageBaseUrl +"/"+ imagepath, true);
		}

		// 如果 projectdesc 为空，  隐藏这个 view
		String projectdesc = company.getProjdesc();
		if(TextUtils.isEmpty(projectdesc)){
			leftViewHolder.projectView.setVisibility(View.GONE);
		}else{
			leftViewHolder.projectView.setVisibility(View.VISIBLE);
			leftViewHolder.projectView.setText(projectdesc);
		}

		String comments=company.getComments();
		String favorer=company.getFavorer();

		// Raw counts are shown before empty values default to "0". So an empty count displays as
		// blank text while still counting as zero below.
		leftViewHolder.commentCount.setText(comments);
		leftViewHolder.likeCount.setText(favorer);
		if(TextUtils.isEmpty(comments)){
			comments="0";
		}
		if(TextUtils.isEmpty(favorer)){
			favorer="0";
		}
		// Counts must be decimal integers or empty, otherwise parseInt throws
		// NumberFormatException. Example: comments "" and favorer "2" give 0 and 2, so the count
		// bar is shown. Both empty hides it.
		if(Integer.parseInt(comments)>0||Integer.parseInt(favorer)>0){
			leftViewHolder.functionLayout.setVisibility(View.VISIBLE);
		}else{
			leftViewHolder.functionLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Applies the same date-header, time and avatar rules as the left row, without name, unread
	 * dot, project or counts.
	 */
	public void bindRightItem(RightViewHolder rightViewHolder, JournalCompany company, int position){
		rightViewHolder.dateView.setText(DateUtil.formatDate(context, company.getDate(), dateFormat));
		String date = company.getDate();//当前条目的日期
		String beforeData = " ";//上一条目的日期，第一条为空格
		if(position-1>=0) {
			JournalCompany journalCompany = getItem(position - 1);
			beforeData = journalCompany.getDate();
		}

		if(beforeData.equals(date)){
			rightViewHolder.dateLayout.setVisibility(View.GONE);
		}else{
			rightViewHolder.dateLayout.setVisibility(View.VISIBLE);
		}

		rightViewHolder.hourView.setText(company.getTime().substring(0,2)+":"+company.getTime().substring(2,4));

		rightViewHolder.titleView.setText(company.getTitle());//日志的标题
		String imagepath = company.getImageurl();
		if(TextUtils.isEmpty(imagepath)){
			rightViewHolder.imageView.setImageResource(R.drawable.icon_contact1);
		}else{
			imageLoader.displayImage(rightViewHolder.imageView, imageBaseUrl +"/"+ imagepath, true);
		}
	}
	public void bindLeftListeners(LeftViewHolder leftViewHolder){
		leftViewHolder.imageView.setOnClickListener(this);
		leftViewHolder.leftLayout.setOnClickListener(this);
		// The holder rides on the view's tag so onClick can read the row position from it. Because
		// holders are reused, getView sets position on every bind.
		leftViewHolder.imageView.setTag(leftViewHolder);
		leftViewHolder.leftLayout.setTag(leftViewHolder);
	}
	public void bindRightListeners(RightViewHolder rightViewHolder){
		rightViewHolder.imageView.setOnClickListener(this);
		rightViewHolder.rightLayout.setOnClickListener(this);
		rightViewHolder.imageView.setTag(rightViewHolder);
		rightViewHolder.rightLayout.setTag(rightViewHolder);
	}
	@Override
	public void onClick(View v) {
		// Both cases cast the tag to LeftViewHolder. Any other view id falls through with no
		// action.
		int viewId = v.getId();
		switch (viewId){
			case R.id.img_left://公司点击头像查看个人
				LeftViewHolder leftViewHolder1 = (LeftViewHolder) v.getTag();
				int position = leftViewHolder1.position;
				JournalCompany company = getItem(position);
				// Opens the author's journal list, identified by empid and name, with status "1".
				// The shared JournalParseData.isLoading flag is cleared before starting it.
				Intent intent = new Intent(context, JournalCompanyOneDetailActivity.class);
				intent.putExtra("empid", company.getEmpid());
				intent.putExtra("name", company.getName());
				intent.putExtra("status", "1");
				JournalParseData.isLoading = false ;
				context.startActivity(intent);
				break;
			case R.id.rll_journal_left:
				LeftViewHolder leftViewHolder = (LeftViewHolder) v.getTag();
				int position_left = leftViewHolder.position;
				JournalCompany item = getItem(position_left);
				Intent intent_left = new Intent(context, JournalReplyAllDataActivity.class);
				intent_left.putExtra("reqid", item.getReqid());
				intent_left.putExtra("status", "1");
				intent_left.putExtra("befrom_weiduyidu",mode);
				intent_left.putExtra("befrom","JournalCompanyAdapter_weiduyidu");
				JournalParseData.isLoading = false ;
				context.startActivity(intent_left);
				// After the reply screen is started, mode 1 also sends the journal_company_people
				// broadcast with an empty bundle.
				if (mode==1) {//未读模式下发广播刷新数据
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					intent1.setAction("journal_company_people");
					intent1.putExtras(bundle);
					context.sendBroadcast(intent1);
				}
				// This check must run before setHasread below. Read afterwards, the flag would
				// always be "1" and the unread-count broadcast would not be sent.
				if("0".equals(item.getHasread())){
					Intent intent_num = new Intent();
					Bundle bundle_num = new Bundle();
					intent_num.setAction("adapter_num_company");//未读日志数，发广播
					intent_num.putExtras(bundle_num);
					context.sendBroadcast(intent_num);
				}
				// Updates only the in-memory entry and the tapped row's dot, so later binds of
				// this entry keep the dot hidden.
				item.setHasread("1");//点击后设置为已读
				leftViewHolder.unreadDot.setVisibility(View.GONE);

				break;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		// Rows are redrawn, though binding does not read mode. The value is only used by onClick.
		notifyDataSetChanged();
	}

	class LeftViewHolder{
		/**
		 * Set on every bind in getView, so a recycled holder reports the row it currently shows.
		 */
		int position;
		private TextView nameView;
		private TextView hourView;
		private TextView dateView;
		private TextView titleView;
		private TextView unreadDot;//未读点
		private TextView projectView;
		private ImageView imageView;
		private RelativeLayout leftLayout;
		private RelativeLayout dateLayout;
		private RelativeLayout functionLayout;
		private TextView commentCount;
		private TextView likeCount;


		public LeftViewHolder(TextView nameView,TextView hourView, TextView dateView, TextView titleView, TextView unreadDot,TextView projectView,ImageView imageView, RelativeLayout leftLayout, RelativeLayout dateLayout,RelativeLayout functionLayout,TextView commentCount,TextView likeCount) {
			this.nameView = nameView;
			this.hourView = hourView;
			this.dateView = dateView;
			this.titleView = titleView;
			this.unreadDot = unreadDot;
			this.projectView = projectView;
			this.imageView = imageView;
			this.leftLayout = leftLayout;
			this.dateLayout = dateLayout;
			this.functionLayout = functionLayout;
			this.commentCount = commentCount;
			this.likeCount = likeCount;
		}
	}
	class RightViewHolder{
		int position;
		private TextView hourView;
		private TextView dateView;
		private TextView titleView;
		private TextView contentView;
		private ImageView imageView;
		private RelativeLayout rightLayout;
		private RelativeLayout dateLayout;

		public RightViewHolder(TextView hourView,TextView dateView, TextView titleView, TextView contentView, ImageView imageView, RelativeLayout rightLayout, RelativeLayout dateLayout) {
			this.hourView = hourView;
			this.dateView = dateView;
			this.titleView = titleView;
			this.contentView = contentView;
			this.imageView = imageView;
			this.rightLayout = rightLayout;
			this.dateLayout = dateLayout;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Declares two row layouts, matching the 0 and 1 cases in getView.
		return 2;
	}

	@Override
	public int getCount() {
		return (companies == null) ? 0 : companies.size();
	}

	/**
	 * 改写这个方法,向左向右滑区分item
	 */
	@Override
	public int getItemViewType(int position) {
		JournalCompany type = companies.get(position);
		// Returns 0 for every position, so getView builds and binds only the left layout. The
		// entry fetched here does not affect the result, but a position out of range still makes
		// get throw.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeftViewHolder leftViewHolder = null;
		RightViewHolder rightViewHolder = null;
		JournalCompany item = getItem(position);
		int viewType = getItemViewType(position);
		// A recycled view carries the holder stored in its tag by the branch that inflated it, so
		// the view type picks which holder class to cast to.
		if(convertView == null){
			switch (viewType){
				case 0:
					convertView = inflater.inflate(R.layout.journal_company_leftitem, parent, false);
					leftViewHolder = new LeftViewHolder((TextView) convertView.findViewById(R.id.tv_name_left), (TextView)convertView.findViewById(R.id.tv_hour_left),(TextView)convertView.findViewById(R.id.tv_title_leftdate),
														(TextView)convertView.findViewById(R.id.tv_title_left), (TextView)convertView.findViewById(R.id.textView), (TextView)convertView.findViewById(R.id.tv_xiangmu_companyleft),
														(ImageView)convertView.findViewById(R.id.img_left), (RelativeLayout)convertView.findViewById(R.id.rll_journal_left),(RelativeLayout)convertView.findViewById(R.id.rll_journal_leftdate),(RelativeLayout)convertView.findViewById(R.id.rll_journal_function),
														(TextView)convertView.findViewById(R.id.tv_message_num),(TextView)convertView.findViewById(R.id.tv_zan));
										convertView.setTag(leftViewHolder);

					break;
				case 1:
					convertView = inflater.inflate(R.layout.journal_company_rightitem, parent, false);
					rightViewHolder = new  RightViewHolder((TextView)convertView.findViewById(R.id.tv_hour_right), (TextView) convertView.findViewById(R.id.tv_title_rightdate), (TextView)convertView.findViewById(R.id.tv_title_right), (TextView)convertView.findViewById(R.id.textView),
										(ImageView)convertView.findViewById(R.id.img_right), (RelativeLayout)convertView.findViewById(R.id.rll_journal_right), (RelativeLayout)convertView.findViewById(R.id.rll_journal_rightdate));
										convertView.setTag(rightViewHolder);
					break;
			}
		}else{
			switch (viewType) {
				case 0:
					leftViewHolder = (LeftViewHolder) convertView.getTag();
					break;
				case 1:
					rightViewHolder = (RightViewHolder) convertView.getTag();
					break;
			}
		}
		switch (viewType) {
			case 0:
				// Position is stored before listeners and data are bound, so a tap reads the row
				// now shown, not the row the recycled view held before.
				leftViewHolder.position = position;
				bindLeftListeners(leftViewHolder);
				bindLeftItem(leftViewHolder, item, position);
				break;
			case 1:
				rightViewHolder.position = position;
				bindRightListeners(rightViewHolder);
				bindRightItem(rightViewHolder, item, position);
				break;
		}
		//设置条目颜色
		Map<Integer, Integer> rowColors = DialogHelper.getInstance().getRowColorsPlain(context,position);
		leftViewHolder.leftLayout.setBackgroundColor(rowColors.get(position));
		return convertView;
	}

	@Override
	public JournalCompany getItem(int position) {
		return companies.get(position);
	}

}
