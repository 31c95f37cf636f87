/*
 * Footer for a list's load-more area, which inflates a footer layout with a content block, a
 * progress bar and a hint text. hideContent and collapseContent both set the content block's
 * height to 0, while showContent sets it back to wrap-content. Its bottom margin can be read and
 * set, and setState chooses whether the ready hint, the progress bar or the normal hint is shown.
 */
package com.dorrafen.psa.slideViewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

public class XListViewFooter extends LinearLayout {
	//在加载更多时候的显示状态状态
	private View contentView;
	private View progressBar;
	private TextView hintTextView;
	private Context context;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context=context;
		// Inflated with a null parent and then added, so the full-width, wrap-content params are
		// set explicitly after addView.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintTextView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	//隐藏显示
	public void hideContent() {
		// The cast holds only if the content view sits in a LinearLayout in the footer layout;
		// otherwise it throws ClassCastException.
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	//显示内容
	public void showContent() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	//收缩内容
	public void collapseContent(){
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** 设置底部距*/
	public void setBottomMargin(int height) {
		// Negative heights are ignored, so this method never sets a margin below zero.
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	//设置加载更多的状态：1 准备加载，2 正在加载，其它为普通状态
	public void setState(int state) {
		// Both views are hidden first so only the one chosen by state ends up visible; e.g. state
		// 2 leaves the hint hidden and shows just the progress bar.
		hintTextView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintTextView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
}
