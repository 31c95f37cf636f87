/*
 * Builds and shows a centered custom dialog with an optional title, description and up to two
 * buttons, through a chain of setters. The constructor only keeps the context and the default
 * display. builder() must run next: it inflates the layout, finds the views and creates the
 * Dialog, and every setter except setWidthRatio dereferences those. The title and button setters
 * only record flags and texts. show() calls setLayout() to turn the flags into view visibility,
 * then displays the dialog.
 */
package com.dorrafen.psa.activity.busdoc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class BusdocAlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout llBackground;
	private LinearLayout llAlert;
	private TextView tvTitle;
	private Button btnNeg;
	private Button btnPos;
	private ImageView imgLine;
	/**
	 * Default display, used to size the dialog as a fraction of the screen width.
	 */
	private Display display;
	/**
	 * These flags are set by setTitle, setPositiveButton and setNegativeButton, and are read only
	 * in setLayout when show() runs.
	 */
	private boolean showTitle = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	/**
	 * Fraction of the screen width given to the dialog background: 0.7 on a 1080-pixel-wide
	 * display gives 756 pixels.
	 */
	private float widthScale = 0.7f;
	private TextView tvDesc;
	private ImageView ivRight;
	
	public BusdocAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public BusdocAlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.busdoc_dialog_layout, null);

		// 获取自定义Dialog布局中的控件
		llBackground = (LinearLayout) view.findViewById(R.id.ll_background);
		llAlert = (LinearLayout) view.findViewById(R.id.ll_alert);
		llAlert.setVerticalGravity(View.GONE);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		// The title, both buttons and the divider start hidden; setLayout reveals them according
		// to which setters were called.
		tvTitle.setVisibility(View.GONE);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnNeg.setVisibility(View.GONE);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		btnPos.setVisibility(View.GONE);
		imgLine = (ImageView) view.findViewById(R.id.img_line);
		imgLine.setVisibility(View.GONE);
		tvDesc = (TextView)view.findViewById(R.id.tv_desc);
		ivRight = (ImageView)view.findViewById(R.id.iv_right);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		llBackground.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * widthScale), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public BusdocAlertDialog setTitle(String title) {
		showTitle = true;
		tvTitle.setText(title);
		return this;
	}

	public BusdocAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public BusdocAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public BusdocAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		btnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				// Dismiss runs after the caller's listener, so the listener still sees the dialog
				// open.
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		setLayout();
		dialog.show();
	}

	/**
	 * 设置按钮的显示状况
	 */
	private void setLayout() {
		if (!showTitle) {
			tvTitle.setVisibility(View.GONE);
		}

		if (showTitle) {
			tvTitle.setVisibility(View.VISIBLE);
		}

		// With no button configured, btnPos stays hidden but still gets a listener that only
		// dismisses.
		if (!showPosBtn && !showNegBtn) {
			btnPos.setVisibility(View.GONE);
			btnPos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// The divider image is shown only when both buttons are visible.
		if (showPosBtn && showNegBtn) {
			btnPos.setVisibility(View.VISIBLE);
			btnNeg.setVisibility(View.VISIBLE);
			imgLine.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn) {
			btnPos.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && showNegBtn) {
			btnNeg.setVisibility(View.VISIBLE);
		}
	}

	public BusdocAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public BusdocAlertDialog setWidthRatio(float ratio) {
		// Before builder() the background view is null, so only the ratio is stored and builder()
		// applies it later.
		if (llBackground!=null) {
			llBackground.setLayoutParams(new FrameLayout.LayoutParams(
					(int) (display.getWidth() * ratio), FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		this.widthScale = ratio;
		return this;
	}

	public BusdocAlertDialog setDesc(String desc) {
		tvDesc.setText(desc);
		return this;
	}
}
