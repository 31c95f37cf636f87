/*
 * Shows one task attachment image in a zoomable TouchImageView. The image is loaded by ImageLoader
 * from the stored server base path joined to the attachment's photo path. Everything it needs
 * comes through the three-argument constructor. The no-argument constructor leaves the attachment
 * and loader unset, and initView then shows nothing.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.TouchImageView;

public class TaskManagerPhotoFragment extends Fragment {


    private TouchImageView photoView;
    private TaskManagerAttachModel attach;
    private Context context;
    private ImageLoader imageLoader;
    private String basePath = "";

    public TaskManagerPhotoFragment() {
    }

    @SuppressLint("ValidFragment")
	public TaskManagerPhotoFragment(Context context, TaskManagerAttachModel attach, boolean isTask) {
        this.context = context;
        this.attach = attach;

        //初始化图片下载类
        ImageCacheConfig cache = new ImageCacheConfig(context);
        // The loader is built on the memory and disk caches from ImageCacheConfig.
        imageLoader = new ImageLoader(context, cache.getMemoryCache(), cache.getDiskCache());
        String serve = CookieTool.SessionKeys.loginUrl;
        // The stored login URL becomes the base of every image address: basePath, then "/", then
        // the photo path.
        basePath = CookieTool.getValue(context, serve, serve, Context.MODE_MULTI_PROCESS);
    }

    protected void initView(View view) {
        photoView = (TouchImageView) view.findViewById(R.id.document_exhibition_touchImage);
        // A fragment recreated by the system has no attachment, so the view stays empty.
        if (attach == null) {
            return;
        }
        Logger.getLogger("dasdddddddadsasdasda").log(".............=" + attach.getPhotopath());
        // An empty photo path skips the load and leaves the view blank.
        if(!TextUtils.isEmpty(attach.getPhotopath())) {
        	imageLoader.displayImage(photoView, basePath +"/"+ attach.getPhotopath(), true);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        // Keeps the context given to the constructor and falls back to the activity only when none
        // was given.
        if (context == null) {
            this.context = activity;
        }
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taskmanagerphotoshow, container, false);
        initView(view);
        return view;
    }
}
