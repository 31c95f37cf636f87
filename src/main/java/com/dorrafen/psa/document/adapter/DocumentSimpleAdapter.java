/*
 * Supplies rows for a document picker list, inflating a fresh document_item row per position and
 * filling in the icon, name, modified date and formatted size of each DocumentItem. Unlike the
 * full list adapter it leaves all parts of the row visible. The date format is read once from
 * "config" shared preferences in the constructor.
 */
package com.dorrafen.psa.document.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.document.DocumentItem;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 
 * 文档选择列表adapter
 * 
 * 
 */
public class DocumentSimpleAdapter extends BaseAdapter {
  /**
   * Only the two-argument constructor sets these fields, and getView needs the inflater.
   */
  private Context context;

  private List<DocumentItem> documents = null;
  
  private LayoutInflater inflater;

  private String dateFormat; 

  public DocumentSimpleAdapter() {}
  
  /**
   * 直接继承自BaseAdapter，需要去实现相关函数。
   * 
   */
  @Override
  public int getCount() {
    // A null list is treated as zero rows.
    return null == documents ? 0 : documents.size();
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public DocumentItem getItem(int position) {
    // There is no bounds check, so callers pass only positions below getCount().
    return documents.get(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DocumentItem document = getItem(position);
    // Every call inflates a new row, and convertView is ignored.
    View view = inflater.inflate(R.layout.document_item, null);
    
    ImageView image     = (ImageView) view.findViewById(R.id.document_image);
    TextView  name      = (TextView) view.findViewById(R.id.document_name);
    TextView  date      = (TextView) view.findViewById(R.id.document_date);
    TextView  size      = (TextView) view.findViewById(R.id.document_size);
    
    document.showDirectory(document, image);

    // Both branches set the name the same way, so directories and files differ only in what
    // showDirectory puts in the image.
    if (document.isDirectory()) {
      name.setText(document.getFileName());
      
    } else {
      name.setText(document.getFileName());
    }

    date.setText(DateUtil.formatDate(context,document.getModifiedDate(),dateFormat)); 
    
    String dataSize = document.getFileSize();
    // An empty or null size leaves the size text as inflated. Non-numeric text makes parseDouble
    // throw.
    if(!TextUtils.isEmpty(dataSize)){
      size.setText(DateUtil.formatFileSize(Double.parseDouble(dataSize)));
    }
    
    
    return view;
  }

  public DocumentSimpleAdapter(Activity context, List<DocumentItem> documents) {
    this.context = context;
    this.documents = documents;
    this.inflater = LayoutInflater.from(context);
    
    // 日期格式
    SharedPreferences shareperence = context.getSharedPreferences("config",
        Activity.MODE_MULTI_PROCESS);
    // If the "dateformat" key is absent, the empty string is handed to DateUtil.formatDate as the
    // format.
    dateFormat = shareperence.getString("dateformat","");
  }

}
