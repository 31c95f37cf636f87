// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.conversation.base.ConversationIconView: a conversation's avatar.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ConversationIconView extends RelativeLayout {
    private final ImageView mIconView;
    private final List<Object> mIconUrls = new ArrayList<>();
    private int mDefaultImageResId = android.R.drawable.sym_def_app_icon;

    public ConversationIconView(Context context) {
        this(context, null);
    }

    public ConversationIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDefaultImageResId(int resId) {
        mDefaultImageResId = resId;
    }

    /** Shows the default avatar (app-added). */
    public void setImageResId() {
        mIconUrls.clear();
        mIconView.setImageResource(mDefaultImageResId);
    }

    public void setIconUrls(List<?> iconUrls) {
        mIconUrls.clear();
        if (iconUrls != null) {
            mIconUrls.addAll(iconUrls);
        }
        if (mIconUrls.isEmpty()) {
            mIconView.setImageResource(mDefaultImageResId);
        } else {
            Glide.with(getContext()).load(mIconUrls.get(0)).into(mIconView);
        }
    }

    public List<Object> getIconUrls() {
        return mIconUrls;
    }
}
