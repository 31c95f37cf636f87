/*
 * An activity shown as a small dialog window for an update download, holding a speed label, a
 * numeric progress bar and a cancel text button that closes it. Callers open it through start,
 * which passes a url and a name as intent extras that readIntentExtras later reads back. The
 * base-class hooks split the setup: initDate reads the extras, initTitle hides the nav bar and
 * sizes the window, and findViewById binds the views and sets their texts.
 */
package com.zendeNo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;

public class UpdateDownloadingDialog extends BaseActivity implements View.OnClickListener {
	private TextView speedText,cancelButton;
	public NumberProgressBar progressBar;
	public UpdateDownloadingDialog() {
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
			}
		};
	}

	private void setDialogWindowSize() {
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Height is a quarter and width nine tenths of the display, truncated by the int cast; a
		// 1080x1920 display gives a 972 by 480 window.
		p.height = (int) (d.getHeight() * 0.25f);
		p.width = (int) (d.getWidth() * 0.9f);
		p.alpha = 1.0f;
		// Dims whatever lies behind the window by half.
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
	}

	public static void start(Context context, String url, String name) {
		Intent intent = new Intent(context, UpdateDownloadingDialog.class);
		// The "url" and "name" keys must match the ones readIntentExtras reads.
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	public void readIntentExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}

		String url = intent.getStringExtra("url");
		String name = intent.getStringExtra("name");
		
	}
	public void setLoadingTexts() {
		((TextView) this.findViewById(R.id.tv_loading)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.app_loading));
		// Relies on cancelButton having been assigned in findViewById first, or this call throws a
		// NullPointerException.
		cancelButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.app_cancle));
	}
	public void setCancelListener() {
		cancelButton.setOnClickListener(this);
	}
	@Override
	protected void findViewById() {
		speedText = (TextView)this.findViewById(R.id.tv_updatenum);
		cancelButton = (TextView)this.findViewById(R.id.tv_cancleupdate);
		progressBar = (NumberProgressBar)this.findViewById(R.id.numberbar1);
		speedText.setText("1MB/s");
		// Both calls use cancelButton, so they must stay after the lookups above.
		setCancelListener();
		setLoadingTexts();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_updatedownloading_layout;
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		readIntentExtras();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.hide();
		// Keeps the window open when the user taps outside it.
		this.setFinishOnTouchOutside(false);
		this.setDialogWindowSize();
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentfilter) {

	}

	@Override
	protected void oonReceive(String action, int what, Bundle extras) {

	}

	/**
	 * 按钮点击事件
	 * */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_cancleupdate:
			// Closing the activity is the whole cancel action here.
			finish();
			break;
		}
	}

}
