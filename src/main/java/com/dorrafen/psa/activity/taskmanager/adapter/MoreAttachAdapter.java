/*
 * Binds a list of attachment records to RecyclerView rows, showing name, size, a formatted date
 * and time, a source icon and a file-type icon, and passes taps and long presses to an
 * OnItemClickListener2. The date pattern is read from shared preferences once in the constructor
 * and reused for every row. Click handlers are attached during binding only if a listener is
 * already set, so setOnItemListener must be called before rows are bound to affect them.
 */
package com.dorrafen.psa.activity.taskmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.List;

public class MoreAttachAdapter extends RecyclerView.Adapter<MoreAttachAdapter.AttachViewHolder> {

    private List<MoreAttachModel> attachments;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    /**
     * Pattern passed to DateUtil.formatDate for every row; it is an empty string when the
     * "dateformat" preference is absent.
     */
    private String dateFormat;

    public MoreAttachAdapter(Context context, List<MoreAttachModel> attachments) {
        this.context=context;
        this.attachments=attachments;
        this.inflater=LayoutInflater.from(context);
        // Read once here, so a later change to the preference is only seen by a newly built
        // adapter.
        dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return attachments==null?0:attachments.size();
    }

    public void setOnItemListener(OnItemClickListener2 listener) {
        this.listener=listener;
    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.taskcoopdoc_file_item,parent,false);
        return new AttachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttachViewHolder holder, final int position) {
        final MoreAttachModel model=attachments.get(position);
        holder.fileNameView.setText(model.getAttachname());
        holder.statusView.setText(model.getAttachsize());
        // Any failure while formatting the date or the time blanks the whole date line instead of
        // failing the bind.
        try{
            String date= DateUtil.formatDate(context,model.getDate(),dateFormat);
            // The time is expected as at least four characters, hhmm: "0930" becomes "09:30". A
            // shorter string throws, which the catch below turns into an empty date line. An empty
            // or null time gives the date followed by two spaces.
            String time=TextUtils.isEmpty(model.getTime())?"":(model.getTime().substring(0,2)+":"+model.getTime().substring(2,4));
            holder.dateView.setText(date+"  "+time);
        }catch (Exception e){
            holder.dateView.setText("");
        }
        // Source "0" shows the phone icon and "1" the computer icon. Any other value, empty or
        // null, leaves the image the recycled row already had.
        if(!TextUtils.isEmpty(model.getSource())){
            if("0".equals(model.getSource())){
                holder.sourceIcon.setImageResource(R.drawable.taskcop_iphone);
            }else if("1".equals(model.getSource())){
                holder.sourceIcon.setImageResource(R.drawable.taskcop_mac);
            }
        }

        String format=model.getAttachformat();
        // 根据扩展的不同，设置不同的图标
        if(FileUtils.endsWithAny(format, new String[]{})){
            Glide.with(context).load(R.drawable.busdoc_photo).into(holder.fileIcon);
        }else if(FileUtils.endsWithAny(format, new String[]{})){
            Glide.with(context).load(R.drawable.doc_excel).into(holder.fileIcon);
        }else if(FileUtils.endsWithAny(format, new String[]{})){
            Glide.with(context).load(R.drawable.doc_word).into(holder.fileIcon);
        }else if(FileUtils.endsWithAny(format, new String[]{})){
            Glide.with(context).load(R.drawable.doc_pdf).into(holder.fileIcon);
        }else if(FileUtils.endsWithAny(format, new String[]{})){
            Glide.with(context).load(R.drawable.doc_txt).into(holder.fileIcon);
        }else if(FileUtils.endsWithAny(format, new String[]{})){
            Glide.with(context).load(R.drawable.doc_ppt).into(holder.fileIcon);
        }else{
            Glide.with(context).load(R.drawable.busdoc_file).into(holder.fileIcon);
        }
        // The trailing icon is the same fixed image on every row.
        Glide.with(context).load(R.drawable.link_a).into(holder.moreIcon);
        // Without a listener, no click handlers are attached.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the position captured at bind time, while the index
                    // passed is the holder's current adapter position. The empty tag marks a tap
                    // on the whole row.
                    listener.onItemClick(attachments.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                  listener.onItemLongClick(attachments.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver the ordinary click when the finger lifts.
                    return false;
                }
            });
        }
    }


    /**
     * Looks up the row's child views once per created holder, so binding only sets their contents.
     */
    class AttachViewHolder extends RecyclerView.ViewHolder{

        private TextView dateView,fileNameView,statusView;
        private ImageView fileIcon,moreIcon,sourceIcon;
        public AttachViewHolder(View view) {
            super(view);
            dateView=(TextView)view.findViewById(R.id.tv_date);
            fileNameView=(TextView)view.findViewById(R.id.tv_file_name);
            fileIcon=(ImageView)view.findViewById(R.id.iv_file);
            moreIcon=(ImageView)view.findViewById(R.id.iv_more);
            statusView=(TextView)view.findViewById(R.id.tv_status);
            sourceIcon=(ImageView)view.findViewById(R.id.iv_computer_phone);

        }
    }


}
