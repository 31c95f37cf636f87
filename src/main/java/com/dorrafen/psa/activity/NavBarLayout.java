/*
 * Wraps an inflated navigation bar in a FrameLayout and offers calls that show, hide, fill and
 * wire up its parts: a left home slot (icon or text), a title area with one or two title rows, and
 * several right-side action areas. The constructor inflates the bar once into navBarView, and the
 * methods find their targets by id on that view. Apart from barHeight, the state lives in those
 * child views' visibility, text, images and listeners, so later calls overwrite earlier ones. Most
 * setters treat a zero id as "hide or leave alone" and a non-zero id as "show, fill and attach the
 * listener". Several right-side areas are swapped in by hiding layout_nav_bar_action, so the order
 * of calls decides which right area is visible.
 */
package com.dorrafen.psa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

public class NavBarLayout extends FrameLayout {
	/**
	 * Root of the inflated bar layout; every child lookup by id goes through it.
	 */
	private View navBarView;
	/**
	 * Pixel height from R.dimen.navbar_size, read once in the constructor and used as the height
	 * of text views added to the action slot.
	 */
	private int barHeight;

	public NavBarLayout(Context context) {
		this(context, null);
	}

	public NavBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a null parent, the inflated root's own layout_ attributes are not applied, and
		// addView then gives it this frame's default layout params.
		navBarView = LayoutInflater.from(context).inflate(
			R.layout.layout_nav_bar, null);
		this.addView(navBarView);
		barHeight = getResources().getDimensionPixelSize(R.dimen.navbar_size);
	}

	/**
	 * 隐藏navbar.
	 */
	public void hide() {
		// GONE on the whole frame, so the bar takes no layout space, unlike the INVISIBLE used for
		// single slots below.
		this.setVisibility(View.GONE);
	}

	/**
	 * 隐藏右上侧按钮
	 */
	public void hideAction() {
		// INVISIBLE keeps the slot's space, so the title area does not shift when the action slot
		// is hidden.
		navBarView.findViewById(R.id.layout_nav_bar_action).setVisibility(
				View.INVISIBLE);
	}

	/**
	 * 隐藏左上侧返回按钮
	 */
	public void hideHome() {
		navBarView.findViewById(R.id.layout_nav_bar_home).setVisibility(
				View.INVISIBLE);
	}

	/**
	 * 隐藏左上侧返回按钮.
	 */
	public void hideIcon() {
		navBarView.findViewById(R.id.nav_bar_icon).setVisibility(View.GONE);
	}

	/**
	 * 显示右上侧按钮
	 */
	public void showAction() {
		navBarView.findViewById(R.id.layout_nav_bar_action).setVisibility(
				View.VISIBLE);
	}

	/**
	 * 显示左上侧返回按钮
	 */
	public void showHome() {
		navBarView.findViewById(R.id.layout_nav_bar_home).setVisibility(
				View.VISIBLE);
	}

	/**
	 * 显示左上侧返回按钮.
	 */
	public void showIcon() {
		navBarView.findViewById(R.id.nav_bar_icon).setVisibility(View.VISIBLE);
	}

	/**
	 * 设置审批Title.
	 * 
	 * @param text the text
	 */
	public void setApproveTitle(String text) {
		((TextView) navBarView.findViewById(R.id.nav_bar_title_approve)).setVisibility(View.VISIBLE);
		((TextView) navBarView.findViewById(R.id.nav_bar_title_approve)).setText(text);
	}
	/**
	 * 显示右上侧按钮并设置文字
	 * @param id：设置为0，代表隐藏按钮，否则显示文字
	 * @param id1 显示的文字
	 * @param action
	 */
	public void setCountDoneTextView(int id, String id1, OnClickListener action) {
		// id acts only as a show/hide flag; the displayed text comes from id1. The listener is
		// attached after the branches, so it is set even when id is 0 and the slot is invisible.
		if(id != 0) {
			showAction();
		} else {
			hideAction();
		}
		if(id != 0) {
			// This builds a new TextView on each call; the removeAllViews below drops any earlier
			// child so the slot holds only this one.
			TextView textView = new TextView(getContext());
			textView.setText(id1);
			textView.setTextColor(Color.WHITE);
			// The single-argument setTextSize is in sp, so 16 scales with the user's font setting.
			textView.setTextSize(16);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).addView(textView, LayoutParams.WRAP_CONTENT, barHeight);
		}
		((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(action);
	}
	/**
	 * 显示右上侧按钮并设置右侧按钮图标
	 * @param imgId：设置为0，代表隐藏imageview，否则显示对应的imageview
	 * @param action
	 */
	public void setDoneImageView(int imgId, OnClickListener action) {
		// A zero imgId hides the slot but still replaces its click listener further down.
		if(imgId != 0) {
			showAction();
		} else {
			hideAction();
		}
		if(imgId != 0) {
			// The image replaces any earlier child and is added as a square of navbar_img_size
			// pixels per side, then centered in the slot.
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(imgId);
			((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).addView(imageView, getResources().getDimensionPixelSize(R.dimen.navbar_img_size), getResources().getDimensionPixelSize(R.dimen.navbar_img_size));
			((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}
        ((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(action);
	}
    //设置右上侧图标，more 大于0时显示该数字，否则隐藏
    public void setDoneImageViewMore(int imgId,int more,OnClickListener action){
        // Unlike setDoneImageView, this adds no views; it fills the existing iv_red_sign (as a
        // background, not a source image) and tv_more inside the layout.
        if(imgId != 0) {
            showAction();
        } else {
            hideAction();
        }
        // When imgId is 0, iv_red_sign keeps whatever visibility and background it had before.
        if(imgId != 0){
            ((ImageView)navBarView.findViewById(R.id.iv_red_sign)).setBackgroundResource(imgId);
            ((ImageView)navBarView.findViewById(R.id.iv_red_sign)).setVisibility(View.VISIBLE);
        }
        // A count such as 5 shows as "5"; 0 or a negative value hides tv_more and clears its text.
        if(more > 0){
            ((TextView)navBarView.findViewById(R.id.tv_more)).setVisibility(View.VISIBLE);
            ((TextView)navBarView.findViewById(R.id.tv_more)).setText(more + "");
        }else{
            ((TextView)navBarView.findViewById(R.id.tv_more)).setVisibility(View.GONE);
            ((TextView)navBarView.findViewById(R.id.tv_more)).setText("");
        }
        ((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        ((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(action);
    }
	/**
	 * 显示右上侧按钮并设置右侧按钮文字
	 * @param textId：设置为0，代表隐藏按钮，否则显示对应的文字
	 * @param action
	 */
	public void setDoneTextView(int textId, OnClickListener action) {
		// The text id is resolved through ResourceCache's localized strings rather than plain
		// resources.
		if(textId != 0) {
			showAction();
		} else {
			hideAction();
		}
		// Text is 14 sp here, against 16 in setCountDoneTextView.
		if(textId != 0) {
			TextView textView = new TextView(getContext());
			textView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(textId));
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// setPadding takes raw pixels, so this 12 px top padding is the same pixel offset at
			// any density.
			textView.setPadding(0, 12, 0, 0);
			((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
			((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).addView(textView, LayoutParams.WRAP_CONTENT, barHeight);
		}
        ((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(action);
	}
	
	/**
	 * 隐藏第一行标题
	 */
	public void setHideTitle() {
		// Both title rows are hidden; nav_bar_title is left as it is.
		navBarView.findViewById(R.id.rll_title1).setVisibility(View.GONE);
		navBarView.findViewById(R.id.rll_title2).setVisibility(View.GONE);
	}

    /**
     * 设置bar的高度.
     *
     * @param barHeight the new hight
     */
	public void setHight(int barHeight){
		// The parameter shadows the field. Home, title area and action slot get the same height,
		// but the barHeight field is not changed, so text views added later by setDoneTextView or
		// setCountDoneTextView still take the constructor's height.
		ViewGroup.LayoutParams params = navBarView.findViewById(R.id.layout_nav_bar_home).getLayoutParams();
		params.height = barHeight;
		navBarView.findViewById(R.id.layout_nav_bar_home).setLayoutParams(params);
		
		params = navBarView.findViewById(R.id.layout_nav_bar_title_area).getLayoutParams();
		params.height = barHeight;
		navBarView.findViewById(R.id.layout_nav_bar_title_area).setLayoutParams(params);
		
		params = navBarView.findViewById(R.id.layout_nav_bar_action).getLayoutParams();
		params.height = barHeight;
		navBarView.findViewById(R.id.layout_nav_bar_action).setLayoutParams(params);
	}
	
	/**
	 * 设置左上侧按钮作为返回按钮（点击左上侧按钮，执行当前Activity的返回）
	 * 
	 * @param activity
	 */
	public void setHomeAsUp(final Activity activity) {
		// Uses the back-arrow drawable and finishes the given activity on click, so the activity
		// must still be the one being shown.
		setHomeIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

    /**
     * 设置左上侧按钮作为返回按钮.
     *
     * @param activity the activity
     * @param lis the lis
     */
	public void setHomeAsUp2(final Activity activity, OnClickListener lis) {
		// The click behaviour comes from lis, so the caller decides what going back means.
		setHomeIcon(R.drawable.return_arrow_nor_new, lis);
	}
	
	/**
	 * 显示左上侧按钮并把图片id存为按钮的tag，不设置图片和点击事件
	 * @param drawableId
	 */
	public void setHomeIcon(int drawableId) {
		// Stores the drawable id as the icon's tag only; image and click listener are not touched,
		// so they stay as set by an earlier call.
		if(drawableId != 0) {
			showHome();
		} else {
			hideHome();
		}
		if(drawableId != 0) {
			((ImageView) navBarView.findViewById(R.id.nav_bar_icon)).setTag(drawableId);
		}
	}
	
	/**
	 * 设置左上侧显示的图片，并且设置相应的点击事件
	 * @param drawableId 图片
	 * @param onClickListener 对应的点击事件
	 */
	public void setHomeIcon(int drawableId, final OnClickListener onClickListener) {
		// A zero id hides the home slot, but setImageResource and setOnClickListener below still
		// run with the values passed, so the old listener is replaced even then.
		if(drawableId != 0) {
			showHome();
		} else {
			hideHome();
		}
		if(drawableId != 0) {
			((ImageView) navBarView.findViewById(R.id.nav_bar_icon)).setTag(drawableId);
			((ImageView) navBarView.findViewById(R.id.nav_bar_icon)).setVisibility(View.VISIBLE);
			// Hiding nav_bar_text keeps icon and text from showing together; setHomeText does the
			// converse through hideIcon.
			navBarView.findViewById(R.id.nav_bar_text).setVisibility(View.GONE);
		}
		((ImageView) navBarView.findViewById(R.id.nav_bar_icon)).setImageResource(drawableId);
		((ImageView) navBarView.findViewById(R.id.nav_bar_icon)).setOnClickListener(onClickListener);
	}
	
	/**
	 * nav_bar_text is made visible even when stringId is 0; in that case the home slot is hidden
	 * and the text cleared. The listener is replaced in both cases.
	 */
	@SuppressLint("NewApi")
    public void setHomeText(int stringId, final OnClickListener onClickListener) {
        ((TextView)navBarView.findViewById(R.id.nav_bar_text)).setVisibility(View.VISIBLE);
	    if(stringId != 0) {
            showHome();
            // hideIcon sets the icon GONE, and setHomeTextGone or the two-argument setHomeIcon
            // bring it back.
            hideIcon();
        } else {
            hideHome();
        }
        if(stringId != 0) {
            TextView textView = new TextView(getContext());
            textView.setText(ResourceCache.getInstance(getContext()).getLocalizedString(stringId));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            ((TextView)navBarView.findViewById(R.id.nav_bar_text)).setText(ResourceCache.getInstance(getContext()).getLocalizedString(stringId));
        } else {
            ((TextView)navBarView.findViewById(R.id.nav_bar_text)).setText(null);
        }

        ((TextView)navBarView.findViewById(R.id.nav_bar_text)).setOnClickListener(onClickListener);
    }

	/**
	 * Fills nav_bar_icon_textright without hiding the icon, so this text can appear next to the
	 * home icon, unlike setHomeText.
	 */
	@SuppressLint("NewApi")
	public void setHomeText1(int strid, final OnClickListener onClickListener) {
		
		((TextView)navBarView.findViewById(R.id.nav_bar_icon_textright)).setVisibility(View.VISIBLE);
	    if(strid != 0) {
            showHome();
            
        } else {
            hideHome();
        }
        if(strid != 0) {
           
            ((TextView)navBarView.findViewById(R.id.nav_bar_icon_textright)).setText(ResourceCache.getInstance(getContext()).getLocalizedString(strid));
        } else {
            ((TextView)navBarView.findViewById(R.id.nav_bar_icon_textright)).setText(null);
        }
        ((TextView)navBarView.findViewById(R.id.nav_bar_icon_textright)).setOnClickListener(onClickListener);
	}
	
	/**
	 * Undoes setHomeText: the icon comes back, the text view is hidden and its listener removed so
	 * it no longer takes clicks.
	 */
	@SuppressLint("NewApi")
    public void setHomeTextGone() {
	    showIcon();
	    ((TextView)navBarView.findViewById(R.id.nav_bar_text)).setVisibility(View.GONE);
        ((TextView)navBarView.findViewById(R.id.nav_bar_text)).setOnClickListener(null);
    }
	
	/**
	 * 设置背景颜色.
	 *
	 * @param content the new navigation bar background color
	 */
	@SuppressWarnings("deprecation")
	public void setNavBarBackgroundColor(int content) {
		// content is a color value (ARGB int), not a resource id, and the background goes on the
		// inflated bar rather than this frame.
		navBarView.setBackgroundDrawable(new ColorDrawable(content));
	}

    /**
     * 设置背景资源.
     *
     * @param resId the new navigation bar background resource
     */
	public void setNavBarBackgroundResource(int resId) {
		// Also targets the inflated bar, so it overrides any background set by
		// setNavBarBackgroundColor.
		navBarView.setBackgroundResource(resId);
	}
	
	/**
     * 设置右上侧第一个按钮图标和相应的点击事件
     * @param drawable
     * @param onClickListener
     */
    public void setNavBarRightBtn1Listener(int drawable, final OnClickListener onClickListener) {
        // A zero drawable is a no-op, leaving the first button as it was; otherwise container and
        // image are shown and the listener goes on the container.
        if(drawable != 0){
            RelativeLayout llfinder = (RelativeLayout)navBarView.findViewById(R.id.nav_bar_salesChance_llfinder);
            llfinder.setVisibility(View.VISIBLE);
            llfinder.setOnClickListener(onClickListener);
            ImageView imgfinder = (ImageView) navBarView.findViewById(R.id.nav_bar_salesChance_imgfinder);
            imgfinder.setImageResource(drawable);
            imgfinder.setVisibility(View.VISIBLE);
        }
    }
    
    //设置右上侧第一个按钮的数字角标，大于99显示"...", 0则隐藏
    public void setNavBarRightBtn1Num(int number){
    	// The badge is made visible first, then hidden again only for 0.
    	TextView tv = (TextView)navBarView.findViewById(R.id.tv);
    	tv.setVisibility(View.VISIBLE);
    	// For example, 120 shows "...", and 99 shows "99".
    	if(number>99){
    		tv.setText("...");
    	}else{
    		// INVISIBLE keeps the badge's space and its previous text, which shows again once a
    		// non-zero number is set.
    		if(number == 0){
    			tv.setVisibility(View.INVISIBLE);
    		}else{
    			tv.setText(number+"");
    		}
    	}
    }

	/**
	 * 设置右上侧第二个按钮图标和相应的点击事件
	 * @param drawable
	 * @param onClickListener
	 */
	public void setNavBarRightBtn2Listener(int drawable, final OnClickListener onClickListener) {
	    // Same pattern as the first button: zero does nothing, otherwise the LinearLayout
	    // container takes the click and the image is set.
	    if(drawable != 0){
            LinearLayout llSelectType = (LinearLayout) navBarView.findViewById(R.id.nav_bar_salesChance_llSelectType);
            llSelectType.setVisibility(View.VISIBLE);
            llSelectType.setOnClickListener(onClickListener);
            ImageView imgSelectType = (ImageView)navBarView.findViewById(R.id.nav_bar_salesChance_imgSelectType);
            imgSelectType.setImageResource(drawable);
            imgSelectType.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * 隐藏右上侧按钮，显示合同区域
	 */
	public void setNavBarRightBtn2Visible() {
		((LinearLayout) navBarView.findViewById(R.id.layout_nav_bar_action)).setVisibility(View.GONE);
		((LinearLayout) navBarView.findViewById(R.id.layout_contract)).setVisibility(View.VISIBLE);
	}

	/**
	 * 设置第三个ndbar右侧按钮隐藏
	 */
	public void setNavBarRightBtn3Invisible() {
		((LinearLayout) navBarView.findViewById(R.id.layout_nav_bar_action_salesChance)).setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置右上侧第三个按钮图标和相应的点击事件
	 * @param drawable
	 * @param onClickListener
	 */
	public void setNavBarRightBtn3Listener(int drawable, final OnClickListener onClickListener) {
	    // A zero drawable leaves this button unchanged; visibility of the salesChance area is
	    // handled by setNavBarRightBtn3Visible and setNavBarRightBtn3Invisible.
	    if(drawable != 0){
            LinearLayout llAdd = (LinearLayout) navBarView.findViewById(R.id.nav_bar_salesChance_llAdd);
            llAdd.setVisibility(View.VISIBLE);
            llAdd.setOnClickListener(onClickListener);
            ImageView imgAdd = (ImageView) navBarView.findViewById(R.id.nav_bar_salesChance_imgAdd);
            imgAdd.setImageResource(drawable);
            imgAdd.setVisibility(View.VISIBLE);
	    }
    }
	/**
	 * 设置第三个ndbar右侧按钮显示 隐藏右上侧按钮
	 */
	public void setNavBarRightBtn3Visible() {
		((LinearLayout) navBarView.findViewById(R.id.layout_nav_bar_action)).setVisibility(View.GONE);
		((LinearLayout) navBarView.findViewById(R.id.layout_nav_bar_action_salesChance)).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右上侧第四个按钮文字和相应的点击事件
	 * @param textResource 文字资源id
	 * @param onClickListener
	 */
	public void setNavBarRightBtn4Listener(int textResource, final OnClickListener onClickListener) {
	    // Unlike buttons 1 to 3, a zero id here hides the container as INVISIBLE, keeping its
	    // space; a non-zero id is resolved through getLocalizedString and shown in nav_bar_tvr.
	    if(textResource != 0){
            LinearLayout llview = (LinearLayout) navBarView.findViewById(R.id.nav_bar_con_tv);
            llview.setVisibility(View.VISIBLE);
            llview.setOnClickListener(onClickListener);
            TextView cancle = (TextView)navBarView.findViewById(R.id.nav_bar_tvr);
            cancle.setText(ResourceCache.getInstance(getContext()).getLocalizedString(textResource));
            cancle.setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout) navBarView.findViewById(R.id.nav_bar_con_tv)).setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * 设置右上侧第5个按钮图标和相应的点击事件
	 * @param drawable
	 * @param onClickListener
	 */
	public void setNavBarRightBtn5Listener(int drawable, final OnClickListener onClickListener) {
	    // Same zero/non-zero rule as button 4, with an image in nav_bar_ig instead of text.
	    if(drawable != 0){
            LinearLayout llview = (LinearLayout) navBarView.findViewById(R.id.nav_bar_con_ig);
            llview.setVisibility(View.VISIBLE);
            llview.setOnClickListener(onClickListener);
            ImageView imgview = (ImageView) navBarView.findViewById(R.id.nav_bar_ig);
            imgview.setImageResource(drawable);
            imgview.setVisibility(View.VISIBLE);
        }else{
            ((LinearLayout) navBarView.findViewById(R.id.nav_bar_con_ig)).setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * Hides only the contract area; the action slot that setNavBarRightBtn2Visible set GONE stays
	 * hidden.
	 */
	public void setNavBarRightGone() {
        ((LinearLayout) navBarView.findViewById(R.id.layout_contract)).setVisibility(View.GONE);
    }

    /**
     * Swaps the action slot for layout_tc, which takes the click. textResource goes to
     * getLocalizedString with no zero check, and the drawable is set as the image view's
     * background.
     */
    public void setNavBarRightTextImage(int textResource, int drawable, OnClickListener onClickListener) {
        ((LinearLayout) navBarView.findViewById(R.id.layout_nav_bar_action)).setVisibility(View.GONE);
        ((LinearLayout) navBarView.findViewById(R.id.layout_tc)).setVisibility(View.VISIBLE);
        navBarView.findViewById(R.id.layout_tc).setOnClickListener(onClickListener);
        ((TextView)navBarView.findViewById(R.id.nav_bar_tc)).setText(ResourceCache.getInstance(getContext()).getLocalizedString(textResource));
        ((ImageView)navBarView.findViewById(R.id.nav_bar_igtc)).setBackgroundResource(drawable);
    }

    /**
     * Only the children go; the action slot keeps its visibility and click listener.
     */
    public void setNullView() {
        ((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).removeAllViews();
    }

    /**
     * Both title rows are set GONE. The title is resolved through the given activity's
     * ResourceCache, and iv_back2 finishes that activity on click.
     */
    public void setShowTitle2(final Activity activity, int titleId) {
		navBarView.findViewById(R.id.rll_title1).setVisibility(View.GONE);
        navBarView.findViewById(R.id.rll_title2).setVisibility(View.GONE);
        
		ImageView iv_back2 = (ImageView) navBarView.findViewById(R.id.iv_back2);
		TextView title2 = (TextView) navBarView.findViewById(R.id.tv_title2);
		
		title2.setText(ResourceCache.getInstance(activity).getLocalizedString(titleId));
		iv_back2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.finish();
			}});
	}

	/**
	 * A zero id keeps the label's current text. The label is always made visible, flag toggles
	 * iv_red_sign, and the listener goes on the whole action slot.
	 */
	public void setTextDrawableRight(boolean flag, int id, OnClickListener listener) {
        if(id != 0) {
        	((TextView)navBarView.findViewById(R.id.tv_reject_sign)).setText(ResourceCache.getInstance(getContext()).getLocalizedString(id));
        }
        ((TextView)navBarView.findViewById(R.id.tv_reject_sign)).setVisibility(View.VISIBLE);
        if(flag) {
            ((ImageView)navBarView.findViewById(R.id.iv_red_sign)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView)navBarView.findViewById(R.id.iv_red_sign)).setVisibility(View.GONE);
        }
        ((LinearLayout)navBarView.findViewById(R.id.layout_nav_bar_action)).setOnClickListener(listener);
    }

	/**
	 * A String argument binds to setTitle(String), so this overload runs only for other
	 * CharSequence types, such as styled text. Null or empty clears the title.
	 */
	public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title)) {
			((TextView) navBarView.findViewById(R.id.nav_bar_title)).setText(title);
		} else {
			((TextView) navBarView.findViewById(R.id.nav_bar_title)).setText(null);
		}
	}

	/**
	 * 设置并显示标题
	 * @param title
	 */
	public void setTitle(int title) {
		// Zero clears the title. If the localized lookup throws, the id goes to
		// TextView.setText(int), which reads it from the app's own string resources.
		if (title != 0) {
			try {
				((TextView) navBarView.findViewById(R.id.nav_bar_title)).setText(ResourceCache.getInstance(getContext()).getLocalizedString(title));
			} catch (Exception e) {
				((TextView) navBarView.findViewById(R.id.nav_bar_title)).setText(title);

			}
		} else {
			((TextView) navBarView.findViewById(R.id.nav_bar_title)).setText(null);
		}
	}
	
	/**
	 * No emptiness check here; the value goes straight to setText.
	 */
	public void setTitle(String title) {
		((TextView) navBarView.findViewById(R.id.nav_bar_title)).setText(title);
	}
	
	/**
	 * Fixed to R.color.q_blue, applied to the first title row only.
	 */
	public void setTitleBg() {
	    navBarView.findViewById(R.id.rll_title1).setBackgroundColor(getResources().getColor(R.color.q_blue));
    }
	
	/**
	 * 设置标题颜色.
	 *
	 * @param color the new title color
	 */
	public void setTitleColor(int color) {
		((TextView) navBarView.findViewById(R.id.nav_bar_title)).setTextColor(color);
	}
	
	/**
	 * 设置标题点击事件.
	 *
	 * @param listener the new title listener
	 */
	public void setTitleListener(OnClickListener listener) {
		((TextView) navBarView.findViewById(R.id.nav_bar_title)).setOnClickListener(listener);
	}
	
	/**
	 * 显示标题右侧的图标，并且设置对应的点击事件.
	 *
	 * @param drawableId the drawable id
	 * @param onClickListener the on click listener
	 */
	public void setTitleRightDrable(int drawableId, final OnClickListener onClickListener) {
		// A zero id is a no-op. The listener goes on the whole title area, not only the arrow, so
		// a tap anywhere in it fires.
		if(drawableId != 0) {
			((ImageView) navBarView.findViewById(R.id.nav_bar_title_arrow)).setImageResource(drawableId);
			((ImageView) navBarView.findViewById(R.id.nav_bar_title_arrow)).setVisibility(View.VISIBLE);
			((LinearLayout) navBarView.findViewById(R.id.nav_bar_title_area)).setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * 设置标题字符大小（像素）.
	 *
	 * @param sp the new title size in px
	 */
	public void setTitleSize(float sp) {
		((TextView) navBarView.findViewById(R.id.nav_bar_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
	}
	
	/**
	 * top is a margin in pixels. The cast needs the title's parent to be a RelativeLayout,
	 * otherwise getLayoutParams returns another type and this throws ClassCastException.
	 */
	public void setTitleTop(int top){
		TextView titleView = (TextView) navBarView.findViewById(R.id.nav_bar_title);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		params.topMargin = top;
		titleView.setLayoutParams(params);
	}
}
