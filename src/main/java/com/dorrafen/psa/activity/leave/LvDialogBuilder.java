/*
 * Fluent builder for a custom alert dialog with an optional title, message and up to two buttons.
 * build() must run first: it inflates the layout, hides every optional part and creates the
 * Dialog, and every setter writes into those views. The text and button setters record which parts
 * were set, and show() turns those records into visibility before displaying the dialog. Button
 * taps run the caller's listener and then dismiss the dialog.
 */
package com.dorrafen.psa.activity.leave;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class LvDialogBuilder {
	
	private Context context;
	private Dialog dialog;
	private LinearLayout  backgroundLayout;
	private LinearLayout alertLayout;
	private TextView titleText;
	private TextView descText;
	private TextView negButton;
	private TextView posButton;
	private ImageView lineImage;
	private Display display;
	private boolean hasTitle = false;
	private boolean hasPositive = false;
	private boolean hasNegative = false;
	/**
	 * Dialog width as a share of the display width, read when build runs.
	 */
	private float widthRatio = 0.7f;
	
	public LvDialogBuilder(Context context) {
		this.context = context;
		this.display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	
	/**
	 * Runs from show(), so parts set after build but before show are all displayed.
	 */
	private void applyVisibility(){
		if(!hasTitle){
			titleText.setVisibility(View.GONE);
		}
		if(hasTitle){
			titleText.setVisibility(View.VISIBLE);
		}

		// With no buttons set, the positive button is hidden but still given a dismiss listener.
		if(!hasPositive && !hasNegative){
			posButton.setVisibility(View.GONE);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// The divider image appears only when both buttons are shown.
		if(hasPositive && hasNegative){
			posButton.setVisibility(View.VISIBLE);
			negButton.setVisibility(View.VISIBLE);
			lineImage.setVisibility(View.VISIBLE);
		}

		if(hasPositive&&!hasNegative){
			posButton.setVisibility(View.VISIBLE);
		}

		if(!hasPositive&&hasNegative){
			negButton.setVisibility(View.VISIBLE);
		}

	}
	
	public LvDialogBuilder setTitle(String title){
		hasTitle = true;
		titleText.setText(title);
		return this;
	}
	
	/**
	 * Must precede every other setter except setWidthRatio, because those setters use views and
	 * the dialog created here.
	 */
	public LvDialogBuilder build(){

		View view = LayoutInflater.from(context).inflate(R.layout.view_lv_dialog, null);
		backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_background);
		alertLayout = (LinearLayout) view.findViewById(R.id.ll_alert);
		alertLayout.setVerticalGravity(View.GONE);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		titleText.setVisibility(View.GONE);
		negButton = (TextView) view.findViewById(R.id.btn_neg);
		negButton.setVisibility(View.GONE);
		posButton = (TextView) view.findViewById(R.id.btn_pos);
		posButton.setVisibility(View.GONE);
		lineImage = (ImageView) view.findViewById(R.id.img_line);
		lineImage.setVisibility(View.GONE);
		descText = (TextView) view.findViewById(R.id.tv_desc);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// With a 1080-pixel display and the default ratio, the dialog body is 1080 * 0.7 = 756
		// pixels wide.
		backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * widthRatio), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public LvDialogBuilder setCancelable(boolean cancel){
		dialog.setCancelable(cancel);

		return this;
	}
	public LvDialogBuilder setPositiveButton(String text, final View.OnClickListener listener){
		hasPositive = true;
		posButton.setText(text);
		// The caller's listener runs before the dismiss, so it still sees the dialog open.
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show(){
		// Visibility must be applied before showing, or parts set after build stay hidden.
		applyVisibility();
		dialog.show();
	}

	public LvDialogBuilder setMessage(String message) {
		descText.setText(message);
		return this;
	}

	public LvDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public LvDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
		hasNegative = true;
		negButton.setText(text);
		negButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Before build it only stores the ratio that build will use; after build it also resizes the
	 * dialog body at once.
	 */
	public LvDialogBuilder setWidthRatio(float ratio) {
		if(backgroundLayout!=null)
			backgroundLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * ratio), FrameLayout.LayoutParams.WRAP_CONTENT));
		this.widthRatio = ratio;
		return this;
	}
}
