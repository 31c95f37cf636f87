/*
 * Builds a popup list whose rows are added at runtime and shows it at one of five positions
 * relative to an anchor or parent view. The constructor sets up the PopupWindow and an empty
 * LinearLayout container; addItem appends a row tagged with an ActionTag id, and clearItems
 * empties the container. show(int) maps a code to a placement, and a row click passes the row view
 * to the ItemClickListener and then dismisses unless that has been turned off.
 */
package com.dorrafen.psa.activity.crm;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.ScreenUtils;

public class SpinnerPopup {

    private View parentView;
    private Context context;
    private View anchorView;
    /**
     * Default row height in pixels, read from R.dimen.item_height and used when addItem receives 0
     * for resLevel.
     */
    private int itemHeight = 0;
    private LinearLayout container;
    private PopupWindow popupWindow;
    private ScreenUtils.ScreenSize screenMetrics;
    private ItemClickListener listener;
    private boolean dismissOnClick = true;

    private int itemGravity = Gravity.CENTER;

    /**
     * Any nonzero backgroundFlag selects the title_color resource as the background, whatever the
     * flag's value, and 0 uses a plain PaintDrawable. A positive animationStyle is applied as the
     * window animation.
     */
    public SpinnerPopup(View anchorView, View parentView, int animationStyle, int backgroundFlag) {
        this.anchorView = anchorView;
        this.context = anchorView.getContext();
        this.parentView = parentView;
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.item_height);
        View content = LayoutInflater.from(context).inflate(R.layout.norm_spinner_pop, null);
        container = (LinearLayout) content.findViewById(R.id.norm_spinner_pop_ll);
        screenMetrics = ScreenUtils.getScreenSize(context);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(content);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if (backgroundFlag != 0) {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.title_color));
        } else {
            popupWindow.setBackgroundDrawable(new PaintDrawable());
        }

        if (animationStyle > 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
    }

    private void showBelowParent() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(parentView);
            }
        }
    }

    /**
     * offsetX splits the horizontal space the popup leaves free, measured from anchorView's left
     * edge: a 1080 px screen and a 540 px popup give 270. The popup width comes from
     * setWidthRatio.
     */
    private void showCenteredDropDown() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                int[] location = new int[2];
                parentView.getLocationOnScreen(location);
                int popupWidth = popupWindow.getWidth();
                int offsetX = (screenMetrics.getWidth() - popupWidth) / 2;
                popupWindow.showAsDropDown(anchorView, offsetX, 0);

            }
        }
    }

    /**
     * Puts the popup's right edge against parentView's left edge, aligned with its top: a parent
     * at x 600 and a popup width of 300 give x 300.
     */
    private void showLeftOfAnchor() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                int[] location = new int[2];
                parentView.getLocationOnScreen(location);
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(), location[1]);
            }
        }
    }

    private void showRightOfAnchor() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                int[] location = new int[2];
                parentView.getLocationOnScreen(location);
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] + parentView.getWidth(), location[1]);
            }
        }
    }

    /**
     * Shifts the popup up by the parent's height, not the popup's: a parent at y 800 that is 120
     * px tall gives a top of 680.
     */
    private void showAboveAnchor() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                int[] location = new int[2];
                parentView.getLocationOnScreen(location);
                int parentHeight = parentView.getHeight();
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0], location[1] - parentHeight);
            }
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The codes are 0 above, 1 left, 2 right, 3 under the parent and 4 centered under the anchor;
     * any other code does nothing. Each placement dismisses instead when the popup is already
     * showing.
     */
    public void show(int type) {
        switch (type) {
            case 1:
                showLeftOfAnchor();
                break;
            case 2:
                showRightOfAnchor();
                break;
            case 4:
                showCenteredDropDown();
                break;
            case 0:
                showAboveAnchor();
                break;
            case 3:
                showBelowParent();
                break;
            default:
                break;
        }
    }

    /**
     * The width is the screen width divided by ratio and truncated, so 1080 / 3.0 gives 360. The
     * height is passed to setHeight unchanged, in pixels.
     */
    public void setWidthRatio(float ratio, int height) {
        popupWindow.setWidth((int) (screenMetrics.getWidth() / ratio));
        setHeight(height);
    }

    public void setHeight(int height) {
        popupWindow.setHeight(height);
    }

    /**
     * Gravity of the text of the rows added after this call (Gravity.CENTER by default).
     */
    public void setItemGravity(int gravity) {
        this.itemGravity = gravity;
    }

    /**
     * A resId of 0 adds nothing, because the row is built only inside that branch. resLevel is a
     * row height in pixels, with 0 meaning item_height, and textColor and backgroundColor are
     * color resource ids. The wrapper's 1 px top padding lets a strip of backgroundColor show
     * above the title_color text, which draws a line between rows.
     */
    public void addItem(int resId, int id, int resLevel, int textColor, int iconRes, int backgroundColor) {
        ActionTag tag = new ActionTag();
        tag.setId(id);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resLevel == 0 ? itemHeight : resLevel);
        ViewGroup.LayoutParams paramm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resLevel == 0 ? itemHeight : resLevel);
        RelativeLayout con = new RelativeLayout(context);
        con.setBackgroundColor(context.getResources().getColor(backgroundColor));
        if (resId != 0) {
            TextView text = new TextView(context);
            text.setText(ResourceCache.getInstance(context).getLocalizedString(resId));
            text.setTextColor(context.getResources().getColor(textColor));
            text.setTextSize(16);
            text.setGravity(itemGravity);
            text.setBackgroundColor(context.getResources().getColor(R.color.title_color));
            text.setLayoutParams(param);
            con.addView(text, paramm);
            con.setPadding(0, 1, 0, 0);
            con.setTag(tag);
            con.setOnClickListener(itemClickListener);
            container.addView(con);
        }
    }

    /**
     * Rows accumulate across addItem calls, so rebuilding the list requires calling clearItems
     * first.
     */
    public void clearItems() {
        container.removeAllViews();
    }


    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener receives the row wrapper, whose tag is the ActionTag holding the id from
     * addItem; it runs before the optional dismiss.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onItemClick(view);
            if (dismissOnClick)
                dismissPopup();
        }
    };
    /**
     * 列表项目点击监听器接口
     */
    public static interface ItemClickListener {
        public void onItemClick(View v);
    }

    /**
     * Passing false keeps the popup open after a row click, and the listener is still called.
     */
    public void setDismissOnClick(boolean dismiss) {
        this.dismissOnClick = dismiss;
    }
}
