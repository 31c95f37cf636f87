/*
 * Number input that strips grouping commas while focused and reformats its text on blur, either to
 * a fixed count of decimals or through a qcode pattern chosen by setQianFenWei_Qcode. The decimal
 * count is read from stored login data at construction, turned into a zero hint, and handed to
 * CommonUtils along with the input limiter. setQianFenWei_Dnum can change the count later. A
 * right-hand icon, when shown, clears the text when a tap is lifted over it.
 */
package com.dorrafen.psa.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorrafen.psa.R;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/** 自定义带有删除按钮的EditText */
public class QianFenWeiEditText extends EditText implements View.OnFocusChangeListener {

	private String qcode;
	/**
	 * In mode 0, blur formats the text to decimalPlaces; in mode 1 it formats with qcode through
	 * formatWithPattern; any other value leaves the text as typed on blur.
	 */
	private int mode = 0;
	/** 删除按钮的引用 */
	private Drawable clearIcon;
	private int decimalPlaces = 2;// 保留位数
	private boolean selectAllOnFocus = true;// 是否是聚焦后全选

	public void setSeletAll(boolean selAll) {
		this.selectAllOnFocus = selAll;
		
	}
	public QianFenWeiEditText(Context context) {
		this(context, null);
	}

	/** 初始化，获得删除按钮的引用 */
	private void initClearIcon() {
		// Index 2 is the right-hand compound drawable. A fallback icon is used when the layout
		// sets none, and its bounds are set because setCompoundDrawables needs drawables that
		// already have bounds.
		clearIcon = getCompoundDrawables()[2];
		if (null == clearIcon) {
			clearIcon = getResources().getDrawable(
					R.drawable.emotionstore_progresscancelbtn);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		// The icon starts hidden, so the clear-on-tap check in onTouchEvent stays inactive until
		// setClearIconVisible(true) shows it.
		setClearIconVisible(false);
		this.setOnFocusChangeListener(this);
	}

	public QianFenWeiEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}


	public QianFenWeiEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
		// A missing stored value defaults to 0 decimals, and a non-numeric one leaves the field
		// default of 2.
		String fundecial = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal})
				.get(CookieTool.UserInfoKeys.funDecimal);
		if(TextUtils.isEmpty(fundecial)){
			fundecial = "0";
		}
		try {
		   decimalPlaces = Integer.parseInt(fundecial);
		} catch (NumberFormatException e) {
		   e.printStackTrace();
		}
		StringBuffer dnum = new StringBuffer();
		// The hint shows a zero with the configured decimals, e.g. 3 gives "0.000", while 0 or
		// less gives "0".
		if( decimalPlaces< 1){
			this.setHint("0");
		}else{
			for (int i = 0; i < decimalPlaces; i++) {
				dnum.append("0");
			}
			this.setHint("0." + dnum.toString());
		}
		CommonUtils.setDecimalPlaces(decimalPlaces);
		CommonUtils.limitDecimalInput(this);

	}
	
	

	/** 焦点变化时切换显示格式 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		 
		   final Editable text = this.getText();
		   Log.i("tag", "et_loan_applymoney==4="+text.toString());
		   final EditText editText = (EditText) v;
		   // On focus, grouping commas are stripped so the raw number can be edited; both modes do
		   // the same here.
		   if (hasFocus) {
			   if(mode ==0){
				   this.setText(CommonUtils.removeCommas(text.toString()));
				   if (selectAllOnFocus) {
						editText.selectAll();
						// A Timer thread opens the soft keyboard 100 ms later, after the focus
						// change settles.
						Timer timer = new Timer(); // 设置定时器
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager inputManager = (InputMethodManager) editText.getContext()
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(editText, 0);
							}
						}, 100);
					}
			   }else if(mode==1){//getFocus
					this.setText(CommonUtils.removeCommas(text.toString()));
					if (selectAllOnFocus) {
						editText.selectAll();
						Timer timer = new Timer(); // 设置定时器
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								InputMethodManager inputManager = (InputMethodManager) editText.getContext()
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(editText, 0);
							}
						}, 100);
					}
			   }
		    } else {
		    	// On blur the text is reformatted for display: mode 0 by decimal count, mode 1
		    	// with qcode, with empty text becoming "0" first.
		    	if(mode ==0){
					this.setText(CommonUtils.formatDecimal(text.toString(),decimalPlaces));
		    	}else if(mode ==1){
		    		if(TextUtils.isEmpty(text.toString())){
		    			this.setText(CommonUtils.formatWithPattern("0", qcode));
		    		}else{
		    			this.setText(CommonUtils.formatWithPattern(text.toString(), qcode));
		    		}
		    	 }
			   }
		   	}
		

	/** 因为删除按钮在自己这个控件的右边，所以要处理触摸位置并更新UI 当手指抬起的位置在删除图标的区域 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap counts as on the icon when the lift point lies in the icon's strip left of
				// the right padding; e.g. width 400, padding 10 and a 40-pixel icon give 350 < x <
				// 390. The event still goes to super afterwards.
				boolean touchable = event.getX() > (getWidth()
						- getPaddingRight() - clearIcon.getIntrinsicWidth())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 设置右边的删除图标是否显示
	 * 
	 * @param visible
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	/**
	 * 设置小数点位数
	 * @param decValue
	 */
	public void setQianFenWei_Dnum(Context mContext,String decValue){
		// An empty decValue rereads the stored setting, and a null or non-numeric stored value is
		// caught and leaves decimalPlaces unchanged. A non-numeric decValue throws
		// NumberFormatException to the caller.
		if(TextUtils.isEmpty(decValue)){
			String fundecial = CookieTool.getValues(mContext, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal})
					.get(CookieTool.UserInfoKeys.funDecimal);
			
			try {
				decimalPlaces = Integer.parseInt(fundecial);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			decimalPlaces = Integer.parseInt(decValue);
		}
		// Unlike the constructor, this does not call limitDecimalInput again; only the count and
		// the hint change.
		CommonUtils.setDecimalPlaces(decimalPlaces);
		StringBuffer dnum = new StringBuffer();
		if( decimalPlaces< 1){
			this.setHint("0");
		}else{
			for (int i = 0; i < decimalPlaces; i++) {
				dnum.append("0");
			}
			this.setHint("0." + dnum.toString());
		}
		
	}
	/**
	 * 设置类型
	 * 单独小数
	 * QCode类型金额
	 * @param modeType
	 * @param qcode
	 */
	public void setQianFenWei_Qcode(int modeType,String qcode){
		// Takes effect on the next focus change; qcode is read only in mode 1.
		this.mode = modeType;//类型
		this.qcode = qcode;//需要转换的qcode
	}

}
