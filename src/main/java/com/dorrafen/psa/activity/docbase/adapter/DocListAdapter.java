/*
 * Binds document-list rows of two kinds: item type 1 draws a folder with its name, item count and
 * folder icon, and item type 2 draws a file with its size, date and an icon chosen from its
 * suffix. The mode string given at construction decides which extra views a row shows: the
 * favourite marker, the more button and, for mode "3", a status label with a due date in place of
 * the submit date. The date format and the localized labels are read once in the constructor and
 * reused by every bind. Taps on the row body and on the more button go to one
 * OnItemClickListener2, tagged "item" or "more" so it can tell them apart.
 */
package com.dorrafen.psa.activity.docbase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.DocMainListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.filelist.util.FileUtils;

import java.util.List;

/**
 * Each element's getItemType picks one of the layouts registered in the constructor; the switch in
 * convert has no default, so any other type binds nothing.
 */
public class DocListAdapter extends BaseMultiItemQuickAdapter<DocMainListModel, BaseViewHolder> {


    private Context context;
    /**
     * Compared against "1", "2" and "3" in convert. With any other value, file rows leave the
     * collection, more and status views as they were.
     */
    private String mode = "";
    /**
     * Null until setOnItemClickListener is called. Rows bound while it is null get no click
     * handlers until they are bound again.
     */
    private OnItemClickListener2 clickListener;
    /**
     * Pattern passed to DateUtil.formatDate. It is empty when the "config" preferences hold no
     * dateformat entry.
     */
    private String dateFormat = "";
    /**
     * Starts with two spaces, which keeps the label apart from the file size in mode "3" rows.
     */
    private String dueDatePrefix = "";

    /**
     * Localized status labels for mode "3" file rows, looked up once here rather than on every
     * bind.
     */
    private String sharedText, expiredText, cancelOverText;//状态

    public DocListAdapter(Context context, List<DocMainListModel> data, String type) {
        super(data);
        addItemType(1, R.layout.doc_folder_item);
        addItemType(2, R.layout.doc_file_item);
        this.context = context;
        this.mode = type;
        // MODE_MULTI_PROCESS makes this read pick up values that another process wrote to the same
        // "config" file.
        SharedPreferences sp = context.getSharedPreferences("config",
                Activity.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        ResourceCache mgr = ResourceCache.getInstance(context);
        cancelOverText = mgr.getLocalizedString(R.string.sc_cancleOver);
        sharedText = mgr.getLocalizedString(R.string.journal_shared);
        expiredText = mgr.getLocalizedString(R.string.Document_Expired);
        dueDatePrefix = "  " + mgr.getLocalizedString(R.string.customer_due_date);

    }

    /**
     * Must be set before rows are bound, because convert attaches handlers only while this
     * listener is non-null.
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.clickListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final DocMainListModel item) {


        // Type 1 is a folder row and type 2 is a file row, matching the layouts registered in the
        // constructor.
        switch (item.getItemType()) {
            case 1:
                holder.setText(R.id.tv_folder_name, item.getFoldername());
                // Wraps the count in parentheses, so a count of 5 shows as "(5)".
                holder.setText(R.id.tv_counts, "(" + item.getCounts() + ")");

                Glide.with(context).load(R.drawable.sdcard_fold).apply(new RequestOptions().fitCenter()).into((ImageView) holder.getView(R.id.iv_folder));

                // Only mode "1" can show the favourite marker, and only when the item has a
                // non-empty favorite id. setGone hides the view when given false and shows it when
                // given true.
                if (TextUtils.equals("1", mode)) {
                    if (TextUtils.isEmpty(item.getFavoriteid())) {
                        holder.setGone(R.id.iv_collection, false);
                    } else {
                        holder.setGone(R.id.iv_collection, true);
                    }
                } else {
                    holder.setGone(R.id.iv_collection, false);
                }

                // Handlers are set again on every bind because views are recycled. Each anonymous
                // class captures this bind's item, and getAdapterPosition is read at tap time, so
                // it reflects any moves since binding.
                if (clickListener != null) {

                    holder.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item, holder.getAdapterPosition(), "item");
                        }
                    });
                    holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item, holder.getAdapterPosition(), "more");
                        }
                    });

                    holder.getView(R.id.linearLayout).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            clickListener.onItemLongClick(item, holder.getAdapterPosition(), "item");
                            // Returning false leaves the long press unconsumed, so the view's
                            // click handler also runs when the finger lifts.
                            return false;
                        }
                    });
                    holder.getView(R.id.iv_more).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            clickListener.onItemLongClick(item, holder.getAdapterPosition(), "more");
                            return false;
                        }
                    });
                }


                break;
            case 2:

                holder.setText(R.id.tv_file_name, item.getFilename());
                // If building the size and date text throws, the exception is swallowed and
                // tv_size keeps whatever text it already held.
                try {
                    holder.setText(R.id.tv_size, item.getFilesize() + " " + DateUtil.formatDate(context, item.getSubmitdate(), dateFormat));
                } catch (Exception e) {
                }


                if (FileUtils.endsWithAny(item.getSuffix(), new String[]{})) {

                    Glide.with(context).load(R.drawable.busdoc_photo).into((ImageView) holder.getView(R.id.iv_file));

                } else if (FileUtils.endsWithAny(item.getSuffix(), new String[]{})) {

                    Glide.with(context).load(R.drawable.doc_excel).into((ImageView) holder.getView(R.id.iv_file));

                } else if (FileUtils.endsWithAny(item.getSuffix(), new String[]{})) {
                    Glide.with(context).load(R.drawable.doc_word).into((ImageView) holder.getView(R.id.iv_file));

                } else if (FileUtils.endsWithAny(item.getSuffix(), new String[]{})) {
                    Glide.with(context).load(R.drawable.doc_pdf).into((ImageView) holder.getView(R.id.iv_file));

                } else if (FileUtils.endsWithAny(item.getSuffix(), new String[]{})) {
                    Glide.with(context).load(R.drawable.doc_txt).into((ImageView) holder.getView(R.id.iv_file));

                } else if (FileUtils.endsWithAny(item.getSuffix(), new String[]{})) {
                    Glide.with(context).load(R.drawable.doc_ppt).into((ImageView) holder.getView(R.id.iv_file));

                } else {
                    Glide.with(context).load(R.drawable.busdoc_file).into((ImageView) holder.getView(R.id.iv_file));

                }

                // Mode "1" shows the more button, and shows the favourite marker only when there
                // is a favorite id. Mode "2" shows the more button without the marker. Neither
                // mode shows the status label.
                if (TextUtils.equals("1", mode)) {
                    if (TextUtils.isEmpty(item.getFavoriteid())) {
                        holder.setGone(R.id.iv_collection, false);
                    } else {
                        holder.setGone(R.id.iv_collection, true);
                    }
                    holder.setGone(R.id.iv_more, true);
                    holder.setGone(R.id.tv_status, false);


                } else if (TextUtils.equals("2", mode)) {

                    holder.setGone(R.id.iv_collection, false);
                    holder.setGone(R.id.iv_more, true);
                    holder.setGone(R.id.tv_status, false);

                } else if (TextUtils.equals("3", mode)) {

                    // Mode "3" hides the favourite marker and the more button, shows the status
                    // label, and replaces the submit date set above with the end date.
                    holder.setGone(R.id.iv_collection, false);
                    holder.setGone(R.id.iv_more, false);
                    holder.setGone(R.id.tv_status, true);
                    try {
                        // With a size of "20KB", this reads "20KB", then four spaces, the due date
                        // label, one space and the formatted end date, because dueDatePrefix
                        // already begins with two spaces.
                        holder.setText(R.id.tv_size, item.getFilesize() + "  " + dueDatePrefix + " " + DateUtil.formatDate(context, item.getEnddate(), dateFormat));
                    } catch (Exception e) {
                    }

                    // Status "0", "1" and "2" map to the shared, cancelled and expired labels. Any
                    // other status sets no text on tv_status.
                    if (TextUtils.equals("0", item.getStatus())) {
                        holder.setText(R.id.tv_status, sharedText);
                    } else if (TextUtils.equals("1", item.getStatus())) {
                        holder.setText(R.id.tv_status, cancelOverText);
                    } else if (TextUtils.equals("2", item.getStatus())) {
                        holder.setText(R.id.tv_status, expiredText);
                    }
                }

                // File rows attach a long-press handler only to the more button. Unlike folder
                // rows, the row body has none.
                if (clickListener != null) {

                    holder.getView(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item, holder.getAdapterPosition(), "item");
                        }
                    });

                    holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item, holder.getAdapterPosition(), "more");
                        }
                    });

                    holder.getView(R.id.iv_more).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            clickListener.onItemLongClick(item, holder.getAdapterPosition(), "more");
                            return false;
                        }
                    });


                }

                break;

        }


    }


}
