/*
 * Activity shown as a dialog that offers an app update: it reads a download url and name from the
 * launching intent and shows localized title and button texts. The user either closes it or hands
 * url and name to UpdateDownloadingDialog before it closes. Its content comes through BaseActivity
 * hooks, and the broadcast hooks are left empty with registerReceiver returning false.
 */
package com.zendeNo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;

public class UpdateCreateDialog extends BaseActivity implements OnClickListener {
	private String url ;
	private String name ;
	private TextView noButton ;
	private TextView okButton ;
	private TextView messageView ;
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_updatecreate_layout ;
	}

	@Override
	protected void findViewById() {
		noButton = (TextView) findViewById(R.id.tv_update_no);
		okButton = (TextView) findViewById(R.id.tv_update_ok);
		messageView = (TextView) findViewById(R.id.tv_upmsg);
		setListeners();
		setTexts();
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		layout.hide();
		// Touches outside the window do not close it, so the user has to pick one of the two
		// buttons.
		this.setFinishOnTouchOutside(false);
		setWindowLayout();
	}

	@Override
	protected void initDate(Bundle b) {
		readIntentExtras() ;
		prepareData() ;
	}

	@Override
	protected void oonReceive(String name, int serviceID, Bundle backBundle) {
		
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_update_no:
			
			finish();
			
			break ;
		case R.id.tv_update_ok:
			
			// url and name stay null if the intent lacked those extras, and they are passed on
			// exactly as read.
			UpdateDownloadingDialog.start(this,url,name);
			finish();
			break ;
		}
	}
	
	private void setWindowLayout(){
		Display display = getWindowManager().getDefaultDisplay();
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sizes are fractions of the display: on a 1080x1920 screen the window is 756 wide and 768
		// high.
		lp.height = (int) (display.getHeight() * 0.4F); // 高度设置为屏幕的0.4
		lp.width = (int) (display.getWidth() * 0.7F); // 宽度设置为屏幕的0.7
		lp.alpha = 1.0f; // 设置本身透明度
		lp.dimAmount = 0.5f; // 设置黑暗度
		getWindow().setAttributes(lp);
		
	}
	public void setListeners() {
		noButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	public void setTexts() {

		TextView tv_title = (TextView) findViewById(R.id.tv_appupdate);
		tv_title.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.app_update));
		noButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.app_later));
		okButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.app_immediately));
	}
	public void prepareData() {}
	
	public void readIntentExtras(){
		Intent intent = getIntent() ;
		if(intent != null){
			url = intent.getStringExtra("url") ;
			name = intent.getStringExtra("name") ;
		}
		
	}

}
