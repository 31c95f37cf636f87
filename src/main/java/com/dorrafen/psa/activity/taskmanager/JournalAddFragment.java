/*
 * Lets the user write a journal entry, with a title field and a rich HTML editor, and then save it
 * or pass it on to a contact picker. initViews binds the views, builds the bottom bar and wires
 * the focus and keyboard listeners. onClick turns toolbar taps into editor commands. Images go
 * from the camera (request 70) or the gallery (request 60) into a crop step (request 90). The crop
 * output is then downscaled, Base64-encoded and inserted into the editor. Saving runs
 * normalizeImageHtml and then publishJournal. Panel visibility depends on flags shared by the
 * click handlers, focus listeners and onSoftStateChanged, with UI changes posted to uiHandler.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.journal.FontPopupWindow;
import com.dorrafen.psa.activity.journal.FontToolbarController;
import com.dorrafen.psa.activity.journal.JournalAttachmentActivity;
import com.dorrafen.psa.activity.journal.JournalEditorState;
import com.dorrafen.psa.activity.journal.JournalMuluActivity;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.activity.journal.KeyboardHelper;
import com.dorrafen.psa.activity.journal.RichEditor;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志發佈
 */
@SuppressLint("ValidFragment") public class JournalAddFragment extends BaseFragment2
		implements View.OnClickListener, SoftListenerView.SoftStateListener, View.OnTouchListener, ResponseCallback {

	/**
	 * Title input. It must be non-empty before either bottom-bar action proceeds, and resetForm
	 * fills it with a dated default title.
	 */
	private EditText titleEdit;

	/**
	 * Timestamped .jpg path under storageDir, rebuilt on each gallery or camera request.
	 */
	protected String photoPath;

	/**
	 * File created at photoPath before the gallery or camera is launched; image processing clears
	 * it to null after a successful insert.
	 */
	private File photoFile;

	/**
	 * Holds the camera output or picked-image URI at first, and the crop output URI after
	 * cropping; both processing methods read the final bitmap from it.
	 */
	private Uri photoUri = null;



	/**
	 * Toolbar containers; pictureLayout and fontLayout are swapped as the image panel and the font
	 * panel.
	 */
	private LinearLayout cameraLayout, galleryLayout, fontLayout, pictureLayout,
			ulLayout, olLayout, indentLayout, outdentLayout, insertImageLayout, actionFontLayout, boldLayout, italicLayout,
			underlineLayout, strikethroughLayout, bgColorLayout;


	/**
	 * Reports soft keyboard show and hide events, with the keyboard height, to onSoftStateChanged.
	 */
	private SoftListenerView softListenerView;

	private ImageButton ulButton, olButton, indentButton, outdentButton, insertImageButton, fontButton, boldButton,
			italicButton, underlineButton, strikethroughButton,
			bgColorButton, alignLeftButton, alignCenterButton, alignRightButton;


	private TextView blackColorView, greyColorView, redColorView, greenColorView, blueColorView,
			orangeColorView;

	/**
	 * Rich text editor; its getHtml result is what gets validated, forwarded or normalized.
	 */
	private RichEditor editor;

	/**
	 * Built in initViews with two buttons, ids 28 and 1, handled by bottomBarListener.
	 */
	protected BottomButtonBar bottomBar;

	protected LinearLayout bottomButtonLayout;

	/**
	 * Absolute path of the external storage root, captured when the fragment object is created.
	 */
	protected String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();



	private TextView fontSizeView;

	private TextView projectView, bigButton, smallButton;

	private TextView muluView;

	/**
	 * Popup toggled by the font and insert-image buttons; closePopupIfShowing and
	 * handleBackPressed dismiss it.
	 */
	private FontPopupWindow fontPopup;


	/**
	 * FontToolbarController bound to the content view, editor and font panel, and set as the popup
	 * callback.
	 */
	private FontPopupWindow.FontPopupCallback editorHelper;


	/**
	 * 圖片來源："1" 拍照，"2" 相冊
	 */
	private String pickMode = "";

	private ImageView clearImageView;

	private LinearLayout fontBottomLayout, muluLayout, editorLayout, topLayout, projectLayout, attachmentLayout;

	protected LinearLayout projLayout, wbsLayout;

	/**
	 * Shared with editorHelper, which is built with it in initEditorHelpers.
	 */
	private JournalEditorState editorState;

	/**
	 * wbs、project、task 参数
	 */
	protected String projectId, wbsId, taskId;

    /**
     * Leaves context and the ids unset; initViews and initData return early when context is null.
     */
    public JournalAddFragment() {
		super();
	}

	/**
	 * Stores the context and the project, wbs and task ids used when the entry is published or
	 * forwarded.
	 */
	public JournalAddFragment(Context context, String projectId, String wbsId, String taskId) {
		super();
		this.context = context;
		this.projectId = projectId;
		this.wbsId = wbsId;
		this.taskId = taskId;
	}

	/**
	 * Dispatches on request code: 60 is a gallery pick, 70 a camera capture, 80 a directory choice
	 * and 90 a crop result.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery branch checks only for a returned URI, not resultCode, and returns quietly
		// when no image was picked.
		if (requestCode == 60) {  //相冊
			if (data == null || data.getData() == null) {
				return;
			} else {
				// The posted runnable reads imageCount when it runs, which is before the crop
				// result increments it.
				uiHandler.post(new Runnable() {

					@Override public void run() {
						editor.focusImage(imageCount - 1);
					}
				});
				// The picked URI is both the crop input and, through photoUri, the crop output
				// target that processPickedImage later reads.
				photoUri = data.getData();
				cropPickedImage(photoUri);
				insertingImage = false;
			}
		}else if (requestCode == 70 && resultCode == Activity.RESULT_OK) { // takePhoto
			uiHandler.post(new Runnable() {

				@Override public void run() {
					editor.focusImage(imageCount - 1);
				}
			});
			insertingImage = false;
			cropCapturedPhoto();

		}

		else if (requestCode == 80) {//目录
			if (data == null) {
				return;
			}
			// "lujing" is the chosen path shown in muluView; "service" goes into serviceFlag,
			// which selects the parent id in publishJournal.
			muluPath = data.getStringExtra("lujing");
			serviceFlag = data.getStringExtra("service");
			muluView.setText(muluPath);
		}  else if (requestCode == 90) {
			if("1".equals(pickMode)){//相机
				processCameraResult(data);
				insertingImage = false;
			}else if("2".equals(pickMode)){//相册
				processPickedImage(data);
			}
		}
	}




	/**
	 * Most formatting cases clear animateToolbar, so the next hideToolbarAnimated skips the slide.
	 * The focus listeners and the keyboard callback set it back to true. List and indent buttons
	 * leave it unchanged.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {


            case R.id.action_bg_color:
                animateToolbar = false;
                editor.setTextBackgroundColor(Color.YELLOW);
                break;

            case R.id.action_indent:
				editor.setIndent();
                break;

            case R.id.action_outdent:
				editor.setOutdent();
                break;

            case R.id.action_align_left:
                animateToolbar = false;
                editor.setAlignLeft();
                break;

            case R.id.action_align_center:
                animateToolbar = false;
                editor.setAlignCenter();
                break;

            case R.id.action_align_right:
                animateToolbar = false;
                editor.setAlignRight();
                break;

			case R.id.action_ul:
				editor.setBullets();
				break;

			case R.id.action_ol:
				editor.setNumbers();
				break;

			case R.id.tv_black:
				animateToolbar = false;
				editor.setTextColor(Color.BLACK);
				break;

			case R.id.tv_greay:
				animateToolbar = false;
				editor.setTextColor(Color.GRAY);
				break;

			case R.id.tv_red:
				animateToolbar = false;
				editor.setTextColor(Color.RED);
				break;

			case R.id.tv_green:
				animateToolbar = false;
				editor.setTextColor(Color.GREEN);
				break;

			case R.id.tv_blue:
				animateToolbar = false;
				editor.setTextColor(Color.BLUE);
				break;

			case R.id.tv_chengse:
				animateToolbar = false;
				// Orange comes from a color resource rather than a Color constant.
				editor.setTextColor(getResources().getColor(R.color.global_orange));
				break;

			// Sets pickMode to "2" and creates an empty file at a new timestamped path.
			// processPickedImage only inserts the image when photoFile is non-null. The picker is
			// then started with request 60.
			case R.id.ll_picture_tuku://图库，相册
				animateToolbar = false;
				pickMode = "2";
				photoPath = storageDir + "/" + System.currentTimeMillis() + ".jpg";
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
				photoFile = new File(photoPath);
				if (!photoFile.exists()) {
					try {
						photoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(galleryIntent, 60);
				break;

			// Sets pickMode to "1". The camera opens only when checkPermission returns true;
			// onRequestPermissionsResult also calls takePhoto when request 100 is granted.
			case R.id.ll_picture_paizhao://拍照
				animateToolbar = false;
				pickMode = "1";
				if (checkPermission(Manifest.permission.CAMERA)) {
					takePhoto();
				}
				break;

			// Closes the font popup with animation if it is showing.
			case R.id.et_content:
				closePopupIfShowing(true);
				break;

			// The attachment screen fills JournalAttachmentActivity.attachUtils, which
			// publishJournal reads later.
			case R.id.ll_single_attachment:
				JournalAttachmentActivity.launch(context, "0");
				break;

			// Shows the font panel in place of the image panel and hides the bottom buttons. It
			// sets fontPanelShown and fontMenuShown so that a later keyboard HIDE restores the
			// same layout, then toggles the popup.
			case R.id.action_font:
				insertingImage = false;
				fontPanelShown = true;
				fontMenuShown = true;
				animateToolbar = false;
				uiHandler.post(new Runnable() {

					@Override public void run() {
						pictureLayout.setVisibility(View.GONE);
						fontLayout.setVisibility(View.VISIBLE);
						fontBottomLayout.setVisibility(View.VISIBLE);
						bottomButtonLayout.setVisibility(View.GONE);
					}
				});
				fontPopup.toggle();
				break;

			// fontSizeIndex (range 0 to 7) goes to the editor, and fontSize (range 6 to 18, steps
			// of 2) is the label. From 5/14, two presses give 6/16 and then 7/18. A third press
			// clamps back to 7/18 without calling setFontSize.
			case R.id.rb_big:
				animateToolbar = false;
				fontSizeIndex++;
				fontSize += 2;
				if (fontSizeIndex <= 7) {
					editor.setFontSize(fontSizeIndex);
				} else {
					fontSizeIndex = 7;
				}
				if (fontSize <= 18) {
					fontSizeView.setText("" + fontSize);
				} else {
					fontSize = 18;
				}
				break;

			// Mirrors the grow case. From 5/14, four presses reach 1/6. A fifth press still
			// applies index 0, but fontSize 4 clamps to 6 and the label keeps showing 6.
			case R.id.rb_small:
				animateToolbar = false;
				fontSizeIndex--;
				fontSize -= 2;
				if (fontSizeIndex >= 0) {
					editor.setFontSize(fontSizeIndex);
				} else {
					fontSizeIndex = 0;
				}
				if (fontSize >= 6) {
					fontSizeView.setText("" + fontSize);
				} else {
					fontSize = 6;
				}
				break;

			// insertingImage is set so the editor focus listener shows fontPanel. The image panel
			// replaces the font panel, and both the bottom buttons and the top bar are hidden.
			case R.id.action_insert_image:
				insertingImage = true;
				fontPanelShown = true;
				insertPanelShown = true;
				animateToolbar = false;

				uiHandler.post(new Runnable() {

					@Override public void run() {
						pictureLayout.setVisibility(View.VISIBLE);
						fontLayout.setVisibility(View.GONE);
						fontBottomLayout.setVisibility(View.VISIBLE);
						bottomButtonLayout.setVisibility(View.GONE);
						topLayout.setVisibility(View.GONE);
					}
				});
				fontPopup.toggle();
				break;


			// Opens the directory picker with request 80; its result fills muluView and
			// serviceFlag.
			case R.id.ll_add_mulu://选择路径(二级目录)
				Intent moreIntent = new Intent(context, JournalMuluActivity.class);
				moreIntent.putExtra("move", "lujing");
				startActivityForResult(moreIntent, 80);
				break;

			case R.id.action_bold:
				animateToolbar = false;
				editor.setBold();
				break;

			case R.id.action_italic:
				animateToolbar = false;
				editor.setItalic();
				break;

			case R.id.action_underline:
				animateToolbar = false;
				editor.setUnderline();
				break;

			case R.id.action_strikethrough:
				animateToolbar = false;
				editor.setStrikeThrough();
				break;

            default:
                break;
        }
    }

	/**
	 * "yes" makes publishJournal use JournalParseData.currentTitle as the parent id. It is also
	 * forwarded to the contact picker.
	 */
	protected String serviceFlag = "";

	private String muluPath = "";

	/**
	 * Displayed font size, kept between 6 and 18 in steps of 2 by the size buttons.
	 */
	int fontSize = 14;

	/**
	 * Editor font size level, kept between 0 and 7; it starts at 5.
	 */
	int fontSizeIndex = 5;

	/**
	 * Low 32 bits of the clock from the last hideToolbarAnimated call that came more than 500 ms
	 * after the previous stored value.
	 */
	int lastAnimationTime = 0;

	/**
	 * Set by the insert-image button and cleared by the font button and by image results; the
	 * editor focus listener reads it to decide whether fontPanel shows.
	 */
	private boolean insertingImage;

	/**
	 * Normalized editor HTML, sent as "content". Button 28 calls normalizeImageHtml right before
	 * publishJournal so this value is current.
	 */
	public String contentHtml = "";

	private void takePhoto() {
		photoPath = storageDir + "/" + System.currentTimeMillis() + ".jpg";
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photoFile = new File(photoPath);
		if (!photoFile.exists()) {
			//需要注意文件保存路徑
			try {
				photoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			photoUri = FileProvider.getUriForFile(getActivity(), "com.dorrafen.psa.fileProviders", photoFile);

		} else {
			photoUri = Uri.fromFile(photoFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, 70);
	}

	/**
	 * if the top bar is showing, hide it with an animation.
	 */

	private void hideToolbarAnimated() {
		if (bottomBarVisible && animateToolbar) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -topLayout.getMeasuredHeight());
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(250L);
			topLayout.startAnimation(animation);

			editorLayout.startAnimation(animation);
			uiHandler.postDelayed(new Runnable() {

				@Override public void run() {
					topLayout.setVisibility(View.GONE);
				}
			}, 250L);
		}
		// Casting the long millisecond clock to int keeps its low 32 bits, so the 500 ms
		// comparison works on wrapped values.
		int currentTimeMillis = (int) System.currentTimeMillis();
		Log.i("tag", "setActionAnimation==s==" + currentTimeMillis);
		if (Math.abs(currentTimeMillis - lastAnimationTime) > 500) {
			lastAnimationTime = currentTimeMillis;
		}
	}




	private boolean pendingFocusReset;

	/**
	 * 裁剪拍攝的照片
	 */
	private void cropCapturedPhoto() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_hhmmss");
		String format = dateFormat.format(new Date());
		String filename = "bao_crop_" + format;   //定义文件名
		String cropPath = getCropOutputPath(filename);  //产生图片
		Uri outputUri;
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		//android 7.0 進行拍照和裁剪出現的問題
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			outputUri = FileProvider.getUriForFile(getActivity(), "com.dorrafen.psa.fileProviders", photoFile);
			photoUri = Uri.fromFile(new File(cropPath));
		} else {
			outputUri = Uri.fromFile(photoFile);
			photoUri = Uri.fromFile(new File(cropPath));
		}

		cropIntent.setDataAndType(outputUri, "image/*");
		cropIntent.putExtra("crop", "true");
		// The aspect extras depend on the device manufacturer string; other devices get a 1:1
		// ratio.
		if (Build.MANUFACTURER.contains("HUAWEI")) {
			cropIntent.putExtra("aspectX", 9998);
			cropIntent.putExtra("aspectY", 9999);
		} else {
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
		}
		cropIntent.putExtra("outputX", 300);
		cropIntent.putExtra("outputY", 300);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(cropIntent, 90);
	}

	/**
	 * 文件路徑
	 */
	public static String getCropOutputPath(String filename) {
		//默認路徑
		File outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "pictures" + File.separator + "cropUtils");
		// Creates the pictures/cropUtils folder under external storage when missing. For example,
		// "x" yields that folder's absolute path plus "/x.jpg". Callers must pass a non-empty
		// name.
		if (!outputDir.exists()) {
			//directory not found.
			outputDir.mkdirs();
		}
		File outputPath;
		if (!TextUtils.isEmpty(filename)) {
			outputPath = new File(outputDir, filename + ".jpg");
		} else {
			outputPath = null;
		}
		return outputPath.getAbsolutePath();
	}
	/**
	 * 裁剪图片
	 */
	private void cropPickedImage(Uri mUri) {
		// Asks for a 700 by 700 JPEG. "return-data" is false so the cropper writes to EXTRA_OUTPUT
		// rather than returning a bitmap in the intent. The crop uses request 90.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(mUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("aspectX", 9998);
		cropIntent.putExtra("aspectY", 9999);
		cropIntent.putExtra("outputX", 700);
		cropIntent.putExtra("outputY", 700);
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(cropIntent, 90);
	}

	/**
	 * start publish journal.
	 */
	public void publishJournal() {
		// Builds ordered request parameters. If serviceFlag is "yes", parentid is currentTitle;
		// otherwise it is currentTitle when non-empty, else currentReqId. For example, serviceFlag
		// "" with an empty currentTitle sends currentReqId.
		final LinkedHashMap<String, String> map = new LinkedHashMap();
		map.put("reqid", "");
		map.put("type", "1");// 日志
		if (serviceFlag.equals("yes")) {
			map.put("parentid", JournalParseData.currentTitle);//tag为1的当前节点的reqid为需要新建节点的父节点
		} else {
			if (TextUtils.isEmpty(JournalParseData.currentTitle)) {//如果选中节点为空，那么新建目录的父节点为云节点
				map.put("parentid", JournalParseData.currentReqId);
			} else {
				map.put("parentid", JournalParseData.currentTitle);
			}
		}
		map.put("title", titleEdit.getText().toString());
		map.put("content", contentHtml);
		map.put("proj", projectId);
		map.put("share", "");
		if (TextUtils.isEmpty(wbsId)) {
			wbsId = projectId;
		}
		map.put("wbs", wbsId);
		map.put("task", taskId);

		// Attachments come only from the attachment screen's static holder, which initViews
		// clears. With no holder, an empty list is uploaded.
		ArrayList attach = new ArrayList();
		MoreAttachLayoutUtils attachUtils = JournalAttachmentActivity.attachUtils;
		if(attachUtils!=null){
			attach = attachUtils.getAddAttachList();
		}
		map.put("photoid", "[]");

		// Uploads to "/app/log/publish", with the attachments under the "photo" field. Responses
		// are parsed as DataModel<LoanDocListModel> and delivered to this fragment's
		// ResponseCallback methods.
		ApiRequestSender apiRequestSender = ApiRequestSender.getInstance();
		RequestBean requestBean = RequestBean.create();
		requestBean.setParams(map);
		requestBean.setTag("POST_SUCCESS");
		apiRequestSender.uploadFiles("/app/log/publish", requestBean,
				this, new TypeToken<DataModel<LoanDocListModel>>() {
				}.getType(), "photo", attach);
	}


	/**
	 * restore the base64 image data in the editor html and keep the result as the content to upload.
	 */
	public void normalizeImageHtml() {
		// The reluctant (.*?) makes each match run from one embedded JPEG tag to its own "\"
		// alt", so each image is handled in its own match.
		String regEx = "(\\<img src=\"data:image/jpeg;base64)(.*?)(\\\" alt)";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(editor.getHtml());
		// Starts the buffer at the current HTML length, since the replacements keep each match the
		// same length.
		StringBuffer sb = new StringBuffer(editor.getHtml().length());
		while (matcher.find()) {
			// Spaces inside a match become '+', a Base64 alphabet character, and then the two
			// markup spaces are restored. For example, `<img src="data:image/jpeg;base64,ab cd"
			// alt` becomes `<img src="data:image/jpeg;base64,ab+cd" alt`.
			String _b = matcher.group().replace(" ", "+");
			_b = _b.replace("img+src", "img src");
			_b = _b.replace("+alt", " alt");
			// quoteReplacement keeps any '$' or '\' in the matched text from being read as group
			// references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(_b));
		}
		// Copies the text after the last match; with no matches, the whole HTML passes through
		// unchanged.
		matcher.appendTail(sb);
		contentHtml = sb.toString();
		Log.i("tag", "hsfdsjfh:"+sb);
	}

	/**
	 * Success responses, including tag "POST_SUCCESS", trigger no action here.
	 */
	@Override public void onResult(String requestCode, String resultCode, Object data) {

	}


	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 100:
				// Request 100 opens the camera when the first permission is granted. An empty or
				// denied result shows a localized toast, provided context is set.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePhoto();
				} else {// Permission Denied
					if (context != null) {
						Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	/**
	 * 控制頁面
	 */
	private boolean bottomBarVisible = true;

	/**
	 * Read when the keyboard shows, to decide whether the formatting bar stays visible.
	 */
	private boolean editorFocused;

	/**
	 * handleBackPressed uses it to hide the keyboard before any other back handling.
	 */
	private boolean keyboardShown;

	/**
	 * Record which panel was open so a keyboard HIDE can restore it; a keyboard SHOW clears them.
	 */
	private boolean fontPanelShown, fontMenuShown, insertPanelShown;

	/**
	 * Used only for post and postDelayed, so visibility changes run after the current event
	 * finishes.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	/**
	 * Lets hideToolbarAnimated slide the top bar. Formatting taps clear it so the bar does not
	 * animate during editing actions.
	 */
	private boolean animateToolbar = true;


	/**
	 * The first touch only dismisses the popup, without animation; otherwise it hides the
	 * keyboard. Returning false lets the touch reach the view as usual.
	 */
	@Override public boolean onTouch(View v, MotionEvent event) {
		if( !closePopupIfShowing( false ) ) {
			KeyboardHelper.hideKeyboard(context, editor);
		}
		return false;
	}

	/**
	 * Incremented before each insert and passed to insertImage; the focus runnables use imageCount
	 * - 1.
	 */
	private  int imageCount = 0;
	/**
	 * 选取相机和图库图片
	 */

	private void processCameraResult(Intent data) {
		// The count rises even if decoding fails. The crop output at photoUri is downscaled and
		// encoded at JPEG quality 100 as a data URI. Any exception is swallowed, so a failed image
		// inserts nothing.
		Bitmap photo = null;
		imageCount++;
		try {
			photo = ImageTool.getInstance().getBitmapFromIntent(getActivity(), null, photoUri);
			photo = decodeScaledBitmap(photo);
			String backgroundImageStr = "data:image/jpeg;base64,"
					+ bitmapToBase64(photo, Bitmap.CompressFormat.JPEG, 100);
			editor.insertImage(backgroundImageStr, "test", imageCount);
			photoFile = null;

		} catch (Exception e) {
		}
	}

	/**
	 * 照相，选取相册结果处理
	 */
	private void processPickedImage(Intent data) {
		// Runs only when photoFile still exists from the gallery click. The image is read from
		// photoUri, downscaled and encoded at JPEG quality 30. The finally block flushes and
		// closes the stream whenever it was opened.
		Bitmap mBitmap = null;
		FileOutputStream fos = null;
		imageCount++;
		try {
			mBitmap = ImageTool.getInstance().getBitmapFromIntent(context, null, photoUri);
			if (photoFile != null) {
				fos = new FileOutputStream(photoFile);
				mBitmap = decodeScaledBitmap(mBitmap);
				String backgroundImageStr =
						"data:image/jpeg;base64," + bitmapToBase64(mBitmap, Bitmap.CompressFormat.JPEG, 30);
				editor.insertImage(backgroundImageStr, "test",imageCount);
				photoFile = null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			photoFile.delete();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * 壓縮圖片并限制圖片大小
	 */
	private Bitmap decodeScaledBitmap(Bitmap mBitmap) {
		// Encodes at JPEG quality 100, and re-encodes at quality 80 if the result exceeds 1024 KB.
		// A bounds-only decode then picks inSampleSize as the longer side divided by 250,
		// truncated. For example, 700 by 700 gives 2 (350 by 350) and 300 by 300 gives 1.
		int maxdb = 250;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int size = baos.toByteArray().length;
		if (size / 1024 > 1024) {
			baos.reset();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		}
		ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, ops);

		ops.inJustDecodeBounds = false;
		int se = 1;
		if (ops.outWidth >= ops.outHeight && ops.outWidth > maxdb) {
			se = (int) (ops.outWidth / (float) maxdb);
		} else if (ops.outWidth < ops.outHeight && ops.outHeight > maxdb) {
			se = (int) (ops.outHeight / (float) maxdb);
		}
		se = se > 0 ? se : 1;
		ops.inSampleSize = se;
		// The bounds decode consumed the first stream, so a fresh one is built over the same
		// bytes.
		inputStream = new ByteArrayInputStream(baos.toByteArray());
		mBitmap = BitmapFactory.decodeStream(inputStream, null, ops);
		return mBitmap;
	}

	public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(compressFormat, quality, baos);
		// NO_WRAP keeps line breaks out of the encoded string so it can sit inside one data URI
		// attribute.
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	private View fontPanel;
	/**
	 * 點 任何留白處 關閉 pop  ，Hides the popup window, if displaying,
	 */
	private boolean closePopupIfShowing( boolean animate ) {
		// Returns true only if the popup was showing and has now been hidden, which lets onTouch
		// skip the keyboard hide.
		boolean handled = false;
		if( fontPopup.isShowing() ) {
			fontPopup.hide(animate);
			handled = true;
		}
		return handled;
	}

	/**
	 * Binds every toolbar and form view and applies localized labels. The wbs, project and
	 * image-panel layouts start hidden. It must run before the listeners are attached.
	 */
	public void findViews(View v) {
		topLayout = (LinearLayout) v.findViewById(R.id.ll_j_top);
		wbsLayout = (LinearLayout) v.findViewById(R.id.ll_wbs);
		projLayout = (LinearLayout) v.findViewById(R.id.ll_proj);
		wbsLayout.setVisibility(View.GONE);
		projLayout.setVisibility(View.GONE);
		muluLayout = (LinearLayout) v.findViewById(R.id.ll_add_mulu);
		muluView = (TextView) v.findViewById(R.id.tv_personadd_mulu);
		titleEdit = (EditText) v.findViewById(R.id.et_personadd_title);
		projectView = (TextView) v.findViewById(R.id.tv_personadd_project);
		projectLayout = (LinearLayout) v.findViewById(R.id.ll_journaladd_project);
		projectLayout.setVisibility(View.GONE);
		clearImageView = (ImageView) v.findViewById(R.id.journal_open_clear1);
		fontBottomLayout = (LinearLayout) v.findViewById(R.id.linear_font_bottom);
		editorLayout = (LinearLayout) v.findViewById(R.id.ll_editor);
		ulButton = (ImageButton) v.findViewById(R.id.action_ul);
		olButton = (ImageButton) v.findViewById(R.id.action_ol);
		indentButton = (ImageButton) v.findViewById(R.id.action_indent);
		outdentButton = (ImageButton) v.findViewById(R.id.action_outdent);
		insertImageButton = (ImageButton) v.findViewById(R.id.action_insert_image);
		fontButton = (ImageButton) v.findViewById(R.id.action_font);
		boldButton = (ImageButton) v.findViewById(R.id.action_bold);
		italicButton = (ImageButton) v.findViewById(R.id.action_italic);
		underlineButton = (ImageButton) v.findViewById(R.id.action_underline);
		strikethroughButton = (ImageButton) v.findViewById(R.id.action_strikethrough);
		bgColorButton = (ImageButton) v.findViewById(R.id.action_bg_color);
		alignLeftButton = (ImageButton) v.findViewById(R.id.action_align_left);
		alignCenterButton = (ImageButton) v.findViewById(R.id.action_align_center);
		alignRightButton = (ImageButton) v.findViewById(R.id.action_align_right);
		blackColorView = (TextView) v.findViewById(R.id.tv_black);
		greyColorView = (TextView) v.findViewById(R.id.tv_greay);
		redColorView = (TextView) v.findViewById(R.id.tv_red);
		greenColorView = (TextView) v.findViewById(R.id.tv_green);
		blueColorView = (TextView) v.findViewById(R.id.tv_blue);
		orangeColorView = (TextView) v.findViewById(R.id.tv_chengse);
		editor = (RichEditor) v.findViewById(R.id.editor);
		galleryLayout = (LinearLayout) v.findViewById(R.id.ll_picture_tuku);
		cameraLayout = (LinearLayout) v.findViewById(R.id.ll_picture_paizhao);
		fontLayout = (LinearLayout) v.findViewById(R.id.ll_font);
		pictureLayout = (LinearLayout) v.findViewById(R.id.ll_picture);
		pictureLayout.setVisibility(View.GONE);
		ulLayout = (LinearLayout) v.findViewById(R.id.ll_ul);
		olLayout = (LinearLayout) v.findViewById(R.id.ll_ol);
		indentLayout = (LinearLayout) v.findViewById(R.id.ll_indent);
		outdentLayout = (LinearLayout) v.findViewById(R.id.ll_outdent);
		insertImageLayout = (LinearLayout) v.findViewById(R.id.ll_insert_image);
		actionFontLayout = (LinearLayout) v.findViewById(R.id.ll_action_font);
		boldLayout = (LinearLayout) v.findViewById(R.id.ll_bold);
		italicLayout = (LinearLayout) v.findViewById(R.id.ll_italic);
		underlineLayout = (LinearLayout) v.findViewById(R.id.ll_underline);
		strikethroughLayout = (LinearLayout) v.findViewById(R.id.ll_strikethrough);
		bgColorLayout = (LinearLayout) v.findViewById(R.id.ll_bg_color);
		bigButton = (TextView) v.findViewById(R.id.rb_big);
		smallButton = (TextView) v.findViewById(R.id.rb_small);
		fontSizeView = (TextView) v.findViewById(R.id.tv_font_size);
		TextView fontTitleView = (TextView) v.findViewById(R.id.tv_font);
		TextView insertImageTitleView = (TextView) v.findViewById(R.id.tv_insert_image);
		TextView takePhotoTitleView = (TextView) v.findViewById(R.id.tv_picture_paizhao);
		fontTitleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_daxiao));
		insertImageTitleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.photo_library));
		takePhotoTitleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.take_photo));
	}

	@Override
	public void onFailure2(String requestCode, Object data) {
		// A failure with request code "0" broadcasts the "NewLogFrarment" action.
		if(TextUtils.equals("0",requestCode)){//刷新日志dialog关闭
			Intent intent = new Intent();
			intent.setAction("NewLogFrarment");
			context.sendBroadcast(intent);
		}
	}

	@Override
	protected void onFragmentDestroy() {

	}

	@Override
	protected void initViews(View v) {
		if( context == null ) {
			return;
		}
        // Clears the static attachment holders so attachments from an earlier entry are not
        // uploaded with this one.
        JournalAttachmentActivity.attachUtils = null;
        JournalAttachmentActivity.attachList = null;
		bottomButtonLayout = (LinearLayout)v.findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		bottomBar = new BottomButtonBar(getActivity(), bottomButtonLayout);
		// Button id 28 saves directly and id 1 opens the contact picker; bottomBarListener
		// switches on these ids.
		bottomBar.addButton(R.string.save,28,0, R.color.White, 0);
		bottomBar.addButton(R.string.journal_publicshare,1,0, R.color.White, 0);
		bottomBar.setButtonClickListener(bottomBarListener);
		findViews(v);
		softListenerView = (SoftListenerView) v.findViewById(R.id.soft_listener_holder_view);
		softListenerView.setSoftListener(this);
		titleEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_title));
		projectView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Project));
		attachmentLayout = (LinearLayout)v.findViewById(R.id.ll_single_attachment);
		attachmentNameView = (TextView)v.findViewById(R.id.tv_attachment);
		attachmentNameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.attachname));
		// The editor's fixed height, font size, color and placeholder are applied before any
		// content is set.
		editor.setEditorHeight(200);
		editor.setEditorFontSize(16);
		editor.setEditorFontColor(Color.GRAY);
		editor.setPadding(0, 10, 10, 10);
		editor.setPlaceholder(ResourceCache.getInstance(context).getLocalizedString(R.string.Log_NewContentMsg));
		titleEdit.setFocusableInTouchMode(true);
		editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

			@Override public void onTextChange(String text) {
				// Any typed text replaces the red empty-content border with the white background.
				if (text.length() > 0) {
					editorLayout.setBackgroundResource(R.drawable.journal_white);
				}
			}
		});



		titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Focusing the title shows the top bar and clears bottomBarVisible. On blur,
			// bottomBarVisible is set first so hideToolbarAnimated can slide, but only if no
			// formatting tap cleared animateToolbar.
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					//获取焦点
					pendingFocusReset = false;
					bottomBarVisible = false;
					topLayout.setVisibility(View.VISIBLE);

				} else {
					//点击空白处失去焦点
					bottomBarVisible = true;
					hideToolbarAnimated();
					animateToolbar = true;

				}

			}
		});


		editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override public void onFocusChange(View v, boolean hasFocus) {
				// The formatting bar shows only while the keyboard is up and the editor is
				// focused. fontPanel is toggled only once a non-zero keyboard height has been
				// reported.
				fontBottomLayout.setVisibility(keyboardShown && hasFocus ? View.VISIBLE : View.GONE);
				editorFocused = hasFocus;
				bottomBarVisible = hasFocus;
				Log.i("tag", "zxcmkzxczxk14:"+insertingImage +"  "+editorFocused);
				if (hasFocus && softKeyboardHeight != 0) {
					pendingFocusReset = true;
					if (insertingImage) {
						fontPanel.setVisibility(View.VISIBLE);
					} else {
						fontPanel.setVisibility(View.GONE);
					}
				} else {
					pendingFocusReset = false;
					if (insertingImage) {
					}
				}
			}
		});


		projectView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pendingFocusReset = false;
				}
			}
		});

		initEditorHelpers(v);
		setToolbarClickListeners();
	}

	@Override
	protected void initData(Bundle bundle) {
		// The shared parent selection is cleared even when the view setup was skipped.
		JournalParseData.currentTitle = "";
		if( context == null ) {
			return;
		}
		resetForm();
	}

	@Override
	protected void registerActions(IntentFilter filter) {

	}

	@Override
	protected void onReceive(String action, Bundle extras) {

	}

	@Override
	protected void onUserVisible(boolean hidden) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.journal_add3_layout;
	}

	@Override
	protected boolean isRegisterBroadcast() {
		return false;
	}

	/**
	 * Connects the font controller to the content view, the editor and the panel. It runs after
	 * findViews because it needs the bound editor.
	 */
	public void initEditorHelpers(View v) {
		fontPanel = v.findViewById(R.id.journal_font);
		fontPopup = new FontPopupWindow(getActivity());
		editorState = new JournalEditorState(getActivity());
		editorHelper = new FontToolbarController(context, editorState);
		editorHelper.bindContentView(v.findViewById(R.id.journal_content));
		editorHelper.bindEditor(editor);
		editorHelper.bindPanelView(fontPanel);
		fontPopup.setCallback(editorHelper);
	}

	/**
	 * Every toolbar, color, size, gallery, camera, directory and attachment view reports to
	 * onClick.
	 */
	public void setToolbarClickListeners() {
		ulButton.setOnClickListener(this);
		olButton.setOnClickListener(this);
		indentButton.setOnClickListener(this);
		outdentButton.setOnClickListener(this);
		insertImageButton.setOnClickListener(this);
		fontButton.setOnClickListener(this);
		boldButton.setOnClickListener(this);
		italicButton.setOnClickListener(this);
		underlineButton.setOnClickListener(this);
		strikethroughButton.setOnClickListener(this);
		bgColorButton.setOnClickListener(this);
		alignLeftButton.setOnClickListener(this);
		alignCenterButton.setOnClickListener(this);
		alignRightButton.setOnClickListener(this);
		blackColorView.setOnClickListener(this);
		greyColorView.setOnClickListener(this);
		redColorView.setOnClickListener(this);
		greenColorView.setOnClickListener(this);
		blueColorView.setOnClickListener(this);
		orangeColorView.setOnClickListener(this);
		galleryLayout.setOnClickListener(this);
		cameraLayout.setOnClickListener(this);
		projectLayout.setOnClickListener(this);
		projectView.setOnClickListener(this);
		bigButton.setOnClickListener(this);
		smallButton.setOnClickListener(this);
		muluLayout.setOnClickListener(this);
		clearImageView.setOnClickListener(this);
		attachmentLayout.setOnClickListener(this);

	}

	public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			// The id comes from the ActionTag that BottomButtonBar stores on each button.
			int id = ((ActionTag) v.getTag()).getId();
			switch (id) {
				case 1://日志--添加联系人
					// An empty title or empty editor HTML blocks the action and marks each empty
					// field. Otherwise the raw editor HTML, not the normalized version, is sent
					// with the ids to the contact picker.
					if (TextUtils.isEmpty(titleEdit.getText().toString()) || TextUtils.isEmpty(editor.getHtml())) {
						if (TextUtils.isEmpty(titleEdit.getText().toString())) {
							new EmptyFieldHighlighter().bind(titleEdit, 0);
							titleEdit.setBackgroundResource(R.drawable.read_stroke);
						}

						if (TextUtils.isEmpty(editor.getHtml())) {
							editorLayout.setBackgroundResource(R.drawable.journal_red_border);
						}
					} else {
						Intent addIntent = new Intent(context, InviteesAddContactActivity.class);
						addIntent.putExtra("beFrom", "j_add");
						addIntent.putExtra("service", serviceFlag);
						addIntent.putExtra("proj", projectId);
						addIntent.putExtra("title", titleEdit.getText().toString());
						addIntent.putExtra("content", editor.getHtml());
						addIntent.putExtra("wbs", wbsId);
						addIntent.putExtra("task", taskId);
						addIntent.putExtra("copy", false);
						startActivity(addIntent);
					}
					break;
				case 28://直接保存
					// Uses the same validation as button 1. On success, the HTML is normalized
					// into contentHtml and then published.
					if (TextUtils.isEmpty(titleEdit.getText().toString()) || TextUtils.isEmpty(editor.getHtml())) {

						if (TextUtils.isEmpty(titleEdit.getText().toString())) {
							new EmptyFieldHighlighter().bind(titleEdit, 0);
							titleEdit.setBackgroundResource(R.drawable.read_stroke);
						}

						if (TextUtils.isEmpty(editor.getHtml())) {
							editorLayout.setBackgroundResource(R.drawable.journal_red_border);
						}
					} else {
						normalizeImageHtml();
						publishJournal();
					}
					break;
                default:
                    break;
			}
		}
	};


	public void resetForm() {
		// Puts today's date, formatted yyyy-MM-dd, into the localized default-title template. It
		// also clears the parent selection, directory label and editor HTML.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str = sdf.format(new Date(System.currentTimeMillis()));
		String titleStr = ResourceCache.getInstance(context).getLocalizedString(R.string.journal_default_title);
		String formatPlaceholders = DialogHelper.formatPlaceholders(titleStr, str, "");
		titleEdit.setText(formatPlaceholders);
		JournalParseData.currentTitle = "";

		muluView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_allmulu));
		editor.setHtml("");
		attachmentNameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.attachname));
		// setFlags(0) clears every paint flag, including the underline, on the attachment label.
		attachmentNameView.getPaint().setFlags(0); //取消设置的下划线
		attachmentNameView.setTextColor(getResources().getColor(R.color.greay));
	}

	/**
	 * Returns true when the back press was consumed, either by hiding the keyboard or by closing
	 * the popup, in that order; false lets the caller handle it.
	 */
	public boolean handleBackPressed() {
		if (keyboardShown) {
			KeyboardHelper.hideKeyboard(context, editor);
			return true;
		}
		if (fontPopup.isShowing()) {
			fontPopup.toggle();
			return true;
		}
		return false;
	}


	/**
	 * Last keyboard height reported; the editor focus listener treats 0 as no keyboard measured
	 * yet.
	 */
	private int softKeyboardHeight = 0;

	private TextView attachmentNameView;

	@Override
	public void onSoftStateChanged(SoftListenerView.SoftState state, int softKeyboardHeight) {
		// On SHOW, the panel flags are cleared and every panel is hidden. The toolbar slide runs
		// before bottomBarVisible is cleared, since the slide requires it to be true. On HIDE, the
		// views are restored from the flags. For example, after the font button, fontPanelShown
		// keeps the panel visible and the bottom buttons hidden.
		this.softKeyboardHeight = softKeyboardHeight;
		keyboardShown = state == SoftListenerView.SoftState.SHOW;
		if (state == SoftListenerView.SoftState.SHOW) {
			uiHandler.post(new Runnable() {

				@Override public void run() {
					fontPanelShown = false;
					fontMenuShown = false;
					insertPanelShown = false;
					fontBottomLayout.setVisibility(editorFocused ? View.VISIBLE : View.GONE);
					bottomButtonLayout.setVisibility(View.GONE);
					pictureLayout.setVisibility(View.GONE);
					fontLayout.setVisibility(View.GONE);
					fontPanel.setVisibility(View.GONE);
					hideToolbarAnimated();
					bottomBarVisible = false;
					animateToolbar = true;
				}
			});

		} else if (state == SoftListenerView.SoftState.HIDE) {
			uiHandler.post(new Runnable() {

				@Override public void run() {
					fontPanel.setVisibility(fontPanelShown ? View.VISIBLE : View.GONE);
					bottomButtonLayout.setVisibility(fontPanelShown ? View.GONE : View.VISIBLE);
					fontBottomLayout.setVisibility(fontPanelShown ? View.VISIBLE : View.GONE);
					pictureLayout.setVisibility(insertPanelShown ? View.VISIBLE : View.GONE);
					fontLayout.setVisibility(fontMenuShown ? View.VISIBLE : View.GONE);
					topLayout.setVisibility(fontPanelShown ? View.GONE : View.VISIBLE);
					if (editor.isFocused()) {
						bottomBarVisible = true;
					} else {
						bottomBarVisible = false;
					}
					animateToolbar = true;
				}
			});
		}

	}


}
