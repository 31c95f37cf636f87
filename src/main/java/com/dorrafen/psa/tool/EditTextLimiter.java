/*
 * Caps the text length of one EditText. bindEditText stores the field and the limit and attaches a
 * TextWatcher; after any change that goes over the limit, the watcher cuts the text back to the
 * limit and shows a toast. The limit defaults to 255, and the toast text comes from
 * R.string.Exceed255.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrafen.psa.R;

public class EditTextLimiter {
    private EditText editText;
    private String exceedMessage = "";
    private int maxLength = 255;
    private Context context;

    public EditTextLimiter(Context context) {
        this.context = context; // 传入当前上下文环境
        exceedMessage = context.getResources().getString(R.string.Exceed255);
    }

    // 输入文本监听
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With a limit of 255, for example, pasting 300 characters leaves the first 255 with
            // the cursor at the end. The setText call fires this watcher again, but the length
            // then equals the limit, so it does not repeat. Text over the limit but no longer than
            // 10 characters is not cut, and the toast shows in both cases.
            if (editText.getText().length() > maxLength) {
                String content = editText.getText().toString();
                if (content != null && content.length() > 10) {
                    String subContent = content.substring(0, maxLength);
                    editText.setText(subContent);
                    editText.setSelection(subContent.length());
                }
                showToast(exceedMessage);
            }

            // 限制编辑文本内容最多显示多少字
            int num = maxLength;
            Editable editable = editText.getText();
            if (editable != null && editable.length() > 0) {
                int remainLength = num - editable.length();
            }
        }
    };

    /**
     * 绑定EditText并设置限制长度
     * @param editText EditText实例
     * @param length 最大长度
     */
    public void bindEditText(EditText editText, int length) {
        this.maxLength = length;
        this.editText = editText;
        editText.addTextChangedListener(watcher);
    }

    /**
     * Skips an empty message.
     */
    private void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
