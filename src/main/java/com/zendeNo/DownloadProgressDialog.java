/*
 * Shows a download progress popup with a bar, a percentage label and a cancel label. The setters
 * only store values. onCreate runs when the dialog is first shown; it inflates the layout, finds
 * the views, sizes the window and wires the cancel label from that stored state. So
 * setCancelVisible and setCancelButton count only if called before the first show, and setProgress
 * needs the views that onCreate finds.
 */
package com.zendeNo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

public class DownloadProgressDialog extends Dialog {

	private TextView titleView;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView cancelButton;
	private View.OnClickListener cancelListener;
	private Context context;
	private boolean cancelVisible = true;

	public DownloadProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void setWindowSize() {
		WindowManager winMgr = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = winMgr.getDefaultDisplay();
		int dispayWidth = defaultDisplay.getWidth();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Width is 80% of the display width, truncated to an int: a 1080 px display gives 864 px.
		attributes.width = (int) (0.8D * dispayWidth);
		getWindow().setAttributes(attributes);
	}

	private void bindCancel() {
		if (this.cancelListener != null) {
			// A click dismisses first, then passes the same view to the caller's listener; with no
			// listener the label gets no click handler and is only greyed.
			this.cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DownloadProgressDialog.this.dismiss();
					if(DownloadProgressDialog.this.cancelListener!=null){
						DownloadProgressDialog.this.cancelListener
								.onClick(v);
					}
				}
			});
		} else
			this.cancelButton.setTextColor(Color.GRAY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.softupdate_progress);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		setCanceledOnTouchOutside(false);
		// findViews must run before bindCancel, which reads cancelButton.
		findViews();
		setWindowSize();
		bindCancel();

	}



	private void findViews() {
		this.titleView = ((TextView) findViewById(R.id.update_title));
		this.cancelButton = ((TextView) findViewById(R.id.update_btn));
		this.progressBar = ((ProgressBar) findViewById(R.id.update_progress));
		this.progressText = ((TextView) findViewById(R.id.update_tv));
		this.cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
		// cancelVisible is read only here, during onCreate, so a later setCancelVisible leaves the
		// label as it is; INVISIBLE still keeps its layout space.
		if(!cancelVisible){
			this.cancelButton.setVisibility(View.INVISIBLE);
		}
	}

	public DownloadProgressDialog setCancelButton(final String value,
			View.OnClickListener listener) {
		// The text argument is ignored; the label always shows the localized cancel string.
		this.cancelListener = listener;
		return this;
	}

	/**
	 * Needs the views found in onCreate; for example, 42 sets the bar to 42 and the label to
	 * "42%".
	 */
	public void setProgress(int progress) {
		this.progressBar.setProgress(progress);
		this.progressText.setText(progress + "%");
	}
	
	public void setCancelVisible(boolean val){
		this.cancelVisible = val;
	}
}
