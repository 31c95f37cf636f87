// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.TitleBarLayout: a title bar with a left button, a title and a right button.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private LinearLayout mLeftGroup;
    private LinearLayout mRightGroup;
    private TextView mLeftTitle;
    private TextView mCenterTitle;
    private TextView mRightTitle;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;

    public TitleBarLayout(Context context) {
        super(context);
        init();
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftGroup = new LinearLayout(getContext());
        mLeftIcon = new ImageView(getContext());
        mLeftTitle = new TextView(getContext());
        mLeftGroup.addView(mLeftIcon);
        mLeftGroup.addView(mLeftTitle);
        mCenterTitle = new TextView(getContext());
        mCenterTitle.setGravity(Gravity.CENTER);
        mRightGroup = new LinearLayout(getContext());
        mRightTitle = new TextView(getContext());
        mRightIcon = new ImageView(getContext());
        mRightGroup.addView(mRightTitle);
        mRightGroup.addView(mRightIcon);
        addView(mLeftGroup);
        addView(mCenterTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightGroup);
    }

    @Override
    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftGroup.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(OnClickListener listener) {
        mRightGroup.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title, POSITION position) {
        switch (position) {
            case LEFT:
                mLeftTitle.setText(title);
                break;
            case RIGHT:
                mRightTitle.setText(title);
                break;
            default:
                mCenterTitle.setText(title);
                break;
        }
    }

    @Override
    public void setLeftIcon(int resId) {
        mLeftIcon.setImageResource(resId);
    }

    @Override
    public void setRightIcon(int resId) {
        mRightIcon.setImageResource(resId);
    }

    @Override
    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public ImageView getLeftIcon() { return mLeftIcon; }
    public LinearLayout getLeftGroup() { return mLeftGroup; }
    public LinearLayout getRightGroup() { return mRightGroup; }
    public TextView getLeftTitle() { return mLeftTitle; }
    public TextView getMiddleTitle() { return mCenterTitle; }
    public TextView getRightTitle() { return mRightTitle; }
}
