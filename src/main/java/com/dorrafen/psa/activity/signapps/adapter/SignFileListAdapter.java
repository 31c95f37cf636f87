/*
 * Backs a list of signing files: each row shows the file's name, uploader and upload date, plus
 * optional areas for a source file and a signed file. For each of the two areas, a show flag of
 * "1" makes it visible, and a non-empty path underlines its label and makes a tap pass that path
 * to BusDocumentHelper. With an empty path the label is plain and a tap does nothing. Rows are
 * reused through a ViewHolder and rebound on every getView.
 */
package com.dorrafen.psa.activity.signapps.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.signapps.model.SignFileListModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.UserManager;

import java.util.List;

public class SignFileListAdapter extends BaseAdapter {

    private List<SignFileListModel> files;
    private Context context;

    public SignFileListAdapter(Context context, List<SignFileListModel> files) {
        super();
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return files != null ? files.size() : 0;
    }

    @Override
    public SignFileListModel getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SignFileListModel file = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.signfilefragmentadapter_item, null);
            holder.fileNameView = (TextView) convertView
                    .findViewById(R.id.tvWenJianMing);
            holder.uploaderView = (TextView) convertView
                    .findViewById(R.id.tvShangChuangRen);
            holder.uploadDateView = (TextView) convertView
                    .findViewById(R.id.tvShangChuangRiQI);
            holder.sourceFileView = (TextView) convertView
                    .findViewById(R.id.tvYuanWenJian);
            holder.signFileView = (TextView) convertView
                    .findViewById(R.id.tvQianZhangWenJian);
            holder.sourceFileLayout = (LinearLayout) convertView
                    .findViewById(R.id.llYuanWenJian);
            holder.signFileLayout = (LinearLayout) convertView
                    .findViewById(R.id.llQianZhangWenJian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(file, holder);
        return convertView;
    }

    private void bindItem(SignFileListModel file, ViewHolder holder) {
        ResourceCache rc = ResourceCache.getInstance(context);
        String showsourcefile = file.getShowsourcefile();
        String showsignfile = file.getShowsignfile();
        // Copied into final locals so that the click listeners below capture this row's paths.
        final String sourceFilePath = file.getSourcefilepath();
        final String signFilePath = file.getSignfilepath();
        // Only the exact string "1" shows the area; null or any other value, e.g. "0", sets it to
        // GONE.
        if ("1".equals(showsourcefile)) {
            holder.sourceFileLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(sourceFilePath)) {
                // Underlining marks a label whose tap will act; without a path the same text is
                // set plain, so a recycled row never keeps an underline from the item it showed
                // before.
                holder.sourceFileView.setText(Html.fromHtml("<u>"
                        + rc.getLocalizedString(R.string.Sign_SourceFile)
                        + "</u>"));
            } else {
                holder.sourceFileView.setText(rc
                        .getLocalizedString(R.string.Sign_SourceFile));
            }

        } else {
            holder.sourceFileLayout.setVisibility(View.GONE);
        }

        // Same rule as the source file: a "1" flag shows the area, and a non-empty path underlines
        // the label.
        if ("1".equals(showsignfile)) {
            holder.signFileLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(signFilePath)) {
                holder.signFileView.setText(Html.fromHtml("<u>"
                        + rc.getLocalizedString(R.string.Sign_SignFile)
                        + "</u>"));
            } else {
                holder.signFileView.setText(rc
                        .getLocalizedString(R.string.Sign_SignFile));
            }
        } else {
            holder.signFileLayout.setVisibility(View.GONE);
        }

        holder.fileNameView.setText(file.getName());
        holder.uploaderView.setText(file.getUploademp());
        // The upload date is formatted through UserManager rather than DateUtil.
        holder.uploadDateView.setText(UserManager.getInstance().formatDate(
                file.getUploaddate()));

        // A new listener is attached on every bind, so a recycled row acts on the current item's
        // path and not on one captured for an earlier item.
        holder.sourceFileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sourceFilePath)) {
                    // The helper instance is not stored, so any work it does with the path starts
                    // from its constructor.
                    new BusDocumentHelper(context, sourceFilePath);
                }
            }
        });

        holder.signFileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(signFilePath)) {
                    new BusDocumentHelper(context, signFilePath);
                }
            }
        });

    }

    class ViewHolder {
        private LinearLayout sourceFileLayout;
        private LinearLayout signFileLayout;
        private TextView fileNameView;
        private TextView uploaderView;
        private TextView uploadDateView;
        private TextView sourceFileView;
        private TextView signFileView;
    }

}
