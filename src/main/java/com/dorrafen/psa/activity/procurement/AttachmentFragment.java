/*
 * Loads a document's attachment list from the server and opens a tapped attachment. Network links
 * are copied to the clipboard, images open in ImageActivity by URL, and other files open from a
 * local copy that is downloaded first when none exists. The list is reloaded each time the
 * fragment becomes visible. A click sets currentPath, and openAttachment derives fileName and
 * mimeType from it; downloadFile, openFile and localFile read these shared fields.
 */
package com.dorrafen.psa.activity.procurement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.http.HttpClientConfigurer;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.FileOpener;
import com.dorrafen.psa.tool.FileTypeChecker;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	protected AsyncHttpController request;
	
	protected Context context;
	protected ListView listView;

	protected String docId;
	protected String fileName, currentPath, mimeType = "*/*";

	protected AppealAttachmentAdapter adapter;
	/**
	 * This list object is never replaced, only cleared and refilled, because the adapter keeps a
	 * reference to it.
	 */
	protected List<AppealAttachmentModel> attachments = new ArrayList<AppealAttachmentModel>();
	
	public AttachmentFragment() {
	}

	/**
	 * Argument constructor, so docId is lost if the system recreates the fragment. onAttach and
	 * the context null checks cover the context.
	 */
	@SuppressLint("ValidFragment")
	public AttachmentFragment(Context context, String docid) {
		this.context = context;
		this.docId = docid;
	}

	/**
	 * Returns true when the permission can be treated as held: always below Android M, or when it
	 * is already granted. Otherwise it asks the system with request code 100 and returns false, so
	 * onItemClick does nothing more for that tap.
	 */
	public boolean requestPermission(String permission, Activity activity) {
		List<String> permissions = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int writePermission = activity.checkSelfPermission(permission);
			if (writePermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(permission);
			}
			if (permissions.size() == 0) {
				return true;
			} else {
				activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 100);
			}
			return false;
		} else {
			return true;
		}
	}

	public void setAttachments(List<AppealAttachmentModel> attachments) {
		if (attachments == null)
			return;
		// adapter is created in onCreateView; before the view exists only the list is filled.
		this.attachments.clear();
		this.attachments.addAll(attachments);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	public void loadAttachments() {
		// An empty URL from UrlBuilder ends the load with no request sent.
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/tdl/appealattachinfo", "docid", docId);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		request = AsyncHttpController.getInstance(context);
		request.get(context, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object anything) {
				try {
					String code = ((JSONObject) anything).getString("code");
					// Only code "2" changes the list. Its rows are parsed with fastjson into
					// models, and an empty datas array clears the list. Any other code leaves the
					// current rows shown. A JSONException, for example from a missing "code" key,
					// is only printed.
					if ("2".equals(code)) {
						JSONArray datas = ((JSONObject) anything).getJSONArray("datas");
						if (datas != null && datas.length() > 0) {
							List<AppealAttachmentModel> attachs = new ArrayList<>(JSON.parseArray(datas.toString(), AppealAttachmentModel.class));
							setAttachments(attachs);
						} else {
							setAttachments(new ArrayList<AppealAttachmentModel>());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object anything) {
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		if(context==null){
			context = activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.procurement_entryfragment_layout, null);
		// With no context, the bare layout is returned with no adapter. Later calls to
		// setAttachments then only fill the list.
		if(context==null){
			return view;
		}
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new AppealAttachmentAdapter(context, attachments);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppealAttachmentModel model = (AppealAttachmentModel) listView.getAdapter().getItem(position);
		currentPath = model.getPath();
		// An isnetworklink value of "1" marks a link rather than a stored file. Its path is copied
		// to the clipboard with a toast, and nothing is opened or downloaded. An empty path still
		// returns, with no copy made.
		if ("1".equals(model.getIsnetworklink())) {
			if (!TextUtils.isEmpty(model.getPath())) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(null, model.getPath());
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// The storage permission is checked before any file handling because downloadFile writes
		// under the SD card path.
		if (requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", (Activity)context)) {
			// CommonUtils.isDefaultPackage picks the path. When true, the file goes through the
			// server check in loadFilePath first; when false, it opens directly.
			if (CommonUtils.isDefaultPackage(context)) {
				loadFilePath(model.getFileid());
			} else {
				openAttachment();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the fragment is reported visible, a new request is sent. A hidden report only
		// reaches super, and with no context yet nothing loads.
		if (isVisibleToUser == true) {
			if (context == null) return;
			loadAttachments();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Runs when CommonUtils.isDefaultPackage is true. It asks the server about the file and opens the
	 * attachment only on code "2". The response body is not used, so currentPath stays as taken
	 * from the clicked row.
	 */
	private void loadFilePath(String fileid) {
		String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/comm/attachemntpath", "fileid", fileid);
		AsyncHttpController.getInstance(context).get(context, url, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object anything) {
				try {
					String code = ((JSONObject) anything).getString("code");
					if ("2".equals(code)) {
						// Any exception here, including a response that is not a JSONObject, is
						// swallowed and nothing opens.
						openAttachment();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onHaiSuccessOther(Object anything) {
			}
		});
	}

	public void openAttachment() {
		if (TextUtils.isEmpty(currentPath)) return;
		// The suffix is everything after the last dot. For "a/b.v2.pdf" it is "pdf".
		String suffix = currentPath.substring(currentPath.lastIndexOf(".") + 1, currentPath.length());

		// The file name is the whole relative path flattened, e.g. "a/b/x.pdf" gives "a_b_x.pdf",
		// so files that share a name in different folders stay apart in the local folder.
		fileName = currentPath.replace("/", "_");
		Log.i("tag", "suffix=" + fileName);

		// Images are not saved locally. ImageActivity gets the server URL built from the path.
		if (FileTypeChecker.isImage(currentPath)) {
			String imageUrl = UrlBuilder.getInstance().buildUrl(context, "/" + currentPath);
			Intent intent = new Intent(context, ImageActivity.class);
			intent.putExtra("Photoorgpath", imageUrl);
			intent.putExtra("PREVIEW_BIG_IMG", true);
			context.startActivity(intent);
		} else {
			mimeType = DateUtil.getMimeType(suffix);
			// A local file with the same flattened path is reused.
			if (fileExists()) {
				openFile(localFile());
			} else {
				downloadFile();
			}
		}
	}

	private void downloadFile() {
		String url = UrlBuilder.getInstance().buildUrl(context, "/" + currentPath);
		// Each download builds its own client on ports 80 and 443, with a three-second timeout set
		// after HttpClientConfigurer has run.
		AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
		HttpClientConfigurer.configure(client);
		client.setTimeout(3 * 1000);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int state, Header[] headers, byte[] bytes) {
				// The file is written under the SD card path with the flattened fileName, the same
				// name that localFile checks. It is opened only if writeBytes reports success.
				File file = DateUtil.createFile(DateUtil.getSdCardPath(), fileName);
				if (DateUtil.writeBytes(file, bytes)) {
					openFile(file);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	public void openFile(File file) {
		FileOpener.getInstance().openFile(context, file, mimeType);
	}

	private boolean fileExists() {
		return localFile().exists();
	}

	private File localFile() {
		// Built from fileName, so the result only matches a real attachment after openAttachment
		// has set that field.
		return new File(DateUtil.getSdCardPath() + "/" + fileName);
	}

}
