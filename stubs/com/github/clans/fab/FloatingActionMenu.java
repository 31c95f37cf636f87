// Stands in for Clans FloatingActionMenu: a menu button that opens and closes the menu items.
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class FloatingActionMenu extends FrameLayout {

    private ImageButton menuButton;
    private boolean opened;
    private View.OnClickListener menuButtonClickListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuButtonClickListener != null) {
                    menuButtonClickListener.onClick(v);
                } else {
                    toggle(true);
                }
            }
        });
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setOnMenuButtonClickListener(View.OnClickListener listener) {
        menuButtonClickListener = listener;
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    /**
     * animate is ignored: the items switch between visible and gone at once, while the library's
     * menu animates them in and out when animate is true.
     */
    public void open(boolean animate) {
        setItemsVisibility(View.VISIBLE);
        opened = true;
    }

    public void close(boolean animate) {
        setItemsVisibility(View.GONE);
        opened = false;
    }

    private void setItemsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) {
                child.setVisibility(visibility);
            }
        }
    }
}
