/*
 * Shows one news item taken from the "model" intent extra: the author header, the collection icon,
 * the type description, the title, a date or time, and the content. initDate reads the extra and
 * then binds the views.
 */
package com.dorrafen.psa.home.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.home.model.NewsListModel;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsDetailActivity extends BaseActivity{

	
	private ImageView employeeImage;
	private TextView employeeView;
	private TextView employeeNameView;
	private ImageView collectionIcon;
	private TextView typeView;
	private TextView titleView;
	private TextView dateView;
	private TextView contentView;
	/**
	 * Set only by getIntentData; the activity must be started with a NewsListModel under "model",
	 * since bindNews reads it without a null check.
	 */
	protected NewsListModel newsModel;


	@Override
	protected int getLayoutId() {
		return R.layout.news_detail_layout;
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void findViewById() {

		employeeView = (TextView)findViewById(R.id.tv_employee);
		employeeNameView = (TextView)findViewById(R.id.tv_empname);
		employeeImage = (ImageView)findViewById(R.id.iv_employee);
		collectionIcon = (ImageView)findViewById(R.id.iv_iscollection);
		typeView = (TextView)findViewById(R.id.tv_type);
		titleView = (TextView)findViewById(R.id.tv_newstitle);
		dateView = (TextView)findViewById(R.id.tv_newsdate);
		contentView = (TextView)findViewById(R.id.tv_newscontent);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		getIntentData();
		// Must run after getIntentData, which supplies newsModel.
		bindNews();
	}
	
	private void bindNews() {
		
		// Today's date in the same pattern as the date part of newsdate, so the two strings can be
		// compared directly.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		
		String currentDate = sdf.format(new Date(System.currentTimeMillis()));
		
		// The author header is filled from newsempid.
		TelePhoneUtils.getIntance().showHeader(newsModel.getNewsempid(), employeeImage, employeeView, employeeNameView, null);
		
		collectionIcon = (ImageView)findViewById(R.id.iv_iscollection);
		typeView = (TextView)findViewById(R.id.tv_type);
		titleView = (TextView)findViewById(R.id.tv_newstitle);
		dateView = (TextView)findViewById(R.id.tv_newsdate);
		contentView = (TextView)findViewById(R.id.tv_newscontent);
		
		// Only the exact value "0" hides the icon; any other value, including "", shows it.
		if("0".equals(newsModel.getIscollection())){
		    collectionIcon.setVisibility(View.GONE);
 		  }else{		  
 		    	collectionIcon.setVisibility(View.VISIBLE);//iscollection字段
 		  }
		
		 typeView.setText(newsModel.getTypedesc());
		 titleView.setText(newsModel.getNewstitle());
		 
		 String datestr = newsModel.getNewsdate();
		 // newsdate must contain a space: the part before the first space is the date and the rest
		 // is the time. For a value shaped "yyyy-MM-dd HH:mm", a date equal to today shows only
		 // "HH:mm"; any other day shows only the date.
		 String sdatestr =  datestr.substring(0, datestr.indexOf(" "));
		 String timestr = datestr.substring(sdatestr.length()+1, datestr.length());
		 if(currentDate.equals(sdatestr)){
			 dateView.setText(timestr);
		 }else{
			 dateView.setText(sdatestr);
		 }
		 contentView.setText(newsModel.getNewscontent());
	}

	private void getIntentData() {
		newsModel = (NewsListModel)this.getIntent().getSerializableExtra("model");
	}
	

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected void oonReceive(String action, int flag, Bundle bundle) {
		

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter arg0) {

	}

}
