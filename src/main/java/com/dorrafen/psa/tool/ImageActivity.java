/*
 * Full-screen image viewer whose source is chosen by the "imageSign" extra: "1" loads the local
 * "filePath" with Glide, and "2" loads "bagPath" through ImageLoadTask or falls back to "thum_url"
 * when that path is empty. "3" loads the "bitmap" byte array. Any other or missing sign loads
 * nothing. The close icon finishes the activity, and the save icon stays hidden.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrafen.psa.R;
import com.photoview.EasePhotoView;

public class ImageActivity extends Activity {
	private String filePath;
	private ImageView saveView,finishView;
	private ProgressBar progressBar;
	private EasePhotoView photoView;
	private String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Codes compared with the "imageSign" extra. The field is overwritten in onCreate, with null
	 * when the extra is absent, and null matches none of them.
	 */
	private String imageSign = "0",
			filePathSign = "1",
			bagPathSign = "2",
			bitmapSign="3";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bagimage_layout);
		photoView = (EasePhotoView)findViewById(R.id.image_activity_image);
		saveView = (ImageView)findViewById(R.id.iv_save);
		saveView.setVisibility(View.GONE);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		finishView = (ImageView)findViewById(R.id.iv_finish);
		
		Intent intent = getIntent();
		if (intent != null) {
			imageSign = intent.getStringExtra("imageSign");
			if(filePathSign.equals(imageSign)){
				// A local file needs no progress display, so the bar is hidden; in the bag path
				// case it stays visible for ImageLoadTask.
				progressBar.setVisibility(View.GONE);
				filePath = intent.getStringExtra("filePath");
				Log.i("tag", "bagPath==bagPath=="+filePath);
				Glide.with(this).asBitmap().load(filePath).into(photoView);
			}else if(bagPathSign.equals(imageSign) ){
				filePath = intent.getStringExtra("bagPath");
				String thum_url = intent.getStringExtra("thum_url");
				Log.i("tag", "bagPath==bagPath=="+filePath);
				if(TextUtils.isEmpty(filePath)){
					Glide.with(this).asBitmap().load(thum_url).into(photoView);
				}else{
					loadImage(filePath,photoView);
				}
				
			} else if (TextUtils.equals(bitmapSign, imageSign)) {
				byte[] b= intent.getByteArrayExtra("bitmap");

				Glide.with(this).asBitmap().load(b).into(photoView);
			}
		}
		finishView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Built on the thread that creates the activity. A message with what 100 reloads filePath and
	 * is ignored once the activity is finishing.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isFinishing()) return;
			if (msg.what == 100) {
			loadImage(filePath,photoView);
			}
		};
	};
	
	/**
	 * 加载图片
	 */
	public void loadImage(String url, final ImageView view ) {
		// centerInside shrinks the image to fit the view without cropping; ImageLoadTask receives
		// the progress bar along with the target view.
		RequestOptions requestOptions = new RequestOptions().centerInside();
		ImageLoadTask ilt=new ImageLoadTask(view,progressBar);
		ilt.load(url,requestOptions);
	}
	
}
