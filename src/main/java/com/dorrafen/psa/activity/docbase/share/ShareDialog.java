/*
 * Shows a small custom dialog with two share choices, WeChat and email, sized to half the screen
 * width. Calls must come in order: construct, then `build()`, then the listener setters and
 * `show()`, because `build()` inflates the layout and creates the `Dialog` that the other methods
 * use. Each choice runs the caller's listener and then dismisses the dialog.
 */
package com.dorrafen.psa.activity.docbase.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class ShareDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout layoutBackground;
    private LinearLayout layoutWechat;
    private LinearLayout layoutEmail;
    private TextView tvWechat;
    private TextView tvEmail;
    private Display display;
    /**
     * Fraction of the display width given to the dialog background; for example, 0.5 on a 1080 px
     * wide display gives 540 px.
     */
    private float widthRatio = 0.5f; // 宽度比例（0~1之间）

    public ShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, keeps references to its views and creates the dialog. It returns `this`
     * so the setters can be chained.
     */
    public ShareDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.doc_share_layout, null);

        // 获取自定义Dialog布局中的控件
        layoutBackground = (LinearLayout) view.findViewById(R.id.ll_background);
        layoutWechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        layoutEmail = (LinearLayout) view.findViewById(R.id.ll_email);
        tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        layoutBackground.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Wraps the caller's listener so the dialog closes after it runs; `build()` must already have
     * run, or `layoutWechat` is still null.
     */
    public ShareDialog setWechatListener(final View.OnClickListener listener) {
        layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });

        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Same pattern as the WeChat option: the caller's listener runs first, then the dialog is
     * dismissed.
     */
    public ShareDialog setEmailListener(final View.OnClickListener listener) {
        layoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

}
