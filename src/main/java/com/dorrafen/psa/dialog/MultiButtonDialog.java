/*
 * Shows a centered dialog, 70 percent of the screen wide, with an optional title, scrollable
 * content text and up to three buttons (first, second, cancel), each shown with a line above it.
 * Setters store text and listener and raise a show flag; onCreate binds views, wires the click
 * handlers and applies the flags once in updateViews, so configuration must happen before the
 * first show. Every button tap dismisses the dialog before calling its listener, and the first and
 * second buttons tag the clicked view beforehand so a shared listener can tell them apart.
 */
package com.dorrafen.psa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class MultiButtonDialog extends Dialog {
	
	private Context context;
	private TextView titleView, contentView;
	private Button firstButton, secondButton, cancelButton;
	private String titleText, contentText, cancelText, firstText, secondText;
	private View.OnClickListener firstListener, secondListener, cancelListener;
	private boolean showTitle, showFirst, showSecond, showCancel, showContent;
	private View firstTopLine, secondTopLine, cancelTopLine, contentTopLine;
	private String firstTag ,secondTag;
	
	/**
	 * This is applied to the content text in updateViews, and only when content is shown.
	 */
	private int gravity = Gravity.CENTER;

	public MultiButtonDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawableResource(R.color.Translucent);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_salchance_layout);
		adjustLayout();
		bindViews();
		bindListeners();
		updateViews();
	}

	private void updateViews() {
		// Flags only turn parts on, so an unflagged part keeps the visibility its layout gives it.
		// A null or empty text leaves the layout's own text in place.
		if (showTitle) {
			titleView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(titleText)) {
				titleView.setText(titleText);
			}
		}
		
		if (showCancel) {
			cancelTopLine.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(cancelText)) {
				cancelButton.setText(cancelText);
			}
		}
		
		if (showFirst) {
			firstTopLine.setVisibility(View.VISIBLE);
			firstButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(firstText)) {
				firstButton.setText(firstText);
			}
		}
		
		if (showSecond) {
			secondTopLine.setVisibility(View.VISIBLE);
			secondButton.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(secondText)) {
				secondButton.setText(secondText);
			}
		}
		
		if (showContent) {
			contentTopLine.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(contentText)) {
				contentView.setText(contentText);
			}
			contentView.setGravity(gravity);
		}
	}
	
	private void adjustLayout() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is 70 percent of the display, e.g. 1080 px gives 756, and the window is
		// centered.
		lp.width = (int) (screenWidth * 0.7);
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
	
	private void bindListeners() {
		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The tag is written only when a listener exists; otherwise the view keeps its
				// previous tag.
				if (firstListener != null) {
					//区分不同的参数
					v.setTag(firstTag);
					firstListener.onClick(v);
				}
			}
		});
		
		secondButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (secondListener != null) {
					v.setTag(secondTag);
					secondListener.onClick(v);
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

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		contentView = (TextView) findViewById(R.id.tv_dialog_content);
		// This lets content longer than the text view be scrolled within it.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		firstButton = (Button) findViewById(R.id.btn_01);
		secondButton = (Button) findViewById(R.id.btn_02);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		contentTopLine = findViewById(R.id.dialog_content_top_line);
		firstTopLine = findViewById(R.id.btn_01_top_line);
		secondTopLine = findViewById(R.id.btn_02_top_line);
		cancelTopLine = findViewById(R.id.btn_cancle_top_line);
		// A tap outside the window does not close the dialog, but the buttons and the back key do.
		setCanceledOnTouchOutside(false);
	}
	
	public MultiButtonDialog setTitleText(String text) {
		showTitle = true;
		this.titleText = text;
		return this;
	}
	
	public MultiButtonDialog setContentText(String text) {
		showContent = true;
		this.contentText = text;
		return this;
	}
	
	/**
	 * Calling this again overwrites the earlier text and listener, and the show flag stays true.
	 */
	public MultiButtonDialog setCancelButton(String text, View.OnClickListener listener) {
		showCancel = true;
		this.cancelText = text;
		this.cancelListener = listener;
		return this;
	}
	
}
