/*
 * Lists employees from ProjExpenseOwModel items, each row showing a name, a status and a check
 * icon that mirrors the item's selected flag. onBindViewHolder draws the row and, when a listener
 * is set, forwards row clicks with the model, the bound position and the tag "item". The adapter
 * itself never changes the selected flag; a new icon appears only when the row is bound again.
 */
package com.dorrafen.psa.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class EmpSearchAdapter extends RecyclerView.Adapter<EmpSearchAdapter.EmpViewHolder> {

    /**
     * Held by reference as passed in; a null list gives zero rows.
     */
    private List<ProjExpenseOwModel> items;
    private LayoutInflater inflater;

    public EmpSearchAdapter(Context context, List<ProjExpenseOwModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    private OnItemClickListener2 itemListener;

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public EmpSearchAdapter.EmpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.projexp_emp_searchitem, parent, false);
        return new EmpSearchAdapter.EmpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmpSearchAdapter.EmpViewHolder holder, final int position) {
        final ProjExpenseOwModel model = items.get(position);

        holder.nameView.setText(model.getEmpname());
        holder.statusView.setText(model.getStatus());
        // selproj02 marks a selected item and selproj01 an unselected one; both branches set the
        // background because a recycled row would otherwise keep the previous item's icon.
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the model captured at bind time and the bind-time position, not the
                    // holder's current adapter position.
                    itemListener.onItemClick(model, position, "item");
                }
            });

        }
    }

    /**
     * Looks up the row's views once per inflated layout so they can be reused across binds.
     */
    class EmpViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, statusView;
        private ImageView checkIcon;
        private LinearLayout checkLayout;

        public EmpViewHolder(View view) {

            super(view);

            nameView = (TextView) view.findViewById(R.id.tv_empname);

            statusView = (TextView) view.findViewById(R.id.tv_status);

            checkIcon = (ImageView) view.findViewById(R.id.ig_check);

            checkLayout = (LinearLayout) view.findViewById(R.id.linear_check);
        }
    }

}
