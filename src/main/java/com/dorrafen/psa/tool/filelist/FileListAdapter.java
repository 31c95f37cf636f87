/*
 * Renders TypedItem entries that wrap FileInfo objects as folder or file rows. The row layout is
 * chosen from the item type, and the row icon is loaded with Glide.
 */
package com.dorrafen.psa.tool.filelist;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.filelist.util.FileUtils;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FileListAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {

    public FileListAdapter(List<TypedItem> data) {
        super(data);
        // Type 1 maps to the folder row layout and type 2 to the file row layout, and convert
        // relies on the same numbers.
        addItemType(1, R.layout.sdcard_fold_item);
        addItemType(2, R.layout.sdcard_file_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypedItem item) {
        // Every item must carry a FileInfo, or this cast fails.
        FileInfo fileInfo = (FileInfo) item.getData();
        helper.setText(R.id.tv_file_name,fileInfo.getName());

        int typedItem =  item.getItemType();
        // Type 1 shows a fixed folder icon and no size. Any other type is treated as a file and
        // shows its formatted size.
        if (typedItem  == 1) {

            Glide.with(mContext)
                    .load(R.drawable.sdcard_fold)
                    .apply(new RequestOptions().fitCenter())
                    .into((ImageView) helper.getView(R.id.iv_file));
        } else {
            helper.setText(R.id.tv_file_size, FileUtils.formatSize(fileInfo.getSize()));
            // Files whose names match the masks load their own path as an image. All others get an
            // icon resource chosen from the file name.
            if (FileUtils.endsWithAny(fileInfo.getName(),new String[]{})) {
                Glide.with(mContext)
                        .load(fileInfo.getPath())
                        .into((ImageView) helper.getView(R.id.iv_file));
            } else {
                Glide.with(mContext)
                        .load(FileUtils.getFileIconRes(mContext, fileInfo.getName()))
                        .apply(new RequestOptions().fitCenter())
                        .into((ImageView) helper.getView(R.id.iv_file));
            }
        }
    }
}
