/*
 * Holds the bottom-row TextView of a RecyclerView item, looked up once by id when the holder is
 * created so binding code can set its text directly.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;

class BottomViewHolder extends RecyclerView.ViewHolder {
    TextView bottomText;

    public BottomViewHolder(View itemView) {
        super(itemView);
        bottomText = (TextView) itemView.findViewById(R.id.tv_bottom);

    }
}
