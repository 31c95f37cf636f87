/*
 * Shows a splash advertisement for about four seconds and then routes the user to the next screen.
 * onCreate binds the views, creates the countdown and calls showAdvertisement, which starts the
 * countdown and picks either an image file from external storage or a bundled drawable. Each
 * countdown tick rewrites the skip button text. When the countdown ends, or when the skip button
 * is tapped, openNextActivity runs. The skipped flag stops the countdown's finish from opening the
 * next screen a second time after a tap. openNextActivity reads stored preferences to pick the
 * launcher, site, login or main screen, then closes this activity.
 */
package com.dorrafen.psa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.tool.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class AdvertisementActivity extends Activity implements OnClickListener
{

	private Button skipButton;
	/**
	 * Set only by a tap on skip; onFinish checks it, so the countdown cannot open the next screen
	 * again after the user has skipped.
	 */
	private boolean skipped = false;
	private static ImageView adImageView;
	private SkipCountdown skipCountdown;
	private String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * The advertisement image is read from this fixed file under external storage; readFile loads
	 * it whole into memory.
	 */
	private String adFilePath = storageDir + "/app/AdvertisementActivity";

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.advertisementactivity_layout);
		initViews();
		// Lasts 4000 ms and ticks every 1000 ms, so the button counts down from about 3 to 0
		// before onFinish fires.
		skipCountdown = new SkipCountdown(4000, 1000);
		showAdvertisement();
	}

	private void showAdvertisement()
	{
                //实现倒计时
		skipCountdown.start();

                   // The key names are used as they stand. An empty or missing value means the
                   // bundled drawable is shown without ever opening the file.
                   String filelenth = SettingsStore.getString(this, "filelenth", "filelenths", Context.MODE_MULTI_PROCESS);
                Logger.getLogger("AdvertisementActivity").log((Object)("filesize=" + filelenth));
                //广告存在就显示广告，如果不存在就显示默认的Drawable
                if(TextUtils.isEmpty(filelenth))
                {
                    adImageView.setBackgroundResource(R.drawable.advertisement1);
                }else
                {
                    //显示广告
                    byte[] advertisement1 = readFile(adFilePath);
                    // readFile returns null when the file cannot be read. decodeByteArray returns
                    // null when the bytes are not an image. Both cases reach the fallback drawable
                    // below.
                    Bitmap bitmap = advertisement1 == null ? null
                            : BitmapFactory.decodeByteArray(advertisement1, 0, advertisement1.length);

                    if (bitmap==null){
                        //广告图片显示不出，就显示默认的Drawable
                        Logger.getLogger("AdvertisementActivity").log((Object)("11"));
                        adImageView.setBackgroundResource(R.drawable.advertisement1);
                    }else {
                        //获取到的Bitmap不为空，则显示该图片
                        Logger.getLogger("AdvertisementActivity").log((Object)("22"));
                        adImageView.setImageBitmap(bitmap);
                    }
                }
	}

	private void initViews()
	{
		adImageView = (ImageView) findViewById(R.id.webView1);
		skipButton = (Button) findViewById(R.id.btn_skip);
		skipButton.setOnClickListener(this);
		skipButton.setVisibility(View.VISIBLE);

	}

	/******************************************************************************
	 * <p>Title: skipAdvertisement</p>
	 * <p>Description:跳过广告页 </p>
	 ******************************************************************************/
	private void skipAdvertisement()
	{
		skipped = true;
		// skipped is already true here, so this onFinish call does nothing. The timer's own later
		// finish is also blocked by the flag.
		skipCountdown.onFinish();
		openNextActivity();
	}

	private void openNextActivity()
	{
		Intent intent = null;
		// The "skip" preference holds the text "false" or "true". Only "true" leads on to the
		// server, login and main screen checks.
		SharedPreferences preferences = getSharedPreferences("memory_skip", MODE_MULTI_PROCESS);
		String is_skip = preferences.getString("skip", "false");
		if ("false".equals(is_skip))
		{
			intent = new Intent(AdvertisementActivity.this, launcherActivity.class);
		} else if ("true".equals(is_skip))
		{
			// An empty server address sends the user to SiteActivity first, before any login
			// check.
			String ip = SettingsStore.getString(AdvertisementActivity.this, SettingsStore.ServerKeys.SERVER_URL,
					SettingsStore.ServerKeys.SERVER_URL, Context.MODE_MULTI_PROCESS);
			if (TextUtils.isEmpty(ip))
			{
				intent = new Intent(AdvertisementActivity.this, SiteActivity.class);
			} else
			{
				// Both the stored user id and the password must be non-empty to go straight to
				// MainActivity1; otherwise the login screen opens.
				Map<String, String> map = SettingsStore.getValues(AdvertisementActivity.this, "LoginPw",
						"login_userId", "login_pw");
				String userid = map.get("login_userId");
				String userpw = map.get("login_pw");
				if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(userpw))
				{
					intent = new Intent(AdvertisementActivity.this, LoginActivity.class);
				} else
				{
					intent = new Intent(AdvertisementActivity.this, MainActivity1.class);
				}
			}
		}
		// finish() removes the advertisement from the back stack, so Back does not return to it.
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_skip:
			skipAdvertisement();
			break;
		default:
			break;
		}

	}

	class SkipCountdown extends CountDownTimer
	{

		public SkipCountdown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division rounds down; 3999 ms left shows "3".
			skipButton.setText(millisUntilFinished / 1000 + " " + getResources().getString(R.string.advertisement_skip));
		}

		@Override
		public void onFinish()
		{
			// Hides the button and moves on only when the user has not already skipped.
			if (!skipped)
			{
				skipButton.setVisibility(View.GONE);
				openNextActivity();
			}
		}
	}

	/**
	 * Returns the file's full contents, or null on any exception, such as a missing file. Both
	 * streams are closed in finally either way.
	 */
	public static byte[] readFile(String filePath)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		BufferedInputStream input = null;
		try
		{
			File file = new File(filePath);
			Logger.getLogger(AdvertisementActivity.class.getSimpleName()).log((Object)("filePath="+filePath+file.getAbsolutePath()));
			 input = new BufferedInputStream(new FileInputStream(file));

			byte[] buffer = new byte[8 * 1024];
			int len;
			// Copies in 8 KB chunks until read returns -1 at end of file.
			while ((len = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, len); // 向缓冲区写入数据
				output.flush();
			}
			// 将缓冲区的数据保存到byte数组中
			return output.toByteArray();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}


}
