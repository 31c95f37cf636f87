/*
 * Shows one journal entry, either as the user's own editable entry or as a read-only team entry,
 * with a rich text editor, liker, reader and comment counters, and share, copy, like and comment
 * actions. findViewById builds a JournalEditPresenter and hands it the views. initDate asks it for
 * the detail, and onDataSynEvent routes the result through refreshCounters into bindDetailData,
 * which chooses bindSingleView or bindTeamView. pendingMode, set before each refetch, decides how
 * much of the screen the next result redraws. Keyboard reports to onSoftStateChanged and several
 * boolean flags decide which bars and panels show, and picked or captured images become base64
 * JPEG data URIs inserted into the editor.
 */
package com.dorrafen.psa.activity.journal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.donkingliang.imageselector.entry.Image;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.journal.event.SyncEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback.FileCallback;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.accessory.ImageCompressor;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JournalReplyAllDataActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, View.OnTouchListener, SoftListenerView.SoftStateListener, ResponseCallback {

	private String TAG = "JournalReplyAllDataActivity";
	/**
	 * Main-thread handler that carries the UI updates tied to a loaded detail (it is passed to
	 * presenter.onDetailLoaded) and also runs the runnables this activity posts to execute after
	 * the current event. Message 104 fills the author name and avatar, 102 the liker names and
	 * 1107 the reader names.
	 */
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	// Messages can still arrive after finish() has been called; returning here keeps a
        	// closing screen's views from being updated.
        	if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 104:
					nameText.setText(presenter.empName);
					String photoUrl = presenter.photoPath;
					Logger.getLogger(TAG).log(photoUrl);
					// An empty photo path falls back to the bundled contact icon; otherwise the
					// image is loaded from sessionKey + "/" + photo path, so key "k" and path
					// "p.png" give "k/p.png".
					if (TextUtils.isEmpty(photoUrl)) {
						avatarImage.setImageResource(R.drawable.icon_contact1);
					} else {
						presenter.dataManager.displayImage(avatarImage, presenter.sessionKey + "/" + photoUrl,
								true);
					}
					break;
				case 102:
					StringBuffer sb = new StringBuffer();
					// Joins the non-empty liker names with commas, adding a comma after every name
					// except the one at the last index; names a, (empty), b give "a,b". When the
					// join is empty the label keeps its previous text.
					for (int i = 0; i < presenter.zanList.size(); i++) {
						if (!TextUtils.isEmpty(presenter.zanList.get(i).getName())) {

							if (i < presenter.zanList.size() - 1) {
								sb.append(presenter.zanList.get(i).getName());
								sb.append(",");
							} else {
								sb.append(presenter.zanList.get(i).getName());
							}
						}

					}
					if (!TextUtils.isEmpty(sb.toString())) {
						zanNameText.setText(sb.toString());
					}
					break;
				case 1107:
					StringBuffer sb1 = new StringBuffer();
					// Same comma join as message 102, applied to the reader list; a null or empty
					// list leaves readerNameText untouched.
					if (presenter.currentDetail.getListreader() != null && presenter.currentDetail.getListreader().size() > 0) {
						for (int i = 0; i < presenter.currentDetail.getListreader().size(); i++) {
							if (!TextUtils.isEmpty(presenter.currentDetail.getListreader().get(i).getName())) {
								if (i < presenter.currentDetail.getListreader().size() - 1) {
									sb1.append(presenter.currentDetail.getListreader().get(i).getName());
									sb1.append(",");
								} else {
									sb1.append(presenter.currentDetail.getListreader().get(i).getName());
								}
							}

						}
						if (!TextUtils.isEmpty(sb1.toString())) {
							readerNameText.setText(sb1.toString());
						}
					}
					break;
				default:
					break;
			}
        }
    };

	private JournalParseData journalModel = new JournalParseData();

	protected LinearLayout singleProjectLayout;

	// 头像，名字，时间
	private RoundedImageView avatarImage;
	private TextView nameText;
	private TextView timeText;
	private TextView timeRightText;
	protected TextView teamWbsText;
	private TextView singleReportDateResText;
	private TextView singleReportDateText;
	private LinearLayout singleReportDateLayout;

	private TextView teamReportDateResText;
	private TextView teamReportDateText;
	private LinearLayout teamReportDateLayout;

	private View teamProjectDivider;
	private View teamWbsDivider;
	private View teamTaskDivider;

	private TextView pathText;

	private EditText projectEdit;

	// 富文本编辑工具栏按钮
	private ImageButton ulButton;
	private ImageButton olButton;
	private ImageButton indentButton;
	private ImageButton outdentButton;
	private ImageButton insertImageButton;
	private ImageButton fontButton;
	private ImageButton boldButton;
	private ImageButton italicButton;
	private ImageButton underlineButton;
	private ImageButton strikeButton;
	private ImageButton bgColorButton;
	private ImageButton alignLeftButton;
	private ImageButton alignCenterButton;
	private ImageButton alignRightButton;

	private TextView bigFontText;
	private TextView smallFontText;
	private TextView fontSizeText;

	//颜色字体
	private TextView blackText;
	private TextView greyText;
	private TextView redText;
	private TextView greenText;
	private TextView blueText;
	private TextView orangeText;

	private TextView shareText;
	private ImageView attachmentImage;

	// tool bar
	private LinearLayout topBarLayout;
	private LinearLayout zanNameLayout;
	private LinearLayout readerNameLayout;
	private LinearLayout bottomBarLayout;
	private LinearLayout shareLayout;
	private LinearLayout copyLayout;
	private LinearLayout copyTeamLayout;
	private TextView copyText;
	private TextView copyTeamText;
	private LinearLayout fontBottomLayout;
	private LinearLayout zanBottomLayout;

	private LinearLayout pinglunBottomLayout;

	private PhotoPicker accessoryHelper;
	private ImageView navShareIcon;
	private TextView navRightText;

	//软件盘显示的高度
	private int softHeight = 0;

	//相机
	private LinearLayout pictureAlbumLayout;
	private LinearLayout pictureCameraLayout;

	protected String cameraImagePath;
	private File cameraFile;
	private Bitmap cameraBitmap;

	/**
	 * Cleared by formatting, colour and picture actions and set back to true after focus or
	 * keyboard changes; while false, animateHideTopBar does nothing, so tapping a toolbar button
	 * does not slide the top bar away.
	 */
	private boolean flag = true;
	/**
	 * Mirrors whether the editor has focus; when the keyboard appears, the formatting toolbar is
	 * shown only if this is true.
	 */
	private boolean softShownFlag = false;
	/**
	 * True while the keyboard is reported as shown; the back key and the home icon hide the
	 * keyboard first when it is set.
	 */
	private boolean softVisibleFlag = false;
	/**
	 * Set when the font or picture panel is opened and cleared once an image result arrives; the
	 * editor focus listener uses it to keep the toolbar and panel visible.
	 */
	private boolean editPlusFlag = false;
	/**
	 * Together with insertImageFlag, records which panel (font or picture) was opened, so that
	 * keyboard-hide handling can restore the same panel; both are reset when the keyboard shows.
	 */
	private boolean fontFlag = false;
	private boolean insertImageFlag = false;
	private LinearLayout fontLayout;
	private LinearLayout pictureLayout;

	private FontPopupWindow editorHelper;
	private FontPopupWindow.FontPopupCallback fontCallback;

	private SoftListenerView softListenerView;
	private JournalEditPresenter presenter;
	private LinearLayout singleAttachmentLayout;
	private LinearLayout teamAttachmentLayout;
	private View teamReportDateDivider;
	private View singleReportDateDivider;
	private String dateFormat;
	private TextView commentCountText;
	private TextView zanCountText;
	private TextView readerCountText;
	private TextView zanResText;
	private TextView readerResText;
	private TextView commentResText;
	private TextView zanNameText;
	private TextView readerNameText;
	protected String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private Uri imageUri = null;
	/**
	 * Editor font level, starting at 5 and kept within 0 to 7; fontSizePt is the matching label
	 * value, starting at 14, kept within 6 to 18 and moving by 2 per level.
	 */
	int fontSizeLevel = 5;
	int fontSizePt = 14;
	private TextView singleAttachmentText;
	private TextView teamAttachmentText;
    private Map<String,String> settingsMap;
    private String taskEnabledFlag;
	private String reportDateLabel;
	/**
	 * True while a formatting panel is meant to be on screen; on keyboard hide it decides between
	 * showing that panel and showing the bottom bar.
	 */
	private boolean editPlusVisible = false;
	/**
	 * Position passed to the editor when an image is inserted; focusImage is given the position
	 * just before it.
	 */
	private int imageCount = 0;
	private JournalEditorState popupHelper;
	/**
	 * Cleared when a panel opens and set again when the keyboard shows. On keyboard hide, the
	 * liker row may reappear only while this is true, and cameraFlag does the same for the reader
	 * row.
	 */
	private boolean albumFlag = true;
	private boolean cameraFlag = true;
	/**
	 * 0 lets back leave the screen at once; 1, set when the own entry is editable, sends back
	 * through showCancelDialog instead.
	 */
	private int pendingState = 0;
	/**
	 * Chooses what refreshCounters redraws on the next detail result: 0 rebinds everything, 1 only
	 * the comment count, 2 the like and reader rows.
	 */
	private int pendingMode = 0;
	/**
	 * Gates animateHideTopBar together with flag and detailPending; false while the title field
	 * has focus.
	 */
	private boolean editorFocused = true;
	/**
	 * True until bindDetailData has run once, so the top bar is not animated away before the first
	 * detail is shown.
	 */
	private boolean detailPending = true;
	/**
	 * True after opening the attachment screen; onSoftStateChanged then restores the saved bars on
	 * return instead of treating the keyboard event in the normal way.
	 */
	private boolean fromAttachNav = false;

	/**
	 * Pairs with the EventBus registration in findViewById, so the activity stops receiving
	 * SyncEvents once it is torn down.
	 */
	@Override
	protected void Destroy() {
		dismissDialog();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void findViewById() {
		// The presenter is created before initViews, which stores views into its fields.
		// bindClickListeners and setTexts must come after initViews because they dereference those
		// views, and initEditorHelpers needs presenter.editor to be set.
		EventBus.getDefault().register(this);
		presenter = new JournalEditPresenter(this, this);
		accessoryHelper = new PhotoPicker(this);
		//重置
		JournalAttachmentActivity.attachUtils = null;
		// Both static attachment fields are cleared so that data from a previously opened entry is
		// not shown for this one; bindDetailData refills attachList from the loaded detail.
		JournalAttachmentActivity.attachList = null;
		//设置语言
		setLanguage();
		//初始化控件
		initViews();
		//绑定点击事件
		bindClickListeners();
		//设置文本
		setTexts();
		//初始化编辑头功能设置
		initEditorHelpers();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.journal_replyalldata_layout;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// A value of "0" hides the task row in both the single and team layouts; any other value,
		// including none at all, allows it.
		taskEnabledFlag = CookieTool.getValue(this, "AttendanceLicense_Sp", "isenabletask", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		//获取日期格式
		SharedPreferences setting = getSharedPreferences("config",Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		// Empty when unset; passed to DateUtil.normalizeDate when the report date calendar opens.
		dateFormat = setting.getString("dateformat", "");

		//获取传递参数并加载详情
		presenter.readIntentExtras(getIntent());
        presenter.fetchDetail();

		// Locks every input until bindSingleView re-enables them for an own entry whose immutable
		// flag equals modeNone.
		setEditable(false);

	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		//初始化导航头
		initNavActions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The presenter sees every result first. The branches below then handle this screen's
		// album (60) and camera (70) request codes, and at the end accessoryHelper receives the
		// same result for its own codes.
		presenter.onActivityResult(requestCode, resultCode, data);

		//接收从相册返回的路径
		if (requestCode == 60) {
			if (data != null && data.getData() != null) {
				// Posted rather than run directly, so that focusing the image happens after the
				// current result handling has finished.
				handler.post(new Runnable() {
					@Override
					public void run() {
						presenter.editor.focusImage(imageCount - 1);
					}
				});
				// The picked URI is also used as the crop output, so the crop started with request
				// code 90 writes back to the same location.
				imageUri = data.getData();
				startCropUri(imageUri);
				editPlusFlag = false;
			}
		} else if (requestCode == 70) {
			if (resultCode == RESULT_OK) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						presenter.editor.focusImage(imageCount - 1);
					}
				});
				editPlusFlag = false;
				// Only a successful capture is cropped; takePhoto sets cameraFile before it
				// launches the camera.
				startCameraCrop();
			}
		}
		// onImageCropped 裁剪后的图片压缩后插入编辑器
		accessoryHelper.handleResult(requestCode, resultCode, data, new PhotoPicker.PhotoCallback() {
			@Override
			public void onImagePicked(String s, File file) {
				accessoryHelper.cropImage(s);
			}

			@Override
			public void onPhotoTaken(String s, File file) {
				accessoryHelper.cropImage(s);
				editPlusFlag = false;
			}

			@Override
			public void onImageCropped(String s, File file) {
				// The cropped file is compressed, decoded by Glide into a bitmap, re-encoded as
				// JPEG at quality 30 and inserted as a data URI, so the image travels inside the
				// editor HTML rather than as a file reference.
				ImageCompressor.getInstance().compress(JournalReplyAllDataActivity.this, file, new FileCallback() {
					@Override
					public void onResult(File file) {
						cameraFile = file;
						Glide.with(JournalReplyAllDataActivity.this)
								.asBitmap()
								.load(file)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
										//将bitmap转化为base64
										String base64 = "data:image/jpeg;base64," + bitmapToBase64(resource, Bitmap.CompressFormat.JPEG, 30);
										presenter.editor.insertImage(base64, "test", imageCount);
									}
								});
					}
				});
			}

			@Override
			public void onFileSelected(FileInfo fileInfo) {

			}

			@Override
			public void onImagesSelected(ArrayList<Image> arrayList) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		//如果富文本编辑器的编辑头没有关闭，先关闭编辑头，不退出，否则直接退出
		if (!handleEditorBack(false)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {

		// Single dispatcher for the views registered in bindClickListeners and initNavActions; the
		// attachment entries are the only ones that set fromAttachNav to true.
		switch (v.getId()) {
			// 最下面弹出框分享
			case R.id.ll_share:
				fromAttachNav = false;
				presenter.openInvitees(JournalParseData.isLoading);
				break;
			// 最下方复制
			case R.id.ll_copy:
			case R.id.ll_copy_team:
				fromAttachNav = false;
				presenter.copyJournal(JournalParseData.listMode);
				break;

			case R.id.nav_bar_ig:
				fromAttachNav = false;
				presenter.openInvitees(JournalParseData.isLoading);
				break;
			case R.id.action_indent:
				presenter.editor.setIndent();
				break;
			case R.id.action_bold:
				flag = false;
				presenter.editor.setBold();
				break;
			case R.id.action_italic:
				flag = false;
				presenter.editor.setItalic();
				break;
			case R.id.action_ol:
				presenter.editor.setNumbers();
				break;
			case R.id.action_ul:
				presenter.editor.setBullets();
				break;
			case R.id.action_outdent:
				presenter.editor.setOutdent();
				break;
			case R.id.action_insert_image:
				// Opens the picture panel. The layout changes are posted, so they apply after
				// editorHelper.toggle() below. albumFlag and cameraFlag are cleared so that the
				// liker and reader rows stay hidden when the keyboard later hides.
				editPlusFlag = true;
				editPlusVisible = true;
				insertImageFlag = true;
				albumFlag = false;
				cameraFlag = false;
				flag = false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pictureLayout.setVisibility(View.VISIBLE);
						fontLayout.setVisibility(View.GONE);
						fontBottomLayout.setVisibility(View.VISIBLE);
						bottomBarLayout.setVisibility(View.GONE);
						zanNameLayout.setVisibility(View.GONE);
						readerNameLayout.setVisibility(View.GONE);
						topBarLayout.setVisibility(View.GONE);
					}
				});
				editorHelper.toggle();
				break;
			case R.id.action_align_left:
				flag = false;
				presenter.editor.setAlignLeft();
				break;
			case R.id.action_align_center:
				flag = false;
				presenter.editor.setAlignCenter();
				break;
			case R.id.action_align_right:
				flag = false;
				presenter.editor.setAlignRight();
				break;
			case R.id.action_strikethrough:
				flag = false;
				presenter.editor.setStrikeThrough();
				break;
			case R.id.action_bg_color:
				flag = false;
				presenter.editor.setTextBackgroundColor(Color.YELLOW);
				break;
			case R.id.action_underline:
				flag = false;
				presenter.editor.setUnderline();
				break;
			case R.id.action_font:
				// Same as the picture case but shows the font panel; unlike that case, the top bar
				// is left as it is.
				editPlusFlag = true;
				editPlusVisible = true;
				fontFlag = true;
				albumFlag = false;
				cameraFlag = false;
				flag = false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pictureLayout.setVisibility(View.GONE);
						fontLayout.setVisibility(View.VISIBLE);
						fontBottomLayout.setVisibility(View.VISIBLE);
						bottomBarLayout.setVisibility(View.GONE);
						zanNameLayout.setVisibility(View.GONE);
						readerNameLayout.setVisibility(View.GONE);
					}
				});
				editorHelper.toggle();
				break;
			// Level and point size move together but are capped separately. From 5/14, two taps
			// give 7/18; a third tap makes them 8/20, which fails both checks and resets them to
			// 7/18 without calling setFontSize or changing the label.
			case R.id.rb_big:
				flag = false;
				fontSizeLevel = fontSizeLevel + 1;
				fontSizePt = fontSizePt + 2;
				if (fontSizeLevel <= 7) {
					presenter.editor.setFontSize(fontSizeLevel);
				} else {
					fontSizeLevel = 7;
				}
				if (fontSizePt <= 18) {
					fontSizeText.setText(fontSizePt + "");
				} else {
					fontSizePt = 18;
				}
				break;
			// Mirror of the enlarge case with floors 0 and 6; from 5/14 one step gives 4/12. The
			// label reaches 6 after four steps, at level 1; a fifth step still sets level 0 in the
			// editor while the label stays at 6.
			case R.id.rb_small:
				flag = false;
				fontSizeLevel = fontSizeLevel - 1;
				fontSizePt = fontSizePt - 2;
				if (fontSizeLevel >= 0) {
					presenter.editor.setFontSize(fontSizeLevel);
				} else {
					fontSizeLevel = 0;
				}
				if (fontSizePt >= 6) {
					fontSizeText.setText(fontSizePt + "");
				} else {
					fontSizePt = 6;
				}
				break;
			case R.id.tv_black:
				flag = false;
				presenter.editor.setTextColor(Color.BLACK);
				break;
			case R.id.tv_greay:
				flag = false;
				presenter.editor.setTextColor(Color.GRAY);
				break;
			case R.id.tv_red:
				flag = false;
				presenter.editor.setTextColor(Color.RED);
				break;
			case R.id.tv_green:
				flag = false;
				presenter.editor.setTextColor(Color.GREEN);
				break;
			case R.id.tv_blue:
				flag = false;
				presenter.editor.setTextColor(Color.BLUE);
				break;
			case R.id.tv_chengse:
				flag = false;
				presenter.editor.setTextColor(getResources().getColor(R.color.global_orange));
				break;
			//圖庫
			case R.id.ll_picture_tuku:
				flag = false;

				accessoryHelper.pickImage();

				break;
			//相機
			case R.id.ll_picture_paizhao:

				flag = false;
				// The picker's takePhoto is launched only when the permission check returns true;
				// otherwise nothing starts here.
				if (processingAuthorityNotification(Manifest.permission.CAMERA)) {
					accessoryHelper.takePhoto();
				}
				break;


			case R.id.journal_open_clear1:
				presenter.clearSelection(presenter.clearProjAction);
				break;

			case R.id.journal_open_clear2:
				presenter.clearSelection(presenter.clearWbsAction);
				break;

			//最下方功能
			//评论
			case R.id.ll_pinglun_bottom:
				fromAttachNav = false;
				presenter.openComments();
				break;

			case R.id.ll_zan_bottom:
				fromAttachNav = false;
				// Marks a following detail result as a like refresh, so that refreshCounters
				// redraws only the like and reader rows.
				pendingMode = 2;
				presenter.toggleFavor();
				break;

			case R.id.ll_zanname:
				fromAttachNav = false;
				presenter.openZanNames(zanNameText.getText().toString(),
						ResourceCache.getInstance(this).getLocalizedString(R.string.journal_zantitle));
				break;

			case R.id.ll_readername:
				fromAttachNav = false;
				presenter.openZanNames(readerNameText.getText().toString(),
						ResourceCache.getInstance(this).getLocalizedString(R.string.Log_Read));
				break;

			case R.id.tv_single_project:
				fromAttachNav = false;
				presenter.openProjectSearch();
				break;

			case R.id.ll_single_wbs:
				presenter.openTaskSearch();
				break;

			case R.id.editor:
				fromAttachNav = false;
				handleEditorBack(true);
				break;

			case R.id.et_content:
				handleEditorBack(true);
				break;

			case R.id.ll_single_reportdate: {
				// An empty report date defaults to today. It is then normalized with the user's
				// date format and preset in the calendar, and the chosen date comes back through
				// onDateSelected.
				if (TextUtils.isEmpty(presenter.reportDate)) {
					presenter.reportDate = CommonUtils.getCurrentDate();
				}
				//点击日期框弹出日历选择对话框
				String date = DateUtil.normalizeDate(this, presenter.reportDate, dateFormat);
				CalendarDialog mDateDialog = new CalendarDialog(this, this, 2, false);
				mDateDialog.showDate(date);
				mDateDialog.show();
				break;
			}

			case R.id.tv_single_mulu:
				fromAttachNav = false;
				presenter.openMuluPage();
				break;

			case R.id.iv_attachment_team:
			case R.id.ll_single_attachment:
			case R.id.ll_team_attachment:
				fromAttachNav = true;
				// The single list mode passes the entry's immutable flag to the attachment screen;
				// any other mode passes the fixed value "2".
				if (TextUtils.equals(JournalParseData.listMode, "single")) {
					JournalAttachmentActivity.launch(this, presenter.immutableFlag);
				} else {
					JournalAttachmentActivity.launch(this, "2");
				}
				break;

			default:
				break;
		}
	}


	/**
	 * Runs on the main thread. For detail results the order matters: the lists are cleared and the
	 * presenter loads the event before refreshCounters reads zanList and currentDetail.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(SyncEvent aEvent) {
		if (null == aEvent) {
			return;
		}
		if (SyncEvent.LOG_DETAILSUCCESS_TAG.equals(aEvent.getLabel())) {
			presenter.clearLists(1);
			clearEditorBackground();
			presenter.onDetailLoaded(aEvent, handler);
			refreshCounters();
			// A detail opened from the "onedetail" source broadcasts journal_company_people;
			// fromSource is then cleared so that later refreshes do not repeat the broadcast.
			if ("onedetail".equals(presenter.fromSource)){
				mySendBroadcast("journal_company_people", 0,null);
			}
			presenter.fromSource = "";
		} else if (SyncEvent.LOG_FAVORERSUCCESS_TAG.equals(aEvent.getLabel())) {
			// Other screens learn of the like change through the journal_zan broadcast, while this
			// screen updates its own name list and count locally without a refetch.
			Intent intent = new Intent();
			intent.setAction("journal_zan");
			sendBroadcast(intent);

			// 更新赞的名字和数量
			updateZanState();
		} else if (SyncEvent.LOG_PUBLISHSUCCESS_TAG.equals(aEvent.getLabel())) {
			//判断来源
			if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg",false)){
				//mqtt提醒的消息
				mqttBackBtn(this);
			}else {
				// After a publish, full-rebind mode and a new fetch are requested before
				// finishWithJump closes the screen.
				pendingMode = 0;
				dismissDialog();
				presenter.fetchDetail();
				finishWithJump();
				bottomBarLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * A missing "jump" extra counts as "100" and broadcasts JournalAddActivity100; any other value
	 * broadcasts JournalAddActivity200. The method then resets pendingState, hides the formatting
	 * panel and finishes.
	 */
	public void finishWithJump() {
		String flag = getIntent().getStringExtra("jump") == null ? "100" : getIntent().getStringExtra("jump");
		if (flag.equals("100")) {
			Intent intent = new Intent();
			intent.setAction("JournalAddActivity100");
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("JournalAddActivity200");
			sendBroadcast(intent);
		}

		pendingState = 0;

		fontView.setVisibility(View.GONE);
		fontBottomLayout.setVisibility(View.GONE);
		finish();

	}

	/**
	 * Full redraw from presenter.currentDetail. It also publishes the attachment list and request
	 * id through static fields for the attachment screen and the other journal code.
	 */
	public void bindDetailData() {

		bottomBarLayout.setVisibility(View.VISIBLE);
		fontBottomLayout.setVisibility(View.GONE);
		presenter.fillFromDetail();
		JournalAttachmentActivity.attachList = presenter.currentDetail.getAttach();


		JournalParseData.currentRequestId = presenter.reqId;
		// Expects the time field to hold at least four digits; "0930" becomes "09:30".
		String time = presenter.currentDetail.getTime().substring(0, 2) + ":"
				+ presenter.currentDetail.getTime().substring(2, 4);

		if (presenter.zanList.size() == 0) {
			zanNameLayout.setVisibility(View.GONE);

		} else {
			zanNameLayout.setVisibility(View.VISIBLE);
		}

		if (presenter.currentDetail.getListreader() == null || presenter.currentDetail.getListreader().size() == 0)
			readerNameLayout.setVisibility(View.GONE);
		else
			readerNameLayout.setVisibility(View.VISIBLE);


		// The stored report date seeds presenter.reportDate, so that the calendar and the date
		// label start from it.
		presenter.reportDate = presenter.currentDetail.getReportdate();

		// 判断是个人还是团队
		//单人
		if (presenter.empId.equals(presenter.currentEmpId)) {

			//绑定数据
			bindSingleView(time);

			//判断是可否修改

			if (presenter.modeNone.equals(presenter.immutableFlag)) {
				// An editable own entry always shows the date row, with only the label when no
				// date is stored, so the user can tap it to pick a date.
				singleReportDateLayout.setVisibility(View.VISIBLE);
				singleReportDateDivider.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(presenter.currentDetail.getReportdate())) {
					singleReportDateText.setText(reportDateLabel);
				} else {
					singleReportDateText.setText(reportDateLabel + presenter.reportDate);
				}
			} else {
				// A read-only own entry hides the date row when no date is stored.
				if (TextUtils.isEmpty(presenter.currentDetail.getReportdate())) {
					singleReportDateLayout.setVisibility(View.GONE);
					singleReportDateDivider.setVisibility(View.GONE);
				} else {
					singleReportDateLayout.setVisibility(View.VISIBLE);
					singleReportDateDivider.setVisibility(View.VISIBLE);
					singleReportDateText.setText(reportDateLabel + presenter.reportDate);
				}
			}

		} else {

			//团体详情
			bindTeamView(time);

			teamReportDateText.setText(reportDateLabel + presenter.reportDate);
			if (TextUtils.isEmpty(presenter.currentDetail.getReportdate())) {
				teamReportDateLayout.setVisibility(View.GONE);
				teamReportDateDivider.setVisibility(View.GONE);
			} else {
				teamReportDateLayout.setVisibility(View.VISIBLE);
				teamReportDateDivider.setVisibility(View.VISIBLE);
				teamReportDateText.setText(reportDateLabel + presenter.reportDate);
			}

		}

		//初始化导航头标题和返回按钮
		initNavBarLeft();


		try {
			// The content is HTML; any exception from setHtml is swallowed and the editor keeps
			// what it had.
			presenter.editor.setHtml(presenter.currentDetail.getContent());
		} catch (Exception e) {

		}


		// The counters are plain numeric text that oonReceive and updateZanState later parse and
		// adjust in place.
		commentCountText.setText(presenter.currentDetail.getCommcount());
		zanCountText.setText(presenter.zanList.size() + "");
		if (presenter.currentDetail.getListreader() != null && presenter.currentDetail.getListreader().size() > 0)
			readerCountText.setText(presenter.currentDetail.getListreader().size() + "");
		else
			readerCountText.setText("0");

		presenter.wbsChanged = true;

		// Starts at modeThree and becomes modeOne when the current employee is among the likers;
		// any value other than modeOne or modeTwo then falls to modeNone. updateZanState reads
		// this value to decide whether a like toggle removes or adds the user's name.
		presenter.favorSelection = presenter.modeThree;
		for (int i = 0; i < presenter.zanList.size(); i++) {

			if (presenter.currentEmpId.equals(presenter.zanList.get(i).getEmpid())) {
				presenter.favorSelection = presenter.modeOne;
				break;
			}

		}
		if (!(presenter.favorSelection.equals(presenter.modeOne))) {
			if (!(presenter.favorSelection.equals(presenter.modeTwo))) {
				presenter.favorSelection = presenter.modeNone;
			}
		}

		// Read-only entries hide the project and task rows entirely.
		if (!presenter.editable) {
			// 不可编辑
			singleProjectLayout.setVisibility(View.GONE);
			presenter.titleLayout.setVisibility(View.GONE);
			presenter.rootView.setVisibility(View.GONE);
		}

		// From here on, animateHideTopBar may hide the top bar.
		detailPending = false;
	}

	/**
	 * Must run after initViews because the controller is bound to presenter.editor. The popup is
	 * given FontToolbarController as its callback, bound to the content view, the editor and the
	 * font panel view, and it shares a JournalEditorState created here.
	 */
	public void initEditorHelpers() {
		//初始化样式
		fontView = findViewById(R.id.journal_font);
		editorHelper = new FontPopupWindow(this);

		popupHelper = new JournalEditorState(this);
		fontCallback = new FontToolbarController(this, popupHelper);
		fontCallback.bindContentView(findViewById(R.id.journal_replay));
		fontCallback.bindEditor(presenter.editor);
		fontCallback.bindPanelView(fontView);

		editorHelper.setCallback(fontCallback);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {

		// Comment-page and selection results relock the fields and refetch the whole detail in
		// mode 0, while JournalPersonReplyAdapter refetches in mode 1 to update only the comment
		// count. pinglun_success and pinglun_delete change the shown count by one without a fetch,
		// so "3" becomes "4" or "2".
		if (action.equals("JournalPingLunActivity")
				|| action.equals("select_finish")
				|| action.equals("select_over")) {

			pendingMode = 0;
			setEditable(false);
			presenter.clearLists(1);
			presenter.fetchDetail();

		} else if (action.equals("JournalPersonReplyAdapter")) {
			pendingMode = 1;
			presenter.clearLists(1);
			presenter.fetchDetail();
		} else if (action.equals("pinglun_success")) {
			int temp = Integer.parseInt(commentCountText.getText().toString()) + 1;
			commentCountText.setText(temp + "");
		} else if (action.equals("pinglun_delete")) {
			int temp = Integer.parseInt(commentCountText.getText().toString()) - 1;
			commentCountText.setText(temp + "");
		}


	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("JournalPingLunActivity");
		filter.addAction("select_finish");
		filter.addAction("select_over");
		filter.addAction("pinglun_success");
		filter.addAction("pinglun_delete");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For request code 100, a granted first permission starts this class's own takePhoto; a
		// denial only shows a toast.
		switch (requestCode) {
			case 100:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//有调用相机的权限
					takePhoto();
				} else {
					Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// Back键
		// Back is handled in layers: an open keyboard is hidden first, then an open formatting
		// popup, and only then is the screen left. With no pending edit, the unread-source and
		// allowSend broadcasts are sent before finishing; an editable entry goes through
		// showCancelDialog instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (softVisibleFlag) {
				KeyboardHelper.hideKeyboard(this, presenter.editor);
			} else if (editorHelper.isShowing()) {
				editorHelper.toggle();
			} else {

				if (pendingState == 0) {
					if (presenter.mqttMsg) {
						//mqtt消息提醒流程退出
						mqttBackBtn(this);
					} else {
						if (presenter.unreadSource != 0) {
							Intent intent = new Intent();
							intent.setAction(presenter.befrom);
							sendBroadcast(intent);
						}

						if (presenter.allowSendPerson || presenter.allowSendTeam) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("allowSendPerson", presenter.allowSendPerson);
							bundle.putBoolean("allowSendTeam", presenter.allowSendTeam);
							mySendBroadcast("allowSend", 0, bundle);
						}


						finish();
					}

				} else {
					showCancelDialog();
				}
			}

		}
		return false;
	}


	@Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
		// Keeps the keyboard from opening by itself each time the screen returns to the
		// foreground.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

	@Override
	protected void onDestroy() {
		//清空搜索关键字
		if (!TextUtils.isEmpty(JournalParseData.searchKeyword)) {
			// The keyword is a static field and would otherwise outlive this screen.
			JournalParseData.searchKeyword = "";
		}
		super.onDestroy();
	}

	/**
	 * A touch first closes an open formatting popup; only when no popup is open is the keyboard
	 * hidden. Returning false lets the touch continue to the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//编辑头没有打开时，隐藏键盘
		if (!handleEditorBack(false)) {

			KeyboardHelper.hideKeyboard(this, presenter.editor);
		}

		return false;

	}


	private void showCancelDialog() {

		// wbsChanged is true after a detail bind and turns false on any editor text change, so an
		// untouched entry closes at once while an edited one asks for confirmation.
		if (presenter.wbsChanged)
			finish();
		else {
			// On confirm, screens opened from an MQTT message leave through mqttBackBtn, and all
			// others simply finish.
			DialogHelper.getInstance().showOkCancelDialog(this, R.string.calendar_click_canle, R.string.Message, 0, 0,
					null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
							if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)){
								mqttBackBtn(JournalReplyAllDataActivity.this);
							}else {
								finish();
							}
                        }
                    }, false);
		}

	}

	private void setLanguage() {
		// Index "0" selects English, and anything else, including no stored value, selects
		// Chinese. The configuration is applied to the app resources, so later lookups use that
		// locale.
		String LanguageIndex = CookieTool.getValue(this,
				CookieTool.LanguageKeys.languageCookieName,
				CookieTool.LanguageKeys.languageIndex,
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		Log.i("tag", "LanguageIndex==1==" + LanguageIndex);

		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		if ("0".equals(LanguageIndex)) {
			config.locale = Locale.ENGLISH; // 英文
		} else {
			config.locale = Locale.CHINESE; // 中文

		}
		resources.updateConfiguration(config, dm);
	}

	private void setTexts() {

		TextView font = (TextView) findViewById(R.id.tv_font);
		TextView photo_library = (TextView) findViewById(R.id.tv_insert_image);
		TextView tv_picture_paizhao = (TextView) findViewById(R.id.tv_picture_paizhao);

		font.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_daxiao));
		photo_library.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.photo_library));
		tv_picture_paizhao.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.take_photo));

		shareText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ca_share));
		copyText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.copy));
		copyTeamText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.copy));

		// The count labels get a trailing "(". The report date label gets a trailing ": ", which
		// bindDetailData and onDateSelected put in front of the date.
		zanResText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Log_Praise) + "(");
		readerResText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Log_Read) + "(");
		commentResText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_pinglun) + "(");
		singleAttachmentText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
		teamAttachmentText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attachname));
		reportDateLabel = ResourceCache.getInstance(this).getLocalizedString(R.string.Log_ReportDate) + ": ";
	}

	/**
	 * 标题获得焦点时显示顶部栏，编辑器和标题都失去焦点后以动画隐藏顶部栏
	 */
	private void animateHideTopBar() {
		// A view animation only moves what is drawn, so the bar is set GONE after the same 250 ms
		// to free its space; the same animation also slides the editor container.
		if (editorFocused && flag && !detailPending) {
			TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -topBarLayout.getMeasuredHeight());
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(250L);
			topBarLayout.startAnimation(animation);
			presenter.wbsLayout.startAnimation(animation);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					topBarLayout.setVisibility(View.GONE);
				}
			}, 250L);
		}
	}

	private void bindClickListeners() {
		softListenerView.setSoftListener(this);
		pinglunBottomLayout.setOnClickListener(this);
		zanBottomLayout.setOnClickListener(this);
		zanNameLayout.setOnClickListener(this);
		readerNameLayout.setOnClickListener(this);
		projectEdit.setOnClickListener(this);
		ulButton.setOnClickListener(this);
		olButton.setOnClickListener(this);
		indentButton.setOnClickListener(this);
		outdentButton.setOnClickListener(this);
		insertImageButton.setOnClickListener(this);
		fontButton.setOnClickListener(this);
		boldButton.setOnClickListener(this);
		italicButton.setOnClickListener(this);
		underlineButton.setOnClickListener(this);
		strikeButton.setOnClickListener(this);
		bgColorButton.setOnClickListener(this);
		alignLeftButton.setOnClickListener(this);
		alignCenterButton.setOnClickListener(this);
		alignRightButton.setOnClickListener(this);
		blackText.setOnClickListener(this);
		greyText.setOnClickListener(this);
		redText.setOnClickListener(this);
		greenText.setOnClickListener(this);
		blueText.setOnClickListener(this);
		orangeText.setOnClickListener(this);
		pictureAlbumLayout.setOnClickListener(this);
		pictureCameraLayout.setOnClickListener(this);
		bigFontText.setOnClickListener(this);
		smallFontText.setOnClickListener(this);
		pathText.setOnClickListener(this);
		presenter.projText.setOnClickListener(this);
		attachmentImage.setOnClickListener(this);
		presenter.titleLayout.setOnClickListener(this);
		presenter.projClearIcon.setOnClickListener(this);
		presenter.wbsClearIcon.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
		copyTeamLayout.setOnClickListener(this);
		singleReportDateLayout.setOnClickListener(this);
		singleAttachmentLayout.setOnClickListener(this);
		teamAttachmentLayout.setOnClickListener(this);
		// Any text change marks the entry as modified (wbsChanged false), so back will ask before
		// leaving. Non-empty text also resets the content background to white, and the text is
		// kept in presenter.content.
		presenter.editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
			@Override
			public void onTextChange(String text) {
				presenter.wbsChanged = false;
				if (text.length() > 0) {
					presenter.contentLayout.setBackgroundResource(R.drawable.journal_white);
				}
				presenter.content = text;
			}
		});
		// Focusing the title shows the top bar and blocks its hide animation. Losing focus
		// re-enables and tries the animation, then restores flag, so a formatting click suppresses
		// only one attempt.
		presenter.titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editorFocused = false;
					topBarLayout.setVisibility(View.VISIBLE);
				} else {
					editorFocused = true;
					animateHideTopBar();
					flag = true;
				}
			}
		});
		// The formatting toolbar shows when the editor gains focus with the keyboard up, or when a
		// panel was opened. The panel itself shows only when editPlusFlag is set and a keyboard
		// height is known.
		presenter.editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				fontBottomLayout.setVisibility(softVisibleFlag && hasFocus ? View.VISIBLE : View.GONE);
				softShownFlag = hasFocus;
				editorFocused = hasFocus;
				if (hasFocus && softHeight != 0) {
					fontBottomLayout.setVisibility(View.VISIBLE);
					if (editPlusFlag) {
						fontView.setVisibility(View.VISIBLE);
					} else {
						fontView.setVisibility(View.GONE);
					}
				} else if (editPlusFlag) {
					fontBottomLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 根据刷新来源更新详情、评论数或赞和阅读的显示
	 */
	private void refreshCounters() {
		int mode = this.pendingMode;
		if (mode == 0) {
			bindDetailData();
		} else if (mode == 1) {
			// Takes the count from the first entry of presenter.details, so the refetch must have
			// produced at least one detail.
			commentCountText.setText(presenter.details.get(0).getCommcount());
		} else if (mode == 2) {
			if (presenter.zanList.size() == 0) {
				zanNameLayout.setVisibility(View.GONE);
				zanCountText.setText("0");
			} else {
				zanNameLayout.setVisibility(View.VISIBLE);
				zanCountText.setText("" + presenter.zanList.size());
			}
			if (presenter.currentDetail.getListreader() != null && presenter.currentDetail.getListreader().size() != 0) {
				readerNameLayout.setVisibility(View.VISIBLE);
				readerCountText.setText("" + presenter.currentDetail.getListreader().size());
			} else {
				readerNameLayout.setVisibility(View.GONE);
				readerCountText.setText("0");
			}
			// Uses literal values where bindDetailData uses the presenter's mode fields; it ends
			// as "1" when the current employee is among the likers and as "0" otherwise.
			presenter.favorSelection = "3";
			for (int i = 0; i < presenter.zanList.size(); i++) {
				if (presenter.currentEmpId.equals(presenter.zanList.get(i).getEmpid())) {
					presenter.favorSelection = "1";
					break;
				}
			}
			if (!presenter.favorSelection.equals("1") && !presenter.favorSelection.equals("2")) {
				presenter.favorSelection = "0";
			}
		}
	}

	/**
	 * 点赞或取消点赞后更新赞的名字列表和数量
	 */
	private void updateZanState() {
		// Parses the shown count, so that text must be numeric. Any state other than "2" or "0" is
		// treated as liked: the user's name is removed and the count drops, so "x,me,y" with 3
		// becomes "x,y" with 2. Otherwise the name is appended, or set alone when the row was
		// hidden, and the count rises.
		int zanCount = Integer.parseInt(zanCountText.getText().toString());
		if (!presenter.favorSelection.equals("2") && !presenter.favorSelection.equals("0")) {
			presenter.favorSelection = presenter.modeNone;
			String[] names = zanNameText.getText().toString().split(",");
			StringBuffer sb = new StringBuffer();
			for (String name : names) {
				if (!name.equals(presenter.userName)) {
					sb.append(name);
					sb.append(",");
				}
			}
			if (sb.length() > 0) {
				zanNameLayout.setVisibility(View.VISIBLE);
				zanNameText.setText(sb.substring(0, sb.length() - 1));
			} else {
				zanNameLayout.setVisibility(View.GONE);
				zanNameText.setText("");
			}
			zanCount--;
			zanCountText.setText("" + zanCount);
		} else {
			if (zanNameLayout.getVisibility() == View.GONE) {
				zanNameText.setText(presenter.userName);
			} else {
				zanNameText.setText(zanNameText.getText().toString() + "," + presenter.userName);
			}
			zanNameLayout.setVisibility(View.VISIBLE);
			zanCount++;
			zanCountText.setText("" + zanCount);
			presenter.favorSelection = presenter.modeOne;
		}
	}

	public void initViews() {
		// 头部item，单人或团队

		if (JournalParseData.listMode.equals("single")) {
			// The static list mode picks the single or team header before any detail is loaded;
			// bindSingleView and bindTeamView later set it again from the detail.
			findViewById(R.id.ll_single_top).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_team_top).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_single_top).setVisibility(View.GONE);
			findViewById(R.id.ll_team_top).setVisibility(View.VISIBLE);
		}

		singleProjectLayout = (LinearLayout) findViewById(R.id.ll_single_project);

		presenter.titleLayout = (LinearLayout) findViewById(R.id.ll_single_wbs);
		presenter.wbsText = (TextView) findViewById(R.id.tv_single_wbs);
		presenter.projText = (TextView) findViewById(R.id.tv_single_project);
		presenter.projClearIcon = (ImageView) findViewById(R.id.journal_open_clear1);
		presenter.wbsClearIcon = (ImageView) findViewById(R.id.journal_open_clear2);

		singleReportDateLayout = (LinearLayout) findViewById(R.id.ll_single_reportdate);
		singleReportDateResText = (TextView) findViewById(R.id.tv_single_reportdateres);
		singleReportDateText = (TextView) findViewById(R.id.tv_single_reportdate);
		singleReportDateDivider = findViewById(R.id.view_single_reportdate);

		teamReportDateLayout = (LinearLayout) findViewById(R.id.ll_team_reportdate);
		teamReportDateResText = (TextView) findViewById(R.id.tv_team_reportdateres);
		teamReportDateText = (TextView) findViewById(R.id.tv_team_reportdate);
		teamReportDateDivider = findViewById(R.id.view_team_reportdate);
		//分割线
		muluDivider = findViewById(R.id.view_mulu);

		presenter.rootView = findViewById(R.id.view_wbs);
		teamWbsText = (TextView) findViewById(R.id.tv_team_wbs);
		avatarImage = (RoundedImageView) findViewById(R.id.img_touxiang);

		pathText = (TextView) findViewById(R.id.tv_single_mulu);

		presenter.titleEdit = (EditText) findViewById(R.id.et_single_title);
		timeText = (TextView) findViewById(R.id.tv_single_time);
		presenter.editor = (RichEditor) findViewById(R.id.et_content);
		presenter.editor.setPadding(0, 10, 10, 10);

		presenter.contentEdit = (EditText) findViewById(R.id.et_title);
		projectEdit = (EditText) findViewById(R.id.et_project);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeRightText = (TextView) findViewById(R.id.tv_time);
		attachmentImage = (ImageView) findViewById(R.id.iv_attachment_team);
		presenter.wbsLayout = (LinearLayout) findViewById(R.id.ll_editor);
		presenter.contentLayout = (LinearLayout) findViewById(R.id.ll_editorbgcolor);

		// 分隔线
		teamProjectDivider = findViewById(R.id.view_team_project);
		teamWbsDivider = findViewById(R.id.view_team_wbs);
		teamTaskDivider = findViewById(R.id.view_team_task);

		//富文本的编辑layout，控件
		fontBottomLayout = (LinearLayout) findViewById(R.id.linear_font_bottom);

		//中间功能按钮
		ulButton = (ImageButton) findViewById(R.id.action_ul);
		olButton = (ImageButton) findViewById(R.id.action_ol);
		indentButton = (ImageButton) findViewById(R.id.action_indent);
		outdentButton = (ImageButton) findViewById(R.id.action_outdent);
		insertImageButton = (ImageButton) findViewById(R.id.action_insert_image);
		fontButton = (ImageButton) findViewById(R.id.action_font);
		boldButton = (ImageButton) findViewById(R.id.action_bold);
		italicButton = (ImageButton) findViewById(R.id.action_italic);
		underlineButton = (ImageButton) findViewById(R.id.action_underline);
		strikeButton = (ImageButton) findViewById(R.id.action_strikethrough);

		bgColorButton = (ImageButton) findViewById(R.id.action_bg_color);
		alignLeftButton = (ImageButton) findViewById(R.id.action_align_left);
		alignCenterButton = (ImageButton) findViewById(R.id.action_align_center);
		alignRightButton = (ImageButton) findViewById(R.id.action_align_right);

		//颜色字体item
		blackText = (TextView) findViewById(R.id.tv_black);
		//灰色
		greyText = (TextView) findViewById(R.id.tv_greay);
		redText = (TextView) findViewById(R.id.tv_red);
		greenText = (TextView) findViewById(R.id.tv_green);
		blueText = (TextView) findViewById(R.id.tv_blue);
		orangeText = (TextView) findViewById(R.id.tv_chengse);

		//图片
		pictureAlbumLayout = (LinearLayout) findViewById(R.id.ll_picture_tuku);
		pictureCameraLayout = (LinearLayout) findViewById(R.id.ll_picture_paizhao);

		fontLayout = (LinearLayout) findViewById(R.id.ll_font);
		pictureLayout = (LinearLayout) findViewById(R.id.ll_picture);
		pictureLayout.setVisibility(View.GONE);

		//放大缩小
		bigFontText = (TextView) findViewById(R.id.rb_big);
		smallFontText = (TextView) findViewById(R.id.rb_small);
		fontSizeText = (TextView) findViewById(R.id.tv_font_size);

         // A psaTypeCode of "1" hides the project widgets from the start; bindSingleView repeats
         // the check for editable entries.
         settingsMap = CookieTool.getValues(this,
                ModuleCodes.displaySettingSp, new String[]{ModuleCodes.psaTypeCode});
        if (null != settingsMap.get(ModuleCodes.psaTypeCode)
                && settingsMap.get(ModuleCodes.psaTypeCode).equals("1")) {
            projectEdit.setVisibility(View.GONE);
            teamProjectDivider.setVisibility(View.GONE);
            singleProjectLayout.setVisibility(View.GONE);
        }

		topBarLayout = (LinearLayout)this.findViewById(R.id.ll_top);
		softListenerView =(SoftListenerView) this.findViewById(R.id.ll_detail_journal);
		//底部弹出分享
		shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        copyLayout = (LinearLayout) findViewById(R.id.ll_copy);
        copyTeamLayout = (LinearLayout)findViewById(R.id.ll_copy_team);
		shareText = (TextView) findViewById(R.id.tv_share);
        copyText = (TextView) findViewById(R.id.tv_copy);
        copyTeamText = (TextView) findViewById(R.id.tv_copy_team);


		//底部赞、阅读、评论
		zanResText = (TextView)findViewById(R.id.tv_zanres);
		readerResText = (TextView)findViewById(R.id.tv_readerres);
		commentResText = (TextView)findViewById(R.id.tv_commentres);

		zanNameText = (TextView)findViewById(R.id.tv_zanname);
		readerNameText = (TextView)findViewById(R.id.tv_readername);
		commentCountText = (TextView)findViewById(R.id.tv_comment_num);
		zanCountText = (TextView)findViewById(R.id.tv_zan_num);
		readerCountText = (TextView)findViewById(R.id.tv_reader_num);

		zanNameLayout = (LinearLayout)findViewById(R.id.ll_zanname);
		readerNameLayout = (LinearLayout)findViewById(R.id.ll_readername);
		//底部功能按钮
		pinglunBottomLayout = (LinearLayout)this.findViewById(R.id.ll_pinglun_bottom);
		zanBottomLayout = (LinearLayout)this.findViewById(R.id.ll_zan_bottom);
		bottomBarLayout = (LinearLayout)this.findViewById(R.id.ll_botmmor);
		// The bottom bar stays hidden until bindDetailData shows it.
		bottomBarLayout.setVisibility(View.GONE);

		singleAttachmentLayout = (LinearLayout) findViewById(R.id.ll_single_attachment);
		teamAttachmentLayout = (LinearLayout) findViewById(R.id.ll_team_attachment);

		singleAttachmentText = (TextView) findViewById(R.id.tv_single_attachment);
		teamAttachmentText = (TextView) findViewById(R.id.tv_team_attachment);
	}

	private View muluDivider;
	private View fontView;
	/**
	 * Fills the own-entry layout and decides from the immutable flag whether it becomes editable.
	 */
	private void bindSingleView(String time) {
		shareLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.view_share).setVisibility(View.VISIBLE);

		findViewById(R.id.ll_single_top).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_team_top).setVisibility(View.GONE);

		pathText.setText(presenter.currentDetail.getPath());
		// A path that is empty or just "/" hides the folder row and its divider.
		if (TextUtils.isEmpty(presenter.currentDetail.getPath()) || "/".equals(presenter.currentDetail.getPath())) {
			pathText.setVisibility(View.GONE);
			muluDivider.setVisibility(View.GONE);
		}

		presenter.titleEdit.setText(presenter.currentDetail.getTitle());

		timeText.setText(DateUtil.formatDate(this, presenter.currentDetail.getDate(), presenter.dateFormat) + "   " + time);

		if (TextUtils.isEmpty(presenter.projCode)) {
			singleProjectLayout.setVisibility(View.GONE);
		} else {
			singleProjectLayout.setVisibility(View.VISIBLE);
			presenter.projText.setText(presenter.currentDetail.getProjdesc());
		}
		//判断是否有task
		if (!TextUtils.isEmpty(presenter.wbsCode) && !TextUtils.equals("0" , taskEnabledFlag)) {
			// The task row appears only when a task code exists and tasks are not disabled by the
			// "0" flag.
			presenter.titleLayout.setVisibility(View.VISIBLE);
		} else {
			presenter.rootView.setVisibility(View.GONE);
			presenter.titleLayout.setVisibility(View.GONE);

		}
		presenter.wbsText.setText(presenter.currentDetail.getWbsdesc());


		if (presenter.currentDetail.getAttach() == null || presenter.currentDetail.getAttach().size() == 0) {

			singleAttachmentLayout.setVisibility(View.GONE);
			teamAttachmentLayout.setVisibility(View.GONE);
		} else {
			singleAttachmentLayout.setVisibility(View.VISIBLE);
			teamAttachmentLayout.setVisibility(View.VISIBLE);
		}

		// Forces single mode, so the nav title, the copy action and the attachment launch follow
		// the own-entry path.
		JournalParseData.listMode = "single";

		pendingState = 0;

		// 个人可修改
		if (presenter.modeNone.equals(presenter.immutableFlag))

		{
			// Editable only when the immutable flag equals presenter.modeNone; the fields then
			// unlock, the save button appears, and back asks before leaving.
			setEditable(true);

			setDoneButton();
			pendingState = 1;

			// psatypecode为1时隐藏project和task，否则显示project，并根据taskenabled显示task
			if (settingsMap.get(ModuleCodes.psaTypeCode) != null && settingsMap.get(ModuleCodes.psaTypeCode).equals("1")) {
				projectEdit.setVisibility(View.GONE);
				singleProjectLayout.setVisibility(View.GONE);
				presenter.titleLayout.setVisibility(View.GONE);
				presenter.rootView.setVisibility(View.GONE);
				teamProjectDivider.setVisibility(View.GONE);
			} else
			{
                projectEdit.setVisibility(View.VISIBLE);

                singleProjectLayout.setVisibility(View.VISIBLE);
                teamProjectDivider.setVisibility(View.VISIBLE);
			    //判断是否有task
				if (!TextUtils.equals("0" , taskEnabledFlag)) {
				    presenter.titleLayout.setVisibility(View.VISIBLE);
                    presenter.rootView.setVisibility(View.VISIBLE);
				}
            }
			singleAttachmentLayout.setVisibility(View.VISIBLE);
			teamAttachmentLayout.setVisibility(View.VISIBLE);

		} else { // 个人不可修改
			// Read-only titles longer than 19 characters are cut to 19 and get "..." appended, so
			// a 25-character title shows its first 19 characters plus the dots.
			if (!TextUtils.isEmpty(presenter.currentDetail.getTitle()) && presenter.currentDetail.getTitle().length() > 19) {
				presenter.titleEdit.setText(presenter.currentDetail.getTitle().substring(0, 19) + "...");
			}

		}

	}

	/**
	 * Fills the team layout read-only; the editor is made non-focusable so it cannot take keyboard
	 * input. At the end the shared mode becomes "company", so the title and attachment launch take
	 * the non-single path.
	 */
	private void bindTeamView(String time) {
		presenter.editor.setFocusable(false);

		shareLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.view_share).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_single_top).setVisibility(View.GONE);
		findViewById(R.id.ll_team_top).setVisibility(View.VISIBLE);

		presenter.contentEdit.setText(presenter.currentDetail.getTitle());


		if (!TextUtils.isEmpty(presenter.currentDetail.getTitle()) && presenter.currentDetail.getTitle().length() > 19) {
			presenter.contentEdit.setText(presenter.currentDetail.getTitle().substring(0, 19) + "...");
		}


		timeRightText.setText(DateUtil.formatDate(this, presenter.currentDetail.getDate(), presenter.dateFormat) + "   " + time);

		if (presenter.currentDetail.getAttach() == null || presenter.currentDetail.getAttach().size() == 0) {

			attachmentImage.setVisibility(View.GONE);
			teamAttachmentLayout.setVisibility(View.GONE);
		} else {
			attachmentImage.setVisibility(View.VISIBLE);
			teamAttachmentLayout.setVisibility(View.VISIBLE);
		}

		//显示project
		if (TextUtils.isEmpty(presenter.projCode)) {
			projectEdit.setVisibility(View.GONE);
			teamProjectDivider.setVisibility(View.GONE);
		} else {
			projectEdit.setVisibility(View.VISIBLE);
			projectEdit.setText(presenter.currentDetail.getProjdesc());
			teamProjectDivider.setVisibility(View.VISIBLE);
		}

		//显示任务
		if (TextUtils.isEmpty(presenter.wbsCode) || TextUtils.equals("0", taskEnabledFlag)) {
			teamWbsText.setVisibility(View.GONE);
			teamWbsDivider.setVisibility(View.GONE);
		} else {
			teamWbsText.setVisibility(View.VISIBLE);
			teamWbsText.setText(presenter.currentDetail.getWbsdesc());
			teamWbsDivider.setVisibility(View.VISIBLE);
		}

		//所有模式设置成团队日志->公司日志
		JournalParseData.listMode = "company";

	}

	private void initNavBarLeft() {

		if (JournalParseData.listMode.equals("single")) {
			navBarLayout.setTitle(R.string.journal_single);
		} else {
			navBarLayout.setTitle(R.string.journal_company);
		}

		// Same layered exit as onKeyDown, except that the MQTT check reads the intent extra
		// directly instead of presenter.mqttMsg.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (softVisibleFlag) {
					KeyboardHelper.hideKeyboard(JournalReplyAllDataActivity.this, presenter.editor);
				} else if (editorHelper.isShowing()) {
					editorHelper.toggle();
				} else {
					if (pendingState == 0) {

                        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                            mqttBackBtn(JournalReplyAllDataActivity.this);
                        } else {
                            if (presenter.unreadSource != 0) {
                                Intent intent = new Intent();
                                intent.setAction(presenter.befrom);
                                sendBroadcast(intent);
                            }
                            if (presenter.allowSendPerson || presenter.allowSendTeam) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("allowSendPerson", presenter.allowSendPerson);
                                bundle.putBoolean("allowSendTeam", presenter.allowSendTeam);
                                mySendBroadcast("allowSend", 0, bundle);
                            }

                            finish();
                        }
                    } else {
                        showCancelDialog();
                    }
                }
            }
        });

    }

	/**
	 * 清除编辑页面背景色
	 */
	private void clearEditorBackground() {

		// Background resource 0 removes any highlight drawable from the project and task texts.
		presenter.projText.setBackgroundResource(0);
		presenter.wbsText.setBackgroundResource(0);


	}


	/**
	 * Crops the captured cameraFile through the crop intent action into a 300x300 JPEG in a
	 * timestamped file; the result comes back with request code 90.
	 */
	private void startCameraCrop() {

		// The name pattern uses hh, a 12-hour clock, plus seconds; getCropFilePath places the file
		// under the cropUtils folder.
		String filePath = getCropFilePath("bao_crop_" + new SimpleDateFormat("yyyy_MMdd_hhmmss").format(new Date()));

		Intent intent1 = new Intent("com.android.camera.action.CROP");

		// From Android N on, file URIs may not be passed to other apps, so the input is shared
		// through the FileProvider with a read grant; the output remains a file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(this, "com.dorrafen.psa.fileProviders", cameraFile);
			imageUri = Uri.fromFile(new File(filePath));
			intent1.setDataAndType(contentUri, "image/*");
		} else {
			imageUri = Uri.fromFile(new File(filePath));
			intent1.setDataAndType(Uri.fromFile(cameraFile), "image/*");
		}
		intent1.putExtra("crop", "true");
		//华为机型裁剪比例
		if (Build.MANUFACTURER.contains("HUAWEI")) {
			// One manufacturer gets the 9998:9999 aspect pair that startCropUri also uses; all
			// others are asked for a square crop.
			intent1.putExtra("aspectX", 9998);
			intent1.putExtra("aspectY", 9999);
		} else {//其他机型
			intent1.putExtra("aspectX", 1);
			intent1.putExtra("aspectY", 1);
		}
		intent1.putExtra("outputX", 300);
		intent1.putExtra("outputY", 300);
		intent1.putExtra("scale", true);
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent1.putExtra("noFaceDetection", true);
		startActivityForResult(intent1, 90);


	}

	/**
	 * Builds <external storage>/pictures/cropUtils/<fileName>.jpg, creating the folder first when
	 * it does not exist.
	 */
	public static String getCropFilePath(String fileName) {
		String cropFile = Environment.getExternalStorageDirectory() + File.separator + "pictures" + File.separator + "cropUtils";
		File file = new File(cropFile);
		if (!file.exists()) {
			file.mkdirs();
		}

		File file1 = null;
		if (!TextUtils.isEmpty(fileName)) {
			file1 = new File(cropFile, fileName + ".jpg");
		}
		return file1.getAbsolutePath();
	}

	/**
	 * Returns true when it hid an open formatting popup, which lets callers skip their own back or
	 * keyboard handling.
	 */
	private boolean handleEditorBack(boolean backKeyPressed) {

		if (editorHelper.isShowing()) {
			editorHelper.hide(backKeyPressed);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Creates an empty file named by the current time in the external storage root, then launches
	 * the camera to write into it with request code 70, whose result onActivityResult sends to
	 * cropping. Nothing is launched when external storage is not mounted.
	 */
	private void takePhoto() {
		cameraImagePath = externalStoragePath + "/" + System.currentTimeMillis() + ".jpg";
		// Releases any previously held bitmap before a new capture.
		ImageTool.getInstance().recycleBitmap(cameraBitmap);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraFile = new File(cameraImagePath);
			if (!cameraFile.exists()) {
				try {
					cameraFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Same FileProvider rule as in startCameraCrop, applied here to the camera's output
			// location.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				imageUri = FileProvider.getUriForFile(this, "com.dorrafen.psa.fileProviders", cameraFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			} else {
				imageUri = Uri.fromFile(cameraFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			}
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 70);
		}
	}


	@Override
	public void onSoftStateChanged(SoftListenerView.SoftState aState, int aBottom) {

		// The reported bottom is kept as softHeight; a non-zero value lets the editor focus
		// listener show the toolbar.
		this.softHeight = aBottom;

		softVisibleFlag = false;
		if (aState == SoftListenerView.SoftState.SHOW) {
			softVisibleFlag = true;

		}
		// Return from the attachment screen. For immutable flag "1" the bars are restored on any
		// keyboard event, for "0" only when the reported bottom is 0. Both restore the saved panel
		// or the bottom bar and show the liker and reader rows only when their counts parse to
		// non-zero, with empty text counting as 0.
		if (fromAttachNav && "1".equals(presenter.immutableFlag)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					softVisibleFlag = false;
					fontView.setVisibility(editPlusVisible ? View.VISIBLE : View.GONE);
					bottomBarLayout.setVisibility(editPlusVisible ? View.GONE : View.VISIBLE);
					fontBottomLayout.setVisibility(editPlusVisible ? View.VISIBLE : View.GONE);
					pictureLayout.setVisibility(insertImageFlag ? View.VISIBLE : View.GONE);
					fontLayout.setVisibility(fontFlag ? View.VISIBLE : View.GONE);
					if (Integer.parseInt(TextUtils.isEmpty(zanCountText.getText().toString()) ? "0" : zanCountText.getText().toString()) != 0) {
						zanNameLayout.setVisibility( View.VISIBLE);

					} else {
						zanNameLayout.setVisibility(View.GONE);
					}
					if (Integer.parseInt(!TextUtils.isEmpty(readerCountText.getText().toString()) ? readerCountText.getText().toString() : "0") !=0) {
						readerNameLayout.setVisibility(View.VISIBLE);

					} else {
						readerNameLayout.setVisibility(View.GONE);
					}
                    topBarLayout.setVisibility(editPlusVisible ? View.GONE : View.VISIBLE);
					if (presenter.editor.isFocused()) {
						editorFocused = true;
					} else {
						editorFocused = false;
					}
					flag = true;
				}
			});

		} else if (fromAttachNav && "0".equals(presenter.immutableFlag) && aBottom == 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					softVisibleFlag = false;
					fontView.setVisibility(editPlusVisible ? View.VISIBLE : View.GONE);
					bottomBarLayout.setVisibility(editPlusVisible ? View.GONE : View.VISIBLE);
					fontBottomLayout.setVisibility(editPlusVisible ? View.VISIBLE : View.GONE);
					pictureLayout.setVisibility(insertImageFlag ? View.VISIBLE : View.GONE);
					fontLayout.setVisibility(fontFlag ? View.VISIBLE : View.GONE);
					if (Integer.parseInt(TextUtils.isEmpty(zanCountText.getText().toString()) ? "0" : zanCountText.getText().toString()) != 0) {
						zanNameLayout.setVisibility( View.VISIBLE);

					} else {
						zanNameLayout.setVisibility(View.GONE);
					}
					if (Integer.parseInt(!TextUtils.isEmpty(readerCountText.getText().toString()) ? readerCountText.getText().toString() : "0") !=0) {
						readerNameLayout.setVisibility(View.VISIBLE);

					} else {
						readerNameLayout.setVisibility(View.GONE);
					}
                    topBarLayout.setVisibility(editPlusVisible ? View.GONE : View.VISIBLE);
					if (presenter.editor.isFocused()) {
						editorFocused = true;
					} else {
						editorFocused = false;
					}
					flag = true;
				}
			});
		} else if (aState == SoftListenerView.SoftState.SHOW){
			// Keyboard shown: all panel flags are reset, every bar is hidden except the formatting
			// toolbar when the editor has focus, and the top bar is asked to slide away.
			handler.post(new Runnable() {
				@Override
				public void run() {
					editPlusVisible = false;
					fontFlag = false;
					insertImageFlag = false;
					albumFlag = true;
					cameraFlag = true;

                    fontBottomLayout.setVisibility(softShownFlag ? View.VISIBLE :View.GONE);
					zanNameLayout.setVisibility(View.GONE);
					readerNameLayout.setVisibility(View.GONE);
					bottomBarLayout.setVisibility(View.GONE);
					pictureLayout.setVisibility(View.GONE);
					fontLayout.setVisibility(View.GONE);
                    fontView.setVisibility(View.GONE);
					animateHideTopBar();
					editorFocused = false;
					flag = true;
				}
			});
		} else if (aState == SoftListenerView.SoftState.HIDE){
			// Keyboard hidden: the saved panel or the bottom bar returns, and the liker and reader
			// rows come back only when albumFlag and cameraFlag allow it and their counts are
			// non-zero.
			handler.post(new Runnable() {
				@Override
				public void run() {
                    fontView.setVisibility(editPlusVisible ? View.VISIBLE : View.GONE);
					bottomBarLayout.setVisibility(editPlusVisible ? View.GONE : View.VISIBLE);
					Log.i("tag", "ll_botmmorll_botmmor==editPlus=" + editPlusVisible);
					fontBottomLayout.setVisibility(editPlusVisible ? View.VISIBLE : View.GONE);

					pictureLayout.setVisibility(insertImageFlag ? View.VISIBLE : View.GONE);
					fontLayout.setVisibility(fontFlag ? View.VISIBLE : View.GONE);
					if (albumFlag) {
						if (Integer.parseInt(TextUtils.isEmpty(zanCountText.getText().toString()) ? "0" : zanCountText.getText().toString()) != 0) {
							zanNameLayout.setVisibility(albumFlag ? View.VISIBLE : View.GONE);

						} else {
							zanNameLayout.setVisibility(View.GONE);
						}
					} else {
						zanNameLayout.setVisibility(View.GONE);
					}
					if (cameraFlag) {
						if (Integer.parseInt(!TextUtils.isEmpty(readerCountText.getText().toString()) ? readerCountText.getText().toString() : "0") != 0) {
							readerNameLayout.setVisibility(cameraFlag ? View.VISIBLE : View.GONE);

						} else {
							readerNameLayout.setVisibility(View.GONE);
						}
					} else {
						readerNameLayout.setVisibility(View.GONE);
					}
                    topBarLayout.setVisibility(editPlusVisible ? View.GONE : View.VISIBLE);
					// editorFocused follows the editor's real focus, so the next hide animation
					// works from the current state.
					if (presenter.editor.isFocused()) {
						editorFocused = true;
					} else {
						editorFocused = false;
					}
					flag = true;
				}
			});
		}


	}

	@Override
	public void onFailure2(String code, Object object) {
		// Clears the logged-in flag and calls DialogHelper.deleteVxFile the first time through. A
		// failure carrying code "0" is posted as a publish-success SyncEvent, so it ends through
		// onDataSynEvent just like a successful save.
		if (ModuleConfig.isLoggedIn){
			ModuleConfig.isLoggedIn = false;
			DialogHelper.deleteVxFile();
		}
		if (TextUtils.equals("0", code)) {
			EventBus.getDefault().post(new SyncEvent(null, SyncEvent.LOG_PUBLISHSUCCESS_TAG, 0));
		}
	}

	private void bindTeamViewPlaceholderUnused() {
	}

	/**
	 * Asks a crop activity to turn the picked image into a 700x700 JPEG written to imageUri, with
	 * no bitmap returned in the intent; the result uses request code 90, like the camera crop.
	 */
	private void startCropUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 9998);
		intent.putExtra("aspectY", 9999);
		intent.putExtra("outputX", 700);
		intent.putExtra("outputY", 700);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 90);
	}

	/**
	 * The long-click listener returns true, which consumes long presses on the editor in both
	 * modes. Enabling also shows placeholder texts and hides the clear icons when the project or
	 * task code is empty, and shows the icons when a code is set.
	 */
	private void setEditable(boolean editable) {
		presenter.editor.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		presenter.contentEdit.setEnabled(editable);
		presenter.editor.setEnabled(editable);
		projectEdit.setEnabled(editable);
		presenter.contentEdit.setFocusableInTouchMode(editable);
		presenter.editor.setFocusableInTouchMode(editable);
		presenter.titleEdit.setEnabled(editable);
		presenter.projText.setEnabled(editable);
		singleReportDateLayout.setEnabled(editable);
		pathText.setEnabled(editable);
		presenter.titleLayout.setEnabled(editable);
		presenter.projClearIcon.setEnabled(editable);
		presenter.wbsClearIcon.setEnabled(editable);
		if (editable) {
			if (TextUtils.isEmpty(presenter.projCode)) {
				presenter.projClearIcon.setVisibility(View.GONE);
				presenter.projText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Project));
			} else {
				presenter.projClearIcon.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(presenter.wbsCode)) {
				presenter.wbsText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Task));
				presenter.wbsClearIcon.setVisibility(View.GONE);
			} else {
				presenter.wbsClearIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResult(String code, String message, Object object) {

	}

	/**
	 * The save icon submits through presenter.checkAndSubmit with the current list mode; any
	 * exception while configuring the nav bar is ignored.
	 */
	public void setDoneButton() {

		try {
			navBarLayout.setNavBarRightBtn3Visible();
			navBarLayout.findViewById(R.id.layout_nav_bar_action_salesChance).setVisibility(View.GONE);
			navBarLayout.setDoneImageView(R.drawable.journal_save, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					presenter.checkAndSubmit(JournalParseData.listMode);

				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	public void onDateSelected(String aSelectDate, String isNowTime, int count) {
		// Calendar callback: the picked date replaces presenter.reportDate and is shown after the
		// localized label.
		presenter.reportDate = aSelectDate;
		singleReportDateText.setText(reportDateLabel + presenter.reportDate);
	}

	/**
	 * initTitle assigns navBarLayout just before calling this, so its child views can be looked
	 * up; taps on the share icon reach the nav_bar_ig case of onClick.
	 */
	public void initNavActions() {

		navRightText = (TextView) navBarLayout.findViewById(R.id.nav_bar_tvr);
        navRightText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_xiugai));
		navShareIcon = (ImageView) navBarLayout.findViewById(R.id.nav_bar_ig);
        navShareIcon.setBackgroundResource(R.drawable.share);
		navRightText.setOnClickListener(this);
		navShareIcon.setOnClickListener(this);
	}

	/**
	 * bitmap To base64
	 */
	public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		// NO_WRAP keeps the encoding on a single line so it can follow a data: URI prefix; the
		// quality argument only matters for lossy formats such as JPEG.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(format, quality, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

}
