/*
 * Loads images into ImageViews from a memory cache, then a disk file, then a download, off the
 * main thread. Each display method records in pendingViews the url a view now wants. It then shows
 * a cached bitmap or a placeholder and queues a LoadTask on a five-thread pool, unless that view
 * already waits for the same url. LoadTask decodes or downloads the image, fills the memory cache
 * and posts a DisplayTask to the main thread. Both tasks check pendingViews, so a view rebound to
 * another url does not get the older image.
 */
package com.dorrafen.psa.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader {

	/**
	 * Weak keys let a discarded view drop out of the map. The value is the last url asked for that
	 * view, and isStale compares against it.
	 */
	private Map<ImageView, String> pendingViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>()); // ImageView与url的对应关系

	private CacheConfig memoryCache; // 内存缓存
	private CacheSource diskCache; // 硬盘缓存
	/**
	 * Set by displayImage; other display methods reuse the last value.
	 */
	private boolean isThumbnail; // 是否为缩略图

	private ExecutorService executor; // 线程池

	/** Posts finished loads to the main thread, whatever Context the view was created with. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Guarded by its own monitor, because pool threads remove tasks while the caller adds them.
	 */
	private List<LoadTask> loadTasks = new ArrayList<LoadTask>(); // 任务列表
	
    private Context context;
	public ImageLoader(Context context, CacheConfig memoryCache, CacheSource diskCache) {
		this.memoryCache = memoryCache;
		this.diskCache = diskCache;
		this.context = context;
		executor = Executors.newFixedThreadPool(5);
	}

	class LoadTask implements Runnable {

		private String url;
		private ImageView view;
		private int resId;

		LoadTask(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}
		
		LoadTask(String url, ImageView view, int resId){
		    this.url = url;
            this.view = view;
            this.resId = resId;
		}
		
		public String getUrl(){
			return this.url;
		}

		@Override
		public void run() {
			// Checked before the slow load and again after it, so a view rebound in the meantime
			// gets no image from this task.
			if (isStale(view, url)) {
				removeTask(this);
				return;
			}

			Bitmap bitmap = loadBitmap(url);
			// The cache is filled even when the view has moved on, so a later request for this url
			// finds the bitmap.
			memoryCache.put(url, bitmap);

			if (isStale(view, url)) {
			    removeTask(this);
				return;
			}
			removeTask(this);
			DisplayTask displayTask = new DisplayTask(bitmap, view, url,resId);
			mainHandler.post(displayTask);
		}

	}

	/**
	 * 先从本地文件读取图片，没有则下载
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap loadBitmap(String url) {
		// The disk file for the url is tried first, and download is given the same file.
		// isThumbnail is read when the task runs, not when it was queued.
		File file = diskCache.getFile(url);
		Bitmap bitmap = BitmapDecoder.decodeFile(file, isThumbnail);
		if (bitmap != null)
			return bitmap;
		return BitmapDecoder.download(url, file, isThumbnail, context);
	}
	
	/**
	 * Deduplicates by url and view, so each view asking for a url gets a task of its own.
	 */
	private boolean hasTask(String url, ImageView view) {
		// A null url never matches, so each null request queues a new task.
		if(null == url){
			return false;
		}
		synchronized (loadTasks) {
			for (LoadTask task : loadTasks) {
				if (task != null && task.view == view && url.equals(task.getUrl())) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 为ImageView设置图片
	 * 
	 * @param imageView
	 * @param url
	 * @param isThumbnail
	 * @return 内存缓存中对应的bitmap，没有则返回null
	 */
	public Bitmap displayImage(ImageView imageView, String url,
			boolean isThumbnail) {
		// Stored on the loader, so the flag applies to every task that runs after this call.
		this.isThumbnail = isThumbnail;
		pendingViews.put(imageView, url); // 建立url和imageView相关联
		Bitmap bitmap = memoryCache.get(url);
		// A null bitmap clears the view before the placeholder is set below.
		imageView.setImageBitmap(bitmap);
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.icon_contact1);
			submitTask(url, imageView);
		}
		return bitmap;
	}
	
	/***
	 * 显示图片；缓存中没有图片且名字不为空时，在TextView中显示名字的缩写
	 * @param imageView
	 * @param tv
	 * @param name
	 * @param url
	 * @return 内存缓存中对应的bitmap，没有则返回null
	 */
	public Bitmap displayImageWithText(ImageView imageView, TextView tv, final String name, String url){
		pendingViews.put(imageView, url); // 建立url和imageView相关联
		Bitmap bitmap = memoryCache.get(url);
		// With no cached image and a non-empty name, the initials are shown and nothing is loaded;
		// the image is fetched only when the name is empty.
		if(null == bitmap){
			if(TextUtils.isEmpty(name)){
				imageView.setImageResource(R.drawable.icon_contact1);
				submitTask(url, imageView);
			}else{
				tv.setVisibility(View.VISIBLE);
				tv.setText(getInitials(name));
			}
		}else{
			tv.setVisibility(View.GONE);
			imageView.setImageBitmap(bitmap);
		}
		return bitmap;
	}
	
	public Bitmap displayImageWithRes(ImageView imageView, String url, int resId) {
        pendingViews.put(imageView, url); // 建立url和imageView相关联
        Bitmap bitmap = memoryCache.get(url);
        imageView.setImageBitmap(bitmap);
        // Like displayImage, but the given resource is both the placeholder and the image shown
        // when loading yields nothing.
        if (bitmap == null) {
            imageView.setImageResource(resId);
            submitTaskWithRes(url, imageView, resId);
        }
        return bitmap;
    }

	private Bitmap compressBitmap(Bitmap bitmap) {
		Bitmap result = null; // 最终返回的bitmap
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 定义字节输出流
		bitmap.compress(CompressFormat.PNG, 100, baos);
		if ((baos.toByteArray().length / 1024) > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			bitmap.compress(CompressFormat.PNG, 80, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true; // 只加载边界
		BitmapFactory.decodeStream(isBm, null, op);// 只读取尺寸，此时返回null
		op.inJustDecodeBounds = false;
		// 缩放图片的尺寸
		float w = op.outWidth;
		float h = op.outHeight;
		int be = 1;// be=1表示不缩放
		// The sample size is the longer side divided by 480 for landscape or by 800 for portrait,
		// truncated. For example, 1200x900 gives 1200/480 = 2.5, so 2, which halves each side. A
		// square image, or one within the limits, keeps 1.
		if (w > h && w > 480f) {
			be = (int) (w / 480f);
		} else if (w < h && h > 800f) {
			be = (int) (h / 800f);
		}
		if (be <= 0) {
			be = 1;
		}
		op.inSampleSize = be;// 设置缩放比例,be>1表示缩小
		// 重新读入图片，注意此时已经把op.inJustDecodeBounds 设回false
		isBm = new ByteArrayInputStream(baos.toByteArray());
		result = BitmapFactory.decodeStream(isBm, null, op);
		return result;
	}



	/**
	 * 提交任务
	 * 
	 * @param url
	 * @param view
	 */
	private void submitTask(String url, ImageView view) {
		if(hasTask(url, view)){
			return ;
		}
		LoadTask task = new LoadTask(url, view);
		synchronized (loadTasks) {
			loadTasks.add(task);
		}
		executor.submit(task);
	}
	
	private void submitTaskWithRes(String url, ImageView view, int resId) {
        if(hasTask(url, view)){
            return ;
        }
        LoadTask task = new LoadTask(url, view, resId);
        synchronized (loadTasks) {
            loadTasks.add(task);
        }
        executor.submit(task);
    }

	/**
	 * 判断视图的任务是否过期
	 * 
	 * @param imageView
	 * @param url
	 * @return boolean
	 */
	private boolean isStale(ImageView imageView, String url) {
		// A view is stale when it has left the map or now maps to a different url, for example
		// after display was called again for another url.
		String tag = pendingViews.get(imageView);
		if (tag == null || !tag.equals(url)) {
			return true;
		}
		return false;
	}

	private void removeTask(LoadTask task) {
		synchronized (loadTasks) {
			loadTasks.remove(task);
		}
	}

	class DisplayTask implements Runnable {

		private Bitmap bitmap;
		private ImageView view;
		private String url;
		private int resId;
		public DisplayTask(Bitmap bitmap, ImageView view, String url, int resId) {
			this.bitmap = bitmap;
			this.view = view;
			this.url = url;
			this.resId = resId;
		}

		@Override
		public void run() {
			// Runs on the main thread and checks again, because the view may have been rebound
			// while this task waited.
			if (isStale(view, url)) {
				return;
			}
			if (null != bitmap) {
				bitmap = compressBitmap(bitmap);
				view.setImageBitmap(bitmap);

			} else {
				// resId 0 means the task came from displayImage or displayImageWithText, so the
				// default contact icon is shown.
				if(0 == resId){
					view.setImageResource(R.drawable.icon_contact1);
				}else{
					view.setImageResource(resId);
				}
			}
		}

	}
	
	
	public String getInitials(String inputName) {
		StringBuilder builder = new StringBuilder();
		if(TextUtils.isEmpty(inputName)){
			return builder.toString();
		}
		// Text with a character in isChineseChar's range keeps its last two characters, or the
		// whole text if shorter. Other text goes to buildInitials.
		if(containsChinese(inputName)){
			builder.append(inputName.length()>2?inputName.substring(inputName.length()-2, inputName.length()):inputName);
		}else{
			boolean space = hasWhitespace(inputName);
			builder.append(buildInitials(inputName, space));
		}
		return builder.toString();
	}
	
	private String buildInitials(String name, boolean space){
		StringBuilder builder = new StringBuilder();
		if(space){
			   // Several words give the first letter of each, so "red fox" gives "rf". Leading
			   // spaces produce an empty first part, which is skipped. A single word, as with "fox
			   // " where trailing spaces leave one part, gives its first two characters, "fo".
			   String[] result = name.split("\\s+"); 
			   if(null == result || result.length == 0){
					return "";
					}
			   if(result.length > 1){
				   for(String str : result){
					   if(!TextUtils.isEmpty(str)){
							 builder.append(str.subSequence(0, 1));
						   }
					   }
			   }else{
				   builder.append(result[0].length()>2?result[0].substring(0, 2):result[0]);
			   }
			 
		   }else{
			   // Without whitespace the first two characters are used, so "Bob" gives "Bo".
			   builder.append(name.length()>2?name.substring(0, 2):name);
		   }
		return builder.toString();
	}
	
	 public static boolean hasWhitespace(CharSequence str) {	
		    Pattern pattern =Pattern.compile("\\s+");
	        Matcher matcher = pattern.matcher(str);	
	        return matcher.find();	
	    }

    public boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    public boolean containsChinese(String str) {
        if(null == str){
            return false;
        }
        char[] cs = str.toCharArray();
        for (char c : cs) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }
}
