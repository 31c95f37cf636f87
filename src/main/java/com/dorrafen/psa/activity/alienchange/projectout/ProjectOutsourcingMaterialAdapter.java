/*
 * Backs a list of material rows, each with a name, a count field and plus and minus controls; the
 * count is stored in the bean's position value. Plus and minus step the count by one in place, and
 * tapping the count opens a dialog where the number can be typed or stepped and then confirmed.
 * Every change sends the app-local broadcast "CLICK_ADD_CUT" carrying the direction, the sum of
 * all counts, the number of nonzero rows and the changed bean. The dialog works on fields set by
 * showCountDialog (row, bean, start and working numbers, views), so its handlers act on whichever
 * row opened it last.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProjectOutsourcingMaterialAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<ProjectOutsourcingInfoDocBean> items;
	private Context context;
	private EditText editText;
	/**
	 * The working number inside the dialog, changed by plus, minus and confirm.
	 */
	private int currentNumber;
	/**
	 * The count when the dialog opened; confirm compares against it to skip unchanged values and
	 * to choose "add" or "cut".
	 */
	private int currentRequest;
	private ProgressDialog2 dialog = null;
	private TextView titleView;
	private Button btnConfirm,btnCancel;
	private TextView plusView,minusView;
	/**
	 * The bean and holder being edited by the dialog, replaced each time it opens.
	 */
	private ProjectOutsourcingInfoDocBean bean;
	private ViewHolder holder;

	public ProjectOutsourcingMaterialAdapter() {
	}
	
   /**
    * Needs the dialog views already found, so it runs only from initDialogViews.
    */
   private void applyLabels(){
	   titleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.applyforcount));
	   btnConfirm.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
	   btnCancel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
   }
	
	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public ProjectOutsourcingInfoDocBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProjectOutsourcingInfoDocBean bean = getItem(position);
		
		ViewHolder viewHolder = null;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.materialpopwadapter_item, null);
			viewHolder = new ViewHolder(
					(TextView) convertView.findViewById(R.id.material_name),
					(TextView) convertView.findViewById(R.id.material_add),
					(EditText) convertView.findViewById(R.id.material_choose_counts),
					(TextView) convertView.findViewById(R.id.material_cut)
					);
			convertView.setTag(viewHolder);
		}
		
		showDescription(viewHolder, bean);

		// The index lets the shared click handler find this row's bean after recycling.
		viewHolder.index = position;
		// The count is always written into the row, with minus enabled only for a nonzero count,
		// so a recycled row shows its own state.
		viewHolder.countEdit.setText(String.valueOf(bean.getPosition()));
		viewHolder.cutView.setEnabled(bean.getPosition() != 0);
		bindListeners(viewHolder);

		return convertView;
	}
	/**
	 * All three controls carry the holder as their tag and share this adapter as listener.
	 */
	private void bindListeners(ViewHolder viewHolder) {
		viewHolder.addView.setTag(viewHolder);
		viewHolder.cutView.setTag(viewHolder);
		viewHolder.countEdit.setTag(viewHolder);
		
		viewHolder.addView.setOnClickListener(this);
		viewHolder.cutView.setOnClickListener(this);
		viewHolder.countEdit.setOnClickListener(this);
		
	}

	private void showDescription(ViewHolder viewHolder, ProjectOutsourcingInfoDocBean bean) {
		viewHolder.nameText.setText(bean.getResdesc());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.material_add:
			ViewHolder addHolder = (ViewHolder) v.getTag();
			increment(addHolder, getItem(addHolder.index));
			break;
		case R.id.material_cut:
			ViewHolder cutHolder = (ViewHolder) v.getTag();
			decrement(cutHolder, getItem(cutHolder.index));
			break;
		case R.id.material_choose_counts:
			ViewHolder editHolder = (ViewHolder) v.getTag();
            ProjectOutsourcingInfoDocBean bean = getItem(editHolder.index);
			showCountDialog(bean,editHolder);
			break;
		}
	}

	/**
	 * Example: 5 becomes 4; 1 becomes 0 and disables minus; at 0 nothing changes, yet "cut" is
	 * still broadcast.
	 */
	private void decrement(ViewHolder viewHolder, ProjectOutsourcingInfoDocBean bean) {
		if (bean.getPosition() > 1) {
			viewHolder.count = bean.getPosition() - 1;
			bean.setPosition(viewHolder.count);
			viewHolder.countEdit.setText(String.valueOf(bean.getPosition()));
		}else if(bean.getPosition() == 1){
			viewHolder.cutView.setEnabled(false);
			viewHolder.count = 0;
			bean.setPosition(viewHolder.count);
			viewHolder.countEdit.setText(String.valueOf(bean.getPosition()));
		}
		viewHolder.action = "cut";
		broadcastChange(viewHolder.action, bean);
	}

	/**
	 * Example: 3 becomes 4; 0 or any non-positive count becomes 1.
	 */
	private void increment(ViewHolder viewHolder, ProjectOutsourcingInfoDocBean bean) {
		if (bean.getPosition() > 0) {
			viewHolder.count = bean.getPosition() + 1;
			bean.setPosition(viewHolder.count);
			viewHolder.countEdit.setText((String.valueOf(bean.getPosition())));
		}else{
			viewHolder.count = 1;
			bean.setPosition(viewHolder.count);
			viewHolder.countEdit.setText((String.valueOf(bean.getPosition())));
		}
		viewHolder.action = "add";
		broadcastChange(viewHolder.action, bean);
	}

	/**
	 * count and action record the latest step; action is the direction that gets broadcast.
	 */
	class ViewHolder {
		TextView nameText;
		EditText countEdit;
		TextView addView;
		TextView cutView;
		private int index;
		private int count = 0;
		private String action = "";

		public ViewHolder(TextView tv_name, TextView tv_add,
				EditText et_number, TextView tv_cut) {
			this.nameText = tv_name;
			this.addView = tv_add;
			this.countEdit = et_number;
			this.cutView = tv_cut;
		}

	}

	public ProjectOutsourcingMaterialAdapter(Context context,
			List<ProjectOutsourcingInfoDocBean> data) {
		this.context = context;
		items = data;
	}

    /**
     * 事件监听器
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dispatches on the id of the dialog's four controls; other ids are ignored.
            switch (v.getId()) {
                case R.id.btn_docdescOk:
                   onConfirmClick();
                    break;
                case R.id.btn_docdescCancle:
                	dismissDialog();
                    break;
                case R.id.material_add_one:
               	 onPlusClick();
                 break;
                case R.id.material_cut_one:
               	 onMinusClick();
                 break;
            }
        }
    };
	private void showCountDialog(ProjectOutsourcingInfoDocBean bean, final ViewHolder holder) {
		
		// Later dialog clicks act on these stored references, not on their own arguments.
		this.holder = holder;
		this.bean = bean;
		View countView = View.inflate(context, R.layout.material_dialog_item, null);
		currentNumber = bean.getPosition();
		currentRequest = bean.getPosition();
		initDialogViews(countView);
		dialog = new ProgressDialog2(context);
    	dialog.setContentView(countView);
    	// The keyboard is shown from a timer thread after 100 ms, after show() has run.
    	Timer timer = new Timer();
    	timer.schedule(new TimerTask() {
    	    @Override
    	    public void run() {
    	        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	        imm.showSoftInput(editText, 0);
    	    }
    	}, 100);
	    dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Selecting all the text lets typing replace the current count.
		editText.selectAll();
	}
    /**
     * 初始化dialog的视图
     * 
     * @param view 
     */
    private void initDialogViews(View view) {
    	
    	titleView = (TextView)view.findViewById(R.id.show_title);
    	
    	editText = (EditText) view.findViewById(R.id.write_docdes_material);
    	editText.setText(String.valueOf(currentNumber));
    	editText.setSelection(editText.getText().length());
    	btnConfirm = (Button) view.findViewById(R.id.btn_docdescOk);
        btnCancel = (Button) view.findViewById(R.id.btn_docdescCancle);
        plusView = (TextView) view.findViewById(R.id.material_add_one);
        minusView = (TextView) view.findViewById(R.id.material_cut_one);
        
    	applyLabels();
    	
    	btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        plusView.setOnClickListener(clickListener);
        minusView.setOnClickListener(clickListener);
        
        
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }
    /**
     * 关闭弹出框
     */
    private synchronized void dismissDialog(){
    	// Closing only a showing dialog lets cancel and commit call this repeatedly without harm.
    	if (dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
        }
    }
    /**
     * 确定
     * */
	private void onConfirmClick(){
		// An empty field counts as 0; non-digit text throws NumberFormatException from parseCount.
		if (TextUtils.isEmpty(editText.getText().toString())) {
			currentNumber = 0;
		}else {
			// input longer than eight characters is cut to its first six
			currentNumber = parseCount(editText.getText().toString());
		}
		
		// An unchanged value just closes the dialog, with no broadcast and no change to the row.
		if (currentNumber == currentRequest) {
			dismissDialog();
		}else{
			commitCount();
		}
	}
	/**
	 * 点击减号
	 * */
	private void onMinusClick() {
			// Minus works from the number in the field, so a typed value is honoured; empty or
			// non-positive results clamp to 0.
			if (!TextUtils.isEmpty(editText.getText().toString())) {
				// Examples: "5" gives 4; "0" gives -1, which clamps to 0; an empty field gives 0.
				currentNumber = parseCount(editText.getText().toString());
			}
			currentNumber--;
			if (TextUtils.isEmpty(editText.getText().toString())) {
				currentNumber = 0;
			}else if (currentNumber <= 0) {
				currentNumber = 0;
			}
			editText.setText(String.valueOf(currentNumber));
			editText.setSelection(editText.getText().length());
		}
    /**
     * 点击加号
     */
	private void onPlusClick() {
		// An empty field becomes 1 after the increment.
		if (TextUtils.isEmpty(editText.getText().toString())) {
			currentNumber = 0;
		}else {
			// Plus parses the field first, so typed values are honoured; overlong input is cut as
			// in confirm, and non-digit text throws.
			currentNumber = parseCount(editText.getText().toString());
		}
		currentNumber++;
		editText.setText(String.valueOf(currentNumber));
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Parses the count text; text longer than 8 characters is cut to its first 6 first.
	 */
	private static int parseCount(String s) {
		// Examples: "12345678" has eight characters and is parsed whole; "123456789" is cut to
		// "123456".
		return Integer.parseInt(s.length() > 8 ? s.substring(0, 6) : s);
	}


	/**
	 * 提交输入的数字
	 */
	private void commitCount() {
		// Commit runs only when the value differs, so a larger number means "add" and a smaller
		// one "cut".
		if (currentNumber > currentRequest) {
			holder.action = "add";
		} else {
			holder.action = "cut";
		}
		holder.countEdit.setText(String.valueOf(currentNumber));
		// The bean is updated before the broadcast so the totals include the new count.
		bean.setPosition(currentNumber);
		broadcastChange(holder.action, bean);
		dismissDialog();
	}

	private void broadcastChange(String action,
			ProjectOutsourcingInfoDocBean bean) {
		// Example: counts 2, 0 and 3 give counts 5 and seed 2.
		int counts = 0;
		int seed = 0;
		for (int i = 0; i < items.size(); i++) {
			counts += items.get(i).getPosition();
			if (items.get(i).getPosition() != 0) {
				seed += 1;
			} 
		}
		Intent intentAdd = new Intent();
		intentAdd.setAction("CLICK_ADD_CUT");
		// Setting the package limits delivery to receivers in this app.
		intentAdd.setPackage(context.getPackageName());
		Bundle mBundle = new Bundle();
		mBundle.putString("ADD_CUT_SIGN", action);
		mBundle.putInt("counts", counts);
		mBundle.putInt("seed", seed);
		mBundle.putSerializable("ProjectOutsourcingInfoDocBean", bean);
		intentAdd.putExtras(mBundle);

		context.sendBroadcast(intentAdd);
	}

}
