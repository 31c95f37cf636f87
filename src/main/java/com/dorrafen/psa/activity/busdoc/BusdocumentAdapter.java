/*
 * Renders a mixed list of BusdocumentModel rows in one RecyclerView. getItemViewType reports each
 * model's itemtype, onCreateViewHolder turns it into a folder or file holder, and onBindViewHolder
 * fills the holder and wires each clickable view through bindAction. bindAction forwards taps and
 * long presses to the single OnItemClickListener2, passing the action string and the position at
 * tap time. The folder type set by setModule is the only shared state read while binding; it
 * decides whether file rows show their action icons.
 */
package com.dorrafen.psa.activity.busdoc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.BusdocumentModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

/**
 * The business documents of the open folder: folder rows (item type 1) open the folder, file rows
 * (item type 2) open the file and offer rename, move, delete and send to WeChat inside a folder.
 * Each tap reaches the listener with its action: "folder", "look", "changename", "moved",
 * "delete" or "weixin".
 */
public class BusdocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BusdocumentModel> items;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    /**
     * Starts empty, so file rows hide their actions until setModule names a folder.
     */
    private String foldertype = "";
    private String uuid = "";

    public BusdocumentAdapter(Context context, List<BusdocumentModel> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * The folder whose content is shown; at the root (empty folder type) files offer no actions.
     */
    public void setModule(String foldertype, String uuid) {
        // Null arguments are stored as empty strings, so neither field is ever null.
        this.foldertype = foldertype == null ? "" : foldertype;
        this.uuid = uuid == null ? "" : uuid;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks getItemViewType or
        // onBindViewHolder for a position in it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemtype();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets the folder layout. Every other value, not just 2, falls through to the
        // file layout, and onBindViewHolder tells the two apart by holder class.
        if (viewType == 1) {
            return new FolderHolder(inflater.inflate(R.layout.busdoc_folder_item, parent, false));
        }
        return new FileHolder(inflater.inflate(R.layout.busdoc_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final BusdocumentModel item = items.get(position);
        if (holder instanceof FolderHolder) {
            FolderHolder folderHolder = (FolderHolder) holder;
            folderHolder.nameText.setText(item.getFoldername());
            bindAction(folderHolder.itemView, holder, item, "folder");
        } else {
            FileHolder fileHolder = (FileHolder) holder;
            fileHolder.nameText.setText(item.getFilename());
            fileHolder.formatText.setText(item.getFileformat());
            // For example, setModule("", ...) or setModule(null, ...) makes the action row GONE,
            // while any non-empty folder type makes it VISIBLE. The setting is reapplied on each
            // bind, so a recycled holder never keeps a stale visibility.
            boolean inFolder = !TextUtils.isEmpty(foldertype);
            fileHolder.actionLayout.setVisibility(inFolder ? View.VISIBLE : View.GONE);
            // The row itself reports "look". Each icon has its own listener, so a tap on an icon
            // reports that icon's action instead.
            bindAction(fileHolder.itemView, holder, item, "look");
            bindAction(fileHolder.renameView, holder, item, "changename");
            bindAction(fileHolder.moveView, holder, item, "moved");
            bindAction(fileHolder.deleteView, holder, item, "delete");
            bindAction(fileHolder.weixinView, holder, item, "weixin");
        }
    }

    private void bindAction(View view, final RecyclerView.ViewHolder holder, final BusdocumentModel item, final String action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time rather than captured at bind time, so
                    // it follows later inserts and moves. It can be RecyclerView.NO_POSITION while
                    // the row is being removed.
                    listener.onItemClick(item, holder.getAdapterPosition(), action);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(item, holder.getAdapterPosition(), action);
                }
                // Returning false leaves the long press unconsumed, so when the finger lifts the
                // view also performs a normal click and the listener receives onItemClick as well.
                return false;
            }
        });
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        FolderHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_folder_name);
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView formatText;
        View actionLayout;
        ImageView renameView;
        ImageView moveView;
        ImageView deleteView;
        ImageView weixinView;

        FileHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_file_name);
            formatText = (TextView) view.findViewById(R.id.tv_file_format);
            actionLayout = view.findViewById(R.id.ll_file_actions);
            renameView = (ImageView) view.findViewById(R.id.iv_rename);
            moveView = (ImageView) view.findViewById(R.id.iv_move);
            deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            weixinView = (ImageView) view.findViewById(R.id.iv_weixin);
        }
    }
}
