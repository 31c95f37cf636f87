/*
 * A yes/no confirmation dialog with a name line and a description line, plus a static slot that
 * lets showSingle keep only one such dialog visible. Views are looked up in onCreate, which
 * Android runs when the dialog is first shown, so setInfo works only after that point. The OK
 * button calls the registered ConfirmListener with an empty string and then closes, while cancel
 * just closes.
 */
package com.dorrafen.psa.activity.timesheet.state;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.util.ArrayList;

public class ConfirmDialog extends Dialog {
    /**
     * Holds the dialog last passed to showSingle and is shared by every instance.
     */
    private static ConfirmDialog current;

    private ConfirmListener listener;
    protected TextView cancelButton;
    protected TextView okButton;
    protected TextView nameText;
    protected TextView descText;

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        new ArrayList<>();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_dialog_layout);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        okButton = (TextView)findViewById(R.id.tv_ok);
        nameText = (TextView) findViewById(R.id.tv_name);
        descText = (TextView) findViewById(R.id.tv_desc);

        okButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.yes));
        cancelButton.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.no));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set before OK is tapped, since it is called without a null
                // check.
                listener.onConfirm("");
                ConfirmDialog.this.dismiss();
            }
        });
    }

    public void setInfo(String name, String desc) {
        nameText.setText(name);
        descText.setText(desc);
    }

    /**
     * Closes the previously tracked dialog if it is a different one, then records and shows the
     * given dialog; any exception from dismiss or show is swallowed.
     */
    public void showSingle(ConfirmDialog dialog) {
        try {
            if (current != null) {
                if (current != dialog) {
                    current.dismiss();
                }
            }
            current = dialog;
            dialog.show();
        } catch (Exception e) {
        }
    }

    public interface ConfirmListener {
        void onConfirm(String orderId);
    }

}
