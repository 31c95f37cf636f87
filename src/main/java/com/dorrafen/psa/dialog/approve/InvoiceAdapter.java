/*
 * Binds a list of attachments, one row each, showing a link or file icon and the name, with the
 * size added for files. Clicking a row copies a network link to the clipboard or opens a file
 * attachment. Files are opened through the same branches as ApproveTrailAdapter's openAttachment,
 * including the storage permission request that needs an Activity context. ApproveTrailAdapter
 * creates one of these for each trail entry that has two or more attachments.
 */
package com.dorrafen.psa.dialog.approve;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.ImageActivity;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.AttachViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0 and no rows are bound.
     */
    private List<MoreAttachModel> attachments;
    private LayoutInflater inflater;
    private Context context;

    public InvoiceAdapter(Context context, List<MoreAttachModel> attachments) {
        this.context = context;
        this.attachments = attachments;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        if (this.attachments == null) {
            return 0;
        }
        return this.attachments.size();
    }

    @Override
    public void onBindViewHolder(AttachViewHolder holder, int position) {
        final MoreAttachModel attach = attachments.get(position);
        // An isnetworklink value of "1" marks a link, which gets the network icon and just its
        // name. Any other value, including null, is treated as a file and shows "name (size)", for
        // example "report.pdf (12KB)".
        if ("1".equals(attach.getIsnetworklink())) {
            holder.statusIcon.setBackgroundResource(R.drawable.network);
            holder.nameView.setText(attach.getAttachname());
        } else {
            holder.statusIcon.setBackgroundResource(R.drawable.lianjie);
            holder.nameView.setText(attach.getAttachname() + " (" + attach.getAttachsize() + ")");
        }
        // The listener is replaced on every bind and captures the attachment at this position, so
        // a recycled row acts on the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link with an empty path does nothing. A non-empty path is copied as plain text
                // and confirmed with a toast.
                if ("1".equals(attach.getIsnetworklink())) {
                    if (!TextUtils.isEmpty(attach.getAttachorgpath())) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, attach.getAttachorgpath()));
                        Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    openAttachment(attach);
                }
            }
        });
    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView adds the row
        // itself while the row's layout params come from the parent.
        AttachViewHolder holder = new AttachViewHolder(inflater.inflate(
                R.layout.approve_dialog_childitem, parent, false));
        return holder;
    }

    /**
     * A null attachment returns at once. Without an attachid, type "2" needs a name and storage
     * permission before BusDocumentHelper gets the original path twice, and any other type opens
     * in ImageActivity. With an attachid, an empty attachorgpath stops here. Otherwise the text
     * after the first dot decides between the image path and the document path, which needs
     * permission first.
     */
    public void openAttachment(MoreAttachModel att) {

        if (att != null && TextUtils.isEmpty(att.getAttachid())) {
            if (!"2".equals(att.getAttachtype())) {
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("filePath", att.getAttachorgpath());
                intent.putExtra("imageSign", "1");
                context.startActivity(intent);
            } else {
                if (TextUtils.isEmpty(att.getAttachname())) {
                    return;
                }
                // 处理附件
                if (checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE", (Activity) context)) {
                    new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachorgpath());
                }
            }
        } else {
            if (att == null) {
                return;
            }
            if (TextUtils.isEmpty(att.getAttachorgpath())) {
                return;
            }
            // For example, "a.png" gives "png" and takes the image branch with no permission
            // check. "notes.docx" gives "docx" and needs permission first.
            String exit = att.getAttachorgpath().substring(att.getAttachorgpath().indexOf(".") + 1, att.getAttachorgpath().length());
            if (!TextUtils.isEmpty(exit)) {
                if (exit.contains("png") || exit.contains("jpg") || exit.contains("jpeg")) {
                    new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachpath(), null);
                } else {
                    if (checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE", (Activity) context)) {
                        if (CommonUtils.isDefaultPackage(context)) {
                            new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachpath(), att.getAttachid(), 0);
                        } else {
                            new BusDocumentHelper(context, att.getAttachorgpath(), att.getAttachpath(), null);
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns true below Android 6.0 or when the permission is already granted. Otherwise it asks
     * the activity for the permission with request code 100 and returns false, so openAttachment
     * does nothing on that click.
     */
    public boolean checkPermissions(String permission, Activity activity) {
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {

            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
            if (permissions.size() == 0) {
                return true;
            } else {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
                        100);
                return false;
            }
        }
    }

    class AttachViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView statusIcon;

        public AttachViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_attachname);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }
}
