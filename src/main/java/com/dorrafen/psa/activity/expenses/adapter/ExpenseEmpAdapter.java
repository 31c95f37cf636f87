/*
 * Shows employees in a RecyclerView as "[id] name" rows and marks the row whose card id matches
 * the id given to the constructor. An optional OnItemClickListener2 receives clicks and long
 * clicks together with the row's employee model.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.model.ExpenseEmpModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class ExpenseEmpAdapter extends RecyclerView.Adapter<ExpenseEmpAdapter.EmpViewHolder> {

	private List<ExpenseEmpModel> employees;
	private LayoutInflater inflater;
	/**
	 * Compared with each row's card id, not its empid, to decide which row shows the check mark.
	 */
	private String empId;
	private OnItemClickListener2 itemListener;

	public ExpenseEmpAdapter(Context context, List<ExpenseEmpModel> employees, String empId) {
		super();
		this.employees = employees;
		this.empId = empId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty instead of failing.
		if (employees == null) {
			return 0;
		}
		return employees.size();
	}

	public void setItemListener(OnItemClickListener2 itemListener) {

		this.itemListener = itemListener;
	}

	@Override
	public EmpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.expense_emp_item, parent, false);
		return new EmpViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final EmpViewHolder holder, final int position) {
		ExpenseEmpModel model = employees.get(position);
		// Label example: empid "E01" and name "Lee" give "[E01] Lee".
		holder.nameView.setText("[" + model.getEmpid() + "] " + model.getEmpname());
		// TextUtils.equals also treats two nulls as a match.
		if (TextUtils.equals(empId, model.getCardid())) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}

		// Listeners are attached only at bind time, so a listener set later applies only to rows
		// bound after that.
		if (itemListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The model comes from the position captured at bind time, while the reported
					// position is the holder's current adapter position.
					itemListener.onItemClick(employees.get(position), holder.getAdapterPosition(), "");
				}
				
			});
			
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(employees.get(position), holder.getAdapterPosition(), "");
					// Returning false reports the long click as not consumed.
					return false;
				}
			});

		}
	}

	class EmpViewHolder extends RecyclerView.ViewHolder {
		private TextView nameView;
		private ImageView checkView;

		public EmpViewHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(R.id.tv_employee);
			checkView = (ImageView)view.findViewById(R.id.ig_check);
		}
	}
}
