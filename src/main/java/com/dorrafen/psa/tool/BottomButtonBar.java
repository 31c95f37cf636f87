package com.dorrafen.psa.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;

/**
 * Row of action buttons built at run time in a screen's bottom layout; each button carries an
 * ActionTag with the caller's action id and reports clicks to the ButtonClickListener.
 */
public class BottomButtonBar {

    private Context context;
    private ViewGroup container;
    private ButtonClickListener listener;

    public BottomButtonBar(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /**
     * backgroundRes and iconRes of 0 keep the default background and show no icon.
     */
    public void addButton(int textRes, int id, int backgroundRes, int textColor, int iconRes) {
        ActionTag tag = new ActionTag();
        tag.setId(id);
        TextView button = new TextView(context);
        button.setText(ResourceCache.getInstance(context).getLocalizedString(textRes));
        button.setTextColor(context.getResources().getColor(textColor));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        if (backgroundRes != 0) {
            button.setBackgroundResource(backgroundRes);
        } else {
            button.setBackgroundColor(context.getResources().getColor(R.color.title_color));
        }
        if (iconRes != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Buttons after the first keep a one-pixel gap as a separator.
        if (container.getChildCount() > 0) {
            params.leftMargin = 1;
        }
        button.setTag(tag);
        button.setOnClickListener(clickListener);
        container.addView(button, params);
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onButtonClick(view);
        }
    };

    public static interface ButtonClickListener {
        public void onButtonClick(View v);
    }
}
