/*
 * Full-screen dimmed popup offering take-photo and pick-photo buttons. Both buttons share the
 * caller's listener, which has to tell them apart by view id and close the window itself if it
 * should close. Cancel, or a tap above the panel, closes the window here.
 */
package com.dorrafen.psa.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrafen.psa.R;

/**
 * 拍照/相册选择Popup：拍照、相册两项交给调用方的监听处理，取消只关闭
 */
public class PhotoPopupWindow extends PopupWindow {

    private View contentView;

    public PhotoPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own size settings are ignored; the
        // MATCH_PARENT size set below decides the window's extent.
        contentView = inflater.inflate(R.layout.popup_photo_picker, null);
        contentView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable window takes key input, so back closes it instead of reaching the activity.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.dialog_style);
        // The window covers the whole screen, so this translucent black fills everything around
        // the panel.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches reach this listener only when no child button handles them. Lifting a
                // finger above pop_layout's top, on the dimmed area, closes the popup; returning
                // true consumes such touches.
                int top = contentView.findViewById(R.id.pop_layout).getTop();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && (int) motionEvent.getY() < top) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
