/*
 * Shows one expense attachment so it can be added, viewed or edited, then saved to or deleted from
 * the server. The intent's model decides the mode: a type equal to type0 means a new attachment
 * built from a local file, and any other type loads an existing record and also offers delete. A
 * file can come from the picker result (request 160) or from the "SDCardActivity" and
 * "WXFILEAPP_FILE" broadcasts. Each of these sets localFile, fileInfo or hasWxFile, and saveAttach
 * checks those before it posts a multipart form. When a save or delete returns code "0", the
 * screen broadcasts "AttachmentDetailActivity" so other screens can refresh, then finishes.
 */
package com.dorrafen.psa.activity.expenses;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.imageselector.entry.Image;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.AttachmentOpener;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.FileOpener;
import com.dorrafen.psa.tool.FileTypeChecker;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.filelist.util.FileUtils;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentDetailActivity extends BaseActivity implements View.OnClickListener {
	protected ImageView attachButton;
	protected ImageView clearButton;
	protected EditText fileDescEdit;
	protected EditText keywordEdit;
	protected EditText notesEdit;
	
	protected TextView attachNameView;
	protected TextView attachSizeView;
	
	protected TextView fileDescResView;
	protected TextView keywordResView;
	protected TextView attachNameResView;
	protected TextView attachSizeResView;
	
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar bottomMenu;
	
	protected String mimeType = "*/*";
	
	/**
	 * Server path of an existing attachment, set by showAttachInfo. Empty or null means any file
	 * shown is local, which sends name taps down the local branch. The clear button sets it to "".
	 */
	protected String attachPath;
	private FileInfo fileInfo;
	protected File localFile;
	
	protected boolean editable;  //是否可以编辑
	protected String attachId = "";  //附件id，保存和删除用到
	/**
	 * Sent as attachstatus on save. getIntentData sets it to "1" or "0", and the clear button
	 * changes it to "1" in add mode or "2" otherwise.
	 */
	protected String attachStatus = "0"; //附件状态，0无、1新增、2修改
	
	protected String deleteUrl = "/app/exp/deleteattach"; //删除接口
	protected String saveUrl = "/app/exp/saveattach"; //保存接口
	
	protected String intentType; //与type0相同时为新增，否则为编辑
	/**
	 * Read from the "model" extra. Its type0 value is compared with intentType throughout to
	 * choose between add and edit behavior.
	 */
	protected AttachmentDetailIntentModel intentModel;
	
	protected String docId;   //单据id，新增用到
	protected String uuid;  //单据行级uuid，编辑用到
	protected String sign; //为TEAMTS_SIGN时使用teamts接口
	
	protected AsyncHttpController httpClient;
	
	protected AttachListModel attachListModel;

	protected AttachmentOpener attachOpener;
	/**
	 * Set when a WX file broadcast arrives. It lets saveAttach go ahead even though localFile and
	 * attachPath are both empty.
	 */
	public boolean hasWxFile = false;
	/**
	 * Sends code 1 on "AttachmentDetailActivity_WX" when the screen is torn down, pairing with the
	 * code 0 sent in findViewById.
	 */
	@Override
	protected void Destroy() {
		// 销毁
		mySendBroadcast("AttachmentDetailActivity_WX", 1, null);
	}

	@Override
	protected void findViewById() {
		// 作初始广播操作
		mySendBroadcast("AttachmentDetailActivity_WX", 0, null);

		attachButton = (ImageView) findViewById(R.id.iv_attachment);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		fileDescEdit = (EditText) findViewById(R.id.et_filedesc);
		keywordEdit = (EditText) findViewById(R.id.et_keyword);
		keywordEdit = (EditText) findViewById(R.id.et_keyword);
		notesEdit = (EditText) findViewById(R.id.et_notes);
		attachNameView = (TextView) findViewById(R.id.tv_attachname);
		attachSizeView = (TextView) findViewById(R.id.tv_attachsize);
		fileDescResView = (TextView) findViewById(R.id.tv_filedescres);
		keywordResView = (TextView) findViewById(R.id.tv_keywordres);
		attachNameResView = (TextView) findViewById(R.id.tv_attachnameres);
		attachSizeResView = (TextView) findViewById(R.id.tv_attachsizeres);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// Emptied so that BottomButtonBar starts with no buttons; getIntentData adds them later.
		bottomButtonLayout.removeAllViews();
		bottomButtonLayout.setVisibility(View.VISIBLE);
		
		// bindListeners creates bottomMenu, and getIntentData adds buttons to it, so this call
		// must already have run when the intent is read.
		bindListeners();
		initHints();
	}
	
	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The intent must be read before refreshView, because refreshView branches on editable,
		// intentType and the models set there.
		getIntentData();
		refreshView();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.attachname);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expense_attachmentdetail_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 160 is handled, as the picker result. Any other result is ignored.
		if (requestCode == 160) {
			handleSelectResult(data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_attachment:
				PublicTakePhotoActivity.launchWithOptions(this, true, true);
				break;
			case R.id.iv_clear:
				// Every file reference is dropped, so saveAttach finds no attachment unless a new
				// one is picked.
				attachPath = "";
				if(intentModel.type0.equals(intentType)){
					attachStatus = "1";  //新增
				}else{
					attachStatus = "2";  //其他
				}
				localFile = null;
				fileInfo = null;
				clearButton.setVisibility(View.GONE);
				attachButton.setVisibility(View.VISIBLE);
				attachNameView.setText("");
				attachSizeView.setText("");
				break;
			case R.id.tv_attachname:
				// Nothing to open when there is neither a server path nor a local file.
				if (TextUtils.isEmpty(attachPath) && localFile == null) {
					return;
				}
				// With no server path the file is local, and fileInfo is tried before localFile.
				// An image is decoded down-sampled and handed to ImageActivity as bytes. Any other
				// type goes to openFile with the MIME type taken from its extension.
				if (TextUtils.isEmpty(attachPath)) {
					if (null != fileInfo) {
						String name = fileInfo.getName();
						// The extension is everything after the last dot, so "a.b.pdf" gives
						// "pdf". A name with no dot gives the whole name, because lastIndexOf
						// returns -1.
						String type = name.substring(name.lastIndexOf(".") + 1, name.length());
						mimeType = DateUtil.getMimeType(type);
						if (FileTypeChecker.isImage(type)) {
							Bitmap bitmap = ImageTool.getInstance().decodeSampledFile(this.fileInfo.getPath());
							byte[] b = ImageTool.bitmapToBytes(bitmap);
							Intent intent = new Intent(AttachmentDetailActivity.this, ImageActivity.class);
							intent.putExtra("image", b);
							startActivity(intent);
						} else {
							openFile(localFile);
						}
					} else if (null != localFile) {
						String name = localFile.getName();
						String type = name.substring(name.lastIndexOf(".") + 1, name.length());
						mimeType = DateUtil.getMimeType(type);
						if (FileTypeChecker.isImage(type)) {
							Bitmap bitmap = ImageTool.getInstance().decodeSampledFile(localFile.getAbsolutePath());
							byte[] b = ImageTool.bitmapToBytes(bitmap);
							Intent intent = new Intent(AttachmentDetailActivity.this, ImageActivity.class);
							intent.putExtra("image", b);
							startActivity(intent);
						} else {
							openFile(localFile);
						}
					}
				}else{
					// Server files go through AttachmentOpener. For a non-image, the open happens
					// only if processingAuthorityNotification returns true for the write-storage
					// permission.
					if (FileTypeChecker.isImage(attachPath)) {
	                    attachOpener.open(attachId,attachPath);
	                } else {
	                	if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                		attachOpener.open(attachId,attachPath);
	                	}
	                }
				}
			break;
			default:
				break;
		}
	}

	/**
	 * Relies on the mimeType field, so callers set it from the file's extension first.
	 */
	protected void openFile(File f) {
		FileOpener.getInstance().openFile(this, f, mimeType);
	}
	
	/**
	 * Handles the two actions registered in setBroadcaseFilter. "SDCardActivity" carries a
	 * FileInfo under "file", which becomes both fileInfo and localFile. "WXFILEAPP_FILE" reads the
	 * first entry of ModuleConfig.attachments, shows its path and size, and clears localFile,
	 * leaving hasWxFile as the flag saveAttach checks.
	 */
	@Override
	protected void oonReceive(String action, int code, Bundle extras) {
		if(action.equals ("SDCardActivity")){
			if (extras != null) {
				fileInfo = (FileInfo) extras.getParcelable("file");
				if (null == fileInfo) {
					return;
				}
				attachNameView.setText(fileInfo.getName());
				// Removing the background clears the red outline that saveAttach puts on the name
				// when no file was chosen.
				attachNameView.setBackgroundResource(0);
				attachSizeView.setText(FileUtils.formatSize(fileInfo.getSize()));
				localFile = new File(fileInfo.getPath());
				clearButton.setVisibility(View.VISIBLE);
				attachButton.setVisibility(View.GONE);
			}
		}else if (TextUtils.equals("WXFILEAPP_FILE",action)) {

			// Ignored when the shared attachment list is null or its first entry is null.
			if (null == ModuleConfig.attachments || ModuleConfig.attachments.get(0) == null) {
				return;
			}
			hasWxFile = true;
			MoreAttachModel fileInfo = ModuleConfig.attachments.get(0);
			attachNameView.setText(fileInfo.getAttachpath());
			attachNameView.setBackgroundResource(0);
			attachSizeView.setText(fileInfo.getAttachsize());
			localFile = null;
			clearButton.setVisibility(View.VISIBLE);
			attachButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("SDCardActivity");
		intentFilter.addAction("WXFILEAPP_FILE");
	}
	
	
	private void initHints(){
		fileDescResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_FileDesc));
		keywordResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_KeyWord));
		attachNameResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
		attachSizeResView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_FileSize));
		notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
	}
	
	/**
	 * The button id is read from the ActionTag on the tapped view: 28 is the save button and 2 the
	 * delete button, matching the ids used in getIntentData. Delete runs only after the OK button
	 * in the confirmation dialog is pressed.
	 */
	public BottomButtonBar.ButtonClickListener bottomMenuListener = new BottomButtonBar.ButtonClickListener() {
		
		@Override
		public void onButtonClick(View v) {
			int action = ((ActionTag) v.getTag()).getId();
			switch (action) {
			case 28:
				saveAttach();
				break;
			case 2:
				DialogHelper.getInstance().showOkCancelDialog(AttachmentDetailActivity.this, R.string.delete_sure,
						R.string.Message, 0, 0, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteAttach();
							}
						}, false);
				break;
			default:
				break;
			}
		}
	};
	
	private void bindListeners(){
		attachButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		attachNameView.setOnClickListener(this);
		
		bottomMenu = new BottomButtonBar(this,bottomButtonLayout);
		bottomMenu.setButtonClickListener(bottomMenuListener);	
	}
	
	/**
	 * In edit mode, a new record is filled from localFile and an existing one from
	 * attachListModel. Read-only mode hides the done text, both file icons and the whole bottom
	 * bar, so nothing can be changed or sent.
	 */
	private void refreshView(){
		if(editable){
			setEditable(true);
			if(intentModel.type0.equals(intentType)){
				showNewFile();
			}else{
				showAttachInfo();
			}
		}else{
			setEditable(false);
			navBarLayout.setDoneTextView(0, null);
			clearButton.setVisibility(View.GONE);
			attachButton.setVisibility(View.GONE);
			bottomButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts attachid to the expense endpoint, or to the teamts endpoint when sign is
	 * "TEAMTS_SIGN". Only code "0" refreshes listeners and closes the screen; any other code
	 * leaves it open, and a JSON error is only printed. Uses the httpClient created in
	 * getIntentData.
	 */
	private void deleteAttach(){
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, deleteUrl);
		if (TextUtils.equals("TEAMTS_SIGN", sign) )
			url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/teamts/deleteattach");
		RequestParams requestParams = new RequestParams();
		requestParams.put("attachid", attachId);
		
		
		httpClient.post(this, url, requestParams, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccessOther(Object response) {
			}

			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject resJson = (JSONObject) response;
					String code = resJson.getString("code");
					if ("0".equals(code)) {
						sendRefreshBroadcast();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The order of checks matters. A missing file stops the save at once and outlines only the
	 * name, before the text fields are looked at. Description and keyword are then both checked,
	 * so both can be outlined in a single tap.
	 */
	private void saveAttach(){
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, saveUrl);
		if (TextUtils.equals("TEAMTS_SIGN", sign) )
			url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/teamts/saveattach");
		
		String fileDesc = fileDescEdit.getText().toString();
		String keyword = keywordEdit.getText().toString();
		String notes = notesEdit.getText().toString();
		String attachName = attachNameView.getText().toString();
		
		boolean canSave = true;
		EmptyFieldHighlighter fileDescHL = new EmptyFieldHighlighter();
		fileDescHL.bind(fileDescEdit, 0);
		EmptyFieldHighlighter keywordHL = new EmptyFieldHighlighter();
		keywordHL.bind(keywordEdit, 0);
		if(localFile == null && TextUtils.isEmpty(attachPath) && !hasWxFile){
			attachNameView.setBackgroundResource(R.drawable.read_stroke);
			return;
		}
		
		
		
		if(TextUtils.isEmpty(fileDesc)){
			fileDescEdit.setBackgroundResource(R.drawable.read_stroke);
			canSave = false;
		}
		
		if(TextUtils.isEmpty(keyword)){
			keywordEdit.setBackgroundResource(R.drawable.read_stroke);
			canSave = false;
		}
		if(!canSave){
			return;
		}
		
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.setForceMultipartEntityContentType(true);
			// In add mode the server receives the document id under "uuid"; in edit mode it
			// receives the row uuid.
			if(intentModel.type0.equals(intentType)){
				requestParams.put("uuid", docId);
			}else{
				requestParams.put("uuid", uuid);
			}
			requestParams.put("filedesc", fileDesc);
			requestParams.put("keyword", keyword);
			requestParams.put("notes", notes);
			requestParams.put("attachstatus", attachStatus);
			requestParams.put("attachname", attachName);
			requestParams.put("wxfile", MoreAttachLayout.getDocempArray());
			// A file body is sent only for a local file. An attachment already on the server is
			// identified by attachid alone.
			if(localFile != null){
				requestParams.put("attach", localFile,"multipart/form-data");
			}
			requestParams.put("attachid", attachId);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.i("tag", "requestParams=="+requestParams);
		httpClient = AsyncHttpController.getInstance(this);
		httpClient.post(this, url, requestParams, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccessOther(Object response) {
				
			}

			@Override
			public void onHaiSuccess(Object response) {
				try {
					JSONObject resJson = (JSONObject) response;
					String code = resJson.getString("code");
					if ("0".equals(code)) {
						sendRefreshBroadcast();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * Sent with no extras after a successful save or delete.
	 */
	private void sendRefreshBroadcast(){
		Intent intent = new Intent();  
		intent.setAction("AttachmentDetailActivity");  
		sendBroadcast(intent);
	}
	
	/**
	 * Add mode sets status "1", adds only a save button, is always editable and takes the file
	 * from the "file" extra. Edit mode sets status "0", adds save and delete buttons, and takes
	 * editability, attachment id and row uuid from the nested list model; that row uuid replaces
	 * the one read from intentModel. The HTTP client and opener are created whether or not an
	 * intent exists.
	 */
	private void getIntentData(){
		Intent intent = AttachmentDetailActivity.this.getIntent();
		if(intent != null){
			intentModel = (AttachmentDetailIntentModel) intent.getSerializableExtra("model");
			intentType = intentModel.getType();
			intentModel.getFlag();
			docId = intentModel.getDocid();
			uuid = intentModel.getUuid();
			sign = intentModel.getSign();
			fileInfo = intent.getParcelableExtra("fileInfo");
			if(intentModel.type0.equals(intentType)){
				uuid = "";
				attachStatus = "1";
				bottomMenu.addButton(R.string.save, 28, 0, R.color.White, 0);
				editable = true;
				localFile = (File) intent.getSerializableExtra("file");
			}else{
				attachStatus = "0";
				bottomMenu.addButton(R.string.save, 28, 0, R.color.White, 0);
				bottomMenu.addButton(R.string.delete, 2, 0, R.color.White, 0);
				attachListModel = intentModel.getModel();
				editable = intentModel.isAllowEdit();
				attachId = intentModel.getModel().getAttachid();
				uuid = intentModel.getModel().getUuid();
			}
		}
		httpClient = AsyncHttpController.getInstance(this);
		attachOpener = new AttachmentOpener(this);
	}
	


	/**
	 * Prefills description, keyword and notes with the file name, so "receipt.jpg" appears in all
	 * three. It also underlines the name as a link and clears any red outline.
	 */
	private void showNewFile(){
		if(intentModel == null){
			return;
		}
		fileDescEdit.setText(localFile.getName());
		keywordEdit.setText(localFile.getName());
		attachNameView.setText(localFile.getName());
		attachSizeView.setText(FileUtils.formatSize(localFile.length()));
		notesEdit.setText(localFile.getName());
		
		attachButton.setVisibility(View.GONE);
		clearButton.setVisibility(View.VISIBLE);
		attachNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		attachNameView.setBackgroundResource(0);
	}
	
	/**
	 * Copies the stored record into the fields. Setting attachPath here is what makes a tap on the
	 * name open the server copy.
	 */
	private void showAttachInfo(){
		if(attachListModel == null){
			return;
		}
		attachPath = attachListModel.getAttachpath();
		fileDescEdit.setText(attachListModel.getFiledesc());
		keywordEdit.setText(attachListModel.getKeyword());
		attachNameView.setText(attachListModel.getAttachname());
		attachSizeView.setText(attachListModel.getAttachsize());
		notesEdit.setText(attachListModel.getNotes());
		
		attachButton.setVisibility(View.GONE);
		clearButton.setVisibility(View.VISIBLE);
		attachNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	/**
	 * The description field is disabled in both cases. Only keyword and notes follow flag, and the
	 * description label turns grey when flag is true and black when it is false.
	 */
	private void setEditable(boolean flag){
		fileDescEdit.setEnabled(false);
		keywordEdit.setEnabled(flag);
		notesEdit.setEnabled(flag);
		if(flag){
			fileDescResView.setTextColor(getResources().getColor(R.color.greay));
		}else{
			fileDescResView.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
    /**
     * The "sign" extra tells which picker path ran: "2" is a FileInfo path, "1" a returned file,
     * and "3" a list of images. Only the first collected file is kept, so picking three images
     * sets localFile to the first image's path.
     */
    private void  handleSelectResult(Intent data){
        if (data == null) {
            return;
        }
        List<File> uploadFiles = new ArrayList<File>();
        Bundle returnBundle = data.getExtras();
        File file = (File) returnBundle.getSerializable("pcreturnbitfile");
        FileInfo fileInfo = returnBundle.getParcelable("file");
        ArrayList<Image> imageList = returnBundle.getParcelableArrayList("images");
        String type = returnBundle.getString("sign", "");
        if ("2".equals(type)) {
            String path = fileInfo.getPath();
            File file1 = new File(path);
            uploadFiles.add(file1);
        } else if ("1".equals(type)) {
            if (file != null && file.exists()) {
                String name = DialogHelper.getFileDisplayName(file);
                // The captured file is re-addressed by its display name inside the same folder,
                // if a file of that name exists.
                String path = file.getParent() + "/" + name;
                File file1 = new File(path);
                uploadFiles.add(file1.exists() ? file1 : file);
            }
        }else if ("3".equals(type)) {
            if (imageList != null && imageList.size() > 0) {
                for (Image image : imageList) {
                    String path = image.getPath();
                    File file1 = new File(path);
                    uploadFiles.add(file1);
                }
            }
        }
        // When no usable file was returned, the previous selection stays unchanged.
        if (uploadFiles.isEmpty()) {
            return;
        }
		localFile = uploadFiles.get(0);
		attachNameView.setText(localFile.getName());
		attachNameView.setBackgroundResource(0);

		attachSizeView.setText((FileUtils.formatSize(localFile.length())));
		clearButton.setVisibility(View.VISIBLE);
		attachButton.setVisibility(View.GONE);
    }

	/**
	 * Packs the model, FileInfo and File under the same keys that getIntentData reads back.
	 */
	public static void start(Context context, AttachmentDetailIntentModel model, FileInfo info, File file) {
		Intent intent = new Intent(context, AttachmentDetailActivity.class);
		intent.putExtra("model", model);
		intent.putExtra("fileInfo", info);
		intent.putExtra("file", file);
		context.startActivity(intent);
	}

}
