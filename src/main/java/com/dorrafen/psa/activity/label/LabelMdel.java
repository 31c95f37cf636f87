/*
 * Holds one label's uuid, name, member count, member list, selection flag and checkbox flag in
 * ObservableFields. Its static helpers paint a TextView, ImageView or LinearLayout from those
 * values. Of the setters, only setSelect also calls notifyPropertyChanged on the model itself, so
 * observers of the whole object hear about selection changes.
 */
package com.dorrafen.psa.activity.label;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;

import java.io.Serializable;
import java.util.List;

public class LabelMdel extends BaseObservable implements Serializable {

	private final ObservableField<String> uuid = new ObservableField<>();   //标签uuid
	private final ObservableField<String> name = new ObservableField<>();   //标签名称
	/**
	 * Stored as a string and not derived from empids, so it stays correct only if callers keep it
	 * in step with the member list.
	 */
	private final ObservableField<String> count = new ObservableField<>(); //标签内成员数量
	private final ObservableField<List<SortModel>> empids = new ObservableField<>();   //标签内成员
	private final ObservableField<Boolean> select = new ObservableField<>();   //选中状态
	private final ObservableField<String> isShowCheckBox = new ObservableField<>();   //是否显示勾选框，"1"为显示


	public String getUuid() {
		return uuid.get();
	}

	public void setUuid(String uuid) {
		this.uuid.set(uuid);
	}

	public String getName() {
		return name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public String getCount() {
		return count.get();
	}

	public void setCount(String count) {
		this.count.set(count);
	}

	public static void setLabelName(TextView text, LabelMdel labelMdel){
		// Prints the name followed by the count in brackets: name "Sales" and count "3" give
		// "Sales (3)", and an unset count prints as "null".
		text.setText(labelMdel.getName() + " (" + labelMdel.getCount() + ")");
	}

	public List<SortModel> getEmpids() {
		return empids.get();
	}

	public void setEmpids(List<SortModel> empids) {
		this.empids.set(empids);
	}

	// 最多显示前20个成员名称，逗号隔开
	public static void setLabelEmpid(TextView text, LabelMdel labelMdel){
		if (labelMdel!=null){
			List<SortModel> list = labelMdel.getEmpids();
			StringBuilder stringBuilder = new StringBuilder();
			if (list!=null && list.size()>0){
				// For example, 25 members give a size of 20, so only indexes 0 to 19 are read.
				int size = list.size()>20?20:list.size();
				for (int i = 0; i < size; i++) {
					SortModel sortModel = list.get(i);
					if (sortModel!=null){
						String empname = sortModel.getEmpname();
						if (!TextUtils.isEmpty(empname)){
							stringBuilder.append(empname);
							// The comma depends on the index, not on what was appended, so members
							// "Li" and "Wang" give "Li,Wang".
							if (i<size-1){
								stringBuilder.append(",");
							}
						}
					}
				}
			}
			text.setText(stringBuilder.toString());
		}else{
			// A null model clears the text so the view does not keep an earlier value.
			text.setText("");
		}
	}

	public boolean getSelect() {
		// Reads as false when setSelect was never called or was given null.
		return Boolean.TRUE.equals(select.get());
	}

	public void setSelect(Boolean select) {
		this.select.set(select);
		notifyPropertyChanged(9);
	}

	/**
	 * Picks the checked or unchecked drawable from the flag alone.
	 */
	public static void setSelectLaben(ImageView iv,boolean selected){
		if (selected) {
			iv.setImageResource(R.drawable.check_label);
		}
		else {
			iv.setImageResource(R.drawable.nocheck_label);
		}
	}

	public static void setllSelectLaben(LinearLayout ll,LabelMdel labelMdel){
		// Only the exact string "1" shows the layout; null or any other value hides it.
		if ("1".equals(labelMdel.getIsShowCheckBox())){
			ll.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.GONE);
		}
	}

	public String getIsShowCheckBox() {
		return isShowCheckBox.get();
	}

	public void setIsShowCheckBox(String isShowCheckBox) {
		this.isShowCheckBox.set(isShowCheckBox);
	}

	@Override
	public String toString() {
		return "LabelMdel{" +
				"uuid=" + uuid +
				", name=" + name +
				", count=" + count +
				", empids=" + empids.toString() +
				", select=" + select +
				", isShowCheckBox=" + isShowCheckBox +
				'}';
	}
}
