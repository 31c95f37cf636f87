/*
 * Shows one text field as a label, an edit box and a finder control that hands the field model to
 * the search listener. initView fills the box from the model's value, or falls back to its
 * defaults. Typing is enabled only for editable fields whose validate flag is "1". A chosen value
 * comes back through handleSearchResult, which swaps in the returned model, and isValid checks the
 * box found by the model's view id.
 */
package com.dorrafen.psa.tool.optionalfield.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;
import com.dorrafen.psa.tool.optionalfield.view.OptionalFieldSearchActivity;

/**
 * Description: This util is for String type which pick value or typing by user
 */
public class TextInputUtils extends ViewController {

	private OptionalfieldsModel fieldModel;
	private EditText textEdit;

	/**
	 * Required Context and OptionalfieldsModel
	 * @param context: the context of this util is going to work
	 * @param model: OptionalfieldsModel contains all information to build the view
	 */
	public TextInputUtils(Context context, OptionalfieldsModel model, boolean editable) {
		super(context, model);
		this.fieldModel = model;
		this.editable = editable;
	}

	public void setBackground() {
		textEdit.setBackgroundResource(R.drawable.read_stroke);
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.opf_textview_layout, this);
		TextView optfielddesc = view.findViewById(R.id.tv_textres);
		textEdit = view.findViewById(R.id.et_text);
		LinearLayout layout = view.findViewById(R.id.ll_finder);
		onAddListener.onAddClick(view);
		textEdit.setId(fieldModel.getView_id());
		layout.setId(fieldModel.getLayoutId());
		// Type "1" fields and read-only fields never show the finder.
		if (TextUtils.equals("1", fieldModel.getType()) || !editable) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
		optfielddesc.setText(fieldModel.getOptfielddesc());
		textEdit.setText(fieldModel.getValuedesc());
		if (TextUtils.isEmpty(fieldModel.getValuedesc()) ) {
			// An empty value adopts the default code and description, so the model reads as filled
			// even if the user changes nothing.
			fieldModel.setValuecode(fieldModel.getDefcode());
			fieldModel.setValuedesc(fieldModel.getDefdesc());
			textEdit.setText(fieldModel.getDefdesc());
		}
		// Overridden below by the validate check, which has the final say.
		textEdit.setEnabled(editable);
		if (!TextUtils.isEmpty(fieldModel.getMaxlength())) {
			// Integer.valueOf throws on a non-numeric maxlength, which ends initView here.
			CommonUtils.limitByteLength(getContext(), textEdit, Integer.valueOf(fieldModel.getMaxlength()));
		}
		setMustView(fieldModel, optfielddesc);
		if (editable) {
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// onSearchListener must be set before an editable field's finder is tapped.
					onSearchListener.onSearchResult(fieldModel);
				}
			});
		}

		if (editable && TextUtils.equals("1", fieldModel.getValidate())) {
			textEdit.setEnabled(true);
		} else {
			textEdit.setEnabled(false);
		}
	}

	public void handleSearchResult(int requestCode, Intent data, int view_id) {
		// Results for other request codes are ignored, as is a search that returns no data.
		if (OptionalFieldSearchActivity.searchRequestCode == requestCode) {
			if (data == null) {
				return;
			}
			EditText editText = findViewById(view_id);
			Bundle extras = data.getExtras();
			// The returned model replaces the held one, so later reads of fieldModel see the
			// chosen code and description.
			fieldModel = (OptionalfieldsModel) extras.getSerializable("data");
			editText.setText(fieldModel.getValuedesc());
			editText.setBackgroundResource(R.color.white);
		}
	}

	public boolean isValid(OptionalfieldsModel optionalfieldsModel) {
		// The lookup is by view id, so the model passed in must be the one whose id initView
		// assigned to this box.
		EditText editText = findViewById(optionalfieldsModel.getView_id());
		if (TextUtils.equals("0", optionalfieldsModel.getAllownull())) {
			// The highlighter is bound on every call where nulls are disallowed, before the empty
			// check.
			new EmptyFieldHighlighter().bind(editText, 0);
			if (TextUtils.isEmpty(editText.getText().toString())) {
				return false;
			}
		}
		return true;
	}

}
