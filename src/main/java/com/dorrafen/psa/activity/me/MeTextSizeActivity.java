/*
 * Lets the user pick a preview font size with a seek bar and saves it per employee when Done is
 * tapped. The size is always the progress plus 10, so progress 5 means 15. findViewById reads the
 * employee id and binds the views, and initDate then loads the saved size, so it needs
 * findViewById to have run first. Done writes the size to the "MeTextSizeLiscense_sp" preferences
 * keyed by employee id, broadcasts the "MeTextSizeActivity" action and closes; leaving any other
 * way keeps the old value.
 */
package com.dorrafen.psa.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;

import java.util.Map;

public class MeTextSizeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	protected String					tag			= "MeTextSizeActivity";
	protected TextView					previewText;
	protected NumberSeekBar				seekBar;
	protected String					textSize	= "";
	protected String					empId		= "";

	/**
	 * 初始化进度条
	 */
	private void initSeekBar() {
		seekBar.setTextSize(30);
		seekBar.setTextColor(Color.RED);
		seekBar.setMyPadding(10, 10, 10, 10);
		seekBar.setImagePadding(0, 1);
		seekBar.setTextPadding(0, 0);
	}

	private void saveTextSize() {
		Map<String, String> map = CookieTool.toMap("textsize", this.textSize);
		CookieTool.saveMap(MeTextSizeActivity.this, "MeTextSizeLiscense_sp" + empId, map);
	}

	protected void Destroy() {
	};

	@Override
	protected void findViewById() {
		Map<String, String> values = CookieTool.getValues(MeTextSizeActivity.this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		this.empId = values.get("empid");

		this.previewText = (TextView) this.findViewById(R.id.tv_textsize);
		this.previewText.setText(ResourceCache.getInstance(MeTextSizeActivity.this).getLocalizedString(R.string.me_text_content));
		this.seekBar = (NumberSeekBar) this.findViewById(R.id.seekbar);
		this.initSeekBar();
		this.seekBar.setOnSeekBarChangeListener(this);

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The stored value must be an integer string, and when none is saved the default 15 is
		// used. For example, a stored "18" sets a text size of 18 and progress 8.
		textSize = CookieTool.getValue(MeTextSizeActivity.this, "MeTextSizeLiscense_sp" + empId, "textsize", Context.MODE_MULTI_PROCESS);
		Logger.getLogger(tag).info("textsize=" + textSize);
		if (TextUtils.isEmpty(textSize)) {
			textSize = "15";
			this.previewText.setTextSize(Integer.valueOf("15"));
			this.seekBar.setProgress(5);
		} else {
			this.previewText.setTextSize(Integer.valueOf(textSize));
			// setProgress also fires onProgressChanged when the value changes, which rewrites
			// textSize using the same mapping.
			this.seekBar.setProgress(Integer.valueOf(textSize) - 10);
		}
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.font_size);
		titleLayout.setHomeAsUp(this);
		titleLayout.setDoneTextView(R.string.done,  new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving happens before the broadcast, so any receiver reading the preferences
				// sees the new size.
				saveTextSize();
				Intent intent = new Intent();
				intent.setAction("MeTextSizeActivity");
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar numberSeekBar, int i, boolean b) {
		// Only updates the preview and the in-memory textSize; nothing is persisted until Done.
		int fontsize = i + 10;
			textSize = fontsize + "";
			this.previewText.setTextSize(Integer.valueOf(fontsize));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.metextsizeactivity_layout;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	@Override
	protected void oonReceive(String receiverName, int state, Bundle bundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}


}
