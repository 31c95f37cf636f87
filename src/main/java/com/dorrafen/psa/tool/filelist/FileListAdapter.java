package com.dorrafen.psa.tool.filelist;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.filelist.util.FileUtils;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.util.List;

import quick.base.recycler.adapter.multiitem.MultiTypeQuickAdapter;
import quick.base.recycler.adapter.multiitem.QuickViewHolder;

public class FileListAdapter extends MultiTypeQuickAdapter<TypedItem, QuickViewHolder> {

    public FileListAdapter(List<TypedItem> data) {
        super(data);
        addItemType(1, R.layout.sdcard_fold_item);
        addItemType(2, R.layout.sdcard_file_item);
    }

    @Override
    protected void convert(QuickViewHolder helper, TypedItem item) {
        FileInfo fileInfo = (FileInfo) item.getData();
        helper.setText(R.id.tv_file_name,fileInfo.getName());

        int typedItem =  item.getItemType();
        if (typedItem  == 1) {

            Glide.with(context)
                    .load(R.drawable.sdcard_fold)
                    .apply(new RequestOptions().fitCenter())
                    .into((ImageView) helper.getView(R.id.iv_file));
        } else {
            helper.setText(R.id.tv_file_size, FileUtils.formatSize(fileInfo.getSize()));
            if (FileUtils.endsWithAny(fileInfo.getName(),new String[]{})) {
                Glide.with(context)
                        .load(fileInfo.getPath())
                        .into((ImageView) helper.getView(R.id.iv_file));
            } else {
                Glide.with(context)
                        .load(FileUtils.getFileIconRes(context, fileInfo.getName()))
                        .apply(new RequestOptions().fitCenter())
                        .into((ImageView) helper.getView(R.id.iv_file));
            }
        }
    }
}
