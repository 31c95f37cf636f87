/*
 * Shows one document item: png and jpg items are fetched over HTTP and shown in a zoomable view,
 * while other types show an icon, name and size and start a download into the SD card path.
 * Network results come back to the handler by message code: 1429 carries file bytes written to
 * "name.suffix", 4372 carries image bytes for the preview, and 1285 only hides the progress
 * dialog. The base URL is read lazily from the stored login settings and joined with the item's
 * relative path. onCreateView creates the dialog before showItem, because showItem may start a
 * download that shows it.
 */
package com.dorrafen.psa.activity.docbase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.http.HttpUtil;
import com.dorrafen.psa.model.document.DocuParseData;
import com.dorrafen.psa.model.document.DocumentItem;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.FileOpener;
import com.dorrafen.psa.tool.Logger;

import java.io.File;
import java.io.IOException;

public class ExhibitionFragment extends Fragment {

	private String TAG = "ExhibitionFragment";

	/**
	 * Wildcard MIME type until showItem replaces it with the value from item.showDirectory for
	 * non-image items; it is handed to FileOpener when a file is opened.
	 */
	private String mimeType = "*/*";

	private DocumentItem item = null;

	private LinearLayout typeLayout;// 图片类型 word外层layout
	private RelativeLayout wordLayout;
	private ImageView imageView;// 图片类型
	private TextView fileNameView;// word文件名
	private TextView sizeView;// word文件大小
	private TextView infoView;// 下载信息
	private ScaleView scaleView;// 图片预览类型

	/**
	 * When true, a finished download is opened at once, and showItem skips the download if the
	 * local file already exists.
	 */
	private boolean autoOpen;

	/**
	 * Set by the constructor, or taken from the activity in onAttach; the dialog, the settings
	 * lookup and the file opener all need it.
	 */
	private Context context;

	/**
	 * Loaded from the login settings on first use and then reused by downloadFile and loadPreview.
	 */
	private String baseUrl = null;
	private DocuParseData parser = null;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1285:
				dismissProgress();
				break;
			case 1429:
				dismissProgress();
				final byte[] but = (byte[]) msg.obj;
				// Item names that resolve outside the SD card path are dropped. For example, with
				// base /sdcard the name "../x.doc" resolves to /x.doc, which does not start with
				// "/sdcard/", so nothing is written.
				if (!isInsideBase(DateUtil.getSdCardPath(), item.getFileName() + "." + item.getSuffix())) {
					break;
				}
				File f = DateUtil.createFile(DateUtil.getSdCardPath(), item.getFileName() + "." + item.getSuffix());
				// The file is opened only if writeBytes reports success and autoOpen is set.
				if (DateUtil.writeBytes(f, but)) {
					if (autoOpen) {
						openFile(f);
					}
				}
				break;
			case 4372:
				dismissProgress();
				final byte[] image = (byte[]) msg.obj;
				if (image == null) {
					return;
				}
				showPreview(image); // 显示预览图
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * The arguments are kept in fields rather than in fragment arguments; the lint suppression
	 * covers this non-default constructor.
	 */
	@SuppressLint("ValidFragment")
	public ExhibitionFragment(Context context, DocumentItem item, boolean autoOpen) {
		this.context = context;
		this.item = item;
		this.autoOpen = autoOpen;
	}

	@Override
	public void onAttach(Activity activity) {

		if (context == null)
			this.context = activity;

		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		createProgressDialog();// 下载提示框

		/* 解析初始化 */
		parser = new DocuParseData();

		/* 布局初始化 */
		View view = inflater.inflate(R.layout.document_exhibition_layout, container, false);
		bindViews(view);
		showItem(item);// 显示数值

		return view;
	}

	// 隐藏dialog
	private synchronized void dismissProgress() {
		// progressDialog is null when no context existed at creation, so both checks are needed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 点击word，下载文件
	private void downloadFile() {

		// If showing the dialog fails, the error is printed and the download still starts.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}

		String getUrl = item.getFilePath();
		// A relative path such as docs/a.doc becomes baseUrl + "/docs/a.doc".
		String fileURL = baseUrl + "/" + getUrl;
		parser.getFileDocu(handler, fileURL);

		Logger.getLogger(TAG).log(fileURL);
	}

	// 判断文件是否存在
	private boolean fileExists() {
		if (!isInsideBase(DateUtil.getSdCardPath(), item.getFileName() + "." + item.getSuffix())) {
			return false;
		}

		File file = localFile();

		if (file.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * Both paths are made canonical, so "..", "." and symbolic links are resolved before
	 * comparing. An IOException counts as outside.
	 */
	private static boolean isInsideBase(String base, String name) {
		try {
			String basePath = new File(base + "/").getCanonicalPath();
			String targetPath = new File(base + "/" + name).getCanonicalPath();
			// The trailing separator keeps sibling folders out: with base /data/app, the path
			// /data/apple/x does not match "/data/app/".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds the same path the handler writes to, without its own containment check; the callers
	 * call fileExists first.
	 */
	private File localFile() {
		String name = DateUtil.getSdCardPath();
		return new File(name + "/" + item.getFileName() + "." + item.getSuffix());
	}

	/**
	 * Of these views, only the image view gets clickListener here.
	 */
	protected void bindViews(View view) {

		typeLayout = (LinearLayout) view.findViewById(R.id.document_exhibition_ll_type);
		wordLayout = (RelativeLayout) view.findViewById(R.id.document_exhibition_ll_word);
		imageView = (ImageView) view.findViewById(R.id.document_exhibition_image);
		fileNameView = (TextView) view.findViewById(R.id.document_exhibition_fileName);
		sizeView = (TextView) view.findViewById(R.id.document_exhibition_size);
		infoView = (TextView) view.findViewById(R.id.document_exhibition_info);

		imageView.setOnClickListener(clickListener);
		scaleView = (ScaleView) view.findViewById(R.id.document_exhibition_touchImage);
	}

	/**
	 * Holds the scaled-down fallback bitmap decoded after an OutOfMemoryError.
	 */
	private Bitmap bitmap;

	private void showPreview(final byte[] but) {

		// 显示图片预览，内存不足时按比例缩小
		scaleView.post(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap bit = BitmapFactory.decodeByteArray(but, 0, but.length);
					scaleView.setImageBitmap(bit);
					Logger.getLogger(TAG).log("setPreviewImage--");
				} catch (OutOfMemoryError e) {
					Logger.getLogger(TAG).log("OutOfMemoryError---" + e.getMessage());
					try {
						bitmap = decodeScaled(but, 480, 800);
						scaleView.setImageBitmap(bitmap);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	// 打开下载文件
	protected void openFile(File f) {
		FileOpener.getInstance().openFile(context, f, mimeType);
	}

	private void showItem(DocumentItem item) {

		// The suffix comparison is case-sensitive, so "PNG" takes the file branch.
		if (item.getSuffix().equals("png") || item.getSuffix().equals("jpg")) {
			typeLayout.setVisibility(View.GONE);
			wordLayout.setVisibility(View.GONE);
			scaleView.setVisibility(View.VISIBLE);
			loadPreview(item.getFilePath()); // 大图
		} else {
			typeLayout.setVisibility(View.VISIBLE);
			wordLayout.setVisibility(View.VISIBLE);
			scaleView.setVisibility(View.GONE);
			mimeType = item.showDirectory(item, imageView);// 不同类型的文件图片

			fileNameView.setText(item.getFileName());
			String size = item.getFileSize();
			if (!TextUtils.isEmpty(size)) {
				// The size text must parse as a double before it is formatted.
				String lengthStr = DateUtil.formatFileSize(Double.parseDouble(size));
				sizeView.setText(lengthStr);
			}

			// The download is skipped only when the file exists and autoOpen is set; otherwise the
			// file is fetched again.
			if (this.fileExists() && autoOpen) {
				return;
			} else {
				this.downloadFile();// 下载文件
			}
		}

	}

	private void loadPreview(String filePath) {
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}

		String getUrl = filePath;
		String fileURL = baseUrl + "/" + getUrl;

		// The request is tagged with code 4370, and an empty path sends no request at all.
		HttpUtil hu = new HttpUtil(getActivity());

		if (!TextUtils.isEmpty(filePath)) {
			hu.asyncHttpClientGet(handler, fileURL, 4370);
		}

	}

	// word类型
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@SuppressLint({ "NewApi" })
		@Override
		public void onClick(View v) {

			// If the file is already stored, it opens directly; otherwise it is downloaded, and
			// autoOpen then decides whether it opens afterwards.
			boolean isFlg = false;

			switch (v.getId()) {

			case R.id.document_downLoad: // 文件下载类型
				downloadFile();
				break;

			case R.id.document_exhibition_image:// 点击图片，打开文件
				isFlg = fileExists();// 判断文件是否存在
				if (isFlg) {
					File f = localFile();
					openFile(f);
				} else {
					downloadFile();
				}
				Logger.getLogger(TAG).log("点击文件，文件是否已经存在isFlg=" + isFlg);
				break;

			}
		}

	};

	/**
	 * Remains null when no context was available in createProgressDialog.
	 */
	public TimerDialog progressDialog;

	private void createProgressDialog() {

		if (context != null) {
			progressDialog = new TimerDialog(context, R.layout.progress_dialog);
			progressDialog.setTitleResId(R.string.loading);
			progressDialog.setProgressBarId(R.id.progress);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Reads only the bounds first, then decodes with a sample size taken from the larger ratio,
	 * whenever it exceeds 1. For a 480x800 limit, 2400x1600 gives ratios 5 and 2, so the sample
	 * size is 5. An image of 1920x3200 gives 4 and 4, which are equal, so the sample size is 4.
	 */
	public static Bitmap decodeScaled(byte[] imageByte, int maxWidth, int maxHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;

		// Integer division sends any side within the limit to 0 or 1. For example, 900x700 gives 1
		// and 0, so the sample size stays 1.
		int widthRatio = width / maxWidth;
		int heightRatio = height / maxHeight;

		if (widthRatio > heightRatio && widthRatio > 1) {
			inSampleSize = widthRatio;
		}

		if (heightRatio >= widthRatio && heightRatio > 1) {
			inSampleSize = heightRatio;
		}

		options.inSampleSize = inSampleSize;
		Logger.getLogger("ExhibitionFragment").log("scaleImage---inSampleSize=" + inSampleSize);

		// The second pass decodes the pixels using the chosen sample size.
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);
	}

}
