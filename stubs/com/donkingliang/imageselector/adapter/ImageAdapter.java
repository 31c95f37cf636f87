// Stands in for donkingliang ImageSelector's adapter.ImageAdapter: the image grid with its selection.
package com.donkingliang.imageselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private final Context context;
    private final int maxCount;
    private final boolean isSingle;
    private ArrayList<Image> images = new ArrayList<Image>();
    private final ArrayList<Image> selectImages = new ArrayList<Image>();
    private OnImageSelectListener selectListener;
    private OnItemClickListener itemClickListener;

    public ImageAdapter(Context context, int maxCount, boolean isSingle) {
        this.context = context;
        this.maxCount = maxCount;
        this.isSingle = isSingle;
    }

    public ArrayList<Image> getData() {
        return images;
    }

    public ArrayList<Image> getSelectImages() {
        return selectImages;
    }

    public void refresh(ArrayList<Image> data) {
        images = data == null ? new ArrayList<Image>() : data;
        notifyDataSetChanged();
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        selectListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(context);
        int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / 3 : ViewGroup.LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View masking = new View(context);
        masking.setBackgroundColor(Color.parseColor("#80000000"));
        frame.addView(masking, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView select = new ImageView(context);
        frame.addView(select, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new ViewHolder(frame, image, masking, select);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Image image = images.get(position);
        Glide.with(context).load(new File(image.getPath())).into(holder.image);
        setItemSelect(holder, selectImages.contains(image));
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectImages.contains(image)) {
                    unSelectImage(image);
                    setItemSelect(holder, false);
                } else if (isSingle) {
                    selectImages.clear();
                    selectImage(image);
                    notifyDataSetChanged();
                } else if (maxCount <= 0 || selectImages.size() < maxCount) {
                    selectImage(image);
                    setItemSelect(holder, true);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnItemClick(image, holder.getAdapterPosition());
                }
            }
        });
    }

    private void selectImage(Image image) {
        selectImages.add(image);
        if (selectListener != null) {
            selectListener.OnImageSelect(image, true, selectImages.size());
        }
    }

    private void unSelectImage(Image image) {
        selectImages.remove(image);
        if (selectListener != null) {
            selectListener.OnImageSelect(image, false, selectImages.size());
        }
    }

    private void setItemSelect(ViewHolder holder, boolean isSelect) {
        holder.select.setImageResource(isSelect ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        holder.masking.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View masking;
        final ImageView select;

        ViewHolder(View itemView, ImageView image, View masking, ImageView select) {
            super(itemView);
            this.image = image;
            this.masking = masking;
            this.select = select;
        }
    }

    public interface OnImageSelectListener {
        void OnImageSelect(Image image, boolean isSelect, int selectCount);
    }

    public interface OnItemClickListener {
        void OnItemClick(Image image, int position);
    }
}
