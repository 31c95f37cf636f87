// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.chat.layout.input.InputLayout: the text input, send and "more" buttons under a chat.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.InputContentListener;

public class InputLayout extends LinearLayout {
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public EditText mTextInput;
    public Button mSendButton;
    public Button mMoreButton;
    private FrameLayout mMoreGroup;
    private BaseInputFragment mMoreInputFragment;
    private MessageHandler mMessageHandler;
    private InputContentListener mInputContentListener;
    private int mMoreGroupId;

    public InputLayout(Context context) {
        super(context);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        mTextInput = new EditText(getContext());
        mSendButton = new Button(getContext());
        mSendButton.setText("Send");
        mMoreButton = new Button(getContext());
        mMoreButton.setText("+");
        bar.addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mSendButton);
        bar.addView(mMoreButton);
        addView(bar);
        mMoreGroup = new FrameLayout(getContext());
        mMoreGroupId = View.generateViewId();
        mMoreGroup.setId(mMoreGroupId);
        mMoreGroup.setVisibility(GONE);
        addView(mMoreGroup);

        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "@" asks the listener for a member to mention.
                if (count == 1 && mInputContentListener != null && start < s.length()) {
                    char c = s.charAt(start);
                    if (c == '@' || c == '＠') {
                        mInputContentListener.getContent(s.toString(), false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTextInput.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                // Each mention placeholder "[name]" goes out as " @name ".
                for (int i = 0; i < FaceManager.nameList.size() && i < FaceManager.nameSendList.size(); i++) {
                    text = text.replace(FaceManager.nameList.get(i), FaceManager.nameSendList.get(i));
                }
                if (mMessageHandler != null) {
                    mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                }
                mTextInput.setText("");
                FaceManager.nameList.clear();
                FaceManager.nameSendList.clear();
                FaceManager.nameNList.clear();
            }
        });
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreGroup.setVisibility(mMoreGroup.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
        if (mMoreInputFragment != null) {
            mMoreInputFragment.setMessageHandler(handler);
        }
    }

    public void setInputContentListener(InputContentListener listener) {
        mInputContentListener = listener;
    }

    /** Puts the given fragment in the "more" panel in place of the kit's own actions. */
    public void replaceMoreInput(BaseInputFragment fragment) {
        mMoreInputFragment = fragment;
        fragment.setMessageHandler(mMessageHandler);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getFragmentManager().beginTransaction()
                    .replace(mMoreGroupId, fragment).commitAllowingStateLoss();
        }
    }

    public BaseInputFragment getMoreInputFragment() {
        return mMoreInputFragment;
    }
}
