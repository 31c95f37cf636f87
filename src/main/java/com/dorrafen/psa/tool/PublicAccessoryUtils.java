/*
 * An attachment row built on AccessoryLayout that shows either a photo button for adding an
 * attachment or an underlined name that opens it, along with a delete button. Existing attachments
 * arrive through setAccessoryData, which records url, path, name and type and then refreshes
 * visibility. New ones arrive through loadFromIntent, whose sign extra marks a document ("2") or
 * an image ("1"). Images whose file name contains "http" are copied to a sibling file named after
 * the decoded last path segment, and getFile then returns that copy. Deleting clears the local
 * file state and sets the status to "3", which getPhotoStatus reports until a file is present
 * again.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.image.AccessoryLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;

public class PublicAccessoryUtils extends AccessoryLayout implements View.OnClickListener {

    /**
     * Holds the renamed copy made by prepareDisplayName; isRemote decides whether getFile returns
     * this copy instead of file.
     */
    private File copiedFile;
    private boolean isRemote;

    public PublicAccessoryUtils(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publicdetailaccessory_layout;
    }

    @Override
    protected void initViews() {
        // 初始化视图
        resText.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.attachname));
    }

    @Override
    protected void initData() {
        // 初始化监听器
        photoView.setOnClickListener(this);
        accessoryText.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * With neither a name nor a url, only the photo button shows and the row's visibility follows
     * visible. Otherwise the text shows url, or name when url is empty, and loses its underline
     * and click handling when name is empty. A non-deletable row then hides and disables both
     * buttons, whichever branch ran.
     */
    private void updateViewState() {
        // 附件名称显示
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(url)) {
            accessoryText.setVisibility(View.INVISIBLE);
            deleteView.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);

            if (visible) {
                accessoryLayout.setVisibility(View.VISIBLE);
            } else {
                accessoryLayout.setVisibility(View.GONE);
            }
        } else {
            accessoryLayout.setVisibility(View.VISIBLE);
            accessoryText.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            accessoryText.setText(url);
            accessoryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            if (TextUtils.isEmpty(url)) {
                accessoryText.setText(name);
            }
            if (TextUtils.isEmpty(name)) {
                accessoryText.getPaint().setFlags(0);
                accessoryText.setEnabled(false);
            }
        }

        // 删除按钮
        if (!deletable) {
            deleteView.setVisibility(GONE);
            photoView.setVisibility(GONE);
            deleteView.setEnabled(false);
            photoView.setEnabled(false);
        } else {
            deleteView.setEnabled(true);
            photoView.setEnabled(true);
        }

    }


    // 拍照返回数据
    public void loadFromIntent(Intent data) {
        // extras is not null-checked. bitmapPath goes into hint and later serves as the preview
        // path, pcreturnbitfile is the image file, file is the document FileInfo, and sign picks
        // the branch in refreshPhotoView.
        if (data == null) return;
        Bundle extras = data.getExtras();
        hint = extras.getString("bitmapPath", "");
        file = (File) extras.getSerializable("pcreturnbitfile");
        fileInfo = extras.getParcelable("file");
        remark = extras.getString("sign", "");//接收标记
        refreshPhotoView();
    }

    private void refreshPhotoView() {
        // For a document, file is rebuilt from fileInfo's path, so fileInfo must be present. An
        // image is shown only if its file exists, and any other sign changes nothing.
        if ("2".equals(remark)) {
            // 文档返回
            accessoryText.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            accessoryText.setText(fileInfo.getName());
            file = new File(fileInfo.getPath());
            accessoryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            accessoryText.setEnabled(true);
        } else if ("1".equals(remark)) {
            // 图片返回
            if (file != null && file.exists()) {
                String fileName = prepareDisplayName();
                accessoryText.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                accessoryText.setText(fileName);
                accessoryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                accessoryText.setEnabled(true);
            }
        }
    }

    private String prepareDisplayName() {
        String fileName = file.getName();
        String fileParent = file.getParent();
        // The decoded name is cut after its last slash, so a name that decodes to a path ending in
        // "/pic.jpg" becomes "pic.jpg", and the copy goes into the same directory under that name.
        // Decoding and copy failures are only printed, and copiedFile is set even when the copy
        // failed.
        if (fileName.contains("http")) {
            isRemote = true;
            try {
                fileName = URLDecoder.decode(file.getName(), "utf-8");
                if (fileName.contains("/")) {
                    int index = fileName.lastIndexOf("/");
                    fileName = fileName.substring(index + 1);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String newPath = fileParent + "/" + fileName;
            copiedFile = new File(newPath);
            try {
                copyFile(file, copiedFile); // 复制到新路径、文件名 [重命名文件]
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isRemote = false;
        }
        return fileName;
    }

    // 复制文件
    private void copyFile(File srcFile, File tarFile) throws IOException {
        // From API 26 Files.copy is used, which throws when the target already exists; on older
        // versions the file is streamed in 8 KB blocks and the target is overwritten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Files.copy(srcFile.toPath(), tarFile.toPath());
        } else {
            try (InputStream in = new FileInputStream(srcFile);
                 OutputStream out = new FileOutputStream(tarFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }

    /**
     * type is stored as mimeType, which getPhotoStatus returns when no local file exists.
     */
    public void setAccessoryData(String url, String path, String name, String type, boolean deletable) {
        mimeType = type;
        this.name = name;
        this.path = path;
        this.url = url;
        this.deletable = deletable;
        updateViewState();
    }

    public File getFile() {
        if (isRemote) {
            return copiedFile;
        }
        return file;
    }

    /**
     * With an existing local file, the status is "1" when name is empty and "2" otherwise; with
     * none, it returns the last stored mimeType, such as "3" after a delete.
     */
    public String getPhotoStatus() {
        if (file != null && file.exists()) {
            if (TextUtils.isEmpty(name)) {
                mimeType = "1";
            } else {
                mimeType = "2";
            }
        }
        return mimeType;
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
                    if ("2".equals(remark)) {
                        // 文档
                        new BusDocumentHelper(getContext(), fileInfo.getName(), fileInfo.getPath());
                    } else if ("1".equals(remark)) {
                        // 图片的预览
                        Intent intent = new Intent(getContext(), ImageActivity.class);
                        intent.putExtra("filePath", hint);
                        intent.putExtra("imageSign", "1");
                        getContext().startActivity(intent);
                    }
                } else {
                    new BusDocumentHelper(getContext(), name, path, null);
                }
                break;
            case R.id.ivDelete:
                // file and copiedFile are dropped only when they still exist on disk, and the
                // files themselves are not deleted.
                if (file != null && file.exists()) {
                    file = null;
                }
                if (copiedFile != null && copiedFile.exists()) {
                    copiedFile = null;
                }
                isRemote = false;
                fileInfo = null;
                hint = "";
                accessoryText.setVisibility(View.INVISIBLE);
                deleteView.setVisibility(View.INVISIBLE);
                photoView.setVisibility(View.VISIBLE);
                mimeType = "3";
                accessoryText.setText("");
                break;
        }
    }


    /**
     * When enabled, the row shows, and the text's current content decides between the photo button
     * and the name with its delete button. When disabled, an empty row is hidden entirely only if
     * visibleRequired is true; otherwise just the two buttons are hidden, and both buttons are
     * disabled either way.
     */
    public void setEnabledClick(boolean visibleRequired, boolean enabled) {
        String content = accessoryText.getText().toString();
        Log.i("tag", "setEnabled==" + content);
        if (enabled == true) {
            accessoryLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(content)) {
                accessoryText.setVisibility(View.INVISIBLE);
                deleteView.setVisibility(View.INVISIBLE);
                photoView.setVisibility(View.VISIBLE);
            } else {
                accessoryText.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
            }
            deleteView.setEnabled(true);
            photoView.setEnabled(true);
        } else {
            if (TextUtils.isEmpty(content) && visibleRequired == true) {
                accessoryLayout.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(GONE);
                photoView.setVisibility(GONE);
            }
            deleteView.setEnabled(false);
            photoView.setEnabled(false);
        }
    }

    public PublicAccessoryUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
