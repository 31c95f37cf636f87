/*
 * Runs the discussion screen for one task: it shows the task header and the start, adjust and stop
 * buttons, pages chat trends in both directions, and posts text, photos or files with optional
 * @-mentions and a reply target. Most working state lives on TaskManagerChatsController, including
 * filters, paging anchor and direction, reply target ids, role and status; this activity writes
 * those fields and then calls loadTrends or submitTrend. Results come back as DataSyncEvent posts
 * on the main thread, matched against the controller's chatsCode or relatedListCode. Picker
 * screens and list adapters report back through broadcasts handled in oonReceive, which set the
 * reply target, the mentions or the attachment. initPresenter, called from findViewById, creates
 * the controller before anything reads it.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.entry.Image;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.PublicTakePhotoActivity;
import com.dorrafen.psa.activity.journal.SoftListenerView;
import com.dorrafen.psa.activity.material.MaterialChooseNameActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.FileCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.ImageSelectorLauncher;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.accessory.ImageCompressor;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 讨论区
 */
public class TaskManagerChatsActivity extends BaseActivity implements SoftListenerView.SoftStateListener,PullToRefreshLayout.OnRefreshListener,View.OnClickListener, RequestCallback {

	private String mentionSuffix;
	/**
	 * Grows with each mention insertion and is passed whole to showMentionSpans, so earlier names
	 * keep their chips while they are still in the text.
	 */
	private String mentionText;
	/**
	 * Holds the last state from onSoftStateChanged; it is null until the first callback, so checks
	 * against HIDE or SHOW fail before then.
	 */
	private SoftListenerView.SoftState softState;
	private View topView;//页面顶部视图
	private TextView taskDescView;//任务摘要
	private TextView pathView;//WBS路径视图
	private ImageView adjustIcon;//调整任务区icon
	private ImageView startIcon;//开始任务icon
	private ImageView stopIcon;//结束任务icon
	private ImageView navIcon;//返回图标
	private TextView detailText;//任务详情文本
	private TextView teamText;//团队成员文本
	private LinearLayout moreLayout;
	private LinearLayout detailLayout;//任务详情布局
	private LinearLayout teamLayout;//团队人员布局
	private LinearLayout adjustLayout;//调整任务布局
	private SoftListenerView softListener;//软键盘监听
	private LinearLayout startLayout;//开始任务布局
	protected ListView listView;
	private LinearLayout stopLayout;//结束任务布局
	protected PullToRefreshLayout refreshLayout;
	private TextView adjustText;//调整任务文本
	private TextView startText;//开始任务文本
	private TextView stopText;//结束任务文本
	protected EditText inputEdit;//输入框
	protected EditText searchEdit;
	protected TextView sendText;
	protected LinearLayout bottomLayout;
	protected ImageView chooseNameIcon;
	protected LinearLayout clearLayout;
	protected LinearLayout searchLayout;
	protected ImageView phoneIcon;
	protected TextView bottomLineView;
	protected TaskManagerChatsController chatsController;
	protected AsyncHttpController requestManager;
	/**
	 * Holds the file currently being attached: the camera target, the compressed photo, the
	 * recompressed gallery copy or the chosen SD card file.
	 */
	private File cameraFile;
	private Uri photoUri = null;
	/**
	 * Holds at most one file, because every add is preceded by a clear; submitTrend receives it
	 * for file posts.
	 */
	private List<File> attachFiles = new ArrayList<>();
	/**
	 * Points to the live screen; findViewById sets it and Destroy clears it.
	 */
	public static TaskManagerChatsActivity current = null;
	public static String ACTIVITY_ACTION = "TaskManagerChatsActivity";
	/**
	 * Holds id and name pairs sent with each post; the names still carry the "@" prefix where one
	 * was added.
	 */
	private List<EmplyModel> mentionedEmployees = new ArrayList<>();
	public static String TEAM_ACTION ="taskmanagerchatsactivityteam";
	protected TaskManagerChatsModel replyDetail = null;
	/**
	 * The list row position and row height of the item being replied to, taken from the reply
	 * broadcast and used to scroll that row just above the input bar.
	 */
	protected int selectedPosition = 0;
	protected int replyHeight = 0;
	protected int resultCount = 0;
	/**
	 * Marks a pull-down refresh in flight, so onDataSynEvent prepends the page instead of
	 * replacing the list; loadingMore does the same for appending.
	 */
	protected boolean refreshing = false;
	protected boolean loadingMore = false;
	protected List<TaskManagerChatsModel> chatsList = new ArrayList<>();
	/**
	 * Becomes true the first time the search box loses focus, after which focusing it hides the
	 * bottom input bar.
	 */
	private boolean searchFocusLost = false;
	/**
	 * One-shot flag that makes the next page result jump to the last row; it is set on first load
	 * and on every reload.
	 */
	private boolean scrollToBottom = false;
	/**
	 * Chosen in initDate from the language cookie; it decides whether the reply prefix has spaces
	 * before the name.
	 */
	private Locale locale = null;

	@Override
	protected int getLayoutId() {
		return R.layout.taskmanagerchatsactivity_layout;
	}


	/**
	 * Sends the clear broadcast with code 1, mirroring the code 0 sent at start, then unregisters
	 * from EventBus and drops the cached filter, which ends the filter state for this screen.
	 */
	@Override
	protected void Destroy() {
		mySendBroadcast("TaskManagerChatsActivity_clear", 1,null);
		current = null;
		EventBus.getDefault().unregister(this);
		BankInfoLoader.clearList(this, TaskCoordinationFilterDialog.CACHE_KEY);
	}

	@Override
	protected void findViewById() {
		this.createProgressDialog(this);
		current = this;
		scrollToBottom = true;
		sendText = (TextView) findViewById(R.id.iv_sendmessage);
		phoneIcon = (ImageView) findViewById(R.id.iv_phone);
		inputEdit = (EditText) findViewById(R.id.ed_input_edit);
		// initPresenter must run after inputEdit, sendText and phoneIcon are bound, because an
		// MQTT entry inserts a mention and toggles those views, and before the filter cache is
		// read, because it creates the controller written below.
		initPresenter();
		mySendBroadcast("TaskManagerChatsActivity_clear", 0,null);
		// Restores the first cached filter onto the controller. A missing type falls back to "2"
		// and a missing start or end date falls back to "1900-01-01".
		ArrayList cacheList = BankInfoLoader.readList(this, TaskCoordinationFilterDialog.CACHE_KEY);
		if(cacheList!=null && cacheList.size()>0){
			chatsController.type = ((TaskCoordinationModel)cacheList.get(0)).getType()==null?"2":((TaskCoordinationModel)cacheList.get(0)).getType();
			chatsController.beginDate = ((TaskCoordinationModel)cacheList.get(0)).getSdate()==null?"1900-01-01":((TaskCoordinationModel)cacheList.get(0)).getSdate();
			chatsController.filterEndDate = ((TaskCoordinationModel)cacheList.get(0)).getEdate()==null?"1900-01-01":((TaskCoordinationModel)cacheList.get(0)).getEdate();
		}

		softListener = (SoftListenerView) this.findViewById(R.id.soft_listener_holder_view);
		softListener.setSoftListener(this);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		chooseNameIcon = (ImageView) findViewById(R.id.iv_choose_name);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.Taskcop_Employee)+"/"+ResourceCache.getInstance(this).getLocalizedString(R.string.detail_message));
		clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		topView = findViewById(R.id.view_top);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_taskmanagertiumesheet);
		bottomLineView = (TextView) findViewById(R.id.tvbottomLine);
		taskDescView = (TextView) findViewById(R.id.tv_taskdesc);
		pathView = (TextView) findViewById(R.id.tv_pmwbs_path);
		detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
		detailText = (TextView) findViewById(R.id.tv_detailres);
		teamLayout = (LinearLayout) findViewById(R.id.ll_team);
		teamText = (TextView) findViewById(R.id.tv_teamres);
		adjustLayout = (LinearLayout) findViewById(R.id.ll_adjust);
		adjustIcon = (ImageView) findViewById(R.id.iv_adjust);
		adjustText = (TextView) findViewById(R.id.tv_adjustres);
		startLayout = (LinearLayout) findViewById(R.id.ll_start);
		startIcon = (ImageView) findViewById(R.id.iv_start);
		startText = (TextView) findViewById(R.id.tv_startres);
		stopLayout = (LinearLayout) findViewById(R.id.ll_stop);
		stopIcon = (ImageView) findViewById(R.id.iv_stop);
		stopText = (TextView) findViewById(R.id.tv_stopres);
		moreLayout = (LinearLayout) findViewById(R.id.ll_more);
		navIcon = (ImageView) findViewById(R.id.nav_bar_icon);
		detailLayout.setOnClickListener(this);
		teamLayout.setOnClickListener(this);
		adjustLayout.setOnClickListener(this);
		startLayout.setOnClickListener(this);
		stopLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		navIcon.setOnClickListener(this);
		chooseNameIcon.setOnClickListener(this);
		sendText.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);
		detailText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Exp_Document));
		teamText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.team));
		adjustText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.adjusttask));
		startText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.begintask));
		stopText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.finishtask));
		// Long presses are not the trigger here; the attachment menu is opened explicitly when the
		// icon is clicked.
		TaskManagerChatsActivity.this.registerForContextMenu(phoneIcon);
		searchEdit.addTextChangedListener(searchWatcher);
		// Typing "@" through this filter opens the employee picker.
		inputEdit.setFilters(new InputFilter[]{new MentionInputFilter()});
		// The search key on the keyboard copies the box text into the controller keyword and
		// reloads from the newest page.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					chatsController.searchKeyword = searchEdit.getText().toString();
					reloadChats();
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		// On the first focus the bottom bar is shown; after the box has lost focus once, every
		// later focus hides the bar instead.
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(searchFocusLost){
						bottomLayout.setVisibility(View.GONE);
					}else{
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}else{
					searchFocusLost = true;
				}
			}
		});
		// An MQTT entry keeps no default hint here.
		if(!chatsController.isMqttMsg) {
			inputEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.chats_message));
		}
		sendText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_send));
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is only whitespace counts as empty, so the attachment icon shows in
				// place of the send button.
				if(TextUtils.isEmpty(inputEdit.getText().toString().trim())){
					phoneIcon.setVisibility(View.VISIBLE);
					sendText.setVisibility(View.GONE);
				}else {
					phoneIcon.setVisibility(View.GONE);
					sendText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initDate(Bundle saveInstanceState) {
		String languageNum = CookieTool.getValue(this,
				CookieTool.LanguageKeys.languageCookieName,
				CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
		// A cookie value of "1" selects Chinese, "0" selects English, and any other value,
		// including null, keeps the device default.
		if ("1".equals(languageNum)) {
			locale = Locale.CHINA;
		} else if ("0".equals(languageNum)) {
			locale = Locale.ENGLISH;
		} else {
			locale = Locale.getDefault();
		}
		chatsController.init(requestManager);
		// The adapter is stored on the controller as its callback, so event handling can push
		// lists to it through setChats.
		chatsController.callback = new TaskManagerChatsAdapter(this, chatsList,chatsController);
		listView.setAdapter(chatsController.callback);
		// Starts the first page load; the result arrives in onDataSynEvent under chatsCode.
		chatsController.loadTrends();
	}

	@Override
	protected void initTitle(NavBarLayout navBar) {
		this.navBarLayout = navBar;
		navBarLayout.setHideTitle();
	}

	@Override
	protected boolean registerReceiver() {
		// Returning true makes the base activity register a receiver with the filter built in
		// setBroadcaseFilter.
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("HUIDIAONAME");//注册选择姓名事件
		intentFilter.addAction("HUIDIAONAME_COPY");//注册选择姓名事件
		intentFilter.addAction("ReplyChatsAdapter");//注册选择回复事件
		intentFilter.addAction("TaskManagerChatsAdapter");//注册选择回复事件
		intentFilter.addAction("TaskManagerFiltrateChatsActivity");
		intentFilter.addAction("SDCardActivity");
		intentFilter.addAction("ImageSelectorActivity");
		intentFilter.addAction("MoreTaskDateActivity");//注册时间调整后更新事件
		intentFilter.addAction("WXFILEAPP_FILE");//注册微信选择文件事件
	}

	@Override
	protected void oonReceive(String action, int requestCode, Bundle backBundle) {
		// Both name-picker actions are handled the same way. empname and empid are space-separated
		// lists; only the first name gets the "@". For example, "Ann Bob" and "e1 e2" become "@Ann
		// Bob " and "e1 e2 ", which split into the pairs (e1, "@Ann") and (e2, "Bob"); trailing
		// spaces leave no empty item.
		if(action.equals("HUIDIAONAME")||TextUtils.equals("HUIDIAONAME_COPY", action)){
			if (backBundle != null) {
				String empname = backBundle.getString("empname", "");
				String empid = backBundle.getString("empid", "");
				empname = "@" + empname + " ";
				empid = empid + " ";
				String[] empids = empid.split(" ");
				String[] empnames = empname.split(" ");
				mentionedEmployees.clear();
				if (empids != null && empids.length > 0) {
					for (int i = 0; i < empids.length; i++) {
						// Any id that has no matching name is dropped.
						if(empnames.length > i) {
							EmplyModel emp = new EmplyModel(empids[i], empnames[i]);
							mentionedEmployees.add(emp);
						}
					}
				}
				if (mentionText == null) {
					mentionText = empname;
				} else {
					mentionText += empname;
				}
				mentionSuffix = empname;
				// Inserts at the cursor, then removes the character just before it, which is the
				// "@" that opened the picker. For example, "hi @" with the cursor at 4 becomes "hi
				// @@Ann " and then "hi @Ann ". At cursor 0 nothing is removed.
				int start = inputEdit.getSelectionStart();
				inputEdit.getText().insert(start, mentionSuffix);
				if (start >= 1) {
					inputEdit.getText().replace(start - 1, start, "");
				}
				// Rebuilds the chip spans over the whole input, then raises the keyboard.
				showMentionSpans(mentionText);
				toggleKeyboard(true);
			}
		} else if (action.equals("ReplyChatsAdapter")) {
			// Replying to a detail row: the parent trend comes from "parentid" and the target
			// employee from the model itself.
			this.replyDetail = (TaskManagerChatsModel) backBundle.getSerializable("TaskManagerChatsModel");
			chatsController.trendsId = backBundle.getString("parentid","");
			chatsController.employee = replyDetail.getEmpid();
			// Moving to a different detail row discards the current draft and attachment and
			// records the new detail id, using "" for a null id.
			if(!chatsController.detailId.equals(this.replyDetail.getDetailid())) {
				if (this.replyDetail != null) {
					chatsController.detailId = this.replyDetail.getDetailid() != null ? replyDetail.getDetailid() : "";
				}
				attachFiles.clear();
				inputEdit.getText().clear();
			}
			handleReplyTarget(backBundle);
		} else if (action.equals("TaskManagerChatsAdapter")) {
			// Replying to a top-level trend. Switching to a different trend clears the detail id,
			// the draft and the attachment, so the reply goes to the trend itself.
			if (!chatsController.trendsId.equals(backBundle.getString("parentid", ""))) {
				chatsController.detailId = "";
				attachFiles.clear();
				inputEdit.getText().clear();
			}
			chatsController.employee = backBundle.getString("replyer", "");
			chatsController.trendsId = backBundle.getString("parentid", "");
			handleReplyTarget(backBundle);
		} else if (action.equals("SDCardActivity")) {
			if(backBundle == null){
				return;
			}
			FileInfo fileInfo = backBundle.getParcelable("file");
			String extra= backBundle.getString("content", "");
			selectedFile = fileInfo;
			if (selectedFile != null) {
				attachFiles.clear();
				cameraFile = new File(selectedFile.getPath());
				// A missing path is created as an empty file before it is attached.
				if(!cameraFile.exists()) {
					try {
						cameraFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				attachFiles.add(cameraFile);
				sendFileMessage(extra);
			}
		} else if ("ImageSelectorActivity".equals(action)) {
			// The picked image is recompressed into a new file at photoPath and that copy is sent.
			// onContextItemSelected set photoPath to a fresh timestamped name when the gallery
			// item was chosen.
			Image image = backBundle.getParcelable("select_one_result");
			String extra= backBundle.getString("content", "");
			if(image != null) {
				File file = new File(image.getPath());
				if(!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

                cameraFile = new File(photoPath);
                if(!cameraFile.exists()) {
                    try {
                        cameraFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

				FileOutputStream out = null;
				try{
					Uri fileUri = Uri.fromFile(file);
                    if (cameraFile == null) return;
					// A null bitmap deletes the target file and abandons the send.
					Bitmap bmp = ImageTool.getInstance().loadCompressedBitmap(this, fileUri);
					if(null == bmp) {
						cameraFile.delete();
						return;
					}
					out = new FileOutputStream(cameraFile);
					// Writes the image as JPEG at quality 30 into cameraFile.
					bmp.compress(Bitmap.CompressFormat.JPEG, 30, out);
				}catch (FileNotFoundException e){
					e.printStackTrace();
				}catch (IOException e){
					cameraFile.delete();
				} finally {
					try {
						if(out != null) {
							out.flush();
							out.close();
						}
					} catch (Exception e) {
					}
				}
				// The attachment is replaced, not added to, before sending.
				attachFiles.clear();
				if (cameraFile != null) {
					attachFiles.add(cameraFile);
				}
				sendFileMessage(extra);
			}
		} else if(TextUtils.equals("MoreTaskDateActivity", action)){
			// hasReturned makes goBack broadcast that task dates changed; the list reloads and
			// keeps the current search text.
			chatsController.hasReturned = true;
			chatsController.searchKeyword = searchEdit.getText().toString();
			reloadChats();
		} else if(TextUtils.equals("WXFILEAPP_FILE", action)){
			final DialogHelper dialog = DialogHelper.getInstance();
			// The rename dialog is pre-filled with the first ModuleConfig attachment name;
			// confirming sends the typed name as a text-only post.
			dialog.showRenameDialog(this, ModuleConfig.attachments.get(0).getAttachname(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = dialog.getInputText();
					sendTextMessage(name);
					dialog.dismissDialog();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			}, false);
		}
	}

	private FileInfo selectedFile;

	protected String photoPath;

	protected String photoName;

	/**
	 * Taken from the intent "flag" extra, defaulting to "0"; goBack uses it to choose which
	 * broadcast action to send.
	 */
	protected String entryFlag;

	protected String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 70: 拍照请求码
		if (requestCode == 70 && resultCode == RESULT_OK && !TextUtils.isEmpty(photoPath)) {
			// The progress dialog stays up until the compressor reports back in onResult.
			pDialog.show();
			File file = new File(photoPath);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ImageCompressor.getInstance().compress(this, file, new FileCallback() {
				@Override
				public void onResult(final File resultFile) {
					// The compressed file replaces the camera original as the attachment, and the
					// raw capture is not sent.
					cameraFile = resultFile;
					attachFiles.clear();
					if (resultFile != null) {
						attachFiles.add(resultFile);
					}
					// The preview entry uses the timestamped photo name with the compressed file's
					// size.
					final Image image = new Image(photoName, resultFile.length());
					dismissDialog();
					final DialogHelper dialog = DialogHelper.getInstance();
					// Confirm sends the file with the entered text as its message. Cancel clears
					// the attachment and deletes the compressed file.
					dialog.showFileUploadDialog(TaskManagerChatsActivity.this, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String name = dialog.getInputText();
							sendFileMessage(name);
							dialog.dismissDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismissDialog();
							attachFiles.clear();
							if(resultFile != null) {
								resultFile.delete();
							}
						}
					}, false, true, resultFile, image);
				}
			});
			// 扫描文件,更新图库
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The media scan targets the original capture at photoPath, not the compressed copy.
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_sendmessage:
				// An empty or whitespace-only draft sends nothing.
				if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
					return ;
				} else {
					chatsController.content = inputEdit.getText().toString();
				}
				// In reply mode "2" with a target employee, the content gets the reply label and
				// the target name. With label L, name "Ann" and text "ok", the Chinese locale
				// gives "LAnn: ok" and other locales give "L  Ann: ok".
				if ("2".equals(chatsController.defaultFilter) && !TextUtils.isEmpty(chatsController.employee)) {
					if (locale != null && locale.equals(Locale.CHINA)) {
						chatsController.content = ResourceCache.getInstance(this).getLocalizedString(R.string.Taskcop_Replyed) + chatsController.getEmployeeName() + ": " + chatsController.content;
					} else {
						chatsController.content = ResourceCache.getInstance(this).getLocalizedString(R.string.Taskcop_Replyed) + "  " + chatsController.getEmployeeName() + ": " + chatsController.content;
					}
				}
				// Drops the first mentioned employee whose name no longer appears in the content
				// and stops there, so at most one entry is removed per send. For example, [@Ann,
				// Bob] with content "@Ann hi" loses Bob.
				if (mentionedEmployees != null) {
					for (int i = 0; i < mentionedEmployees.size(); i++) {
						if (!chatsController.content.contains(mentionedEmployees.get(i).getEmpname())) {
							mentionedEmployees.remove(i);
							break;
						}
					}
				}
				// A text post carries no files; confirmation arrives as a relatedListCode event.
				chatsController.submitTrend(null,mentionedEmployees);
				break;
			case R.id.nav_bar_icon:
				goBack();
				break;
			case R.id.iv_choose_name:
				if (mentionedEmployees != null) {
					removeUnmentioned();
				}
				if ("2".equals(chatsController.defaultFilter) && !TextUtils.isEmpty(chatsController.employee)) {
					if (mentionedEmployees != null || mentionedEmployees.size() == 1) {
						openChooseName();
					}
				} else {
					// Outside reply mode, the picker opens only while nobody is mentioned yet.
					if (mentionedEmployees == null || mentionedEmployees.size() == 0) {
						openChooseName();
					}
				}
				break;
			case R.id.iv_phone:
				this.inputEdit.requestFocus();
				// Opens the attachment menu built in onCreateContextMenu; focusing the input first
				// keeps the keyboard context on the draft.
				this.phoneIcon.showContextMenu();
				break;
			case R.id.ll_detail:
				// The detail screen is limited to the responsible view when role is "0" and status
				// is anything but "2".
				boolean isResponsibleOnly = (TextUtils.equals("0",chatsController.role) && !TextUtils.equals("2",chatsController.status));
				TaskInfoActivity.launch(this, chatsController.uuid, isResponsibleOnly,chatsController.taskDesc);
				break;
			case R.id.ll_team:
				TeamMembersActivity.start(this, chatsController.uuid, chatsController.project,chatsController.wbs,chatsController.taskDesc,chatsController.role);
				break;
			case R.id.ll_adjust:
				String adjuststart = chatsController.uuid;
				// For status "0" the planned start date is passed, otherwise the planned end date;
				// "102" is the adjust mode passed to the date screen.
				String adjustend = TextUtils.equals("0",chatsController.status)?chatsController.startDate:chatsController.endDate;
				MoreTaskDateActivity.startActivity(this, "0","102",adjuststart,adjustend,chatsController.endDate,chatsController.managerId,chatsController.manager,chatsController.status,chatsController.realStartDate,"0");
				break;
			case R.id.ll_start:
				String start = chatsController.uuid;
				String enddate = chatsController.startDate;
				// Starting passes today's compact date as the proposed date in mode "100".
				String startend =  CommonUtils.getCurrentDateCompact();
				MoreTaskDateActivity.startActivity(this, "0","100",start,enddate,startend,chatsController.managerId,chatsController.manager,chatsController.status,chatsController.realStartDate,"0");
				break;
			case R.id.ll_stop:

				// When isRelevantResult is "0" the stop screen opens directly. Otherwise, if
				// results are incomplete ("0"), a confirmation dialog comes first, and the stop
				// screen opens only on OK.
				if("0".equals(chatsController.isRelevantResult)){
					String stop = chatsController.uuid;
					String enddate1 = chatsController.endDate;
					MoreTaskDateActivity.startActivity(this, "0","101",stop,enddate1,enddate1,chatsController.managerId,chatsController.manager,chatsController.status,chatsController.realStartDate,"0");
				}else {
					if("0".equals(chatsController.isResultComplete)){
						DialogHelper.getInstance().showOkCancelDialog(this, R.string.TaskCop_ResultMessage, R.string.Message, 0, 0, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String stop = chatsController.uuid;
								String enddate1 = chatsController.endDate;
								MoreTaskDateActivity.startActivity(TaskManagerChatsActivity.this, "0","101",stop,enddate1,enddate1,chatsController.managerId,chatsController.manager,chatsController.status,chatsController.realStartDate,"0");
							}
						},false);
					}else{
						String stop = chatsController.uuid;
						String enddate1 = chatsController.endDate;
						MoreTaskDateActivity.startActivity(this, "0","101",stop,enddate1,enddate1,chatsController.managerId,chatsController.manager,chatsController.status,chatsController.realStartDate,"0");
					}
				}

				break;
			case R.id.ll_more:
				showMoreDialog();
				break;
			case R.id.ed_input_edit:
				// Acts only while the keyboard is hidden. In reply mode a tap drops the draft and
				// returns to mode "1"; otherwise it clears every reply target id.
				if(softState == SoftListenerView.SoftState.HIDE){
					if("2".equals(chatsController.defaultFilter)) {
						inputEdit.getText().clear();
						inputEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.chats_message));
						chatsController.defaultFilter = "1";
					}else{
						chatsController.trendsId = "";
						chatsController.detailId = "";
						chatsController.employee = "";
					}
				}
				break;
			case R.id.ll_projectimgClear:
				// Clears the search text only; the list is not reloaded until the next search.
				searchEdit.getText().clear();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 1 to 4 are the cases handled in onContextItemSelected.
		menu.add(Menu.NONE, 1, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.take_photo));
		menu.add(Menu.NONE, 2, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.photo_library));
		boolean isLogin = CommonUtils.requestWeChatLogin(false);
		// The file option from the chat app appears only when requestWeChatLogin(false) returns
		// false and the app runs under its default package.
		if(!isLogin && CommonUtils.isDefaultPackage(this)) {
			menu.add(Menu.NONE, 3, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.Public_WechatFile));
		}
		menu.add(Menu.NONE, 4, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.Public_MobileStore));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every selection picks a new path under external storage named "<millis>.jpg"; the camera
		// and gallery paths both write to it.
		photoName = System.currentTimeMillis() + ".jpg";
		photoPath = storagePath + "/" + photoName;
		AdapterView.AdapterContextMenuInfo info =(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case 1:
				// The camera opens here only when the permission check passes;
				// onRequestPermissionsResult also starts it when request 100 is granted.
				if(processingAuthorityNotification(Manifest.permission.CAMERA)) {
					takePhoto();
				}
				break;
			case 2:
				ImageSelectorLauncher.openImageSelectorSingle(this, true, 0);
				break;
			case 3:
				// A pending login flag is reset and the cached file deleted before the mini
				// program opens.
				if(ModuleConfig.isLoggedIn) {
					ModuleConfig.isLoggedIn = false;
					DialogHelper.deleteVxFile();
				}
				PublicTakePhotoActivity.openMiniProgram(this, "1", "1");
				break;
			case 4:
				SDCardActivity.start(this, true, SDCardActivity.sdcardType);
				break;

		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 100: 相机权限请求码
		if (requestCode == 100) {
			// An empty result, from an interrupted request, counts as not granted.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Reuses the photoPath chosen when the menu item was picked.
				takePhoto();
			} else {
				Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		// Nothing happens when external storage is not mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Creates the empty target file before handing it to the camera app.
			cameraFile = new File(photoPath);
			if (!cameraFile.exists()) { // 如果文件不存在
				try {
					cameraFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				photoUri = FileProvider.getUriForFile(this, "com.dorrafen.psa.fileProviders", cameraFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			} else {
				photoUri = Uri.fromFile(cameraFile);
				// 指定照片存储路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			}
			// A value of 1 requests high quality.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 70);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(DataSyncEvent dataSyncEvent) {
		if (dataSyncEvent == null)
			return;
		String type = dataSyncEvent.getType();
		// A page of trends arrived; the header model's task fields are copied onto the controller,
		// where the buttons and onClick read them.
		if (chatsController.chatsCode.equals(type)) {
			List<TaskManagerChatsModel> models = (List<TaskManagerChatsModel>) dataSyncEvent.getList();
			resultCount = dataSyncEvent.getCount();
			TaskManagerChatsModel model = (TaskManagerChatsModel) dataSyncEvent.getModel();
			this.chatsController.role = model.getRole();
			this.chatsController.status = model.getStatus();
			this.chatsController.taskDesc = model.getTaskdesc();
			this.chatsController.startDate = model.getSdate();
			this.chatsController.endDate = model.getEdate();
			this.chatsController.manager = model.getManager();
			this.chatsController.managerId = model.getManagerid();
			this.chatsController.realStartDate = model.getRealsdate();
			this.chatsController.isRelevantResult = model.getIsrelevantresult();
			this.chatsController.isResultComplete = model.getIsresultcomplete();
			taskDescView.setText(chatsController.taskDesc);
			pathView.setText(model.getPmwbs_path());
			// Button rules: for status "0" stop is hidden, and role "1" also hides adjust and
			// start. For status "1" start and adjust are hidden and stop shows unless role is "1".
			// Every other status hides all three.
			if (TextUtils.equals("0", chatsController.status)) {
				stopLayout.setVisibility(View.GONE);
				if (TextUtils.equals("1", chatsController.role)) {
					adjustLayout.setVisibility(View.GONE);
					startLayout.setVisibility(View.GONE);
				} else {
					adjustLayout.setVisibility(View.VISIBLE);
					startLayout.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals("1", chatsController.status)) {
				startLayout.setVisibility(View.GONE);
				adjustLayout.setVisibility(View.GONE);
				if (TextUtils.equals("1", chatsController.role)) {
					stopLayout.setVisibility(View.GONE);
				} else {
					stopLayout.setVisibility(View.VISIBLE);
				}
			} else {
				startLayout.setVisibility(View.GONE);
				adjustLayout.setVisibility(View.GONE);
				stopLayout.setVisibility(View.GONE);
			}
			// An empty page ends any pull animation. Only a reload (pending with no pull) clears
			// the shown list; a pull keeps what is shown, and the method returns early.
			if(resultCount < 1) {
				if(refreshing || loadingMore) {
					refreshLayout.refreshComplete(0);
				}
				if(chatsController.pending && !refreshing && !loadingMore) {
					chatsController.chatModels.clear();
					chatsController.callback.setChats(chatsController.chatModels);
				}
				refreshing = false;
				loadingMore = false;
				return;
			} else {
				// A non-empty page re-enables pulling in the direction that was just used.
				if(refreshing) {
					refreshLayout.setIscanPullDown(true);
				}
				if(loadingMore) {
					refreshLayout.setIscanPullUp(true);
				}
			}
			if(refreshing || loadingMore) {
				refreshLayout.refreshComplete(0);
			}

			// A fresh load replaces the list, a refresh prepends and a load-more appends. For
			// example, with [A,B] shown, a refresh returning [X,Y] gives [X,Y,A,B].
			if (models != null && models.size() > 0) {
				if(!refreshing && !loadingMore) {
					chatsController.chatModels.clear();
					chatsController.chatModels.addAll(0, models);
				}
				if(refreshing) {
					chatsController.chatModels.addAll(0, models);
				}
				if(loadingMore) {
					chatsController.chatModels.addAll(models);
				}
				chatsController.callback.setChats(chatsController.chatModels);
			}
			refreshing = false;
			loadingMore = false;
			if(scrollToBottom) {
				scrollToBottom = false;
				// Selecting the position just past the last index scrolls to the end of the list.
				listView.setSelection(chatsController.chatModels.size());
			}
		} else if(chatsController.relatedListCode.equals(type)) {
			if(ModuleConfig.isLoggedIn) {
				ModuleConfig.isLoggedIn = false;
				DialogHelper.deleteVxFile();
			}
			mySendBroadcast("TaskManagerChatsActivity_update", 0,null);
			String detailId = dataSyncEvent.getId();
			if (TextUtils.isEmpty(detailId))
				return;
			String date = dataSyncEvent.getDate();
			String time = dataSyncEvent.getTime();
			List models = (List) dataSyncEvent.getList();
			// In normal mode the new trend is built locally from the sent content, with its own
			// empty reply adapter and inflated item view, then appended, and the list scrolls to
			// it.
			if ("1".equals(chatsController.defaultFilter)) {
				TaskManagerChatsModel model = new TaskManagerChatsModel(detailId, chatsController.employeeName, chatsController.content, date, time, "1", "", "0");
				model.setUnfold(false);
				model.setReplysifn(false);
				model.setShowcancel("1");
				model.setAttachlist(models);
				ArrayList<TaskManagerChatsModel> detailModels = new ArrayList<TaskManagerChatsModel>();
				model.setDetaillist(detailModels);
				ReplyChatsAdapter replyChatsAdapter = new ReplyChatsAdapter(this, detailModels, chatsController.sortModels);
				model.setAdapter(replyChatsAdapter);
				View view = LayoutInflater.from(this).inflate(R.layout.taskmanagerchatsadapter_item, null);
				model.setView(view);
				chatsController.chatModels.add(model);
				chatsController.callback.setChats(chatsController.chatModels);
				if (chatsController.chatModels.size() > 0)
					listView.setSelection(chatsController.chatModels.size());
			} else if ("2".equals(chatsController.defaultFilter)) {
				// In reply mode the new detail is appended to the replies of the row at
				// selectedPosition, and that row's nested list is rebound through its holder. An
				// MQTT entry reloads the page instead.
				if (!chatsController.isMqttMsg) {
					TaskManagerChatsModel model = chatsController.chatModels.get(selectedPosition);
					List<TaskManagerChatsModel> detailModels = model.getDetaillist();
					TaskManagerChatsModel detailModel = new TaskManagerChatsModel();
					detailModel.setDetailid(detailId);
					detailModel.setEmpid(chatsController.employeeName);
					detailModel.setContent(chatsController.content);
					detailModel.setDate(date);
					detailModel.setTime(time);
					detailModel.setSource("0");
					detailModel.setShowcancel("1");
					detailModel.setAttachlist(models);
					detailModels.add(detailModel);
					chatsController.callback.setChats(chatsController.chatModels);
					ReplyChatsAdapter replyChatsAdapter = new ReplyChatsAdapter(this, detailModels, chatsController.sortModels);
					model.setAdapter(replyChatsAdapter);
					model.getHolder().lvunfolblview.setAdapter(replyChatsAdapter);
				} else {
					chatsController.loadTrends();
				}
			}
			// After a post the mentions, draft and attachment are reset and the default hint comes
			// back.
			mentionedEmployees.clear();
			inputEdit.getText().clear();
			attachFiles.clear();
			inputEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.chats_message));
		} else if(chatsController.photoKey.equals(type)){

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goBack; every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Direction "1" with the last shown trend id as anchor fetches the next 8 older items; an
		// empty list sends an empty anchor.
		this.chatsController.direction = "1";
		this.chatsController.pageLimit = 8;
		loadingMore = true;
		this.chatsController.lastTrendsId = "";
		if(this.chatsController.chatModels!=null  && this.chatsController.chatModels.size()>0){
			this.chatsController.lastTrendsId = this.chatsController.chatModels.get(this.chatsController.chatModels.size() -1).getTrendsid();
		}
		this.chatsController.loadTrends();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Direction "0" anchored at the first shown trend fetches up to 8 newer items for
		// prepending.
		this.chatsController.direction = "0";
		this.chatsController.pageLimit = 8;
		refreshing = true;
		this.chatsController.lastTrendsId = "";
		if(this.chatsController.chatModels!=null  && this.chatsController.chatModels.size()>0){
			this.chatsController.lastTrendsId = this.chatsController.chatModels.get(0).getTrendsid();
		}
		this.chatsController.loadTrends();
	}

	private void initPresenter() {
		// Must be paired with the unregister in Destroy.
		EventBus.getDefault().register(this);
		chatsController = new TaskManagerChatsController(this);
		requestManager = AsyncHttpController.getInstance(this);
		// This activity's onError receives request failures and ends the pull animation.
		requestManager.setSessionListener(this);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			chatsController.uuid = bundle.getString("uuid", "");
			chatsController.project = bundle.getString("proj", "");
			chatsController.wbs = bundle.getString("wbs", "");
			chatsController.taskDesc = bundle.getString("titleDesc", "");
			chatsController.isMqttMsg = bundle.getBoolean("MqttMsg", false);
			entryFlag = bundle.getString("flag") == null ? "0" : bundle.getString("flag");
			Log.i("tag","flag==flag==chatactivity=="+entryFlag);
			// An MQTT entry pre-fills a mention of the attention employee. The send and attach
			// toggle is updated here because the draft's text watcher is only attached later in
			// findViewById.
			if(chatsController.isMqttMsg) {
				chatsController.employee = bundle.getString("attention", "");
				mentionEmployee(bundle.getString("attentionname", ""), chatsController.employee);
				if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
					phoneIcon.setVisibility(View.VISIBLE);
					sendText.setVisibility(View.GONE);
				} else {
					phoneIcon.setVisibility(View.GONE);
					sendText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Same parsing and insertion as the name-picker broadcast: names and ids are space-separated,
	 * and only the first name gets the "@".
	 */
	private void mentionEmployee(String employees, String ids) {
		String empname = employees;
		String empid = ids + " ";
		empname = "@" + empname + " ";
		String[] empids = empid.split(" ");
		String[] empnames = empname.split(" ");
		mentionedEmployees.clear();
		if (empids != null && empids.length > 0) {
			for (int i = 0; i < empids.length; i++) {
				if(empnames.length > i) {
					EmplyModel emp = new EmplyModel(empids[i], empnames[i]);
					mentionedEmployees.add(emp);
				}
			}
		}
		if (mentionText == null) {
			mentionText = empname;
		} else {
			mentionText += empname;
		}
		mentionSuffix = empname;
		int start = inputEdit.getSelectionStart();
		inputEdit.getText().insert(start, mentionSuffix);
		if (start >= 1) {
			inputEdit.getText().replace(start - 1, start, "");
		}
		showMentionSpans(mentionText);
		toggleKeyboard(true);
	}

	/**
	 * Acts after 100 ms. "Show" toggles the soft input, so it hides the keyboard if it is already
	 * up; the false branch always hides.
	 */
	private void toggleKeyboard(final boolean show) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager)inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(show){
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}else {
					inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
							0);
				}
			}
		}, 100);
	}

	/**
	 * Fires when the inserted text is exactly "@" or the full-width "＠". It returns the source
	 * unchanged, so the character stays until a name insertion removes it.
	 */
	class MentionInputFilter implements InputFilter{

		@Override
		public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart, int dend) {
			if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
				if (mentionedEmployees != null) {
					removeUnmentioned();
				}
				if ("2".equals(chatsController.defaultFilter) && !TextUtils.isEmpty(chatsController.employee)) {
					if (mentionedEmployees != null || mentionedEmployees.size() == 1) {
						openChooseName();
					}
				} else {
					if (mentionedEmployees == null || mentionedEmployees.size() == 0) {
						openChooseName();
					}
				}
			}
			return source;
		}
	}

	private void showMentionSpans(String empname) {
		String inputStr = String.valueOf(inputEdit.getText());
		// A trailing "@" is dropped from the text before spans are built.
		if (inputStr.endsWith("@") || inputStr.endsWith("＠")) {
			inputStr = inputStr.substring(0, inputStr.length() - 1);
		}
		final SpannableString sString = new SpannableString(inputStr);
		if (empname != null) {
			String[] mentions = empname.split(" ");
			if (mentions != null && mentions.length > 0) {
				String mention;
				// Each space-separated mention in the accumulated text becomes a bitmap chip over
				// its first occurrence in the input. For example, "hi @Ann " with "@Ann " covers
				// characters 3 to 7. Names no longer present are skipped.
				for (int i = 0, len = mentions.length; i < len; i++) {
					mention = mentions[i];
					if (mention == null || mention.trim().length() <= 0) {
						continue;
					}
					final Bitmap bmp = createTextBitmap(mention);

					if (inputStr.indexOf(mention) >= 0 && inputStr.indexOf(mention) + mention.length() <= inputStr.length()) {
						sString.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
							@Override
							public Drawable getDrawable() {
								BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
								drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
								return drawable;
							}
						}, inputStr.indexOf(mention), inputStr.indexOf(mention) + mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		// setTextKeepState keeps the cursor and selection while the spanned text replaces the
		// draft.
		inputEdit.setTextKeepState(sString);
	}

	private Bitmap createTextBitmap(String text) {
		text = "" + text;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(40);
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);

		float textwidth = paint.measureText(text);
		// The bitmap is as wide as the measured text and as tall as its bounds. Drawing the
		// baseline at height minus bounds bottom keeps descenders inside the image.
		Bitmap bmp = Bitmap.createBitmap((int) textwidth, textBounds.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawText(text, textBounds.left, textBounds.height() - textBounds.bottom, paint);
		return bmp;
	}

	private void showMoreDialog() {
		WindowManager windowMgr = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowMgr.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int screenHeight = display.getHeight();
		// A full-width filter dialog slides in at the bottom of the screen. Saving with changes
		// applies the type and dates, clears the keyword and reloads.
		final TaskCoordinationFilterDialog dlg = new TaskCoordinationFilterDialog(this, R.style.DialogTheme);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_menu_animStyle);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		dlg.setListener(new TaskCoordinationFilterDialog.OnFilterSaveListener() {
			@Override
			public void onSave(TaskCoordinationModel newsModel, boolean hasChnaged) {
				if(hasChnaged) {
					chatsController.type = newsModel.getType();
					chatsController.beginDate = newsModel.getSdate();
					chatsController.filterEndDate = newsModel.getEdate();
					chatsController.searchKeyword = "";
					reloadChats();
				}
			}
		});
	}

	private void reloadChats() {
		// pending tells onDataSynEvent to replace the list even when the page is empty. An empty
		// anchor with direction "0" fetches the newest 8, and both pull directions are re-enabled.
		chatsController.pending = true;
		scrollToBottom = true;
		refreshLayout.setIscanPullUp(true);
		refreshLayout.setIscanPullDown(true);
		this.chatsController.direction = "0";
		this.chatsController.pageLimit = 8;
		this.chatsController.lastTrendsId = "";
		chatsController.loadTrends();
	}

	private void removeUnmentioned() {
		// Removes only the first mentioned employee whose name is missing from the draft, then
		// stops.
		for (int i = 0; i < mentionedEmployees.size(); i++) {
			if (!inputEdit.getText().toString().contains(mentionedEmployees.get(i).getEmpname())) {
				mentionedEmployees.remove(i);
				break;
			}
		}
	}

	private void openChooseName() {
		inputEdit.requestFocus();
		Intent intent = new Intent(TaskManagerChatsActivity.this, MaterialChooseNameActivity.class);
		Bundle bundle = new Bundle();
		// The picker receives the task uuid.
		bundle.putSerializable("uuid", chatsController.uuid);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void handleReplyTarget(Bundle backBundle) {
		inputEdit.requestFocus();
		selectedPosition = backBundle.getInt("position");
		replyHeight = backBundle.getInt("height");
		// Mode "2" marks reply mode, which onClick, the send methods and onDataSynEvent read.
		chatsController.defaultFilter = "2";
		bottomLayout.setVisibility(View.VISIBLE);
		// With the keyboard already up, the row is scrolled 100 ms later so its bottom sits on the
		// input bar. For example, a bar top of 1500, a row height of 200 and a top view at 0 place
		// the row at y 1300. Otherwise the keyboard is raised, and onSoftStateChanged does the
		// scroll.
		if (softState == SoftListenerView.SoftState.SHOW) {
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.requestFocusFromTouch();
					listView.setSelectionFromTop(listView.getHeaderViewsCount() + selectedPosition, bottomLayout.getTop() - replyHeight - topView.getTop());
					inputEdit.requestFocus();
				}
			}, 100);
		} else {
			toggleKeyboard(true);
		}
		String empname = "";
		// The target employee's name is looked up in the controller's sort models and becomes the
		// only mention and the hint. When it is not found, the hint shows the label with no name.
		List<SortModel> sortModels = chatsController.getSortModels();
		if (sortModels !=null) {
			mentionedEmployees.clear();
			for(int i = 0; i < sortModels.size(); i++ ){
				if (chatsController.employee.equals(sortModels.get(i).getEmployee())) {
					empname = sortModels.get(i).getEmpname();
					EmplyModel emp = new EmplyModel(chatsController.employee, empname);
					mentionedEmployees.add(emp);
					break;
				}
			}
		}
		inputEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_huifu) + ":" + empname);
		inputEdit.setSelection(inputEdit.getText().toString().length());
	}

	/**
	 * Sends nothing without an attachment; extra becomes the message text, prefixed and pruned of
	 * mentions as in the send button case.
	 */
	private void sendFileMessage(String extra) {
		if (attachFiles == null || attachFiles.size() == 0) {
			return;
		}
		chatsController.content = extra;
		if ("2".equals(chatsController.defaultFilter) && !TextUtils.isEmpty(chatsController.employee)) {
			if (locale != null && locale.equals(Locale.CHINA)) {
				chatsController.content = ResourceCache.getInstance(this).getLocalizedString(R.string.Taskcop_Replyed) + chatsController.getEmployeeName() + ": " + chatsController.content;
			} else {
				chatsController.content = ResourceCache.getInstance(this).getLocalizedString(R.string.Taskcop_Replyed) + "  " + chatsController.getEmployeeName() + ": " + chatsController.content;
			}
		}
		if (mentionedEmployees != null) {
			for (int i = 0; i < mentionedEmployees.size(); i++) {
				if (!chatsController.content.contains(mentionedEmployees.get(i).getEmpname())) {
					mentionedEmployees.remove(i);
					break;
				}
			}
		}
		chatsController.submitTrend(attachFiles,mentionedEmployees);
	}

	/**
	 * Same prefixing and mention pruning as the send button, posted with no files.
	 */
	private void sendTextMessage(String content) {
		chatsController.content = content;
		if ("2".equals(chatsController.defaultFilter) && !TextUtils.isEmpty(chatsController.employee)) {
			if (locale != null && locale.equals(Locale.CHINA)) {
				chatsController.content = ResourceCache.getInstance(this).getLocalizedString(R.string.Taskcop_Replyed) + chatsController.getEmployeeName() + ": " + chatsController.content;
			} else {
				chatsController.content = ResourceCache.getInstance(this).getLocalizedString(R.string.Taskcop_Replyed) + "  " + chatsController.getEmployeeName() + ": " + chatsController.content;
			}
		}
		if (mentionedEmployees != null) {
			for (int i = 0; i < mentionedEmployees.size(); i++) {
				if (!chatsController.content.contains(mentionedEmployees.get(i).getEmpname())) {
					mentionedEmployees.remove(i);
					break;
				}
			}
		}
		chatsController.submitTrend(null,mentionedEmployees);
	}

	@Override
	public void onSoftStateChanged(SoftListenerView.SoftState state, int keyboardHeight) {
		// The view changes are posted to the handler rather than made inside the keyboard
		// callback.
		softState = state;
		if (state == SoftListenerView.SoftState.SHOW){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// While search has focus the input bar is hidden. Otherwise the bar shows,
					// reply mode re-scrolls the replied row, and the underline turns green.
					if (searchEdit.hasFocus()){
						bottomLayout.setVisibility(View.GONE);
					} else {
						bottomLayout.setVisibility(View.VISIBLE);
						if("2".equals(chatsController.defaultFilter)) {
							listView.postDelayed(new Runnable() {
								@Override
								public void run() {
									listView.requestFocusFromTouch();
									listView.setSelectionFromTop(listView.getHeaderViewsCount() + selectedPosition, bottomLayout.getTop() - replyHeight -topView.getTop());
									inputEdit.requestFocus();
								}
							}, 100);
						}
						inputEdit.requestFocus();
						bottomLineView.setBackgroundColor(getResources().getColor(R.color.bottle_green));
					}
				}
			});
		} else if(state == SoftListenerView.SoftState.HIDE){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					inputEdit.requestFocus();
					// With the keyboard hidden the bar always shows, and the underline turns gray.
					bottomLayout.setVisibility(View.VISIBLE);
					bottomLineView.setBackgroundColor(getResources().getColor(R.color.lightgray));
				}
			});
		}
	}

	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				// INVISIBLE rather than GONE keeps the clear button's space, so the search row
				// does not shift.
				clearLayout.setVisibility(View.INVISIBLE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onError(Object object) {
		// Clearing both flags means the next page result is treated as a fresh load; code 1 ends
		// the pull animation.
		refreshing = false;
		loadingMore = false;
		refreshLayout.refreshComplete(1);
	}

	private void goBack() {
		// An MQTT entry leaves through mqttBackBtn. Otherwise, when dates changed, it broadcasts
		// ACTIVITY_ACTION for flag "0" and TEAM_ACTION for any other flag before finishing.
		if (chatsController.isMqttMsg) {
			mqttBackBtn(this);
		} else {
			if (chatsController.hasReturned) {
				Intent intent = new Intent();
				if ("0".equals(entryFlag)) {
					intent.setAction(ACTIVITY_ACTION);
				} else {
					intent.setAction(TEAM_ACTION);
				}
				sendBroadcast(intent);
			}
			finish();
		}
	}
}
