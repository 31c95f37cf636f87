/*
 * Shows an update prompt with a scrollable message, a primary button and an optional secondary
 * button. The builder-style setters only record listeners, a flag and the message. onCreate reads
 * them once to pick the primary label, hide the secondary button when no cancel listener is set
 * and reveal the message. Calls made after the dialog is first shown therefore do not change what
 * it displays. Each button dismisses the dialog before invoking its listener.
 */
package com.zendeNo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

public class UpdateNoticeDialog extends Dialog {

	private TextView okButton;
	private TextView confirmButton;
	private TextView messageView;
	private boolean hasMessage;
	private String message;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private Context context;
	/**
	 * Picks the primary label in findViews: true shows the localized ok string, false the
	 * app_immediately string.
	 */
	private boolean okIsUpdate = false;
	public UpdateNoticeDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Unless setMessage was called, the message view keeps whatever state the layout gives it; a
	 * null message still sets hasMessage.
	 */
	private void showMessage() {
		if (this.hasMessage) {
			this.messageView.setVisibility(View.VISIBLE);
			this.messageView.setText(this.message);

		}
	}

	private void bindListeners() {
		// The primary button always dismisses, even with no listener; the null check makes
		// okListener optional.
		this.okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateNoticeDialog.this.dismiss();
				if (UpdateNoticeDialog.this.okListener != null)
					UpdateNoticeDialog.this.okListener.onClick(v);
			}
		});
		// Without a cancel listener the secondary button is set to GONE, so it takes no layout
		// space.
		if (this.cancelListener != null) {
			this.confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UpdateNoticeDialog.this.dismiss();
					UpdateNoticeDialog.this.cancelListener.onClick(v);
				}
			});
		} else
			this.confirmButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_updatecreate_layoutnew);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		setCanceledOnTouchOutside(false);
		findViews();
		setWindowSize();
		bindListeners();
		showMessage();

	}


	private void findViews() {
		this.confirmButton = ((TextView) findViewById(R.id.tv_update_no));
		this.okButton = ((TextView) findViewById(R.id.tv_update_ok));
		this.messageView = ((TextView) findViewById(R.id.tv_upmsg));
		// Lets a message longer than the view scroll inside it.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance()); 
		if(okIsUpdate){
			this.okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
		}else{
			this.okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.app_immediately));
		}
	}

	private void setWindowSize() {
		WindowManager winMgr = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = winMgr.getDefaultDisplay();

		WindowManager.LayoutParams attributes = getWindow().getAttributes();

		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 对话框宽度为屏幕宽度的80%
		attributes.width = (int) (defaultDisplay.getWidth() * 0.80F);
		attributes.alpha = 1.0F;
		// Darkens whatever is behind the dialog by half.
		attributes.dimAmount = 0.5F;
		getWindow().setAttributes(attributes);
	}

	/**
	 * value is unused; bVal changes the label only if set before the first show.
	 */
	public UpdateNoticeDialog setOkButton(final String value,
			View.OnClickListener listener,final boolean bVal) {
		this.okListener = listener;
		this.okIsUpdate = bVal;
		return this;
	}

	public UpdateNoticeDialog setCancelButton(final String value,
			View.OnClickListener listener) {
		this.cancelListener = listener;
		return this;
	}

	public UpdateNoticeDialog setMessage(String message) {
		this.hasMessage = true;
		this.message = message;
		return this;
	}

}
