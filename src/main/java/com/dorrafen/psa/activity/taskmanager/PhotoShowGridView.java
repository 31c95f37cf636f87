/*
 * Shows one task-manager attachment as a photo thumbnail, a map location or a tappable file link,
 * depending on the type of the first model given to setData. The constructor inflates the layout,
 * finds the three sections, builds an image loader over memory and disk caches, and reads the
 * storage prefix from CookieTool. A tap on a file link stores the attachment path in attachPath
 * and calls getArrtchurl. That method fills fileName and mimeType and then opens an existing SD
 * card copy or starts a download. localFile, openFile and the download callback depend on those
 * fields being set first.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.FileOpener;
import com.dorrafen.psa.tool.FileTypeChecker;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.chatuidemo.ui.EaseBaiduMapActivity;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

public class PhotoShowGridView extends RelativeLayout{

    private LinearLayout photoLayout;
    private LinearLayout accessoryLayout;
    private LinearLayout locationLayout;
    private ImageView photoView;
    private   TextView accessoryText;
    private   TextView locationText;

    private ImageLoader imageLoader;
    /**
     * Base prefix read once in the constructor from the docEmp session value; thumbnails load from
     * storageDir + "/" + photopath.
     */
    private String storageDir = "";
    protected String attachPath = "";
    protected String fileName = "";
    protected String mimeType = "*/*";

    public PhotoShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 根据布局文件taskmanager_image.xml生成视图对象
        LayoutInflater.from(context).inflate(R.layout.taskmanager_image, this);

        accessoryLayout = (LinearLayout) this.findViewById(R.id.ll_accessory);
        photoLayout = (LinearLayout) this.findViewById(R.id.ll_photo);
        locationLayout = (LinearLayout) this.findViewById(R.id.ll_location);
        photoView = (ImageView) this.findViewById(R.id.iv_photo);
        accessoryText = (TextView) this.findViewById(R.id.tv_accessory);
        locationText = (TextView) this.findViewById(R.id.tv_location);

        ImageCacheConfig cacheConfig = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context,cacheConfig.getMemoryCache(),cacheConfig.getDiskCache());

        storageDir = CookieTool.getValue(getContext(), CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.docEmp, Context.MODE_MULTI_PROCESS);
    }

    private boolean fileExists() {
        File localFile = localFile();
        return localFile.exists();
    }

    private File localFile() {
        // Downloaded attachments are kept flat on the SD card under their flattened relative
        // path, so two attachments with the same name in different folders stay apart.
        String fullPath = DateUtil.getSdCardPath() + "/" + fileName;
        return new File(fullPath);
    }

    public void openFile(File file) {
        FileOpener.getInstance().openFile(getContext(), file, mimeType);
    }

    /**
     * Decides how to show the attachment at attachPath: images open in ImageActivity from a server
     * URL, and other files open from a local copy, downloaded first when none exists. attachPath
     * must be set before the call.
     */
    public void getArrtchurl() {
        // Everything after the last dot counts as the suffix, so "a/b.c/x.pdf" gives "pdf", and
        // a path with no dot gives the whole path.
        String suffix = attachPath.substring(attachPath.lastIndexOf(".")+1, attachPath.length());
        Logger.getLogger("dasdasdasdasd").log("suffix="+suffix);
        // The file name is the whole relative path flattened, e.g. "docs/2/report.pdf" gives
        // "docs_2_report.pdf"; fileName must be set before fileExists or downloadAttachment run.
        fileName = attachPath.replace("/", "_");
        Log.i("tag", "suffix=" + fileName);
        // Image attachments never touch the local file: the full-size viewer gets a URL built from
        // the relative path with a leading slash.
        if (FileTypeChecker.isImage(attachPath)) {
            String url = UrlBuilder.getInstance().buildUrl(getContext(), "/" + attachPath);
            Intent intent = new Intent(getContext(), ImageActivity.class);
            intent.putExtra("Photoorgpath", url);
            intent.putExtra("PREVIEW_BIG_IMG", true);
            getContext().startActivity(intent);
        }else {
            mimeType = DateUtil.getMimeType(suffix);
            // A local copy with the same flattened path is reused.
            if (fileExists()) {
                openFile(localFile());
            } else {
                downloadAttachment();
            }
        }
    }

    // 根据附件类型显示图片、位置或附件
    public void setData(final List<TaskManagerAttachModel> list) {
    	// Only element 0 is read, so the list must hold at least one model or get(0) throws
    	// IndexOutOfBoundsException. Type "0" shows a photo, "1" a location and "2" a file link;
    	// any other type leaves the sections as the layout set them.
    	String type = list.get(0).getType();
    	
    	 if ("0".equals(type)) {
    		 photoLayout.setVisibility(View.VISIBLE);
    		 accessoryLayout.setVisibility(View.GONE);
    		 locationLayout.setVisibility(View.GONE);
    		 String photopath = list.get(0).getPhotopath();
    		 final String a = list.get(0).getPhotoorgpath();
    		 imageLoader.displayImage(photoView,storageDir+"/"+photopath,true);
    		 photoView.setOnTouchListener(new OnTouchListener() {
         		
         		@Override
         		public boolean onTouch(View v, MotionEvent event) {
         			// Acting only on ACTION_UP starts one activity per tap; returning true on
         			// ACTION_DOWN is what keeps the later ACTION_UP coming to this listener.
         			if (event.getAction() == MotionEvent.ACTION_UP) {
         				// The full-size URL is rebuilt from the docEmp session value at touch time
         				// rather than from storageDir, so it uses the value current when tapped.
         				String url = CookieTool.getValue(getContext(), CookieTool.SessionKeys.docEmp,
         						CookieTool.SessionKeys.docEmp, Context.MODE_MULTI_PROCESS) + "/" + a;
         				Intent intent = new Intent(getContext(), ImageActivity.class);
         				intent.putExtra("Photoorgpath", url);
         				intent.putExtra("PREVIEW_BIG_IMG", true);
         				getContext().startActivity(intent);
         			}
         			return true;
         		}
         	});
		}else if ("1".equals(type)) {
			photoLayout.setVisibility(View.GONE);
			accessoryLayout.setVisibility(View.GONE);
			locationLayout.setVisibility(View.VISIBLE);
			final String a = list.get(0).getAddress();
			final String b = list.get(0).getLatitude();
			final String c = list.get(0).getLongitude();
			locationText.setText(a);
			locationText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty address disables the map; otherwise latitude and longitude must be
					// numeric strings, since Double.valueOf throws on text that is not a number.
					if (TextUtils.isEmpty(a)) {
						return;
					}
					Intent intent = new Intent(getContext(), EaseBaiduMapActivity.class);
					double latitude = Double.valueOf(b); 
					double longitude = Double.valueOf(c); 
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("address", a);
					getContext().startActivity(intent);
				}
			});
		}else if ("2".equals(type)) {
			photoLayout.setVisibility(View.GONE);
			accessoryLayout.setVisibility(View.VISIBLE);
			locationLayout.setVisibility(View.GONE);
			accessoryText.setText(list.get(0).getAttachname());
			accessoryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线  
			accessoryText.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// The path is read from the model on each tap into the field that
							// getArrtchurl and downloadAttachment read.
							attachPath = list.get(0).getAttachpath();
							getArrtchurl();
						}
						return true;
					}
				});
		}
    	
    }

    /**
     * Fetches the attachment from the URL UrlBuilder builds for "/" + attachPath; on success the
     * body is written under the SD card path as fileName, and the file is opened only when
     * writeBytes reports success.
     */
    private void downloadAttachment() {
        String url = UrlBuilder.getInstance().buildUrl(getContext(), "/"+attachPath);
        Logger.getLogger("dasdasdasdasd").log("url="+url);
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        HttpClientConfigurer.configure(client);
        client.setTimeout(3000);

        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                File localFile = DateUtil.createFile(DateUtil.getSdCardPath(), fileName);
                if (DateUtil.writeBytes(localFile, arg2)) {
                    openFile(localFile);
                }
            }

        });
    }

}
