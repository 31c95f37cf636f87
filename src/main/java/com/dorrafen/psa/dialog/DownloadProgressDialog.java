/*
 * Shows an untitled, translucent dialog, half the screen wide, with a horizontal progress bar and
 * a localized loading message taken from ResourceCache. Views are looked up only in onCreate, so
 * refreshMessage, setMaxProgress and setCurrentProgress need the dialog to have been created
 * first; refreshMessage checks for that and the progress setters do not.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.widget.MyHoriztalProgressBar2;

public class DownloadProgressDialog extends Dialog {

	private Context context;
	private MyHoriztalProgressBar2 progressBar;
	private TextView messageView;
	
	public DownloadProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void bindViews() {
		progressBar = (MyHoriztalProgressBar2) findViewById(R.id.progressbar7);
		messageView =  (TextView) findViewById(R.id.down_telephone);
		messageView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Public_LoadResTitle));
	}

	private void adjustWidth() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Half the current display width, e.g. a 1080 px display gives 540; the height is left as
		// the window sets it.
		lp.width = (int) (screenWidth * 0.5);
		getWindow().setAttributes(lp);
	}

	public void refreshMessage() {
		if (messageView != null) {
			messageView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Public_LoadResTitle));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because a window feature can only be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downtelephone_progress);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
		
		bindViews();
		adjustWidth();
	}

	public void setMaxProgress(int maxProgress) {
		progressBar.setMax(maxProgress);
	}

	public void setCurrentProgress(int progress) {
		progressBar.setProgress(progress);
	}
}
