/*
 * Shows one modal loading indicator at a time: a spinning animation with an optional message line.
 * showWithMessage dismisses any dialog already up and builds a new one through createDialog for
 * the given context. dismiss stops the animation and closes the dialog. All state lives in one
 * shared instance, so a dismiss closes whichever dialog the last show created.
 */
package com.dorrafen.psa.base.net;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class LoadingDialog {
    private Dialog dialog;
    public static LoadingDialog instance;
    private TextView messageView;
    private ImageView spinnerView;
    private AnimationDrawable spinnerAnimation;
    private View contentView;

    private LoadingDialog() {

    }

    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Passes an empty message, which hides the text line.
     */
    public void show(Context context) {
        showWithMessage(context, "");
    }

    public void dismiss() {
        // With no dialog this does nothing. Otherwise the reference is cleared in finally, so a
        // failing dismiss still leaves the object ready for the next show.
        if (dialog != null) {
            spinnerAnimation.stop();
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (final Exception localException) {
            } finally {
                dialog = null;
            }
        }
    }

    public void showWithMessage(Context context, String message) {
        // Any previous dialog is torn down first, so each call builds a fresh window tied to the
        // context passed now, not the one from an earlier call.
        if (dialog != null) {
            spinnerAnimation.stop();
            try {
                dialog.dismiss();
            } catch (Exception localException) {
            }
            dialog = null;
            messageView = null;
            spinnerView = null;
        }
        if (dialog == null) {
            createDialog(context, message);
        } else {
            try {
                if (TextUtils.isEmpty(message)) {
                    messageView.setText("");
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                }
                spinnerAnimation.start();
                dialog.show();
            } catch (final Exception localException) {
                dialog = null;
                messageView = null;
                spinnerView = null;
                createDialog(context, message);
            }
        }
    }

    public void createDialog(Context context, String message) {
        dialog = new Dialog(context, R.style.Custom_Progress);
        contentView = LayoutInflater.from(context).inflate(R.layout.progress_leo, null);
        messageView = (TextView) contentView.findViewById(R.id.txt_message);
        spinnerView = (ImageView) contentView.findViewById(R.id.spinnerImageView);
        // The spinner's background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        spinnerAnimation = (AnimationDrawable) spinnerView.getBackground();
        dialog.setContentView(contentView);
        // The back key can close the dialog, but a touch outside it cannot; the screen behind it
        // is dimmed to 0.2.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        // TextUtils.isEmpty is true for null as well as for an empty string, so either one hides
        // the message view instead of leaving a blank gap.
        if (TextUtils.isEmpty(message)) {
            messageView.setText("");
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
        spinnerAnimation.start();
        // Exceptions from show are swallowed, which leaves dialog set, so a later dismiss still
        // stops the animation and clears it.
        try {
            dialog.show();
        } catch (Exception localException2) {
        }
    }
}
