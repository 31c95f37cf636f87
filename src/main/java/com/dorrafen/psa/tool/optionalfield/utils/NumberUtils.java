/*
 * Shows one numeric field as a label and a number edit box, with the typed value limited to the
 * model's min and max by a RangeInputFilter. initView builds everything and must run, after the
 * add listener is set, before setBackground or isValid, since both read numberEdit. The stored
 * value is shown through the model's decimal pattern. The box is editable only when the field is
 * editable and its validate flag is "1".
 */
package com.dorrafen.psa.tool.optionalfield.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.widget.QianFenWeiEditText;

/**
 * Description: This util is for number fields with a range limit
 */

public class NumberUtils extends ViewController {

	/**
	 * Holds the same context that the base class keeps.
	 */
	private Context context3;
	private OptionalfieldsModel fieldModel;
	private QianFenWeiEditText numberEdit;

	/**
	 * Required Context and OptionalfieldsModel
	 * @param context: the context of this util is going to work
	 * @param model: OptionalfieldsModel contains all information to build the view
	 */
	public NumberUtils (Context context, OptionalfieldsModel model, boolean editable) {
		super(context, model);
		this.context3 = context;
		this.fieldModel = model;
		this.editable = editable;
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context3);
		View view = inflater.inflate(R.layout.opf_num_layout, this);
		TextView optfielddesc = view.findViewById(R.id.tv_textres);
		numberEdit = view.findViewById(R.id.et_number);
		numberEdit.setQianFenWei_Qcode(1, fieldModel.getDecimalformat());
		onAddListener.onAddClick(view);
		numberEdit.setId(fieldModel.getView_id());
		optfielddesc.setText( fieldModel.getOptfielddesc());
		try{
			// Min and max come from the length fields parsed as integers; if either is empty or
			// not an integer, the exception is swallowed and no range filter is installed.
			numberEdit.setFilters(new InputFilter[] { new RangeInputFilter(Integer.parseInt(fieldModel.getMinlength()), Integer.parseInt(fieldModel.getMaxlength())) });
		} catch (Exception e){

		}
		if (TextUtils.isEmpty(fieldModel.getValuedesc())) {
			// With no value, the decimal pattern itself is shown as the hint.
			numberEdit.setHint(fieldModel.getDecimalformat());
		} else {
			try {
				numberEdit.setText(CommonUtils.formatWithPattern(fieldModel.getValuedesc(), fieldModel.getDecimalformat()));
			} catch ( Exception e ) {
				// A value that does not fit the pattern is shown unformatted.
				numberEdit.setText(fieldModel.getValuedesc());
			}
		}

		setMustView(fieldModel, optfielddesc);

		if (editable && TextUtils.equals("1", fieldModel.getValidate())) {
			numberEdit.setEnabled(true);
		} else {
			numberEdit.setEnabled(false);
		}
	}

	public void setBackground() {
		numberEdit.setBackgroundResource(R.drawable.read_stroke);
	}

	public boolean isValid(OptionalfieldsModel optionalfieldsModel) {
		// Unlike the date field, this does not mark the box; callers use setBackground for that.
		return !(TextUtils.equals("0", optionalfieldsModel.getAllownull()) && TextUtils.isEmpty(numberEdit.getText().toString()));
	}

	public void setEditTextListener(NumberInputListener listener) {

	}

	public interface NumberInputListener {}

}
