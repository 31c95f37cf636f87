/*
 * Lists the employees of a project expense as ProjExpenseOwModel rows, each showing name, position
 * title and status text as given by the model. The last row of a list longer than two shows an
 * extra background view. Taps and long presses go to an optional OnItemClickListener2 with an
 * empty tag, passing the item at the bound position.
 */
package com.dorrafen.psa.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class ProjExpenseEmpAdapter extends RecyclerView.Adapter<ProjExpenseEmpAdapter.EmpViewHolder>{

    private LayoutInflater inflater;

    private List<ProjExpenseOwModel> items;
    private OnItemClickListener2 listener;

    public ProjExpenseEmpAdapter(Context context, List<ProjExpenseOwModel> items){
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public EmpViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.projexp_emp_item,viewGroup,false);
        return new EmpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EmpViewHolder empViewHolder, final int position) {
        ProjExpenseOwModel model = items.get(position);
        empViewHolder.empName.setText(model.getEmpname());
        empViewHolder.positionTitle.setText(model.getPositiontitle());
        empViewHolder.statusText.setText(model.getStatus());

        // The background shows only on the last row when there are more than two rows; e.g. with 3
        // rows only position 2 shows it.
        if(position + 1 == items.size() && items.size() > 2){
            empViewHolder.bgView.setVisibility(View.VISIBLE);
        }else{
            empViewHolder.bgView.setVisibility(View.GONE);
        }

        // Handlers are added only if setListener was called before this row was bound.
        if(listener != null){
            empViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(items.get(position),empViewHolder.getAdapterPosition(),"");
                }
            });

            empViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(items.get(position),empViewHolder.getAdapterPosition(),"");
                    // False leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Holds the name, title, status and background views of projexp_emp_item.
     */
    class EmpViewHolder extends RecyclerView.ViewHolder {
        private TextView empName;
        private TextView positionTitle;
        private TextView statusText;
        private View bgView;

        public EmpViewHolder(View view) {
            super(view);
            empName = (TextView) view.findViewById(R.id.tv_empname);
            positionTitle = (TextView) view.findViewById(R.id.tv_positiontitle);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            bgView = view.findViewById(R.id.view_bg);
        }
    }
}
