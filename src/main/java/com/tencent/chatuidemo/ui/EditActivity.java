/*
 * Text editing screen that returns the edited text only after a save action succeeds. navToEdit
 * stores the save action in a static field and starts this activity for a result. The title,
 * default text and length limit travel as extras. Save passes the text to the action with a
 * TIMCallBack. An error shows a toast and leaves the screen open. Success returns the text under
 * "result" and finishes.
 */
package com.tencent.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.tencent.imsdk.TIMCallBack;

/**
 * 修改文本（如群名称）的界面
 */
public class EditActivity extends Activity {

    /**
     * Static because an interface object cannot travel in the intent. It holds whatever action the
     * latest navToEdit call set, so opening a second edit replaces the first one's action.
     */
    private static EditInterface editAction;
    /**
     * Key under which the caller reads the saved text in onActivityResult.
     */
    private final static String RETURN_EXTRA = "result";
    private EditText input;

    /**
     * 跳转到编辑界面
     *
     * @param context       跳转的界面，也接收结果
     * @param title         标题
     * @param defaultString 默认值
     * @param requestCode   请求码
     * @param action        保存时的操作
     * @param lenLimit      最大长度
     */
    public static void navToEdit(Activity context, String title, String defaultString, int requestCode, EditInterface action, int lenLimit) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("default", defaultString);
        intent.putExtra("length", lenLimit);
        // The action is stored before the start, so it is already set when onCreate wires the save
        // button.
        editAction = action;
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_edit_activity);
        ((TextView) findViewById(R.id.edit_title)).setText(getIntent().getStringExtra("title"));
        input = (EditText) findViewById(R.id.edit_input);
        int lenLimit = getIntent().getIntExtra("length", 0);
        // A limit of 0, or no "length" extra, means no length filter. With 20, typing stops at 20
        // characters.
        if (lenLimit > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenLimit)});
        }
        String defaultString = getIntent().getStringExtra("default");
        if (defaultString != null) {
            input.setText(defaultString);
            // Puts the cursor after the default text so typing appends to it.
            input.setSelection(input.getText().length());
        }
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the action has been cleared, save does nothing.
                if (editAction == null) {
                    return;
                }
                editAction.onEdit(input.getText().toString(), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Toast.makeText(EditActivity.this, s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        // Success reads the input again rather than reusing the text passed to
                        // onEdit.
                        Intent intent = new Intent();
                        intent.putExtra(RETURN_EXTRA, input.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the action only when the screen is really closing, so recreating it, for example
        // on rotation, keeps the action.
        if (isFinishing()) {
            editAction = null;
        }
    }

    public interface EditInterface {
        void onEdit(String text, TIMCallBack callBack);
    }
}
