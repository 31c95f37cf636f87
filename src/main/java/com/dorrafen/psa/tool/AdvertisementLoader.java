/*
 * Fetches an advertisement image sized for the screen and shows it in an ImageView. The
 * constructor starts requestAd at once. requestAd reads the byte length of the last saved image
 * from CacheFileUtil and builds a findAd URL carrying the screen width, height and that length,
 * using 0 when the lookup fails. With isCache set, showCachedAd loads the file kept in the app's
 * files directory through Glide; otherwise downloadAd fetches the URL, overwrites that file and
 * stores the new byte length for the next request. The Context must be an Activity, because the
 * display metrics calls cast it.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lei.lib.java.rxcache.entity.CacheResponse;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.image.CacheCallback;
import com.dorrafen.psa.image.CacheFileUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

public class AdvertisementLoader {
    private static final String ADVER_NAME = "eworkadver.png";
    private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String ENDPOINT = "/h5/register/findAd?";
    /**
     * Key under which the byte length of the last saved image is kept; it is read back as the
     * length query parameter.
     */
    private static final String DORRAFEN_CACHE = "filelenth";
    private final static String SDCARD_FILEPATH = "implicon";
    private Context context;

	public AdvertisementLoader(Context context, ImageView imageView, boolean isCache) {

        this.context = context;
        requestAd(imageView, isCache);
    }

	/**
	 * Both callbacks build the same URL and pick the same branch; only the length differs.
	 * Example: a 1080x1920 screen with stored length 52340 gives base +
	 * "/h5/register/findAd?width=1080&height=1920&length=52340".
	 */
	private void requestAd(final ImageView imageView, final boolean isCache) {
        CacheFileUtil.load(DORRAFEN_CACHE, new CacheCallback() {
            @Override
            public void onSuccess(CacheResponse filelenth) {
                String length = filelenth.getData().toString();
                String url = UrlBuilder.getBaseUrl(context) + ENDPOINT + "width=" +
                        CommonUtils.getDisplayMetrics((Activity) context).widthPixels + "&height=" +
                        CommonUtils.getDisplayMetrics((Activity) context).heightPixels + "&length=" + length;
                if (isCache) {
                    showCachedAd(url, imageView, isCache);
                }else {
                    downloadAd(url, imageView);
                }
                Log.i("tag","getSuccessData==true");
                Log.i("tag","getSuccessData==true"+"url=="+url);
            }

            @Override
            public void onFailure(Object value) {

                // With no stored length the request sends length=0.
                String url = UrlBuilder.getBaseUrl(context) + ENDPOINT + "width=" +
                        CommonUtils.getDisplayMetrics((Activity) context).widthPixels + "&height=" +
                        CommonUtils.getDisplayMetrics((Activity) context).heightPixels +  "&length=" + 0;
                if (isCache) {
                    Log.i("tag","getSuccessData==1");
                    showCachedAd(url, imageView, isCache);
                }else {
                    Log.i("tag","getSuccessData==2");
                    downloadAd(url, imageView);
                }
                Log.i("tag","getSuccessData==false");
                Log.i("tag","getSuccessData==false"+"url=="+url);
            }
        });
	}

	/**
	 * Reads implicon/eworkadver.png under getFilesDir(), which is the same path downloadAd writes.
	 * Glide's disk cache is turned off, so an overwritten file is not served from an older cached
	 * copy. A missing or unreadable file shows the advertisement1 drawable instead.
	 */
	private void showCachedAd(String url, final ImageView imageView, boolean isCache) {

		File file = new File(context.getFilesDir(),SDCARD_FILEPATH+"/"+ADVER_NAME);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.advertisement1);
        Glide.with(context).load(file).apply(options).into(imageView);
	}

	private void downloadAd(String url, final ImageView imageView) {
        // Each call creates a new client on ports 80 and 443, with a 3000 ms timeout.
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient(false, 80, 443);
        HttpClientConfigurer.configure(mAsyncHttpClient);
        mAsyncHttpClient.setTimeout(3000);
        mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The folder is created first so the FileOutputStream below can open a file inside
                // it.
                File cacheFile = new File(context.getFilesDir(),SDCARD_FILEPATH);
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }
				FileOutputStream fos;
				try {
					cacheFile.createNewFile();
					fos = new FileOutputStream(cacheFile.getPath() + "/" + ADVER_NAME);
					fos.write(responseBody);
					fos.close();

                    Log.i("tag","DorrafenCache"+"DorrafenCache==true");
                    // The length is saved only after the write and close succeed, so a failed
                    // write leaves the previously stored length in place.
                    CacheFileUtil.save(DORRAFEN_CACHE,responseBody.length+"");
				} catch (Exception e) {
                    Log.i("tag","DorrafenCache"+"DorrafenCache==exception");
                    e.printStackTrace();
				}
            }
            // Failures are ignored: no file is written and the stored length stays as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

        });
	}

}
