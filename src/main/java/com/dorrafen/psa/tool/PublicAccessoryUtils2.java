/*
 * A variant of the attachment row, built on AccessoryLayout2, with the same add, open and delete
 * buttons. It keeps its state in the parent's fields under different names: fileSize carries the
 * "1" image or "2" document marker, remark holds the image preview path, filePath decides the
 * status, and status is the value getPhotoStatus returns. Deleting drops the file references and
 * sets status to "3".
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;

import java.io.File;

public class PublicAccessoryUtils2 extends AccessoryLayout2 implements View.OnClickListener {

    private File copiedFile;
    private boolean isRemote;

    public PublicAccessoryUtils2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publicdetailaccessory_layout2;
    }

    @Override
    protected void initData() {
    }

    /**
     * Wires the photo, name and delete views to onClick; initData does nothing in this class.
     */
    @Override
    protected void initListeners() {
        ivPhoto.setOnClickListener(this);
        accessoryText.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    /**
     * Returns copiedFile while isRemote is true, and file otherwise.
     */
    public File getFile() {
        if (isRemote) {
            return copiedFile;
        }
        return file;
    }

    /**
     * With an existing file, the status is "1" when filePath is empty and "2" otherwise; without
     * one, it returns the last stored status, such as "3" after a delete.
     */
    public String getPhotoStatus() {
        if (file != null && file.exists()) {
            if (TextUtils.isEmpty(filePath)) {
                status = "1";
            } else {
                status = "2";
            }
        }
        return status;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoto:
                PublicTakePhotoActivity.launch((Activity) getContext());
                break;
            case R.id.tvAccessory:
                // 打开附件
                if (file != null) {
                    if ("2".equals(fileSize)) {
                        // 文档
                        new BusDocumentHelper(getContext(), fileInfo.getName(), fileInfo.getPath());
                    } else if ("1".equals(fileSize)) {
                        // 图片的预览
                        Intent intent = new Intent(getContext(), ImageActivity.class);
                        intent.putExtra("filePath", remark);
                        intent.putExtra("imageSign", "1");
                        getContext().startActivity(intent);
                    }
                } else {
                    new BusDocumentHelper(getContext(), filePath, fileName,null);
                }
                break;
            case R.id.ivDelete:
                // Only the references are dropped, and only for files that still exist; nothing is
                // deleted from disk.
                if (file != null && file.exists()) {
                    file = null;
                }
                if (copiedFile != null && copiedFile.exists()) {
                    copiedFile = null;
                }
                isRemote = false;
                fileInfo = null;
                remark = "";
                accessoryText.setVisibility(View.INVISIBLE);
                ivDelete.setVisibility(View.INVISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
                status = "3";
                accessoryText.setText("");
                break;
        }
    }

    /**
     * Enabled shows the layout and picks the photo button or the name from the current text.
     * Disabled hides the whole row only when it is empty and visibleRequired is true; otherwise it
     * hides just the two buttons, and both buttons are disabled either way.
     */
    public void setEnabledClick(boolean visibleRequired, boolean enabled) {
        String content = accessoryText.getText().toString();
        Log.i("tag", "setEnabled==" + content);
        if (enabled == true) {
            accessoryLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(content)) {
                accessoryText.setVisibility(View.INVISIBLE);
                ivDelete.setVisibility(View.INVISIBLE);
                ivPhoto.setVisibility(View.VISIBLE);
            } else {
                accessoryText.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                ivPhoto.setVisibility(View.GONE);
            }
            ivDelete.setEnabled(true);
            ivPhoto.setEnabled(true);
        } else {
            if (TextUtils.isEmpty(content) && visibleRequired == true) {
                accessoryLayout.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(GONE);
                ivPhoto.setVisibility(GONE);
            }
            ivDelete.setEnabled(false);
            ivPhoto.setEnabled(false);
        }
    }

    public PublicAccessoryUtils2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
