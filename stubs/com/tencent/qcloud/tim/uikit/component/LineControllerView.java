// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.LineControllerView: a settings row with a label, a value and an optional arrow or switch.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class LineControllerView extends LinearLayout {
    private TextView mNameText;
    private TextView mContentText;
    private TextView mNavArrow;
    private Switch mSwitch;

    public LineControllerView(Context context) {
        super(context);
        init();
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mNameText = new TextView(getContext());
        mContentText = new TextView(getContext());
        mNavArrow = new TextView(getContext());
        mNavArrow.setText(">");
        mSwitch = new Switch(getContext());
        mSwitch.setVisibility(GONE);
        addView(mNameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mContentText);
        addView(mNavArrow);
        addView(mSwitch);
    }

    /** Sets the row's label (app-added). */
    public void setResource(String name) {
        mNameText.setText(name);
    }

    public String getName() {
        return mNameText.getText().toString();
    }

    public void setContent(String content) {
        mContentText.setText(content);
    }

    public String getContent() {
        return mContentText.getText().toString();
    }

    public void setCanNav(boolean canNav) {
        mNavArrow.setVisibility(canNav ? VISIBLE : GONE);
    }

    public void setSingleLine(boolean singleLine) {
        mContentText.setSingleLine(singleLine);
    }

    public void setChecked(boolean on) {
        mSwitch.setVisibility(VISIBLE);
        mSwitch.setChecked(on);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setVisibility(VISIBLE);
        mSwitch.setOnCheckedChangeListener(listener);
    }
}
