/*
 * Shows a dialog with camera, photo-library and cancel options and reports the choice to an
 * AttachMenuCallback as a string code. The camera option reports "1" and the photo option reports
 * "2". Any dismissal that does not follow one of those picks, including the cancel option, reports
 * "3" from dismiss(). The selectedByUser flag, shared by the click handlers and dismiss(), ensures
 * each pick produces one callback rather than its code followed by "3".
 */
package com.dorrafen.psa.activity.attachmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

public class AttachMenuDialog extends Dialog {

    protected TextView cancelOption;
    protected TextView cameraOption;
    protected TextView photoOption;

    private AttachMenuCallback callback;
    /**
     * Set to true by the camera and photo handlers before they call dismiss(), so dismiss() skips
     * the "3" report.
     */
    protected boolean selectedByUser = false;

    public AttachMenuDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback runs after the dialog is closed, and only when no option was picked and a
        // callback has been set.
        if (callback != null && !selectedByUser)
            callback.onAttachTypeSelected("3");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attach_menu_layout);
        cancelOption = (TextView) findViewById(R.id.tv_cancel);
        photoOption = (TextView) findViewById(R.id.tv_photo);
        cameraOption = (TextView) findViewById(R.id.tv_camera);

        cameraOption.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Carmera));
        photoOption.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.photo_library));
        cancelOption.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.cancel));
        // Reset on creation so a fresh dialog starts with no recorded pick.
        selectedByUser = false;

        photoOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedByUser = true;
                if (callback != null)
                    callback.onAttachTypeSelected("2");
                // dismiss() runs after the "2" report, and because selectedByUser is already true
                // it adds no "3" report.
                dismiss();
            }
        });
        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedByUser = true;
                if (callback != null)
                    callback.onAttachTypeSelected("1");
                dismiss();
            }
        });
        cancelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves selectedByUser false, so dismiss() itself reports "3".
                dismiss();
            }
        });
    }

    public void setCallback(AttachMenuCallback callback) {
        this.callback = callback;
    }

    public interface AttachMenuCallback {
        void onAttachTypeSelected(String attachType);
    }
}
