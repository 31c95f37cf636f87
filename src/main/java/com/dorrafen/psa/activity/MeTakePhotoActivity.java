/*
 * Shows a translucent sheet that lets the user take a camera photo or pick an image from the
 * gallery, crops it, and hands the result back by broadcast. Each button records its choice in
 * selectedSource, then checks permissions through CommonUtils and processingAuthorityNotification
 * before PhotoPicker starts the capture or pick. Permission answers with request code 100 come
 * back to onRequestPermissionsResult, which resumes the pending action from selectedSource.
 * Results reach onActivityResult, where both sources are sent to cropImage, and the cropped image
 * is broadcast with the caller's intoSign before the activity fades out.
 */
package com.dorrafen.psa.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.entry.Image;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeTakePhotoActivity extends FragmentActivity {
	/**
	 * Taken from the launch intent and sent back in the result broadcast, so receivers can tell
	 * which caller asked for the photo; it becomes null if the extra is absent.
	 */
	private String intoSign = "";
	private PhotoPicker picker;
	/**
	 * "1" means camera and "2" means gallery; onRequestPermissionsResult reads it to decide which
	 * action to resume once storage permission is granted.
	 */
	private String selectedSource = "0";

	/**
	 * Shared exit for cancel, back and a finished crop; the fade override must follow finish() to
	 * replace the default close animation.
	 */
	private void closeWithFade() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results both go to cropImage, and the crop's own result comes back
		// through this same call as onImageCropped.
		picker.handleResult(
				requestCode,
				resultCode,
				data,
				new PhotoPicker.PhotoCallback() {

					@Override
					public void onFileSelected(FileInfo file) {
					}

					@Override
					public void onImagePicked(String imageUrl, File file) {
						picker.cropImage(imageUrl);
					}

					@Override
					public void onPhotoTaken(String takenImageUrl, File file) {
						picker.cropImage(takenImageUrl);
					}

					@Override
					public void onImageCropped(String croppedImageUrl, File file) {
						// Receivers filter on the action "MeTakePhotoActivity" and read the
						// cropped path, the File under "pcreturnbitfile", and intoSign.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("bitmapPath", croppedImageUrl);
						bundle.putSerializable("pcreturnbitfile", file);
						bundle.putString("intoSign", intoSign);
						intent.putExtras(bundle);
						intent.setAction("MeTakePhotoActivity");
						sendBroadcast(intent);
						closeWithFade();
					}

					@Override
					public void onImagesSelected(ArrayList<Image> images) {
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs ahead of the
		// layout and super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publictakephotoactivity_layout);

        //为获取屏幕宽、高
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the window to the full display width; the 1.0 factor leaves the width unchanged.
        // The background is black at alpha 0xB0, about 69% opaque.
        lp.width = (int) (display.getWidth()*1.0);
        ColorDrawable colorDrawable = new ColorDrawable(0xB0000000);
        getWindow().setBackgroundDrawable(colorDrawable);
        getWindow().setAttributes(lp);

        CommonUtils.fixOrientationOnOreo(this);

		super.onCreate(savedInstanceState);

		intoSign = getIntent().getStringExtra("intoSign");

		TextView takePhotoBtn = (TextView) this.findViewById(R.id.btn_take_photo);
		TextView pickPhotoBtn = (TextView) this.findViewById(R.id.btn_pick_photo);

		// The shared layout also holds WeChat and store options, which are hidden here so that
		// only camera, gallery and cancel remain.
		findViewById(R.id.btn_WeChat).setVisibility(View.GONE);
		findViewById(R.id.btn_PhoneStore).setVisibility(View.GONE);
		findViewById(R.id.ll_wechat).setVisibility(View.GONE);
		findViewById(R.id.ll_store).setVisibility(View.GONE);

		TextView cancelBtn = (TextView) this.findViewById(R.id.btn_cancel);

		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSource = "1";
				String[] permissions = new String[2];
				permissions[0] = android.Manifest.permission.CAMERA;
				permissions[1] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				// The && short-circuits: when CAMERA is missing, processingAuthorityNotification
				// requests it and returns false, so storage is not checked yet. The result handler
				// then continues with storage. The dialog's listener runs the same chain when it
				// fires.
				if (CommonUtils.checkPermissionsWithDialog(MeTakePhotoActivity.this, "该功能需要开启：照相机权限，用于拍照功能；存储权限，用于存储照片，是否同意开启？", permissions, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(processingAuthorityNotification(Manifest.permission.CAMERA) && processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							picker.takePhoto();
						}
					}
				}) && (processingAuthorityNotification(Manifest.permission.CAMERA) && processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
					picker.takePhoto();
				}
			}
		});

		pickPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSource = "2";
				String[] permissions = new String[1];
				permissions[0] = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
				// Gallery access needs only storage permission; a missing grant is requested with
				// code 100 and finished in onRequestPermissionsResult using selectedSource "2".
				if (CommonUtils.checkPermissionsWithDialog(MeTakePhotoActivity.this, "该功能需要开启：存储权限，用于获取图库，是否同意开启？", permissions, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							picker.pickImage();
						}
					}
				}) && processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					picker.pickImage();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithFade();
			}
		});

		takePhotoBtn.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Carmera));
		pickPhotoBtn.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.photo_library));
		cancelBtn.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));

		picker = new PhotoPicker(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Returns false for every key, including back after the activity has already begun
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithFade();
		}
		return false;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Results for request code 100 come from processingAuthorityNotification, which
                // asks for one permission at a time, so only index 0 is read. An empty
                // grantResults array means the request was interrupted, and it is ignored.
                if (grantResults.length == 0 || permissions.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String permissionName = "";
                    if (permissions[0] != null) {
                        permissionName = permissions[0];
                    }
                    // A camera grant leads next to the storage check; if storage is missing, a
                    // second code-100 request comes back here as WRITE_EXTERNAL_STORAGE.
                    if (permissionName.equals(Manifest.permission.CAMERA)) {
                    	if(processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    		picker.takePhoto();
	                    }
                    }else if(permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						// Example: camera flow, where CAMERA is granted, storage is requested,
						// then storage is granted with selectedSource "1", so takePhoto runs.
						if(TextUtils.equals("1",selectedSource)){
							picker.takePhoto();
						} else if(TextUtils.equals("2",selectedSource)){
							picker.pickImage();
						}
					}
                } else {
                	// On denial only a toast is shown, and the user has to tap the button again to
                	// retry.
                	String permissionName = "";
                    if (permissions[0] != null) {
						permissionName = permissions[0];
                    }
					if (permissionName.equals(Manifest.permission.CAMERA)) {
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
					}else if(permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
					}
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }
    /**
     * Processing for Android Authority Notification.
     */
    public boolean processingAuthorityNotification(String permissions) {
        // The list never holds more than the one permission passed in, so every request sent with
        // code 100 carries a single permission.
        List<String> authorityList = new ArrayList<>();
        //Check version information
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permissions) != PackageManager.PERMISSION_GRANTED) {
                authorityList.add(permissions);
            }
            if (authorityList.size() != 0) {
                //Request the permission.
                String[] permission = authorityList.toArray(new String[authorityList.size()]);
                requestPermissions(permission, 100);
                return false;
            } else {//Permission granted.
                return true;
            }
        }
        return true;
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 only, the orientation request is dropped when CommonUtils reports a
        // translucent theme; on other versions it passes through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (CommonUtils.isTranslucentTheme(this)) {
                Log.i("SelectTaskActivity", "avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

	/**
	 * Callers supply intoSign, which comes back in the result broadcast, and the same fade is
	 * applied on entry as on exit.
	 */
	public static void launch(Activity activity, String intoSign) {
		Intent intent = new Intent(activity, MeTakePhotoActivity.class);
		intent.putExtra("intoSign", intoSign);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
