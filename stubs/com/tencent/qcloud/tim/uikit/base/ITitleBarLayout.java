// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) base.ITitleBarLayout.
package com.tencent.qcloud.tim.uikit.base;

import android.view.View;
import android.widget.ImageView;

public interface ITitleBarLayout {
    enum POSITION { LEFT, MIDDLE, RIGHT }

    void setOnLeftClickListener(View.OnClickListener listener);

    void setOnRightClickListener(View.OnClickListener listener);

    void setTitle(String title, POSITION position);

    void setLeftIcon(int resId);

    void setRightIcon(int resId);

    ImageView getRightIcon();
}
