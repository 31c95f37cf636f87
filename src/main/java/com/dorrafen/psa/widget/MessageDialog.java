/*
 * Shows a two-button confirmation dialog whose body text comes from setContent and whose OK button
 * hands a caller-supplied message string to an OnConfirmListener. Views are looked up in onCreate,
 * so setContent needs the dialog created first; both buttons close the dialog.
 */
package com.dorrafen.psa.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

public class MessageDialog extends Dialog {
	
	private TextView contentView;
	private TextView cancelView;
	private TextView okView;
	private OnConfirmListener confirmListener;
	private String message;
	private Context context;
	
	public MessageDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_layout);
		
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setDialogWidth();
		
		contentView = (TextView) findViewById(R.id.tv_content);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		okView = (TextView) findViewById(R.id.tv_ok);

		// Button labels come from ResourceCache's localized strings rather than from the layout.
		okView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
		cancelView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
		
		okView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog first, then notifies. The listener gets the message given to
				// setOnConfirmListener, not the displayed content.
				cancel();
				if (null != confirmListener) {
					confirmListener.onConfirm(message);
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		
	}

	private void setDialogWidth() {
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 80% of the default display width; the height stays as the layout measures it.
		lp.width = (int) (width * 0.8);
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
	/**
	 * The message is stored only to be handed back on confirm; it is never displayed.
	 */
	public void setOnConfirmListener(OnConfirmListener confirmListener,String message){
		this.confirmListener = confirmListener;
		this.message = message;
	}
	
	/**
	 * contentView is null until onCreate runs, so calling this earlier throws
	 * NullPointerException.
	 */
	public void setContent(String content){
		contentView.setText(content);
	}
	
	public static interface OnConfirmListener{
		public void onConfirm(String message);
	}

}
