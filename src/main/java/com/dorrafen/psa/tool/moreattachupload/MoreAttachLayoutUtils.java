/*
 * Concrete attachment list that registers itself as the static defaultLayout and fills, edits and
 * reads back the rows of MoreAttachLayout. Rows carry isViewSign "0" for one header, "1" for
 * attachments and "2" for a trailing add row, which exists only when the source mode is "0" or
 * "3". replaceAttachments and handleResult build or extend the list. The setMode variants move the
 * add row to the end for a new mode and inform the adapter. The getters split rows into new local
 * files, kept rows and deleted ids.
 */
package com.dorrafen.psa.tool.moreattachupload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.donkingliang.imageselector.entry.Image;
import com.dorrafen.psa.R;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.filelist.util.FileUtils;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MoreAttachLayoutUtils extends MoreAttachLayout {

    /**
     * Row kinds stored in isViewSign; base-class code compares against the literal "2", so addSign
     * has to stay "2".
     */
    public String headerSign = "0";
    public String attachSign = "1";
    public String addSign = "2";

    public MoreAttachLayoutUtils(Context context) {
        super(context);
        // The newest instance replaces any earlier one as the target of the static helpers.
        defaultLayout = this;
    }

    public MoreAttachLayoutUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultLayout = this;
    }

    public void setAttachList(String source, List<MoreAttachModel> docList) {
        replaceAttachments(source, docList, true);
    }

    /**
     * Clears both lists, so pending deletions are forgotten, then adds the header, the given
     * documents and, for source "0" or "3", the add row. Example: source "1" with two documents
     * gives [header, doc, doc]; source "0" gives [header, doc, doc, add]. The incoming models are
     * relabelled in place.
     */
    private void replaceAttachments(String source, List<MoreAttachModel> docList, boolean showOnLine) {
        sourceType = source;
        attachModels.clear();
        deletedModels.clear();

        MoreAttachModel header = new MoreAttachModel();
        header.setIsViewSign(headerSign);
        // showOnLine is carried only on the header row.
        header.setShowOnLine(showOnLine);
        attachModels.add(header);

        if (null != docList && docList.size() > 0) {
            for (MoreAttachModel attachModel : docList) {
                attachModel.setIsViewSign(attachSign);
                if (FileUtils.endsWithAny(attachModel.getAttachformat(), new String[]{})) {
                    attachModel.setAttachtype("1");
                } else {
                    attachModel.setAttachtype("2");
                }
            }
            attachModels.addAll(docList);
        }

        if ("0".equals(source) || "3".equals(source)) {
            MoreAttachModel add = new MoreAttachModel();
            add.setIsViewSign(addSign);
            attachModels.add(add);
        }

        adapter.setMode(source);
    }

    /**
     * Returns true as soon as one attachment row is found. When none is, the current mode is
     * reapplied with notify true, which re-adds the add row where the mode allows, and then false
     * is returned.
     */
    public boolean hasAttachments() {
        boolean b = false;
        for (MoreAttachModel attachModel : attachModels) {
            if (attachSign.equals(attachModel.getIsViewSign())) {
                b = true;
                break;
            }
        }

        if (!b) {
            setModeAndNotify(sourceType, true);
        }

        return b;
    }

    /**
     * Rows with no attachid but with a local attachorgpath count as new files to add.
     */
    public ArrayList<File> getAddAttachList() {
        ArrayList<File> files = new ArrayList<>();
        for (MoreAttachModel attachModel : attachModels) {
            if (TextUtils.isEmpty(attachModel.getAttachid())
                    && !TextUtils.isEmpty(attachModel.getAttachorgpath())) {
                files.add(new File(attachModel.getAttachorgpath()));
            }
        }
        return files;
    }

    /**
     * Selects rows by a non-empty attachsize; handleResult sets a size on every row it adds.
     */
    public List<MoreAttachModel> getAttachList() {
        List<MoreAttachModel> list = new ArrayList<>();
        for (MoreAttachModel attachModel : attachModels) {
            if (!TextUtils.isEmpty(attachModel.getAttachsize())) {
                list.add(attachModel);
            }
        }
        return list;
    }

    /**
     * deletedModels only receives rows with an id; this check repeats that guard.
     */
    public List<String> getDeleteAttachList() {
        List<String> ids = new ArrayList<>();
        for (MoreAttachModel attachModel : deletedModels) {
            if (!TextUtils.isEmpty(attachModel.getAttachid()))
                ids.add(attachModel.getAttachid());
        }
        return ids;
    }

    /**
     * Unlike getAddAttachList, this keeps every row with a local path, whether or not it already
     * has an attachid.
     */
    public ArrayList<File> getInvoiceAddAttachList() {
        ArrayList<File> files = new ArrayList<>();
        for (MoreAttachModel attachModel : attachModels) {
            if (!TextUtils.isEmpty(attachModel.getAttachorgpath())) {
                files.add(new File(attachModel.getAttachorgpath()));
            }
        }
        return files;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter this layout's
     * rows.
     */
    public List<MoreAttachModel> getMoreAttachList() {
        if (null == attachModels)
            return new ArrayList<>();
        return attachModels;
    }

    public void setAttachListOnline(String source, List<MoreAttachModel> docList, boolean showOnLine) {
        replaceAttachments(source, docList, showOnLine);
    }

    /**
     * Adds rows from a picker result according to the "sign" extra: "2" adds one FileInfo
     * document, "1" one File and "3" a list of images, while other values add nothing. Each row
     * keeps the sign as its attachtype, which openAttach uses to tell "2" documents from images.
     * The add row is then moved to the end, or dropped when the mode is not "0" or "3".
     */
    public void handleResult(Intent data) {
        if (null == data)
            return;

        Bundle bundle = data.getExtras();
        File file = (File) bundle.getSerializable("pcreturnbitfile");
        FileInfo fileInfo = bundle.getParcelable("file");
        ArrayList<Image> images = bundle.getParcelableArrayList("images");
        String sign = bundle.getString("sign", "");

        if ("2".equals(sign)) {
            String attachname = fileInfo.getName();
            String attachpath = fileInfo.getPath();
            MoreAttachModel attachModel = new MoreAttachModel();
            attachModel.setAttachsize(FileUtils.formatSize(fileInfo.getSize()));
            attachModel.setAttachname(attachname);
            attachModel.setAttachpath(attachpath);
            attachModel.setAttachorgpath(attachpath);
            attachModel.setIsViewSign(attachSign);
            attachModel.setAttachtype(sign);
            attachModels.add(attachModel);
        } else if ("1".equals(sign)) {
            // A missing or no longer existing file adds nothing.
            if (null != file && file.exists()) {
                String attachname = getDisplayName(file);
                // The stored path joins the parent directory with the display name, which differs
                // from the real file name when the name was URL-decoded.
                String attachpath = file.getParent() + "/" + attachname;
                MoreAttachModel attachModel = new MoreAttachModel();
                attachModel.setAttachsize(FileUtils.formatSize(file.length()));
                attachModel.setAttachname(attachname);
                attachModel.setAttachpath(attachpath);
                attachModel.setAttachorgpath(attachpath);
                attachModel.setIsViewSign(attachSign);
                attachModel.setAttachtype(sign);
                attachModels.add(attachModel);
            }
        } else if ("3".equals(sign)) {
            if (null != images && images.size() > 0) {
                for (Image image : images) {
                    String attachname = image.getName();
                    String attachpath = image.getPath();
                    MoreAttachModel attachModel = new MoreAttachModel();
                    attachModel.setAttachname(attachname);
                    attachModel.setAttachpath(attachpath);
                    attachModel.setAttachorgpath(attachpath);
                    attachModel.setIsViewSign(attachSign);
                    attachModel.setAttachtype(sign);
                    attachModel.setAttachsize(FileUtils.formatSize(image.getSize()));
                    attachModels.add(attachModel);
                }
            }
        }

        for (int i = 0; i < attachModels.size(); i++) {
            MoreAttachModel att = attachModels.get(i);
            if ("2".equals(att.getIsViewSign())) {
                attachModels.remove(att);
                break;
            }
        }

        if ("0".equals(sourceType) || "3".equals(sourceType)) {
            MoreAttachModel add = new MoreAttachModel();
            add.setIsViewSign(addSign);
            attachModels.add(add);
        }

        adapter.setMode(sourceType);
    }

    private String getDisplayName(File fromFile) {
        String path = fromFile.getName();
        if (path.contains("http")) {
            try {
                path = URLDecoder.decode(fromFile.getName(), "utf-8");
                if (path.contains("/")) {
                    int index = path.lastIndexOf("/");
                    path = path.substring(index + 1);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Removes the first add row and re-adds it only for "0" or "3", so the add row ends up last or
     * absent. The three setMode variants differ only in the adapter call they make.
     */
    public void setMode(String source) {
        // 重置列表
        sourceType = source;

        for (int i = 0; i < attachModels.size(); i++) {
            MoreAttachModel att = attachModels.get(i);
            if ("2".equals(att.getIsViewSign())) {
                attachModels.remove(att);
                break;
            }
        }

        if ("0".equals(source) || "3".equals(source)) {
            MoreAttachModel add = new MoreAttachModel();
            add.setIsViewSign(addSign);
            attachModels.add(add);
        }

        adapter.setMode(source);
    }

    public void setModeAndNotify(String source, boolean notify) {
        // 重置列表
        sourceType = source;

        for (int i = 0; i < attachModels.size(); i++) {
            MoreAttachModel att = attachModels.get(i);
            if ("2".equals(att.getIsViewSign())) {
                attachModels.remove(att);
                break;
            }
        }

        if ("0".equals(source) || "3".equals(source)) {
            MoreAttachModel add = new MoreAttachModel();
            add.setIsViewSign(addSign);
            attachModels.add(add);
        }

        // Passes notify through to the adapter's highlight update; hasAttachments calls this with
        // true.
        adapter.updateModeHighlight(source, notify);
    }

    public void setModeAndRefresh(String source, boolean notify) {
        // 重置列表
        sourceType = source;

        for (int i = 0; i < attachModels.size(); i++) {
            MoreAttachModel att = attachModels.get(i);
            if ("2".equals(att.getIsViewSign())) {
                attachModels.remove(att);
                break;
            }
        }

        if ("0".equals(source) || "3".equals(source)) {
            MoreAttachModel add = new MoreAttachModel();
            add.setIsViewSign(addSign);
            attachModels.add(add);
        }

        // Same list change, then the adapter's must-mark mode with the notify flag.
        adapter.setModeWithMustMark(source, notify);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_attach_layout;
    }

    /**
     * Both hooks are empty; all setup happens in the base constructor.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

}
