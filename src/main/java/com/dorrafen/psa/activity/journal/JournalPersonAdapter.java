/*
 * Lists journal entries as rows and, when a row's title, content or function area is tapped, opens
 * JournalReplyAllDataActivity for that entry. getView reuses one holder per recycled row view,
 * stores the current position in it and hands it to bindListeners and bindItem. The three tappable
 * layouts carry that holder as their tag, which is how onClick finds the entry. The sourceType set
 * through setSourceType changes what onClick broadcasts. A tap also clears the entry's new-comment
 * count, both in the model and in the badge.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

public class JournalPersonAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Used to inflate rows, read preferences, start activities and send broadcasts.
     */
    private Context context;
    /**
     * Shared by reference with the caller, so changes made to the list outside show up after
     * notifyDataSetChanged; a null list counts as empty in getCount.
     */
    private List<JournalPerson_New> items;
    /**
     * Replaced with a new TimerDialog on every tap by showLoadingDialog.
     */
    public TimerDialog loadingDialog;
    /**
     * Read in onClick: only the value 1 adds the "JouranlPersonAllAdapter" broadcast.
     */
    protected int sourceType;

    public JournalPersonAdapter() {
    }

    @Override
    public void onClick(View v) {
        showLoadingDialog();
        switch (v.getId()) {
            case R.id.ll_journal_miaoshu: //日志item
            case R.id.rll_journal_function:
            case R.id.rll_journal_title:
                // The tag holds the holder because bindListeners set it; holder.position is
                // refreshed on every getView, so a recycled view maps to the entry it now shows.
                JournalPersonViewHolder holder = (JournalPersonViewHolder)v.getTag();
                JournalPerson_New info = getItem(holder.position);
                Intent intent = new Intent(context, JournalReplyAllDataActivity.class);
                intent.putExtra("jump","100");
                intent.putExtra("reqid",info.getReqid());
                intent.putExtra("status",info.getStatus());
                intent.putExtra("befrom_weiduyidu",sourceType);
                intent.putExtra("befrom","JournalPersonAdapter_weiduyidu");
                // getStatus must not be null here. This sets the static JournalParseData.isLoading
                // flag before the activity starts, so the flag is in place when the new screen
                // reads it.
                if (info.getStatus().equals("0")) {
                    JournalParseData.isLoading = true;
                }else {
                    JournalParseData.isLoading = false;
                }
                context.startActivity(intent);
                /**
                 * 刷新adapter
                 */
                if (sourceType == 1) {
                    Intent intent_adapter = new Intent();
                    Bundle bundle = new Bundle();
                    intent_adapter.setAction("JouranlPersonAllAdapter");
                    intent_adapter.putExtras(bundle);
                    context.sendBroadcast(intent_adapter);
                }

                /**
                 * 点赞评论
                 */
                if (!"0".equals(info.getNewcomment())) {
                    Intent intent_new = new Intent();
                    Bundle bundle_new = new Bundle();
                    intent_new.setAction("adapter_num");
                    bundle_new.putString("adapter", info.getNewcomment());
                    intent_new.putExtras(bundle_new);
                    context.sendBroadcast(intent_new);
                }
                // Resetting to "0" makes a second tap on the same entry skip the "adapter_num"
                // broadcast, and keeps bindItem from showing the badge again after a rebind.
                info.setNewcomment("0");
                holder.newCommentView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    public JournalPersonAdapter (final Context context, List<JournalPerson_New> list) {
        this.items = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getItem on it.
        if (this.items == null ) {
            return 0;
        }
        return items.size();
    }

    @Override
    public JournalPerson_New getItem(int position) {
        // No bounds check; positions come from the ListView or from a holder bound for a valid
        // position.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JournalPersonViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.journal_person_newitem, null);
            // The arguments must follow the order of the holder constructor's parameters, because
            // several of them share a type and a swap would still compile.
            holder = new JournalPersonViewHolder(
                    (LinearLayout) convertView.findViewById(R.id.ll_huifu),
                    (LinearLayout) convertView.findViewById(R.id.ll_zan),
                    (LinearLayout) convertView.findViewById(R.id.ll_bad),
                    (LinearLayout) convertView.findViewById(R.id.ll_delete),
                    (LinearLayout) convertView.findViewById(R.id.ll_share),
                    (TextView) convertView.findViewById(R.id.journal_summarize),
                    (TextView) convertView.findViewById(R.id.tv_state),
                    (TextView) convertView.findViewById(R.id.tv_miaoshu),
                    (TextView) convertView.findViewById(R.id.tv_message_num),
                    (TextView) convertView.findViewById(R.id.tv_zan),
                    (TextView) convertView.findViewById(R.id.tv_bad),
                    (TextView) convertView.findViewById(R.id.tv_xiangmu_new),
                    (TextView) convertView.findViewById(R.id.tv_single_pinglun),
                    (LinearLayout) convertView.findViewById(R.id.ll_journal_miaoshu),
                    (RelativeLayout) convertView.findViewById(R.id.rll_journal_function),
                    (RelativeLayout)convertView.findViewById(R.id.rll_journal_title),
                    (ImageView)convertView.findViewById(R.id.iv_zan),
                    (ImageView)convertView.findViewById(R.id.iv_cha),
                    (TextView)convertView.findViewById(R.id.tv_new_date),
                    (LinearLayout)convertView.findViewById(R.id.ll_new)
                    );
            convertView.setTag(holder);
        } else {
            holder = (JournalPersonViewHolder) convertView.getTag();
        }
        // This must be set on every bind, not only when the holder is made, or a reused row would
        // open the entry it showed before.
        holder.position = position;
        final JournalPerson_New info = getItem(holder.position);
        bindListeners(holder);
        bindItem(holder, info, position);
        // The map must hold a key equal to position, or unboxing map.get(position) throws a
        // NullPointerException.
        Map<Integer, Integer> map = DialogHelper.getInstance().getRowColorsPlain(context,position);
        holder.rowLayout.setBackgroundColor(map.get(position));
        return convertView;
    }


    /**
     * Runs on every bind, so all three layouts always point to the current holder. Each tap goes
     * to this adapter's onClick.
     */
    public void bindListeners(JournalPersonViewHolder holder) {
        holder.titleLayout.setOnClickListener(this);
        holder.contentLayout.setOnClickListener(this);
        holder.functionLayout.setOnClickListener(this);

        holder.titleLayout.setTag(holder);
        holder.contentLayout.setTag(holder);
        holder.functionLayout.setTag(holder);
    }

    /**
     * Fills one row from info. The date header is shown only when this entry's raw date string
     * differs from the previous entry's. For example, if entries 0 and 1 both hold the same date
     * string, entry 1 hides its date and entry 0 shows it.
     */
    public void bindItem(JournalPersonViewHolder holde, JournalPerson_New info, int position) {
        holde.titleView.setText(info.getTitle());

        // The date format is read from the "config" preferences on every bind, so a changed
        // setting takes effect at the next refresh.
        SharedPreferences spLogin = this.context.getSharedPreferences(
                "config", Context.MODE_MULTI_PROCESS);
        String formatString = spLogin.getString("dateformat", "");
        String start_string = DateUtil.formatDate(this.context, info.getDate(),formatString);
        holde.dateView.setText(start_string);
        // Position 0 compares against a single space, so the first row shows its date unless its
        // raw date is exactly " ".
        String previousDate = position > 0 ? getItem(position - 1).getDate() : " ";
        if (previousDate.equals(info.getDate())) {
            holde.dateView.setVisibility(View.GONE);
        }else {
            holde.dateView.setVisibility(View.VISIBLE);
        }
        holde.contentView.setText(info.getContentdelethtml());
        holde.commentsView.setText(info.getComments());
        holde.favorView.setText(info.getFavorer());
        // Both counts must be integer strings, or parseInt throws. The function bar shows if
        // either count is above zero, for example comments "2" and favorer "0".
        if (Integer.parseInt(info.getComments()) > 0 || Integer.parseInt(info.getFavorer()) > 0) {
            holde.functionLayout.setVisibility(View.VISIBLE);
        }else {
            holde.functionLayout.setVisibility(View.GONE);
        }
        if (info.getStatus().equals("0")) {
            holde.stateView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_weifenxiang));
        }else {
            holde.stateView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.journal_shared));
        }
        if (TextUtils.isEmpty(info.getProjdesc())) {
            holde.projectView.setVisibility(View.GONE);
        }else {
            holde.projectView.setVisibility(View.VISIBLE);
            holde.projectView.setText(info.getProjdesc());
        }
        // The badge is hidden for null, empty or "0", and otherwise shows the raw string, for
        // example "3".
        if (TextUtils.isEmpty(info.getNewcomment())) {
            holde.newCommentView.setVisibility(View.GONE);
        }else if (info.getNewcomment().equals("0")){
            holde.newCommentView.setVisibility(View.GONE);
        }else {
            holde.newCommentView.setVisibility(View.VISIBLE);
            holde.newCommentView.setText(info.getNewcomment());
        }
    }

    /**
     * Holds the views of one row so they are looked up once per inflated view. position is
     * package-visible so bindItem and onClick can read the row it is bound to.
     */
    class JournalPersonViewHolder {
        int position;
        private LinearLayout replyLayout;
        private LinearLayout zanLayout;
        private LinearLayout badLayout;
        private LinearLayout deleteLayout;
        private LinearLayout shareLayout;
        private TextView titleView;
        private TextView stateView;
        private TextView contentView;
        private TextView commentsView;
        private TextView favorView;
        private TextView dislikeView;
        private TextView projectView;
        private TextView newCommentView;
        private LinearLayout contentLayout;
        private RelativeLayout functionLayout;
        private RelativeLayout titleLayout;
        private ImageView zanIcon;
        private ImageView closeIcon;
        private TextView dateView;
        private LinearLayout  rowLayout;

        public JournalPersonViewHolder(LinearLayout replyLayout,
                                       LinearLayout zanLayout, LinearLayout badLayout, LinearLayout deleteLayout,
                                       LinearLayout shareLayout, TextView titleView,
                                       TextView stateView, TextView contentView, TextView commentsView,
                                       TextView favorView, TextView dislikeView,
                                       TextView projectView, TextView newCommentView, LinearLayout contentLayout,
                                       RelativeLayout functionLayout,  RelativeLayout titleLayout, ImageView zanIcon, ImageView closeIcon,
                                       TextView dateView, LinearLayout rowLayout) {
            super();
            this.replyLayout = replyLayout;
            this.zanLayout = zanLayout;
            this.badLayout = badLayout;
            this.deleteLayout = deleteLayout;
            this.shareLayout = shareLayout;
            this.titleView = titleView;
            this.stateView = stateView;
            this.contentView = contentView;
            this.commentsView = commentsView;
            this.favorView = favorView;
            this.dislikeView = dislikeView;
            this.projectView = projectView;
            this.newCommentView = newCommentView;
            this.contentLayout = contentLayout;
            this.functionLayout = functionLayout;
            this.titleLayout = titleLayout;
            this.zanIcon = zanIcon;
            this.closeIcon = closeIcon;
            this.dateView = dateView;
            this.rowLayout = rowLayout;
        }

    }
    /**
     * Builds a fresh TimerDialog on the progress_dialog layout and stores it in loadingDialog,
     * replacing any earlier one.
     */
    private void showLoadingDialog() {
        loadingDialog = new TimerDialog(this.context, R.layout.progress_dialog);
        loadingDialog.setTitleResId(R.string.loading);
        loadingDialog.setProgressBarId(R.id.progress);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Rebinds every visible row after the change; onClick reads the new value at the next tap.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        notifyDataSetChanged();
    }

}
