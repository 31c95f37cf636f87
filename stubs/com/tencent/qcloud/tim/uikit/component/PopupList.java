// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) component.PopupList: a pop-up window listing menu entries beside a view.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class PopupList {
    public interface PopupListListener {
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private final Context mContext;
    private final int mSpaceBelow;
    private PopupWindow mPopupWindow;

    /** spaceBelow: the room between the anchor and the bottom of the screen (app-added). */
    public PopupList(Context context, int spaceBelow) {
        mContext = context;
        mSpaceBelow = spaceBelow;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void show2(final View anchorView, List<String> popupItemList, final PopupListListener listener,
                      final PopUpWindowDismissListener dismissListener) {
        if (listener != null && !listener.showPopupList(anchorView, anchorView, 0)) {
            return;
        }
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.DKGRAY);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < popupItemList.size(); i++) {
            final int position = i;
            TextView item = new TextView(mContext);
            item.setTextColor(Color.WHITE);
            item.setPadding(24, 16, 24, 16);
            item.setText(popupItemList.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                    if (listener != null) {
                        listener.onPopupListClick(anchorView, 0, position);
                    }
                }
            });
            content.addView(item);
        }
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.OnDismissListener();
                }
            }
        });
        mPopupWindow.showAsDropDown(anchorView);
    }

    public void hidePopupListWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
