/*
 * Holds two separate helpers for a material cart screen. The first flies a view from a start point
 * toward an anchor image inside a transparent overlay added to the activity's decor view, then
 * plays the cart animation on the anchor. The second shows a count dialog: showDialog stores the
 * starting count, bindViews fills the inflated layout and wires its four buttons to clickListener,
 * the plus and minus buttons edit the typed number, and confirmCount reports a changed value to
 * the CountChangeListener before closing. The context must be an Activity for the overlay and the
 * status bar height. showDialog must run before any button handler, because the handlers use the
 * input field it binds.
 */
package com.dorrafen.psa.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.material.MaterialAnimUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 动画和弹窗 Helper 抽取类
 */
public class CartAnimationHelper {
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, so the
     * overlay, dialog and status bar methods need the other constructor.
     */
    protected Context context;
    protected ImageView anchorImage;
    protected ViewGroup container;
    protected ProgressDialog2 dialog = null;
    protected EditText countInput;
    protected TextView titleView;
    protected Button okButton;
    protected Button cancelButton;
    protected TextView addButton, cutButton;
    /**
     * count tracks the number being edited, while originalCount keeps the value showDialog opened
     * with, so confirmCount can tell whether it changed.
     */
    protected int count;
    protected int originalCount;
    /**
     * Set by showDialog; confirmCount calls it without a null check whenever the count changed.
     */
    protected CountChangeListener listener = null;
    /**
     * Shared by all four dialog buttons, it picks the action from the clicked view's id and
     * ignores any other id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.material_add_one:
                    increaseCount();
                    break;

                case R.id.btn_docdescCancle:
                    dismissDialog();
                    break;

                case R.id.btn_docdescOk:
                    confirmCount();
                    break;

                case R.id.material_cut_one:
                    decreaseCount();
                    break;

                default:
                    break;
            }
        }
    };

    // 类加载时创建一个实例
    static {
        new CartAnimationHelper();
    }

    public interface AddAnimationListener {
        /**
         * 返回锚点视图及其位置
         */
        void onPositionReady(ImageView anchorImage, int[] position);
    }


    public interface CountChangeListener {
        /**
         * 用户操作 后返回用户选择后的最新数字
         */
        void onCountChanged(int originalCount, int newCount);
    }

    public CartAnimationHelper() {
    }

    public CartAnimationHelper(Context context) {
        this.context = context;

    }

    /**
     * Each call adds a new full-size transparent LinearLayout on top of the decor view and returns
     * it as the host for the flying view; every overlay gets the id Integer.MAX_VALUE.
     */
    public ViewGroup createOverlayLayout() {
        final ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lParams);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Positions the view through its margins, which works because the overlay is a LinearLayout.
     * The location is taken as window coordinates, such as those from getLocationInWindow, and the
     * container argument is not used.
     */
    public View placeView(ViewGroup container, View view, int[] location) {
        int targetX = location[0];
        int targetY = location[1];
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.leftMargin = targetX;
        lParams.topMargin = targetY;
        view.setLayoutParams(lParams);
        return view;
    }

    /**
     * The view must not already have a parent, since it is added to the new overlay.
     */
    public void showFlyAnimation(final View view, final int[] startLocation, AddAnimationListener listener, final ImageView anchorImage) {
        this.anchorImage = anchorImage;
        container = null;
        container = createOverlayLayout();
        container.addView(view);
        placeView(container, view, startLocation);
        int[] endLocation = new int[2];
        // 终点位置
        anchorImage.getLocationInWindow(endLocation);
        int statusBarHeight = getStatusBarHeight();
        // The horizontal end point ignores the anchor's x and lands near the left edge. With a
        // start x of 500 and a 60-pixel status bar, for example, endX is -419, so the view ends
        // about 81 pixels from the left. Vertically the view moves by the anchor's y minus the
        // start y.
        int endX = 0 - startLocation[0] + statusBarHeight + 21;// 水平动画
        int endY = endLocation[1] - startLocation[1];// 垂直动画

        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0); // 0次
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0); // 0次
        translateAnimationX.setFillAfter(true);
        // 组合水平和垂直方向的动画
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(600 ); // 600ms
        view.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                MaterialAnimUtils.playCartAnimation(anchorImage);

            }
        });

    }

    /**
     * count and originalCount must be set before bindViews, because bindViews writes count into
     * the input field; resId is the title string.
     */
    public void showDialog(int initCount, CountChangeListener listener, int resId) {
        this.listener = listener;
        View contentView = View.inflate(context, R.layout.material_dialog_item, null);
        count = initCount;
        originalCount = initCount;
        bindViews(contentView, resId);// 1.获取控件
        dialog = new ProgressDialog2(context); // 2.对话框变量
        dialog.setContentView(contentView); // 3. 将布局添加到该类中
        // The keyboard is requested 100 ms later from a Timer thread, which gives the dialog time
        // to show and the field time to take focus.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) countInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(countInput, 0);
            }
        }, 100); //0.1s后执行

        dialog.setCanceledOnTouchOutside(false); //点击屏幕不消失
        dialog.show();
        // Selecting the whole number lets the first keystroke replace it.
        countInput.selectAll();
    }

    /**
     * Reads the field rather than count, so a typed value is the one incremented. An empty field
     * counts as 0 and becomes 1, and "5" becomes 6 with the cursor at the end.
     */
    public void increaseCount() {
        if (TextUtils.isEmpty(countInput.getText().toString())) {
            count = 0;
        } else {
            count = Integer.parseInt(countInput.getText().toString());
        }
        count++;
        countInput.setText(String.valueOf(count));
        countInput.setSelection(countInput.getText().length());
    }

    /**
     * Re-reads the field so -1 applies to the typed value. An empty field resets to 0 and the
     * result never drops below 0.
     */
    public void decreaseCount() {
        if (TextUtils.isEmpty(countInput.getText().toString())) {
            count = 0;
        } else {
            count = Integer.parseInt(countInput.getText().toString()) - 1;
            if (count <= 0) {
                count = 0;
            }
        }
        countInput.setText(String.valueOf(count));
        countInput.setSelection(countInput.getText().length());
    }

    /**
     * Input longer than 8 characters keeps only its first 6 (for example, "123456789" becomes
     * 123456), while up to 8 digits are parsed whole, which stays within int range. An empty field
     * means 0. The listener is told only when the result differs from originalCount, and the
     * dialog closes either way.
     */
    public void confirmCount() {
        if (TextUtils.isEmpty(countInput.getText().toString())) {
            count = 0;
        } else {

            count = countInput.getText().toString().length() > 8 ? Integer.parseInt(countInput.getText().toString().substring(0, 6))
                    : Integer.parseInt(countInput.getText().toString());
        }
        if (count != originalCount) {
            listener.onCountChanged(originalCount, count);
        }
        dismissDialog();
    }


    /**
     * Returns the top of the decor view's visible frame, which is the status bar height when the
     * window sits below the status bar; the context must be an Activity.
     */
    public int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Must run after count is set; titleId is a string resource resolved through ResourceCache,
     * just like the OK and Cancel labels.
     */
    public void bindViews(View contentView, int titleId) {
        titleView = (TextView) contentView.findViewById(R.id.show_title);
        countInput = (EditText) contentView.findViewById(R.id.write_docdes_material);
        countInput.setText(String.valueOf(count));
        countInput.setSelection(countInput.getText().length());
        okButton = (Button) contentView.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) contentView.findViewById(R.id.btn_docdescCancle);
        addButton = (TextView) contentView.findViewById(R.id.material_add_one);
        cutButton = (TextView) contentView.findViewById(R.id.material_cut_one);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        cutButton.setOnClickListener(clickListener);
        //两个属性是在点击的时候，弹出软键盘。
        countInput.setFocusable(true);
        countInput.setFocusableInTouchMode(true);
        countInput.requestFocus();
        titleView.setText(ResourceCache.getInstance(context).getLocalizedString(titleId));
        okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
    }


    /**
     * Does nothing when no dialog was created or it is already hidden; it is synchronized on this
     * instance.
     */
    public synchronized void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
