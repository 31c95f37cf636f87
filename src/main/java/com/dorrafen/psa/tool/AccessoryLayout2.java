/*
 * Abstract base for a relative layout that shows one attachment. A subclass supplies a layout id
 * and its own data and listener setup. The base inflates a shared attachment layout and binds its
 * views to public fields. The public file fields (file, name, path, size, FileInfo, status,
 * remark) hold the attachment for callers and subclasses.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;

/**
 * 带附件的布局
 */
public abstract class AccessoryLayout2 extends RelativeLayout {
	public LinearLayout accessoryLayout;
	public TextView tvAccessoryRes,accessoryText;
	public ImageView ivPhoto,ivDelete;
	
	public File file;
	public String fileName;
	public String filePath;
	public String fileSize;
	public FileInfo fileInfo;
	public String status = "0";
	public String remark = "";
	
	public AccessoryLayout2(Context context) {
		this(context, null);
	}
	
	/**
	 * 布局xml
	 * @return
	 */
	protected abstract int getLayoutId();
	
	/***
	 * 初始化数据
	 */
	protected abstract void initData();
	
	/**
	 * 初始化listener
	 */
	protected abstract void initListeners();

	/**
	 * getLayoutId only decides whether publicdetailaccessory_layout2 is inflated; with 0 every
	 * view field stays null. It, initData and initListeners all run inside this constructor,
	 * before a subclass's own field initializers, so they must not rely on those fields.
	 */
	public AccessoryLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getLayoutId() != 0) {
			LayoutInflater.from(context).inflate(R.layout.publicdetailaccessory_layout2, this);
			accessoryLayout = (LinearLayout) findViewById(R.id.llAccessory);
			tvAccessoryRes = (TextView) findViewById(R.id.tvAccessoryRes);
			accessoryText = (TextView) findViewById(R.id.tvAccessory);
			ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
			ivDelete = (ImageView)findViewById(R.id.ivDelete);
		}
		//初始化数据
		initData();
		//添加listener
		initListeners();
	}
	
	
	
}
