/*
 * Image picker screen that loads the device's images grouped into folders and shows the current
 * folder in a grid with a sliding folder list and a fading date label. Startup reads the intent
 * extras, builds the views, then checks storage permission before loading; loading fills the
 * folder list and shows the first folder. With maxSelectCount zero, tapping an image opens a
 * dialog whose confirm button broadcasts that image with typed text and closes the screen.
 * Otherwise taps open preview, and confirming returns the selected paths and images through
 * setResult and the static callback.
 */
package com.dorrafen.psa.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donkingliang.imageselector.PreviewActivity;
import com.donkingliang.imageselector.adapter.FolderAdapter;
import com.donkingliang.imageselector.adapter.ImageAdapter;
import com.donkingliang.imageselector.entry.Folder;
import com.donkingliang.imageselector.entry.Image;
import com.donkingliang.imageselector.model.ImageModel;
import com.donkingliang.imageselector.utils.DateUtils;
import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.tuikit.ImageSelectorCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择页面
 *
 * @ClassName: ImageSelectorActivity
 */
@SuppressWarnings("all")
public class ImageSelectorActivity extends FragmentActivity {

    /**
     * 选择结果的图片路径列表
     **/
    public static final String EXTRA_RESULT = "select_result";

    /**
     * 选择结果的图片列表
     **/
    public static final String EXTRA_RESULT1 = "select_resultList";

    /**
     * 允许用户最大可以选择多少图片
     **/
    public static final String EXTRA_SELECT_COUNT = "max_select_count";

    /**
     * 用户单次只能选择单张图片
     **/
    public static final String EXTRA_SINGLE = "is_single";

    /**
     * 请求权限
     **/
    private static final int REQUEST_CAMERA_PERMISSION = 17;

    /**
     * 请求预览图片
     **/
    private static final int REQUEST_PREVIEW = 18;

    /**
     * 图片列表
     **/
    private RecyclerView imageList;

    /**
     * 图片文件夹列表
     **/
    private RecyclerView folderList;

    /**
     * 确定按钮中的文字
     **/
    private TextView confirmText;

    /**
     * 预览按钮中的文字
     **/
    private TextView previewText;

    /**
     * 确定按钮
     **/
    private FrameLayout confirmButton;

    /**
     * 预览按钮
     **/
    private FrameLayout previewButton;

    /**
     * 文件夹名字
     **/
    private TextView folderNameView;

    /**
     * 时间线
     **/
    private TextView timeView;

    /**
     * 时间线是否显示中
     **/
    private boolean timeShown;

    /**
     * 控制文件列表显示与消失的蒙版
     **/
    private View maskView;

    /**
     * 所有文件夹
     **/
    private ArrayList<Folder> folders;

    /**
     * 当前文件夹
     **/
    private Folder currentFolder;

    /**
     * True while the folder list is on screen; it is set when a show or hide starts, not when its
     * animation ends.
     */
    private boolean folderListShown;

    private ImageAdapter imageAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * 图片文件夹是否已加载
     **/
    private boolean folderLoaded;

    /**
     * 单选还是多选
     **/
    private boolean singleSelect;

    /**
     * 最多选择照片数量
     **/
    private int maxSelectCount;

    /**
     * Handler on the main thread that delays hideTimeRunnable, so the date label fades 1.5 s after
     * the last scroll event.
     */
    private Handler handler = new Handler();

    private Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            hideTimeView();
        }
    };
    /**
     * Static, so one callback is shared by every instance and outlives each one; confirmSelection
     * calls it with the selected paths.
     */
    public static ImageSelectorCallBack selectCallBack;
    /**
     * Chooses which upload dialog a tap opens when maxSelectCount is zero; it defaults to true
     * when the intent lacks "IS_EDIT", as with both start helpers.
     */
    private boolean editMode;

    /**
     * Read and cleared in onStart, which then reruns the permission check and load.
     */
    private boolean needReload = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);

        Intent intent = getIntent();
        // A missing extra gives 0, which turns image taps into the single-image dialog flow
        // instead of preview.
        maxSelectCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 0);
        singleSelect = intent.getBooleanExtra(EXTRA_SINGLE, false);
        editMode = intent.getBooleanExtra("IS_EDIT",true);

        initStatusBar();
        findViews();
        initListeners();
        initImageList();
        checkPermissionAndLoad();
        // Runs after the views exist so the posted task can measure the folder list's height.
        hideFolderListOnLayout();
        // Starts with both buttons disabled and plain labels, matching an empty selection.
        updateConfirmState(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(needReload){
            needReload = false;
            checkPermissionAndLoad();
        }
    }

    private void findViews() {
        imageList = (RecyclerView) findViewById(R.id.rv_image);
        folderList = (RecyclerView) findViewById(R.id.rv_folder);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        previewText = (TextView) findViewById(R.id.tv_preview);
        confirmButton = (FrameLayout) findViewById(R.id.btn_confirm);
        previewButton = (FrameLayout) findViewById(R.id.btn_preview);
        folderNameView = (TextView) findViewById(R.id.tv_folder_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        maskView = findViewById(R.id.masking);

        // In the zero-count dialog mode the confirm and preview labels are hidden, because that
        // mode never uses them.
        if(maxSelectCount==0){
            confirmText.setVisibility(View.INVISIBLE);
            previewText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // setStatusBarColor exists from Lollipop on, and the window needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#373c3d"));
        }
    }

    private void initListeners() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Image> images = new ArrayList<>();
                // Copies the current selection into a fresh list and previews it from its first
                // item.
                images.addAll(imageAdapter.getSelectImages());
                previewImages(images, 0);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        findViewById(R.id.btn_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until initFolderList has set folderLoaded, so an empty or unloaded
                // device never opens an empty list.
                if (!folderLoaded) {
                    return;
                }

                if (folderListShown) {
                    hideFolderList();
                } else {
                    showFolderList();
                }
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });

        // Both callbacks refresh the label, so it shows while dragging, flinging and when
        // scrolling stops, and each call restarts the hide timer.
        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTimeText();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateTimeText();
            }
        });

    }

    /**
     * Starts without a result, so the selection reaches the caller only through selectCallBack.
     */
    public static void start(Activity activity, boolean single, int maxSelect) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNT, maxSelect);
        intent.putExtra(EXTRA_SINGLE, single);
        activity.startActivity(intent);
    }

    /**
     * The caller gets EXTRA_RESULT (paths) and EXTRA_RESULT1 (images) in onActivityResult under
     * reqCode.
     */
    public static void startForResult(Activity activity, int reqCode, boolean single, int maxSelect) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNT, maxSelect);
        intent.putExtra(EXTRA_SINGLE, single);
        activity.startActivityForResult(intent, reqCode);
    }

    private void updateTimeText() {
        // findFirstVisibleItemPosition gives -1 when nothing is laid out, so the range check below
        // skips that case.
        int position = getFirstVisiblePosition();
        if (position >= 0 && position < imageAdapter.getData().size()) {
            long time = imageAdapter.getData().get(position).getTime();
            // The value from getTime() is scaled by 1000 before formatting, e.g. 12345 becomes
            // 12345000.
            String text = DateUtils.getImageTime(time * 1000, this);
            timeView.setText(text);
            showTimeView();
            // Removing the pending hide before posting a new one keeps a single timer, so the
            // label stays until 1500 ms after the latest scroll.
            handler.removeCallbacks(hideTimeRunnable);
            handler.postDelayed(hideTimeRunnable, 1500);
        }
    }

    private void initImageList() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Three columns in portrait and five otherwise; onConfigurationChanged keeps the same
            // counts after rotation.
            gridLayoutManager = new GridLayoutManager(this, 3);
        } else {
            gridLayoutManager = new GridLayoutManager(this, 5);
        }

        imageList.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageAdapter(this, maxSelectCount, singleSelect);
        imageList.setAdapter(imageAdapter);
        ((SimpleItemAnimator) imageList.getItemAnimator()).setSupportsChangeAnimations(false);

        if (folders != null && !folders.isEmpty()) {
            setCurrentFolder(folders.get(0));
        }
        imageAdapter.setOnImageSelectListener(new ImageAdapter.OnImageSelectListener() {
            @Override
            public void OnImageSelect(Image image, boolean selected, int selectCount) {
                // selectCount from the adapter drives the button labels, e.g. 2 of 9 shows as
                // "(2/9)".
                updateConfirmState(selectCount);
            }
        });

        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {

            @Override
            public void OnItemClick(final Image image, int position) {

                // With no selection limit set, a tap opens a dialog; its confirm button stores the
                // typed text on the image, broadcasts it under action "ImageSelectorActivity" with
                // extras "select_one_result" and "content", then finishes without calling
                // setResult.
                if (maxSelectCount == 0) {

                    if (editMode) {
                        final DialogHelper dialog = DialogHelper.getInstance();
                        dialog.showFileUploadDialog(ImageSelectorActivity.this, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String content = dialog.getInputText();
                                image.setContent(content);
                                dialog.dismissDialog();
                                Intent rintent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("select_one_result", image);
                                bundle.putString("content", content);
                                rintent.setAction("ImageSelectorActivity");
                                rintent.putExtras(bundle);
                                sendBroadcast(rintent);
                                finish();
                            }
                        }, null, false, true, null, image);
                    } else {
                        final DialogHelper dialog = DialogHelper.getInstance();
                        dialog.showFileUploadDialogAlt(ImageSelectorActivity.this, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String content = dialog.getInputText();
                                image.setContent(content);
                                dialog.dismissDialog();
                                Intent rintent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("select_one_result", image);
                                bundle.putString("content", content);
                                rintent.setAction("ImageSelectorActivity");
                                rintent.putExtras(bundle);
                                sendBroadcast(rintent);
                                finish();
                            }
                        }, null, false, true, null, image);
                    }
                } else {
                    // Previews the whole list from getData(), opening at the tapped position.
                    previewImages(imageAdapter.getData(), position);
                }
            }
        });
    }

    /**
     * Used only by updateTimeText to find the image whose date the label shows.
     */
    private int getFirstVisiblePosition() {
        return gridLayoutManager.findFirstVisibleItemPosition();
    }

    private void checkPermissionAndLoad() {
        // With storage not mounted the method returns silently: nothing loads and no message
        // appears.
        boolean externalStorageUnable = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (externalStorageUnable) {
            return;
        }

        boolean hasPermission = ContextCompat.checkSelfPermission(getApplication(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            loadImages();
        } else {
            // The answer comes back in onRequestPermissionsResult under the same request code.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first result is checked because one permission was requested; an empty
            // array from a cancelled request counts as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this, getResources().getString(R.string.open_the_phone_storage_permissions),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            // Preview returns "is_confirm" true when the user confirmed there, so the selection is
            // returned at once.
            if (data != null && data.getBooleanExtra("is_confirm", false)) {
                confirmSelection();
            } else {
                // A back press from preview gives null data and also lands here; the selection may
                // have changed in preview, so the grid and the counts are redrawn.
                imageAdapter.notifyDataSetChanged();
                updateConfirmState(imageAdapter.getSelectImages().size());
            }
        }

    }

    private void loadImages() {
        ImageModel.loadImageForSDCard(this, new ImageModel.DataCallback() {
            @Override
            public void onSuccess(ArrayList<Folder> imageFolders) {
                // folders is assigned before the UI task is posted, and the task re-reads it from
                // the field.
                folders = imageFolders;
                // The UI work is posted with runOnUiThread, so views are touched on the main
                // thread whichever thread delivers the callback.
                ImageSelectorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no folders the folder list is never set up, so folderLoaded stays
                        // false and the folder button does nothing.
                        if (folders == null || folders.isEmpty()) {
                            return;
                        }
                        initFolderList();
                        setCurrentFolder(folders.get(0));
                    }
                });
            }
        });
    }

    private void setCurrentFolder(Folder folder) {
        if (folder == null || imageAdapter == null) {
            return;
        }

        // Picking the folder already shown leaves the scroll position and the grid unchanged.
        if (folder.equals(currentFolder)) {
            return;
        }
        currentFolder = folder;
        folderNameView.setText(folder.getName());
        // The scroll goes back to the top before the new images load, so the new folder opens at
        // its first image.
        imageList.scrollToPosition(0);
        imageAdapter.refresh(folder.getImages());
    }

    private void showFolderList() {
        if (!folderListShown) {
            // The mask appears at once to catch taps outside the list; the list slides up from one
            // full height below to 0 over 300 ms and becomes visible when the animation starts.
            maskView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(folderList, "translationY", folderList.getHeight(), 0)
                    .setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    folderList.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
            folderListShown = true;
        }
    }

    private void hideFolderList() {
        if (folderListShown) {
            // The mask goes away at once, but the list is set GONE only when the slide ends so the
            // motion stays visible.
            maskView.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(folderList, "translationY", 0, folderList.getHeight())
                    .setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    folderList.setVisibility(View.GONE);
                }
            });
            animator.start();
            folderListShown = false;
        }
    }

    private void hideFolderListOnLayout() {
        // Posted so it runs after layout, when getHeight is no longer 0; this places the list
        // below its slot and hidden, matching folderListShown being false.
        folderList.post(new Runnable() {
            @Override
            public void run() {
                folderList.setTranslationY(folderList.getHeight());
                folderList.setVisibility(View.GONE);
            }
        });
    }

    private void showTimeView() {
        // The timeShown flag keeps repeated scroll events from restarting the fade-in.
        if (!timeShown) {
            ObjectAnimator.ofFloat(timeView, "alpha", 0, 1)
                    .setDuration(300)
                    .start();
            timeShown = true;
        }
    }

    private void hideTimeView() {
        // Fades out only if the label is showing, so a late timer call does nothing after it is
        // already hidden.
        if (timeShown) {
            ObjectAnimator.ofFloat(timeView, "alpha", 1, 0)
                    .setDuration(300)
                    .start();
            timeShown = false;
        }
    }

    /**
     * Example: count 2 with maxSelectCount 9 in multi-select gives "(2)" on preview and "(2/9)" on
     * confirm; single-select shows the plain confirm label, and a limit of 0 or less gives "(2)".
     */
    private void updateConfirmState(int count) {
        if (count == 0) {
            confirmButton.setEnabled(false);
            previewButton.setEnabled(false);
            confirmText.setText(getResources().getString(R.string.imageok));
            previewText.setText(getResources().getString(R.string.preview));
        } else {
            confirmButton.setEnabled(true);
            previewButton.setEnabled(true);
            previewText.setText(getResources().getString(R.string.preview) + "(" + count + ")");
            if (singleSelect) {
                confirmText.setText(getResources().getString(R.string.imageok));
            } else if (maxSelectCount > 0) {
                confirmText.setText(getResources().getString(R.string.imageok) + "(" + count + "/" + maxSelectCount + ")");
            } else {
                confirmText.setText(getResources().getString(R.string.imageok) + "(" + count + ")");
            }
        }
    }

    private void initFolderList() {
        if (folders != null && !folders.isEmpty()) {
            // Setting folderLoaded here is what lets the folder button open the list.
            folderLoaded = true;
            folderList.setLayoutManager(new LinearLayoutManager(this));
            FolderAdapter adapter = new FolderAdapter(this, folders);
            adapter.setOnFolderSelectListener(new FolderAdapter.OnFolderSelectListener() {
                @Override
                public void OnFolderSelect(Folder folder) {
                    // The folder switch happens before the hide, and a repeat pick of the current
                    // folder only hides the list.
                    setCurrentFolder(folder);
                    hideFolderList();
                }
            });
            folderList.setAdapter(adapter);
        }
    }

    /**
     * 确定选择
     */
    private void confirmSelection() {
        if (imageAdapter == null) {
            return;
        }
        // list holds getPath() of each element, in the same order as images.
        final ArrayList<Image> images = imageAdapter.getSelectImages();
        List<String> list = new ArrayList<>();

        for (Image imageOne : images) {
            list.add(imageOne.getPath());
        }

        Intent intent = new Intent();
        // The cast holds because list was built as an ArrayList; setResult carries both extras,
        // and the callback then receives the same paths.
        intent.putStringArrayListExtra(EXTRA_RESULT, (ArrayList<String>) list);
        intent.putParcelableArrayListExtra(EXTRA_RESULT1, images);
        setResult(RESULT_OK, intent);
        // The static callback is called as well as setResult, so a caller using start() also
        // receives the paths.
        if (selectCallBack != null) {
            selectCallBack.onSuccess((ArrayList<String>) list);
        }
        finish();
    }

    /**
     * 预览图片
     *
     * @param images   预览的图片列表
     * @param position 默认显示的下标
     */
    private void previewImages(ArrayList<Image> images, int position) {
        // An empty list never opens preview, e.g. when nothing is selected.
        if (images == null || images.isEmpty()) {
            return;
        }
        // Preview gets both the list to page through and the current selection, plus the same
        // single flag and limit.
        PreviewActivity.openActivity(this, images, imageAdapter.getSelectImages(), singleSelect, maxSelectCount, position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes an open folder list first; only a second press reaches the default
            // handling.
            if (folderListShown) {
                hideFolderList();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes the span count in place instead of rebuilding the grid; an orientation that is
        // neither portrait nor landscape keeps the old count but still redraws.
        if (gridLayoutManager != null && imageAdapter != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager.setSpanCount(3);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager.setSpanCount(5);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

}
