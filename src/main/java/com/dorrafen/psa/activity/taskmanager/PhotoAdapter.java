/*
 * Grid adapter that shows each attachment's photo path as a square, centre-cropped thumbnail
 * loaded by Glide. A null list counts as empty.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Thumbnails of a chat entry's photo attachments.
 */
class PhotoAdapter extends BaseAdapter {
	private Context context;
	private List<TaskManagerAttachModel> photos;

	public PhotoAdapter(Context context, List<TaskManagerAttachModel> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public TaskManagerAttachModel getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are expected to be ImageViews made by this adapter.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The side is a quarter of the screen width; on a 1080-pixel-wide display each cell is
			// 270 by 270.
			int size = context.getResources().getDisplayMetrics().widthPixels / 4;
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Runs on every bind, including recycled views, so the view's previous image is replaced
		// by this position's photo.
		Glide.with(context).load(getItem(position).getPhotopath()).into(imageView);
		return imageView;
	}
}
