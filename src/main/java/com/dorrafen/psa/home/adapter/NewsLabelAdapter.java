package com.dorrafen.psa.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.home.model.NewsLabelListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class NewsLabelAdapter extends RecyclerView.Adapter<NewsLabelAdapter.NewsLabelViewHolder> {
    private List<NewsLabelListModel> labelList;
    private boolean deleteMode;
    private OnItemClickListener2 listener;
    private LayoutInflater inflater;
    public NewsLabelAdapter(List<NewsLabelListModel> labelList,Context context) {
        this.labelList = labelList;
        inflater = LayoutInflater.from(context);
    }
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    public int getItemCount() {
        if (labelList == null) {
            return 0;
        }
        return labelList.size();
    }

    @Override
    public void onBindViewHolder(final NewsLabelViewHolder holder, final int position) {
        final NewsLabelListModel dto = labelList.get(position);
        holder.nameView.setText(dto.getLabelname());
        if (deleteMode) {
            if (position == 0) {
                holder.deleteView.setVisibility(View.GONE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        if( listener!=null){
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(dto,holder.getAdapterPosition(),"delete");
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(dto,holder.getAdapterPosition(),"");
                }
            });
            holder.nameView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(dto,holder.getAdapterPosition(),"");
                    return true;
                }
            });
        }
    }

    @Override
    public NewsLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.news_label_item, parent, false);
        return new NewsLabelViewHolder(v);
    }

    public class NewsLabelViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private ImageView deleteView;
        public NewsLabelViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.channel_name);
            deleteView = (ImageView) itemView.findViewById(R.id.channel_delete);
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}
