/*
 * Horizontal title bar, built from XML attributes, that adds a "<" text view as its first child;
 * tapping it finishes the hosting Activity.
 */
package com.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 功能：标题栏，左侧返回键关闭所在页面
 **/
public class TemplateTitle extends LinearLayout {

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("<");
        // Padding values are in pixels, so the tap area changes with screen density.
        back.setPadding(24, 16, 24, 16);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is done at click time; when the view's context is not an Activity, the
                // tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(back);
    }
}
