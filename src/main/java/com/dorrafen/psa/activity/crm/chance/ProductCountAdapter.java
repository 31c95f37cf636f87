/*
 * Backs the material list in which each row shows a name, a price and a quantity field between
 * plus and minus controls; tapping the field opens a dialog for typing a quantity. The bean's
 * getPosition/setPosition value serves as the quantity. Each change writes the new quantity and
 * line total into the bean and then calls sendChangeBroadcast. That method sums quantities and
 * totals over the whole list and broadcasts them with the changed item. showCountDialog sets the
 * dialog state that the dialog's buttons read until it closes.
 */
package com.dorrafen.psa.activity.crm.chance;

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

/**
 * 物料数量修改的适配器
 */
public class ProductCountAdapter extends BaseAdapter implements View.OnClickListener {
	private List<SquoteProductBean> items;
	/**
	 * Quantity currently shown in the dialog; editingCount below keeps the value it had when the
	 * dialog opened, for the no-change check and the add/cut choice.
	 */
	private int dialogCount;
	private int editingCount;
	private SquoteProductBean editingItem;
	private ViewHolder editingHolder;
	private Context context;

	private ProgressDialog2 countDialog = null;
	private EditText countEdit;
	private TextView addOneView;
	private TextView cutOneView;
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;

	/** 设置数量弹框的文字 */
	private void applyLabels() {
		titleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.applyforcount));
		okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
		cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of throwing.
		return items != null ? items.size() : 0;
	}

	@Override
	public SquoteProductBean getItem(int position) {
		// No bounds check, so position must be below getCount().
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Leaves context and items null, so getCount() returns 0.
	 */
	public ProductCountAdapter() {

	}
	
	public ProductCountAdapter(Context context, List<SquoteProductBean> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SquoteProductBean item = getItem(position);
		ViewHolder holder;
		// Views without a holder tag are inflated fresh and tagged, so later recycling can reuse
		// the holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contactproductrightadapter_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		fillHolder(holder, item);
		// Recycled holders are re-pointed at this row, so click handlers look up the current item
		// rather than an earlier one.
		holder.position = position;
		// A quantity of 0 is shown as "0", so a recycled row never keeps the previous row's count.
		if(item.getPosition() != 0 ) {
			holder.countInput.setText(String.valueOf(item.getPosition()));
		} else {
			holder.countInput.setText("0");
		}
		// Listeners are rebound on every getView, and each view's tag is the holder, which lets
		// the shared onClick find the row.
		bindHolderListeners(holder);
		return convertView;
	}

	private void fillHolder(ViewHolder holder, SquoteProductBean item) {
		holder.nameView.setText(item.getProddesc());
		holder.amountView.setText(item.getPrice());
	}

	private void bindHolderListeners(ViewHolder holder) {
		holder.addView.setTag(holder);
		holder.cutView.setTag(holder);
		holder.countInput.setTag(holder);
		holder.addView.setOnClickListener(this);
		holder.cutView.setOnClickListener(this);
		holder.countInput.setOnClickListener(this);
	}

	class ViewHolder {
		/** 物料的名称 */
		TextView nameView;
		/** 物料的金额 */
		TextView amountView;
		/** "加"按钮 */
		TextView addView;
		/** 数量的输入 */
		EditText countInput;
		/** "减"按钮 */
		TextView cutView;
		
		/**
		 * Row index, last action ("add" or "cut") and last computed quantity, rewritten on each
		 * click.
		 */
		private int position;
		private String action = "";
		private int newCount = 0;

		public ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.contract_product_name);
			amountView = (TextView) view.findViewById(R.id.contract_product_amount);
			addView = (TextView) view.findViewById(R.id.material_add);
			countInput = (EditText) view.findViewById(R.id.material_choose_counts);
			cutView = (TextView) view.findViewById(R.id.material_cut);
		}
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder;
		// All three row controls route here, each carrying its holder as tag.
		switch (v.getId()) {
		case R.id.material_add:
			holder = (ViewHolder) v.getTag();
			increasePosition(holder, getItem(holder.position));
			break;
		case R.id.material_cut:
			holder = (ViewHolder) v.getTag();
			decreasePosition(holder, getItem(holder.position));
			break;
		case R.id.material_choose_counts:
			holder = (ViewHolder) v.getTag();
			showCountDialog(getItem(holder.position), holder);
			break;
		}
	}


	/**
	 * 增加数量
	 */
	private void increasePosition(ViewHolder holder, SquoteProductBean item) {
		// A quantity of 0 or less becomes 1; otherwise it grows by one. E.g. 3 with price "12.5"
		// becomes 4 with a total of 50.0.
		if(item.getPosition() > 0) {
			holder.newCount = item.getPosition() + 1;
			item.setPosition(holder.newCount);
			holder.countInput.setText(String.valueOf(item.getPosition()));
			try {
				String price = item.getPrice();
				if (!TextUtils.isEmpty(price)) {
					// Strips brackets, parentheses, quotes, commas, '?' and '!' before parsing,
					// e.g. "[1,250.5]" becomes "1250.5".
					price = price.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
					item.setTotalsAmount(holder.newCount * Double.valueOf(price));
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}else {
			holder.newCount = 1;
			item.setPosition(holder.newCount);
			holder.countInput.setText(String.valueOf(item.getPosition()));
			try {
				String price = item.getPrice();
				if (!TextUtils.isEmpty(price)) {
					price = price.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
					item.setTotalsAmount(holder.newCount * Double.valueOf(price));
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
		holder.action = "add";
		sendChangeBroadcast(holder.action, item);

	}
	
	/**
	 * 减少数量
	 */
	private void decreasePosition(ViewHolder holder, SquoteProductBean item) {
		// Above 1 the quantity drops by one; at exactly 1 it goes to 0 with a zero total; at 0
		// nothing changes but a "cut" broadcast is still sent.
		if(item.getPosition() > 1) {
			holder.newCount = item.getPosition() - 1;
			item.setPosition(holder.newCount);
			holder.countInput.setText(String.valueOf(item.getPosition()));
			try {
				String price = item.getPrice();
				if (!TextUtils.isEmpty(price)) {
					price = price.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
					item.setTotalsAmount(holder.newCount * Double.valueOf(price));
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}else if (item.getPosition() == 1 ) {
			holder.newCount = 0;
			item.setPosition(holder.newCount);
			holder.countInput.setText(String.valueOf(item.getPosition()));
			// Zero quantity sets the total straight to 0.0 without parsing the price.
			item.setTotalsAmount(0.0);
		}
		holder.action = "cut";
		sendChangeBroadcast(holder.action, item);

	}
	/**
	 * 发送广播通知数量和金额的变化
	 */
	private void sendChangeBroadcast(String action, SquoteProductBean item) {
		// All quantities are summed, but amounts only from rows with a nonzero quantity. E.g. rows
		// (2, 20.0) and (0, 5.0) give counts 2 and seed 20.0.
		int counts = 0;
		double seed = 0.0D;
		for (int i = 0; i < items.size(); i++) {
			counts +=items.get(i).getPosition();
			if(items.get(i).getPosition() != 0) {
				double totalsAmount = items.get(i).getTotalsAmount();
				seed += totalsAmount;
			}
		}
		Intent intent = new Intent();
		intent.setAction("CLICK_ADD_CUT");
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putString("ADD_CUT_SIGN", action);
		bundle.putInt("counts", counts);
		bundle.putDouble("seed", seed);
		bundle.putSerializable("SquoteProductBean", item);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
/////////////////////////////以下为手动输入物料的数量/////////////////////////////////////
	/**
	 * 数量弹框布局事件监听器
	 */
    public View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons of the typed-quantity dialog, wired in initDialogViews.
            switch (v.getId()) {
            case R.id.btn_docdescOk:// 提交
                confirmCount();
                break;
            case R.id.btn_docdescCancle:
            	// 取消
            	dismissDialog();
            	break;
            case R.id.material_add_one:
                // 加1
                incrementCount();
                break;
            case R.id.material_cut_one:
            	// 减1
            	decrementCount();
            	break;
            }
        }
    };
    /**
	 * 输入物料数量
	 */
	private void showCountDialog(SquoteProductBean item, ViewHolder holder) {
		// Kept for confirmCount and applyCountChange, which run later from the dialog buttons.
		editingItem = item;
		editingHolder = holder;
		View argsView = View.inflate(context, R.layout.material_dialog_item, null);
		// Both counts start at the item's current quantity, so confirming without edits closes the
		// dialog with no broadcast.
		dialogCount = item.getPosition();
		editingCount = item.getPosition();
		initDialogViews(argsView);
		// 初始化dialog
        countDialog = new ProgressDialog2(context);
        countDialog.setContentView(argsView);
        Timer timer = new Timer();
        // The keyboard request runs on the Timer's own thread 100 ms after scheduling.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager) countEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(countEdit, 0);
            }
        }, 100);
        countDialog.setCanceledOnTouchOutside(false);
        countDialog.show();
        // Selecting all lets the first keystroke replace the shown quantity.
        countEdit.selectAll();
	}
	/**
     * 初始化物料数量的组件
     */
    private void initDialogViews(View baseView)
    {
        titleView = (TextView) baseView.findViewById(R.id.show_title);
        countEdit = (EditText) baseView.findViewById(R.id.write_docdes_material);
        countEdit.setText(String.valueOf(dialogCount));
	countEdit.setSelection(countEdit.getText().length());
        okButton = (Button) baseView.findViewById(R.id.btn_docdescOk);
        cancelButton = (Button) baseView.findViewById(R.id.btn_docdescCancle);
        addOneView = (TextView) baseView.findViewById(R.id.material_add_one);
        cutOneView = (TextView) baseView.findViewById(R.id.material_cut_one);
        applyLabels();
        // 设置事件
        okButton.setOnClickListener(dialogClickListener);
        cancelButton.setOnClickListener(dialogClickListener);
        addOneView.setOnClickListener(dialogClickListener);
        cutOneView.setOnClickListener(dialogClickListener);
    	countEdit.setFocusable(true);
    	countEdit.setFocusableInTouchMode(true);
    	countEdit.requestFocus();
    }
    /**
     * Reads the count typed in the dialog; an empty field gives 0.
     */
    private int readTypedCount()
    {
        if (TextUtils.isEmpty(countEdit.getText().toString()))
        {
            return 0;
        }
        // Text longer than 8 characters is cut to its first 6, e.g. "123456789" becomes "123456".
        // Non-numeric text makes parseInt throw, which is not caught here.
        final String text = countEdit.getText().toString().length() > 8 ? countEdit.getText().toString().substring(0, 6) : countEdit.getText().toString();
        return Integer.parseInt(text);
    }
    /**
     * 确认修改物料的个数
     */
    private void confirmCount()
    {
        dialogCount = readTypedCount();
        // An unchanged value just closes the dialog; no bean update or broadcast happens.
        if (dialogCount == editingCount)
        {
            dismissDialog();
        }
        else
        {
            applyCountChange();
        }
    }
/**
	 * 应用数量改变的结果
	 */
    private void applyCountChange()
    {
    	// Direction comes from comparing with the opening value, e.g. 3 to 5 is "add" and 3 to 1
    	// is "cut".
    	if(dialogCount > editingCount) {
        	editingHolder.action = "add";
        }else {
        	editingHolder.action = "cut";
        }
        // The row field and the bean are updated before the total, so a price parse failure still
        // leaves the new quantity in place.
        editingHolder.countInput.setText(String.valueOf(dialogCount));
        editingItem.setPosition(dialogCount);
        try {
        	String price = editingItem.getPrice();
			// An empty price leaves the previous line total unchanged.
			if (TextUtils.isEmpty(price)) {
			} else {
				price = price.replaceAll("[\\[\\]\\(\\)\"',?!]", "").trim();
				editingItem.setTotalsAmount(dialogCount * Double.valueOf(price));
			}
        } catch(NumberFormatException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        }
        sendChangeBroadcast(editingHolder.action, editingItem);
        dismissDialog();
    }
    /**
     * 关闭数量弹框
     */
    synchronized private void dismissDialog()
    {
        // Safe to call when no dialog was built or it is already closed.
        if (countDialog != null && countDialog.isShowing())
        {
            countDialog.dismiss();
        }
    }
	/**
	 * 增加数量
	 */
	private void incrementCount()
	{
		// Reads the field first, so a typed value is kept, e.g. "7" becomes 8; an empty field
		// becomes 1.
		dialogCount = readTypedCount();
		dialogCount += 1;
		countEdit.setText(String.valueOf(dialogCount));
		countEdit.setSelection(countEdit.getText()
				.length());
	}
	/**
	 * 减少数量
	 */
	private void decrementCount()
	{
		// Starts from dialogCount, not the field, so a typed but unconfirmed value is ignored.
		// E.g. opened at 3, typed 9, then minus gives 2. The result never goes below 0, and an
		// empty field gives 0.
		dialogCount -= 1;
		if (TextUtils.isEmpty(countEdit.getText()
				.toString()))
		{
			dialogCount = 0;
		}
		else if (dialogCount <= 0)
		{
			dialogCount = 0;
		}

		countEdit.setText(String.valueOf(dialogCount));
		countEdit.setSelection(countEdit.getText()
				.length());
	}
}
