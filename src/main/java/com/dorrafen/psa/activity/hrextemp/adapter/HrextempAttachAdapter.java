/*
 * Shows an employee record's attachments as RecyclerView rows, and on a tap either copies a row's
 * link or opens its file. Each bind fills the name, size, optional notes and date. It picks the
 * format icon and shows either the function icon or the copy icon, depending on whether the
 * attachment is a network link. The row's click handler branches on the same link flag. It copies
 * the link path to the clipboard, or hands the file to ImageActivity or BusDocumentHelper.
 */
package com.dorrafen.psa.activity.hrextemp.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.expenses.AttachListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.ImageActivity;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.List;

public class HrextempAttachAdapter extends RecyclerView.Adapter<HrextempAttachAdapter.AttachViewHolder> {

    private Context context;
    private List<AttachListModel> attachList;
    private LayoutInflater inflater;

    private String dateFormat = "";

    public HrextempAttachAdapter(Context context, List<AttachListModel> attachList) {
        this.context = context;
        this.attachList = attachList;
        inflater = LayoutInflater.from(context);
        // Stays empty when "dateformat" is missing from the "config" preferences, and is passed
        // as-is to DateUtil.formatDate on each bind.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachViewHolder(
                inflater.inflate(R.layout.hrextemp_msgattach_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AttachViewHolder holder, int position) {
        final AttachListModel item = attachList.get(position);

        holder.attachNameView.setText(item.getAttachname());
        holder.attachSizeView.setText(item.getAttachsize());

        // Notes are hidden when null or empty. Both branches set visibility because a recycled
        // holder may still carry the previous row's state.
        if (TextUtils.isEmpty(item.getNotes())) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(item.getNotes());
        }

        // Only a link flag of exactly "1" marks a network link, which gets the network icon and
        // the copy icon in place of the function icon. Any other value, null included, is treated
        // as a file.
        if ("1".equals(item.getIsnetworklink())) {
            holder.formatIcon.setBackgroundResource(R.drawable.network);
            holder.functionIcon.setVisibility(View.GONE);
            holder.copyIcon.setVisibility(View.VISIBLE);
        } else {
            if (FileUtils.endsWithAny(item.getAttachformat(), new String[]{})) {
                holder.formatIcon.setBackgroundResource(R.drawable.attach_photo3);
            } else {
                holder.formatIcon.setBackgroundResource(R.drawable.attach_wend);
            }

            holder.functionIcon.setVisibility(View.VISIBLE);
            holder.copyIcon.setVisibility(View.GONE);
        }

        // An exception from the date formatter is swallowed, so the bind goes on and the date view
        // keeps whatever text it had.
        try {
            holder.attachDateView.setText(DateUtil.formatDate(context, item.getAttachdate(), dateFormat));
        } catch (Exception e) {

        }

        // Set on every bind, replacing the handler left from the row this holder showed before.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(item.getIsnetworklink())) {
                    // An empty path copies nothing and shows no toast. Otherwise the path goes to
                    // the clipboard as unlabeled plain text, and a localized success toast
                    // follows.
                    if (!TextUtils.isEmpty(item.getAttachpath())) {
                        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText(null, item.getAttachpath());
                        clipboard.setPrimaryClip(data);
                        Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without an attachment id, a type other than "2" opens ImageActivity with the
                    // path and image sign "1". Type "2" goes to the three-argument
                    // BusDocumentHelper with the path as both string arguments. With an id, the
                    // four-argument form is used with a null last argument.
                    if (item != null && TextUtils.isEmpty(item.getAttachid())) {
                        if (!"2".equals(item.getAttachtype())) {
                            Intent intent = new Intent(context, ImageActivity.class);
                            intent.putExtra("filePath", item.getAttachpath());
                            intent.putExtra("imageSign", "1");
                            context.startActivity(intent);
                        } else {
                            new BusDocumentHelper(context, item.getAttachpath(), item.getAttachpath());
                        }
                    } else {
                        new BusDocumentHelper(context, item.getAttachpath(), item.getAttachpath(), null);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (attachList == null) {
            return 0;
        }
        return attachList.size();
    }

    class AttachViewHolder extends RecyclerView.ViewHolder{

        private TextView attachNameView;
        private TextView attachSizeView;
        private TextView attachDateView;
        private TextView notesView;
        private ImageView formatIcon;
        private ImageView functionIcon;
        private ImageView copyIcon;
        private LinearLayout clickLayout;

        public AttachViewHolder(View itemView) {
            super(itemView);

            attachNameView = itemView.findViewById(R.id.tv_attach);
            attachSizeView = itemView.findViewById(R.id.tv_attachsize);
            attachDateView = itemView.findViewById(R.id.tv_attachdate);
            notesView = itemView.findViewById(R.id.tv_notes);
            formatIcon = itemView.findViewById(R.id.iv_attachformat);
            functionIcon = itemView.findViewById(R.id.iv_function);
            copyIcon = itemView.findViewById(R.id.iv_copy);
            clickLayout = itemView.findViewById(R.id.ll_click);
        }
    }
}
