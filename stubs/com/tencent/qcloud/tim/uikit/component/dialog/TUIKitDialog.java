// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.dialog.TUIKitDialog: a dialog with a title, a text and up to two buttons.
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TUIKitDialog {
    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mLayout;
    private TextView mTitle;
    private TextView mDesc;
    private Button mNegative;
    private Button mPositive;
    private float mDialogWidth = 0.7f;

    public TUIKitDialog(Context context) {
        mContext = context;
    }

    public TUIKitDialog builder() {
        mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(mContext);
        mDesc = new TextView(mContext);
        mDesc.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(mContext);
        mNegative = new Button(mContext);
        mNegative.setVisibility(View.GONE);
        mPositive = new Button(mContext);
        mPositive.setVisibility(View.GONE);
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        mLayout.addView(mTitle);
        mLayout.addView(mDesc);
        mLayout.addView(buttons);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mLayout);
        return this;
    }

    public TUIKitDialog setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    /** A text under the title (app-added). */
    public TUIKitDialog setDesc(CharSequence desc) {
        mDesc.setText(desc);
        mDesc.setVisibility(View.VISIBLE);
        return this;
    }

    public TUIKitDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public TUIKitDialog setCancelOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public TUIKitDialog setDialogWidth(float width) {
        mDialogWidth = width;
        return this;
    }

    public TUIKitDialog setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        mPositive.setText(text);
        mPositive.setVisibility(View.VISIBLE);
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public TUIKitDialog setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        mNegative.setText(text);
        mNegative.setVisibility(View.VISIBLE);
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            window.setLayout((int) (metrics.widthPixels * mDialogWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
