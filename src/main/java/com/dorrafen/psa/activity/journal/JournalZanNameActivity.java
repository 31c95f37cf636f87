/*
 * Shows a single text passed in through the launching intent: the "zanname" extra goes in the text
 * view and the "title" extra replaces the resource title set by setupTitle. There is no other
 * state and no broadcast handling.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;

public class JournalZanNameActivity extends BaseActivity {

	private TextView zanNameView;

	@Override
	protected int getLayoutId() {
		return R.layout.journalzannameactivity_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {

	}

	@Override
	protected void findViewById() {
		zanNameView = (TextView)this.findViewById(R.id.textView);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		showZanName();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		this.navBarLayout = titleLayout;
		setupTitle();
	}

	private void setupTitle() {
		navBarLayout.setTitle(R.string.journal_zantitle);
		navBarLayout.setHomeAsUp(this);
	}

	public void showZanName() {
		Intent intent = getIntent();
		String zanName = intent.getStringExtra("zanname");
		String title = intent.getStringExtra("title");

		// 显示内容
		zanNameView.setText(zanName);
		// This runs after setupTitle and overwrites the R.string.journal_zantitle title with the
		// caller's text.
		navBarLayout.setTitle(title);
	}

	@Override
	protected void Destroy() {

	}
}
