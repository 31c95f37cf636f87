/*
 * Shows a translucent dialog sized to 75 percent of the display width, e.g. 1080 px gives 810.
 * showDialog keeps one instance on screen: it dismisses the recorded currentDialog when a
 * different dialog is passed, then records and shows the new one, ignoring any exception.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dorrafen.psa.R;

public class ProgressDialog2 extends Dialog {

	private Context context;
	private int progressBarId;
	/**
	 * Shared across all instances, so calling showDialog on any instance can dismiss a dialog
	 * shown through another.
	 */
	private static ProgressDialog2 currentDialog;

	public ProgressDialog2(Context context) {
		super(context);
		this.context = context;
	}

	private void findProgressBar() {
		if (progressBarId != 0) {
			ProgressBar progressBar = (ProgressBar) findViewById(progressBarId);
		}
	}
	
	private void adjustWidth() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (screenWidth * 0.75F);
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		findProgressBar();
		adjustWidth();
	}
	
	public void showDialog(ProgressDialog2 dialog){
		try {
			
			if(currentDialog!=null && currentDialog!=dialog){
				currentDialog.dismiss();
			}
			currentDialog = dialog;
			dialog.show();
		} catch (Exception e) {
			
		}
	}
	
}
