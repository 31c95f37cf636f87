/*
 * Builds a translucent message dialog, 75 percent of the screen wide, with an optional title, a
 * scrollable content text that an edit field replaces in edit mode, an optional image, and up to
 * four buttons (confirm, cancel, center, one). Chained setters store texts, listeners and show
 * flags. onCreate binds views, wires the confirm, cancel and center handlers, then applies the
 * flags once in refreshViews, so setters must run before the first show. Each button dismisses the
 * dialog before calling its listener, and showDialog keeps one dialog on screen through the public
 * static currentDialog.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class TipDialog extends Dialog {
	
	private Context context;
	private String titleText, confirmText, cancelText, editText, oneText, contentText;
	private String centerText;
	private TextView titleView, confirmButton, cancelButton,centerButton;
	private LinearLayout buttonLayout, cancelLayout, confirmLayout,backgroundLayout,oneLayout
	,centerLayout;
	private EditText editView;
	private ImageView imageView;
	private TextView contentView, oneButton;
	
	private View buttonDivider;
	private View centerDivider;
	
	/**
	 * Public and static, so any code can read or replace the dialog that showDialog last recorded.
	 */
	public static TipDialog currentDialog;
	
	private View.OnClickListener confirmListener, cancelListener, oneListener,centerListener;
	private boolean showConfirm, showCancel, showTitle, showEdit,showOne;
	private boolean showCenter;
	private boolean imageEnabled;
	
	/**
	 * This is applied to the content text only when the edit field is not shown.
	 */
	private int gravity = Gravity.CENTER;

	public TipDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
	}

	public TipDialog setContentText(String contentText){
		this.contentText = contentText;
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_tip_layout);
		bindViews();
		bindListeners();
		refreshViews();
		adjustWidth();
	}

	private void refreshViews() {
		
		// The row is hidden only when confirm, cancel and one are all unrequested; showCenter is
		// not part of this test.
		if (!showConfirm && !showCancel && !showOne) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}

		if (showConfirm) {
			confirmButton.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.VISIBLE);
			confirmButton.setText(confirmText);
		}

		if (showCancel) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelText);
		}

		// The divider between confirm and cancel appears only when both are shown.
		if (showConfirm && showCancel) {
			buttonDivider.setVisibility(View.VISIBLE);
		}
		
		if (showCenter) {
			centerDivider.setVisibility(View.VISIBLE);
			centerLayout.setVisibility(View.VISIBLE);
			centerButton.setVisibility(View.VISIBLE);
			centerButton.setText(centerText);
		}

		if(showOne){
			oneButton.setVisibility(View.VISIBLE);
			oneLayout.setVisibility(View.VISIBLE);
			oneButton.setText(oneText);
			// The image is shown together with the one button; imageEnabled below shows it on its
			// own.
			imageView.setVisibility(View.VISIBLE);
			// Unlike the other buttons, this click handler is attached here, so it exists only
			// when showOne is set.
			oneButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if(oneListener!=null){
						oneListener.onClick(v);
					}
				}
			});
		}
		
		if (imageEnabled) {
			imageView.setVisibility(View.VISIBLE);
		}

		if (showEdit) {
			// Edit mode replaces the content text, so contentText and gravity are not applied in
			// this branch.
			contentView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
			editView.setText(editText);
			editView.requestFocus();
			
			Handler mHandler = new Handler();
			// The keyboard toggle runs 500 ms later, after onCreate has returned, on the looper of
			// the thread that created this Handler.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager)editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					//得到InputMethodManager的实例
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 500);
		} else {
			// setContentText sets no flag, so the content text is written whenever edit mode is
			// off, even if it is null.
			contentView.setText(contentText);
			contentView.setGravity(gravity);
		}
	}

	private void adjustWidth() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// e.g. a 1080 px wide display gives 810.
		lp.width = (int) (screenWidth * 0.75F);
		getWindow().setAttributes(lp);
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		
		centerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (centerListener != null) {
					centerListener.onClick(v);
				}
			}
		});
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		contentView = (TextView) findViewById(R.id.tv_dialog_content);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		confirmButton = (TextView) findViewById(R.id.btn_confirm);
		confirmLayout = (LinearLayout) findViewById(R.id.ll_confirm);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
		buttonLayout = (LinearLayout) findViewById(R.id.llyt_func);
		buttonDivider = findViewById(R.id.view_func_vertical_divider);
		editView = (EditText) findViewById(R.id.editv);
		// The views from here on are assigned without casts, relying on the generic findViewById.
		imageView = findViewById(R.id.imageView);
		oneButton = findViewById(R.id.btn_one);
		oneLayout = findViewById(R.id.ll_one);
		backgroundLayout = findViewById(R.id.ll_background);
		centerDivider = findViewById(R.id.view_center);
		centerButton = findViewById(R.id.btn_center);
		centerLayout = findViewById(R.id.ll_center);
	}
	
	public TipDialog setContentGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}
	
	public TipDialog setConfirmButton(String text, View.OnClickListener listener) {
		showConfirm = true;
		this.confirmText = text;
		this.confirmListener = listener;
		return this;
	}

	public TipDialog setCancelButton(String text, View.OnClickListener listener) {
		showCancel = true;
		this.cancelText = text;
		this.cancelListener = listener;
		return this;
	}
	
	/**
	 * Exceptions from dismissing or showing are caught and ignored; currentDialog is set before
	 * show, so it keeps the new dialog even if show fails.
	 */
	public void showDialog(TipDialog dialog){
		try {
			
			if(currentDialog!=null && currentDialog!=dialog){
				currentDialog.dismiss();
			}
			currentDialog = dialog;
			dialog.show();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Unlike the other setters this returns nothing, so it cannot sit in a chain; like them, it
	 * must be called before the first show.
	 */
	public void enableImage() {
		imageEnabled = true;
	}
	public TipDialog setTitleText(String text) {
		showTitle = true;
		this.titleText = text;
		return this;
	}
}
