/*
 * Shows a popup with up to three contact-action rows (phone, SMS and a third row labelled by
 * comm_omit), inflated from norm_spinner_pop3 and placed relative to an anchor or parent view. The
 * constructor builds the PopupWindow and localizes the row labels. setItems then decides which
 * rows and dividers are visible and gives each shown row an ActionTag carrying the caller's id.
 * show(int) picks one of five placements, and a row click forwards that row's ActionTag to the
 * registered ContactMethodListener before closing the popup.
 */
package com.dorrafen.psa.activity.crm;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.ScreenUtils;

public class ContactMethodPopup {

    private LinearLayout omitItem;
    private LinearLayout smsItem;
    private LinearLayout phoneItem;
    private View parentView;
    private View anchorView;
    /**
     * divider1 separates the phone and SMS rows and divider2 comes before the third row; setItems
     * shows each one only when it falls between two visible rows.
     */
    private View divider1;
    private View divider2;
    private PopupWindow popupWindow;
    private Context context;
    private ScreenUtils.ScreenSize screenMetrics;
    private ContactMethodListener listener;
    private String tag = "NormPhoneEmailPopupWindow";

    /**
     * backgroundFlag is a drawable resource id, with 0 meaning a plain PaintDrawable; any
     * animationStyle above 0 applies popWindowAnimationViewLeft.
     */
    public ContactMethodPopup(View anchorView, View parentView, int animationStyle, int backgroundFlag) {
        this.anchorView = anchorView;
        this.context = anchorView.getContext();
        this.parentView = parentView;

        View content = LayoutInflater.from(context).inflate(R.layout.norm_spinner_pop3, null);
        smsItem = (LinearLayout) content.findViewById(R.id.norm_spinner_pop_ll3_sms);
        phoneItem = (LinearLayout) content.findViewById(R.id.norm_spinner_pop_ll3_phone);
        omitItem = (LinearLayout) content.findViewById(R.id.norm_spinner_pop_ll3_com);

        divider1 = content.findViewById(R.id.norm_spinner_pop_ll3_line1);
        divider2 = content.findViewById(R.id.norm_spinner_pop_ll3_line2);

        screenMetrics = ScreenUtils.getScreenSize(context);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(content);
        // Focusable plus outside-touchable lets a tap outside the popup or the Back key close it.
        // A background drawable is set in both branches below because older PopupWindow versions
        // need one for that dismissal.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if (backgroundFlag != 0) {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(backgroundFlag));
        } else {
            popupWindow.setBackgroundDrawable(new PaintDrawable());
        }

        if (animationStyle > 0) {
            popupWindow.setAnimationStyle(R.style.popWindowAnimationViewLeft);
        }

        initViews(content);
    }

    /**
     * Offsets from anchorView's left edge by half the spare screen width, so a 1080 px screen and
     * a 540 px popup give an offset of 270. The popup width comes from setWidthRatio.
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
     * Puts the popup's right edge against anchorView's left edge, aligned with its top: an anchor
     * at x 600 and a popup width of 300 give x 300.
     */
    private void showLeftOfAnchor() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                Logger.getLogger(tag).log("location[0]=" + location[0]);
                Logger.getLogger(tag).log("mPopupWindow.getWidth()=" + popupWindow.getWidth());
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(), location[1]);
            }
        }
    }

    /**
     * Places the popup just past parentView's right edge, aligned with its top: a parent at x 100
     * that is 400 px wide gives x 500.
     */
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
     * px tall puts the popup's top at 680.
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

    /**
     * The codes are 0 above, 1 left of the anchor, 2 right of the parent, 3 under the parent and 4
     * centered under the anchor; any other code does nothing. Calling a placement again while the
     * popup is showing dismisses it instead.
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
     * Replaces the layout's row labels with strings looked up through ResourceCache.
     */
    private void initViews(View content) {
        TextView phone = (TextView)content.findViewById(R.id.norm_spinner_pop3_tv_pnone);
        TextView sms = (TextView)content.findViewById(R.id.norm_spinner_pop3_tv_sms);
        TextView com = (TextView)content.findViewById(R.id.norm_spinner_pop3_tv_com);
        phone.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_phone));
        sms.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.sc_sms));
        com.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.comm_omit));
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

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The width is the screen width divided by ratio and truncated, so 1080 / 2.0 gives 540. The
     * height goes to setHeight unchanged.
     */
    public void setWidthRatio(float ratio, int height) {
        popupWindow.setWidth((int) (screenMetrics.getWidth() / ratio));
        setHeight(height);
    }

    public void setHeight(int height) {
        popupWindow.setHeight(height);
    }

    /**
     * A value of 0 or less hides that row, and a positive value becomes the ActionTag id passed to
     * the listener. For example, (0, 5, 7) hides phone and divider1 and shows SMS, divider2 and
     * the third row.
     */
    public void setItems(int phone, int sms, int omit) {
        if (phone > 0){
            ActionTag action1 = new ActionTag();
            action1.setId(phone);
            phoneItem.setTag(action1);
            phoneItem.setOnClickListener(itemClickListener);
            phoneItem.setVisibility(View.VISIBLE);
        } else {
            phoneItem.setVisibility(View.GONE);
        }
        if (sms > 0) {
            ActionTag action2 = new ActionTag();
            action2.setId(sms);
            smsItem.setTag(action2);
            smsItem.setOnClickListener(itemClickListener);
            smsItem.setVisibility(View.VISIBLE);
            if (phone > 0) {
                divider1.setVisibility(View.VISIBLE);
            } else {
                divider1.setVisibility(View.GONE);
            }
        } else {
            smsItem.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }
        if (omit > 0) {
            ActionTag action3 = new ActionTag();
            action3.setId(omit);
            omitItem.setTag(action3);
            omitItem.setOnClickListener(itemClickListener);
            omitItem.setVisibility(View.VISIBLE);
            if (sms > 0 || phone > 0) {
                divider2.setVisibility(View.VISIBLE);
            } else {
                divider2.setVisibility(View.GONE);
            }
        } else {
            omitItem.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
    }

    public void setListener(ContactMethodListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the ActionTag that setItems stored on the clicked row to the listener, then
     * dismisses, so the listener runs while the popup is still visible.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ActionTag tag = (ActionTag) view.getTag();
            if (listener != null) {
                listener.onContactMethodSelected(tag);
            }
            dismissPopup();
        }
    };

    /**
     * Receives the clicked row's ActionTag, whose id is the value given to setItems for that row.
     */
    public static interface ContactMethodListener {
        public void onContactMethodSelected(ActionTag tag);
    }
}
