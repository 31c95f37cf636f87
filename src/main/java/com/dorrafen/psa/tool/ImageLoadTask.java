/*
 * Shows a progress bar while Glide fetches an image into the view, and hides the bar from the
 * request listener whatever the outcome. The view and bar are fixed at construction, so each call
 * to load reuses the same pair. The bar may be null, and every use of it checks for that first.
 */
package com.dorrafen.psa.tool;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads an image (a path or url) into a view while its progress bar shows, and hides the bar when
 * the image is there or could not be loaded.
 */
public class ImageLoadTask {

    private ImageView imageView;
    private ProgressBar progressBar;

    public ImageLoadTask(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    public void load(String url, RequestOptions options) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The request is tied to the image view's context, so Glide follows that view's lifecycle;
        // the options are applied as given, with no defaults added here.
        Glide.with(imageView.getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                hideProgress();
                // Returning false leaves failure handling to Glide, so any error image set in the
                // options still reaches the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                hideProgress();
                // Returning false lets Glide put the drawable into the image view itself;
                // returning true would leave the view unchanged.
                return false;
            }
        }).into(imageView);
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
