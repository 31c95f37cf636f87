/*
 * Shows a dialog styled by loadingDialogStyle whose layout, progress bar id, text view id and text
 * resource come from the caller; the setters have to run before the first show, because onCreate
 * reads them once.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class LoadingDialog extends Dialog {

	private int layoutId;

	private int progressBarId;

	private int textViewId;

	private int textResId;

	public LoadingDialog(Context context, int layoutId) {
		super(context, R.style.loadingDialogStyle);
		this.layoutId = layoutId;
	}

	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	public void setTextViewId(int textViewId) {
		this.textViewId = textViewId;
	}

	public void setTextResId(int textResId) {
		this.textResId = textResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initViews();
	}

	private void initViews() {
		if (progressBarId != 0) {
			ProgressBar progressBar = (ProgressBar) findViewById(progressBarId);
		}

		// An id of 0 skips this step; otherwise textResId is passed to setText as a string
		// resource id.
		if (textViewId != 0) {
			TextView textView = (TextView) findViewById(textViewId);
			textView.setText(textResId);
		}
	}

}
