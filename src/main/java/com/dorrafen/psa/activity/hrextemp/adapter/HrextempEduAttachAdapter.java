/*
 * Lists the attachments of one education entry inside that entry's row, and opens or copies each
 * one on tap. Only the first row shows the attachment-name caption. Each row combines name and
 * size on one line and sets format and function icons according to the network-link flag. Its
 * click handler copies links to the clipboard and sends files to ImageActivity or
 * BusDocumentHelper. HrextempEducationAdapter creates one instance per education row.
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
import com.dorrafen.psa.tool.ImageActivity;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.List;

public class HrextempEduAttachAdapter extends RecyclerView.Adapter<HrextempEduAttachAdapter.EduAttachViewHolder> {

    private List<AttachListModel> attachList;
    private Context context;
    private LayoutInflater inflater;

    private String attachNameLabel = "";

    /**
     * Takes the list first and the context second, the reverse of the other adapters here. The
     * list is held by reference and may be null.
     */
    public HrextempEduAttachAdapter(List<AttachListModel> attachList, Context context) {
        this.context = context;
        this.attachList = attachList;
        this.inflater = LayoutInflater.from(context);
        this.attachNameLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.attachname);
    }

    @Override
    public EduAttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EduAttachViewHolder(inflater.inflate(R.layout.hrextemp_msgeduattach_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EduAttachViewHolder holder, int position) {

        final AttachListModel item = attachList.get(position);

        // Only the first row shows the caption. Later rows use INVISIBLE rather than GONE, so the
        // caption keeps its space and every row's attachment text lines up under it.
        if (position == 0) {
            holder.attachResView.setVisibility(View.VISIBLE);
        } else {
            holder.attachResView.setVisibility(View.INVISIBLE);
        }

        // Name and size share one line; a name "cv.pdf" with size "12KB" reads "cv.pdf (12KB)".
        holder.attachView.setText(item.getAttachname() + " (" + item.getAttachsize() + ")");

        // One function icon serves both cases: the copy image for a network link (flag exactly
        // "1") and the view image for a file.
        if ("1".equals(item.getIsnetworklink())) {
            holder.formatIcon.setBackgroundResource(R.drawable.network);
            holder.functionIcon.setBackgroundResource(R.drawable.copy);
        } else {
            if (FileUtils.endsWithAny(item.getAttachformat(), new String[]{ })) {
                holder.formatIcon.setBackgroundResource(R.drawable.attach_photo3);
            } else {
                holder.formatIcon.setBackgroundResource(R.drawable.attach_wend);
            }
            holder.functionIcon.setBackgroundResource(R.drawable.attach_look);
        }

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty link path does nothing. Otherwise the path is copied as unlabeled plain
                // text and a localized success toast is shown.
                if ("1".equals(item.getIsnetworklink())) {
                    if (!TextUtils.isEmpty(item.getAttachpath())) {
                        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData data = ClipData.newPlainText(null, item.getAttachpath());
                        clipboard.setPrimaryClip(data);
                        Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without an attachment id, types other than "2" open ImageActivity with image
                    // sign "1". Type "2" passes the attachment name and path to the three-argument
                    // BusDocumentHelper. With an id, the four-argument form gets the path twice
                    // and null.
                    if (item != null && TextUtils.isEmpty(item.getAttachid())) {
                        if (!"2".equals(item.getAttachtype())) {
                            Intent intent = new Intent(context, ImageActivity.class);
                            intent.putExtra("filePath", item.getAttachpath());
                            intent.putExtra("imageSign", "1");
                            context.startActivity(intent);
                        } else {
                            new BusDocumentHelper(context, item.getAttachname(), item.getAttachpath());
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

    class EduAttachViewHolder extends RecyclerView.ViewHolder {

        private TextView attachResView;
        private TextView attachView;
        private ImageView formatIcon;
        private ImageView functionIcon;
        private LinearLayout clickLayout;

        public EduAttachViewHolder(View itemView) {
            super(itemView);
            attachResView = itemView.findViewById(R.id.tv_attachres);
            attachView = itemView.findViewById(R.id.tv_attach);
            formatIcon = itemView.findViewById(R.id.iv_attachformat);
            functionIcon = itemView.findViewById(R.id.iv_function);
            clickLayout = itemView.findViewById(R.id.ll_click);
            attachResView.setText(attachNameLabel);
        }
    }
}
