/*
 * Builds a message dialog that lists FailureMsgBean entries in a vertical RecyclerView under a
 * localized title, with optional confirm and cancel buttons. Callers chain setFailureMsgs,
 * setConfirmButton and setCancelButton before the first show, because onCreate reads those fields
 * only once, in refreshViews. Each button tap dismisses the dialog, then passes the click to the
 * stored listener. showDialog keeps one dialog on screen through the static currentDialog, and the
 * static backListener is called on a back press in any instance.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.failure.FailureMsgAdapter;
import com.dorrafen.psa.model.FailureMsgBean;

import java.util.ArrayList;
import java.util.List;

public class ErrorWarnDialog extends Dialog {
	
	private Context context;
	private String confirmText, cancelText;
	private TextView titleView, confirmButton, cancelButton;
	private LinearLayout buttonLayout, cancelLayout, confirmLayout;
	private RecyclerView recyclerView;
	
	private View centerDivider;
	/**
	 * This is shared by every instance and holds the dialog last passed to showDialog, which is
	 * dismissed when a different one is shown.
	 */
	private static ErrorWarnDialog currentDialog;
	
	private View.OnClickListener confirmListener, cancelListener;
	private boolean showConfirm, showCancel;
	
	private List<FailureMsgBean> failureMsgs = new ArrayList<>();

	public ErrorWarnDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
	}

	private void refreshViews() {
		// The row is hidden only when neither button was requested. An unrequested confirm part
		// keeps the layout's visibility, while an unrequested cancel part is hidden explicitly.
		if (!showConfirm && !showCancel) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
		}
		if (showConfirm) {
			confirmLayout.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setText(confirmText);
		}

		if (showCancel) {
			cancelLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			centerDivider.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelText);
		} else {
			cancelLayout.setVisibility(View.GONE);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter is built from failureMsgs as it stands in onCreate; a later setFailureMsgs
		// replaces the field but not this adapter.
		FailureMsgAdapter failureMsgAdapter = new FailureMsgAdapter(R.layout.customerrorwarndialog_item,failureMsgs);
		recyclerView.setAdapter(failureMsgAdapter);
	}

	private void initViews() {
		
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		confirmButton = (TextView) findViewById(R.id.btn_confirm);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
		confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
		buttonLayout = (LinearLayout) findViewById(R.id.llyt_func);
		centerDivider = findViewById(R.id.view_center);
		recyclerView = findViewById(R.id.dialog_recycle);
		titleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Message));
	}
	
	public static BackPressedListener backListener;
	public interface BackPressedListener{
		public void onBack();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after the default handling, which cancels a cancelable dialog; the last
		// listener assigned serves every instance.
		if(backListener!=null){
			backListener.onBack();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_errorwarn);
		adjustWidth();
		initViews();
		bindListeners();
		refreshViews();
	}
	
	private void adjustWidth() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 70 percent of the display width, e.g. 1080 px gives 756.
		lp.width = (int) (screenWidth * 0.7F);
		getWindow().setAttributes(lp);
	}
	
	private void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dismiss is requested before the listener runs.
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	public ErrorWarnDialog setFailureMsgs(List<FailureMsgBean> failureMsgs){
		this.failureMsgs = failureMsgs;
		return this;
	}
	
	public ErrorWarnDialog setConfirmButton(String text, View.OnClickListener listener) {
		showConfirm = true;
		this.confirmText = text;
		this.confirmListener = listener;
		return this;
	}
	
	/**
	 * The boolean alone decides whether the cancel part is shown; the text and listener are stored
	 * either way.
	 */
	public ErrorWarnDialog setCancelButton(boolean hasdidner, String text, View.OnClickListener listener) {
		this.showCancel = hasdidner;
		this.cancelText = text;
		this.cancelListener = listener;
		return this;
	}
	
	public void showDialog(ErrorWarnDialog dialog) {
		try {
			// Any exception from dismissing or showing is ignored; currentDialog is set before
			// show, so it keeps the new dialog even if show fails.
			if (currentDialog != null && currentDialog != dialog) {
				currentDialog.dismiss();
			}
			currentDialog = dialog;
			dialog.show();
		} catch (Exception e) {
			
		}
	}
}
