/*
 * Single-attachment widget built on AccessoryLayout: a photo button launches
 * PublicTakePhotoActivity, the file name text opens the attachment, and a delete button clears it.
 * onClick works on the inherited file, fileInfo, path, name, url, remark and mimeType state, which
 * getFile and getPhotoStatus read back. setEnabledClick switches between an editable and a
 * read-only look depending on whether a name is shown.
 */
package com.dorrafen.psa.tool.moreattachupload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.ImageActivity;
import com.dorrafen.psa.tool.image.AccessoryLayout;

import java.io.File;

public class MoreAttachUtils extends AccessoryLayout implements OnClickListener {

    /**
     * When this is true, getFile returns photoFile instead of the inherited file; in this class
     * only the delete click resets it.
     */
    private boolean usePhotoFile;
    private File photoFile;

    public MoreAttachUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreAttachUtils(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publicdetailaccessory_layout;
    }

    @Override
    protected void initViews() {
        resText.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.attachname));
    }

    @Override
    protected void initData() {
        photoView.setOnClickListener(this);
        accessoryText.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public File getFile() {
        return usePhotoFile ? photoFile : file;
    }

    /**
     * With an existing file, mimeType becomes "1" when name is empty and "2" otherwise; with no
     * file the stored value is returned unchanged, for example "3" after a delete.
     */
    public String getPhotoStatus() {
        if (null != file && file.exists()) {
            if (TextUtils.isEmpty(name))
                this.mimeType = "1";
            else
                this.mimeType = "2";
        }
        return mimeType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPhoto:
                PublicTakePhotoActivity.launch((Activity) getContext());
                break;
            case R.id.tvAccessory:
                // A local file opens by remark: "2" opens as a document from fileInfo, "1" opens
                // in ImageActivity from path, and other remarks do nothing. Without a local file,
                // the remote name and url are opened.
                if (null != file) {
                    if ("2".equals(remark)) {
                        new BusDocumentHelper(getContext(), fileInfo.getName(), fileInfo.getPath());
                    } else if ("1".equals(remark)) {
                        Intent intent = new Intent(getContext(), ImageActivity.class);
                        intent.putExtra("filePath", path);
                        intent.putExtra("imageSign", "1");
                        getContext().startActivity(intent);
                    }

                } else {
                    new BusDocumentHelper(getContext(), name, url, null);
                }
                break;
            case R.id.ivDelete:
                // Clears every source of the attachment and shows the photo button again; mimeType
                // "3" marks this cleared state.
                if (null != file && file.exists()) {
                    file = null;
                }
                if (null != photoFile && photoFile.exists()) {
                    photoFile = null;
                }
                usePhotoFile = false;
                fileInfo = null;
                path = "";
                accessoryText.setVisibility(INVISIBLE);
                deleteView.setVisibility(INVISIBLE);
                photoView.setVisibility(VISIBLE);
                mimeType = "3";
                accessoryText.setText("");
                break;
        }
    }

    /**
     * When enabled, the layout is shown and either the delete or the photo button appears,
     * depending on whether a file name is displayed. When disabled, the whole layout is hidden
     * only if no name is shown and contentNull is true; otherwise only the two controls are hidden
     * and the name stays.
     */
    public void setEnabledClick(boolean contentNull, boolean enabled) {
        String fileName = accessoryText.getText().toString();
        Log.i("tag", "setEnabled==" + fileName);
        if (enabled) {
            accessoryLayout.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(fileName)) {
                accessoryText.setVisibility(INVISIBLE);
                deleteView.setVisibility(INVISIBLE);
                photoView.setVisibility(VISIBLE);
            } else {
                accessoryText.setVisibility(VISIBLE);
                deleteView.setVisibility(VISIBLE);
                photoView.setVisibility(GONE);
            }
            deleteView.setEnabled(true);
            photoView.setEnabled(true);
        } else {
            if (TextUtils.isEmpty(fileName) && contentNull) {
                accessoryLayout.setVisibility(GONE);
            } else {
                deleteView.setVisibility(GONE);
                photoView.setVisibility(GONE);
            }
            deleteView.setEnabled(false);
            photoView.setEnabled(false);
        }
    }
}
