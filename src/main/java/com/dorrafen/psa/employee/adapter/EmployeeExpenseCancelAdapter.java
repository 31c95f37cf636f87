/*
 * Lists expense charge-off entries and appends one extra row showing the sum of their amounts. The
 * total is computed once in the constructor by parsing each entry's payamt. The most decimal
 * places seen while parsing choose the pattern used to format the total. Rows reuse an
 * ExpenseViewHolder, and the amount cell is tagged with the row's bean (null on the sum row).
 * onClick therefore opens the detail screen only for real entries, passing the document id, the
 * logged-in employee id read through CookieTool, and the title "expense". Column widths are
 * fractions of the screen width taken at construction.
 */
package com.dorrafen.psa.employee.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.employee_account.Employee_precash_canceldetailActivity;
import com.dorrafen.psa.model.Employee_expense_cancelBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 
 * 费用冲销列表adapter，最后一行显示金额合计
 * 
 */
public class EmployeeExpenseCancelAdapter extends BaseAdapter implements View.OnClickListener {

  /**
   * The list is held by reference. getCount and getView read it live, but the total reflects only
   * the entries present at construction.
   */
  private List<Employee_expense_cancelBean> items;
  private Activity activity;
  // 屏幕宽
  private int screenWidth;

  // 金额的小数位数
  private int       decimalPlaces;

  // 用户信息
  private Map<String, String> userInfo;

  // 金额合计
  private Double total = 0.0;
  
  // 日期格式
  private String dateFormat;

  /**
   * The position is stored on each bind, but onClick relies on the bean tagged on the amount cell
   * rather than on this field.
   */
  class ExpenseViewHolder {
   
    /** 类型*/
    private TextView typeText;

    /** 日期 */
    private TextView dateText;
    
    /** 金额*/
    private TextView amountText;
    
    /** 说明 */
    private TextView descriptionText;
    
    /** 申请单 */
    private TextView docIdText;

    /** position */
    private int position;
  }
  

  
  /**
   * sumAmounts runs once here, so entries added to the list later appear as rows but are not
   * counted in the total.
   */
  public EmployeeExpenseCancelAdapter(Handler handler, List<Employee_expense_cancelBean> items, Activity activity) {
    this.items = items;
    this.activity = activity;
    DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
    screenWidth = displayMetrics.widthPixels;

    // 用户信息
    userInfo = CookieTool.getValues(activity, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId});
    
    // 日期格式
    SharedPreferences shareperence = this.activity.getSharedPreferences("config",
        this.activity.MODE_MULTI_PROCESS);
    // An absent key yields an empty format, which is passed to DateUtil.formatDate as is.
    dateFormat = shareperence.getString("dateformat", "");
    
    // This must run after items is assigned. Any amount that cannot be parsed makes the
    // constructor throw.
    sumAmounts(items);
  }
  
  /**
   * 绑定数据
   */
  private void bindView(Employee_expense_cancelBean app01, int position,
      ExpenseViewHolder viewCacheHolder) {
    
    // The sum row shows the sum sign in the date column, and the total uses the most decimal
    // places among the amounts parsed.
    if (position == items.size()) {
      // 日期
      viewCacheHolder.dateText.setText("\u2211");
      // 金额
      viewCacheHolder.amountText.setText(formatAmount(total));
     
      // 申请单号
      viewCacheHolder.docIdText.setText("");
      // 说明
      viewCacheHolder.descriptionText.setText("");
      
      // On the sum row every other cell is cleared, because a recycled view may still hold a
      // previous entry's text.
      viewCacheHolder.typeText.setText("");
      
      // 壊掉下划线
      viewCacheHolder.amountText.getPaint().setFlags(0);
    } else {
      // 申请单
      viewCacheHolder.docIdText.setText(app01.getDocid());
      // 日期
      viewCacheHolder.dateText.setText(DateUtil.formatDate(activity,app01.getDocdate(),dateFormat));
      // 金额
      viewCacheHolder.amountText.setText(app01.getPayamt());
      // 下划线处理
      viewCacheHolder.amountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      
      // Entry rows fill the description from docdesc, and setTypeText maps the type code to a
      // label.
      viewCacheHolder.descriptionText.setText(app01.getDocdesc());
      
      setTypeText(position, viewCacheHolder, app01);
    }
    
    
  }

  @Override
  public int getCount() {
    // One extra position is reserved for the sum row. A null list gives no rows at all, and an
    // empty list gives only the sum row with a total of 0.
    return items == null ? 0 : items.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    // This returns null for every position. getView reads items directly instead.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ExpenseViewHolder viewCacheHolder;
    Employee_expense_cancelBean expense_cancelBean = null;
    // Views are looked up only for a newly inflated row. A recycled row brings its holder back
    // through the tag.
    if (convertView == null) {
      viewCacheHolder = new ExpenseViewHolder();
      convertView = LayoutInflater.from(activity).inflate(
          R.layout.employee_expense_cancelitemlayout,
          null);
      viewCacheHolder.dateText    = (TextView) convertView.findViewById(R.id.item6);
      viewCacheHolder.typeText    = (TextView) convertView.findViewById(R.id.tv_type);
      viewCacheHolder.amountText  = (TextView) convertView.findViewById(R.id.item7);
      viewCacheHolder.descriptionText   = (TextView) convertView.findViewById(R.id.item8);
      viewCacheHolder.docIdText  = (TextView) convertView.findViewById(R.id.item9);
      
      convertView.setTag(viewCacheHolder);
    } else {
      viewCacheHolder = (ExpenseViewHolder) convertView.getTag();
    }
    // Position items.size() is the sum row. It has no bean, so expense_cancelBean stays null,
    // which tells bindView and onClick that this is the sum row.
    if (position != items.size())
      expense_cancelBean = items.get(position);
    
    /**设置标头宽*/
    applyFixedWidth(viewCacheHolder.dateText);
    // The widths are multiples of a third of the screen width. With 1080 px the third is 360,
    // giving date 288, description 360, document id 540, type 180 and amount 324.
    applyWeightedWidth(viewCacheHolder.descriptionText, 0);
    applyWeightedWidth(viewCacheHolder.docIdText, 1);
    applyWeightedWidth(viewCacheHolder.typeText, 2);
    applyWeightedWidth(viewCacheHolder.amountText, 3);
    
    // The amount cell's tag is reset on every bind, so a recycled view never keeps the previous
    // entry's bean.
    viewCacheHolder.position = position;
    /**设置tag给控件*/
    viewCacheHolder.amountText.setTag(expense_cancelBean);
    /**添加监听事件*/
    viewCacheHolder.amountText.setOnClickListener(this);
    
    /**item赋值*/
    bindView(expense_cancelBean, position, viewCacheHolder);
    
    return convertView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.item7:
        // The tag is null on the sum row, so tapping the total does nothing.
        Employee_expense_cancelBean app01 = (Employee_expense_cancelBean) v.getTag();
        // 点击金额，跳转到费用申请明细或者冲销
        if (app01 != null) {
          Intent it = new Intent(activity, Employee_precash_canceldetailActivity.class);
          Bundle b01 = new Bundle();
          b01.putString("docid", app01.getDocid());
          // The employee id comes from the map read through CookieTool in the constructor, under
          // the key "empid".
          b01.putString("logemp", userInfo.get("empid"));
          b01.putString("title_name", "expense");
          it.putExtras(b01);
          activity.startActivity(it);
        }

        break;
    }
  
  }
  
  /**
   * 设置类型
   * 
   * @param p
   * @param viewCacheHolder
   * @param app
   */
  private void setTypeText(int p, ExpenseViewHolder viewCacheHolder,
      Employee_expense_cancelBean app) {
    // Codes "0" to "3" are replaced by string resources. Any other code is shown as the raw text.
    String type = app.getType();
    if ("0".equals(type)) {
      type = activity.getResources().getString(R.string.cash_advance);
    } else if ("1".equals(type)) {
      type = activity.getResources().getString(R.string.cancel_type1);
    } else if ("2".equals(type)) {
      type = activity.getResources().getString(R.string.cancel_type2);
    } else if ("3".equals(type)) {
      type = activity.getResources().getString(R.string.cancel_type3);
    } 
    viewCacheHolder.typeText.setText(type);
  }
  
  /**
   * 按屏幕宽的比例设置日期列宽度
   * 
   * @param view
   */
  private void applyFixedWidth(View view) {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    // The integer division truncates before scaling, so 1080 gives 360 * 0.8 = 288.
    layoutParams.width = (int) ((double) (screenWidth / 3) * 0.8);
    view.setLayoutParams(layoutParams);
  }
  
  /**
   * 按比例对应宽
   * 
   * @param view
   * @param type
   */
  private void applyWeightedWidth(View view,int type) {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    // Any type outside 0 to 3 keeps the width from the layout.
    if (type == 0) {
      
      layoutParams.width = screenWidth / 3 * 1;
    } else if(type == 1){
      layoutParams.width = (int) ((double) (screenWidth / 3) * 1.5);
    }
    else if(type == 2){
      layoutParams.width = (int) ((double) (screenWidth / 3) * 0.5);
    }else if(type == 3){
      layoutParams.width = (int) ((double) (screenWidth / 3) * 0.9);
    }
    view.setLayoutParams(layoutParams);
  }
  
  /**
   * It has a side effect: it raises decimalPlaces to the length of the text after the first dot,
   * so the most precise amount parsed decides how the total is formatted. Commas are stripped
   * before parsing. For example, "1,234.50" gives 1234.5 with at least 2 places. A null or non-numeric amount throws.
   */
  private double parseAmount(String plamt) {
    // The split is on a literal dot. With no dot, decimalPlaces keeps its current value, and
    // "12.345" raises it to 3.
    String[] str = plamt.split("\\.");
    if (str.length > 1) {
      decimalPlaces = Math.max(decimalPlaces, str[1].toString().length());
    }
    // Commas are removed by splitting on them and joining the pieces, so "1,234,567" becomes
    // "1234567".
    String[] amt = plamt.split("\\,");
    String amount = "";
    for (int i = 0; i < amt.length; i++) {
      amount = amount + amt[i];
    }
    return Double.parseDouble(amount);
  }

  /**
   * 格式化金额
   * 
   * @param amount
   * @return
   */
  private String formatAmount(double amount) {
    StringBuffer pattern = new StringBuffer();
    // With 0 to 3 places the total shows that many digits. Any larger count falls back to two, so
    // "1.2345" (4 places) formats 1.2345 as "1.23".
    switch (decimalPlaces) {
      case 0:
        pattern.append(",##0");
        break;
      case 1:
        pattern.append(",##0.0");
        break;
      case 2:
        pattern.append(",##0.00");
        break;
      case 3:
        pattern.append(",##0.000");
        break;
      default:
        pattern.append(",##0.00");
        break;
    }

    // The grouping comma inserts a separator every three digits, so 1234.5 with 2 places becomes
    // "1,234.50", using the default locale's symbols.
    DecimalFormat currencyDecimalFormat = new DecimalFormat(pattern.toString());
    return currencyDecimalFormat.format(amount);
  }
  
  private void sumAmounts(List<Employee_expense_cancelBean> items) {
    // A null list is skipped and leaves the total at 0.0. Each amount adds to total and may raise
    // decimalPlaces.
    for (int i = 0; items != null && i < items.size(); i++) {
      Employee_expense_cancelBean emp = items.get(i);
      total = total + parseAmount(emp.getPayamt());
    }
  }
  
}
