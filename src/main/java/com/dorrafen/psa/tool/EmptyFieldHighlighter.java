/*
 * Outlines an EditText with the read_stroke drawable whenever its trimmed text is empty, and
 * restores normalBackground once text is present. The same is done to a second TextView when that
 * field is set. bind stores the view and background and registers the watcher, which reads the
 * stored editText on every change.
 */
package com.dorrafen.psa.tool;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class EmptyFieldHighlighter {

    private EditText editText;
    private TextView secondaryView;
    private int normalBackground;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                editText.setBackgroundResource(R.drawable.read_stroke);
                if (secondaryView != null) {
                    secondaryView.setBackgroundResource(R.drawable.read_stroke);
                }
            } else if (normalBackground == 0) {
                editText.setBackgroundResource(0);
                if (secondaryView != null) {
                    secondaryView.setBackgroundResource(0);
                }
            } else {
                editText.setBackgroundResource(normalBackground);
                if (secondaryView != null) {
                    secondaryView.setBackgroundResource(normalBackground);
                }
            }
        }
    };

    /**
     * The highlight first appears after an edit, since nothing checks the text at bind time.
     */
    public void bind(EditText editText, int normalBackground) {
        this.editText = editText;
        editText.addTextChangedListener(watcher);
        this.normalBackground = normalBackground;
    }
}
