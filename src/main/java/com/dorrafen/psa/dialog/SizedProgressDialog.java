/*
 * Shows a translucent dialog whose window width is 75 percent of the display, e.g. 1080 px gives
 * 810, with the height left to the window. A static currentDialog lets showDialog dismiss the
 * other recorded dialog of this class before it records and shows the one passed in; any exception
 * there is swallowed.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dorrafen.psa.R;

public class SizedProgressDialog extends Dialog {

	private Context context;
	private int progressBarId;
	private static SizedProgressDialog currentDialog;

	public SizedProgressDialog(Context context) {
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
		int screenHeight = display.getHeight();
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
	
	public void showDialog(SizedProgressDialog dialog){
		try {
			if(currentDialog!=null && currentDialog!=dialog){
				currentDialog.dismiss();
			}
			currentDialog = dialog;
			// currentDialog is updated before show, so it points at the new dialog even if showing
			// throws.
			dialog.show();
		} catch (Exception e) {
			
		}
	}

}
