/*
 * A loading dialog whose layout, progress bar and message view are all chosen by resource id at
 * run time. The setters must be called before the dialog is first shown, because onCreate applies
 * them only once, right after inflating the layout.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class LoadingDialog2 extends Dialog {
	
	private int messageResId;
	private int messageViewId;
	private int progressBarId;
	private int layoutRes;
	
	public LoadingDialog2(Context context, int layoutResId) {
		super(context, R.style.loadingDialogStyle);
		this.layoutRes = layoutResId;
	}
	
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}
	
	public void setMessageViewId(int messageViewId) {
		this.messageViewId = messageViewId;
	}
	
	public void setMessageResId(int messageResId) {
		this.messageResId = messageResId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		applyViews();
	}
	
	/**
	 * An id left at 0 means that view is not touched. A message view with a non-zero id gets
	 * messageResId as its text.
	 */
	private void applyViews() {
		if (progressBarId != 0) {
			ProgressBar progressBar = (ProgressBar) findViewById(progressBarId);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		if (messageViewId != 0) {
			TextView messageView = (TextView) findViewById(messageViewId);
			messageView.setText(messageResId);
		}
	}
}
