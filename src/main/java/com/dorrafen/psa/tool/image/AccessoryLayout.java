/*
 * Base view for an attachment block. The constructor may inflate a shared attachment layout and
 * look up its views into public fields, then it calls the subclass hooks initViews and initData.
 * The remaining public fields hold the attachment's file details for subclasses and callers to
 * fill in.
 */
package com.dorrafen.psa.tool.image;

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

public abstract class AccessoryLayout extends RelativeLayout {
    public ImageView photoView;
    public ImageView deleteView;
    public TextView resText;  //"附件资源"
    public TextView accessoryText;  //"附件"
    public LinearLayout accessoryLayout;  //附件-展示附件图标（有的话）
    public FileInfo fileInfo;
    public String path;
    public String name;
    public File file;
    public String mimeType;
    public String url;
    public String remark;
    public String hint = "";
    public boolean deletable;
    public boolean visible = true;


    protected abstract void initViews();

    protected abstract void initData();

    protected abstract int getLayoutId();

    public AccessoryLayout(Context context) {
        this(context, null);
    }

    public AccessoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A nonzero getLayoutId only switches inflation on, since the layout inflated here is
        // publicdetailaccessory_layout. With zero, the view fields stay null.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(R.layout.publicdetailaccessory_layout, this);
            accessoryLayout = (LinearLayout) findViewById(R.id.llAccessory);
            resText = (TextView) findViewById(R.id.tvAccessoryRes);
            accessoryText = (TextView) findViewById(R.id.tvAccessory);
            photoView = (ImageView) findViewById(R.id.ivPhoto);
            deleteView = (ImageView) findViewById(R.id.ivDelete);
        }
        // These hooks run inside the superclass constructor, before any subclass field
        // initializers. Subclass fields assigned at their declaration are not yet set while the
        // hooks execute.
        initViews();

        initData();
    }
}
