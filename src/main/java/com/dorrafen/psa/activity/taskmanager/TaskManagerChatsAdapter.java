/*
 * Binds task conversation entries to their rows, where each TaskManagerChatsModel owns its holder
 * and view, so getView only refills them and returns the model's own view. For each entry it finds
 * the author's name and photo by matching empid against the presenter's contacts, formats the date
 * and time, and shows either a type "0" entry or a type "1" reply with photos and optional reply
 * and recall labels. Touch listeners set on each bind fold and unfold the nested replies,
 * broadcast a reply request with the row position, or confirm and then ask the presenter to delete
 * the entry. State read here comes from the "config" preferences, CookieTool session values and
 * the presenter, all loaded once in the constructor.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;
import java.util.Map;

/**
 * 任务内容信息适配器
 */

public class TaskManagerChatsAdapter extends BaseAdapter {
    private List<TaskManagerChatsModel> chats;
    /**
     * Read from the "dateformat" preference; stays "" when the preference is missing.
     */
    private String dateFormat = "";
    /**
     * Login base URL; each photo loads from this value plus "/" plus the contact's photopath.
     */
    private String photoBaseUrl = "";
    /**
     * Logged-in employee id; the recall label only appears on entries whose empid equals it, and
     * it stays "" when the session values are missing.
     */
    private String currentEmpId = "";
    private float downY;
    private float upY;
    private Context context;
    private RequestOptions options;
    private TaskManagerChatsController presenter;
    /**
     * Contacts taken from the presenter once in the constructor and scanned on every bind to
     * resolve names and photos.
     */
    private List<SortModel> contacts = null;
    public TaskManagerChatsAdapter(Context context,
                                   List<TaskManagerChatsModel> chats,
                                   TaskManagerChatsController presenter) {
        this.chats = chats;
        this.context = context;
        this.presenter = presenter;
        this.contacts = presenter.getSortModels();
        SharedPreferences set = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = set.getString("dateformat", dateFormat);
        ImageCacheConfig cache = new ImageCacheConfig(context);
        photoBaseUrl = CookieTool.getValue(context,
                CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> valuesMap = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        if (valuesMap != null) {
            currentEmpId = valuesMap.get("empid") != null ? valuesMap.get("empid") : "";
        }

        // Photos skip the disk cache, and a failed load shows the advertisement1 drawable.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.advertisement1);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        if (chats == null) {
            return 0;
        }

        return chats.size();
    }

    @Override
    public TaskManagerChatsModel getItem(int position) {
        return chats.get(position);
    }

    /**
     * Replaces the list and redraws all rows at once.
     */
    protected void setChats(List<TaskManagerChatsModel> chats) {
        this.chats = chats;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaskManagerChatsModel chat = getItem(position);
        final TaskManagerChatsModel.ChatViewHolder holder = chat.getHolder();
        // Stores the position in the holder, so the reply listener can report which row was
        // touched.
        holder.index = position;

        String photopath = "";
        String empname = "";
        // Linear search by empid. If nothing matches, empname and photopath stay "" and the row
        // falls back to the abbreviated-name placeholder.
        if(contacts != null && !TextUtils.isEmpty(chat.getEmpid())) {
            for (SortModel contactModel : contacts) {
                if (chat.getEmpid().equals(contactModel.getEmployee())) {
                    empname = contactModel.getEmpname();
                    photopath =  contactModel.getPhotopath();
                    break;
                }
            }
        }

        String date = DateUtil.formatDate(context, chat.getDate(), dateFormat);
        String time = "";
        if (!TextUtils.isEmpty(chat.getTime())) {
            // Expects time as at least four characters in HHmm form; for example "0930" is shown
            // as "09:30".
            time = chat.getTime().substring(0, 2) + ":" + chat.getTime().substring(2, 4);
        }
        holder.tvTaskFinishDate.setText(date + "  " + time);
        if (!TextUtils.isEmpty(chat.getSource())) {
            // Source "0" shows the phone icon and "1" the computer icon; any other value leaves
            // the icon as it was.
            if ("0".equals(chat.getSource())) {
                holder.ivComputerPhone.setImageResource(R.drawable.taskcop_iphone);
            }
            else if ("1".equals(chat.getSource())) {
                holder.ivComputerPhone.setImageResource(R.drawable.taskcop_mac);
            }
        }
        // Both areas get a freshly made label on every bind, so clearing them first keeps labels
        // from stacking up.
        holder.lloutrecall.removeAllViews();
        holder.lloutreply.removeAllViews();
        // Type "0" shows the notes with the launcher icon and hides the photo grid, reply and
        // recall.
        if ("0".equals(chat.getType())) {
            holder.tvtask.setText(empname);
            holder.llCivMain.setVisibility(View.VISIBLE);
            holder.gridview_photoshow.setVisibility(View.GONE);
            holder.tvTextTaskdesc.setText(chat.getNotes());
            holder.ivIssue.setVisibility(View.VISIBLE);
            holder.tvLeftName.setVisibility(View.GONE);
            holder.ivIssue.setImageResource(R.drawable.icon_launcher);
            holder.lloutrecall.setVisibility(View.GONE);
            holder.lloutreply.setVisibility(View.GONE);
        }
        else if ("1".equals(chat.getType())) {
            holder.lloutreply.setVisibility(View.VISIBLE);
            TextView replyText = new TextView(context);
            replyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            replyText.setTextColor(context.getResources().getColor(R.color.q_blue));
            replyText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            replyText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.journal_huifu));
            holder.lloutreply.addView(replyText);
            if (TextUtils.isEmpty(chat.getContent())) {
                holder.llCivMain.setVisibility(View.GONE);
            }
            else {
                holder.llCivMain.setVisibility(View.VISIBLE);
                holder.tvTextTaskdesc.setText(chat.getContent());
            }
            holder.tvtask.setText(empname);
            if (TextUtils.isEmpty(photopath)) {
                // Without a photo the avatar is a q_blue fill with the abbreviated name over it.
                holder.ivIssue.setImageResource(R.color.q_blue);
                holder.tvLeftName.setVisibility(View.VISIBLE);
                holder.tvLeftName.setText(TextAbbreviator.getInstance().getAbbreviation(empname));
            }
            else {
                holder.tvLeftName.setVisibility(View.GONE);
                Glide.with(context)
                        .load(photoBaseUrl + "/" + photopath)
                        .apply(options)
                        .into(holder.ivIssue);
            }
            holder.gridview_photoshow.setVisibility(View.VISIBLE);
            List<TaskManagerAttachModel> attachlist = chat.getAttachlist();
            // The grid is shown even when there are no attachments; setData is only called when
            // the list is non-empty.
            if (attachlist != null && attachlist.size() > 0) {
                holder.gridview_photoshow.setData(attachlist);
            }
            // Recall is offered only on the user's own entries that the server marks with
            // showcancel "1".
            if (currentEmpId.equals(chat.getEmpid())) {
                if ("1".equals(chat.getShowcancel())) {
                    holder.lloutrecall.setVisibility(View.VISIBLE);
                    TextView recallText = new TextView(context);
                    recallText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                    recallText.setTextColor(context.getResources().getColor(R.color.q_blue));
                    recallText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    recallText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.recall));
                    holder.lloutrecall.addView(recallText);
                }
                else {
                    holder.lloutrecall.setVisibility(View.GONE);
                }
            }
            else {
                holder.lloutrecall.setVisibility(View.GONE);
            }
        }
        List<?> levellist = chat.getDetaillist();
        // Nested replies are bound only while the entry is unfolded; with no replies both the
        // toggle area and the nested list are hidden.
        if (levellist != null && levellist.size() > 0) {
            holder.lloutunfollist.setVisibility(View.VISIBLE);
            if (chat.isUnfold()) {
                holder.lvunfolblview.setVisibility(View.VISIBLE);
                chat.getAdapter().setReplyData(holder, presenter, chat.getTrendsid());
            }
            else {
                holder.lvunfolblview.setVisibility(View.GONE);
            }
        }
        else {
            holder.lloutunfollist.setVisibility(View.GONE);
            holder.lvunfolblview.setVisibility(View.GONE);
        }
        if (chat.isUnfold()) {
            holder.tvunfol.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.pullback));
        }
        else {
            if (levellist != null && levellist.size() > 0) {
                // Folded label shows the reply count, for example three replies give the areply
                // text followed by "(3)".
                holder.tvunfol.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.areply) + "(" + levellist.size() + ")");
            }
            else {
                holder.tvunfol.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.areply));
            }
        }
        // Fold state is switched on ACTION_UP only, and it is stored in the model so the next bind
        // shows the same state. Returning true consumes every touch on this view.
        holder.tvunfol.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        upY = event.getY();
                        if (chat.isUnfold()) {
                            List<?> levellist = chat.getDetaillist();
                            if (levellist != null && levellist.size() > 0) {
                                holder.tvunfol.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.areply) + "(" + levellist.size() + ")");
                            }
                            else {
                                holder.tvunfol.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.areply));
                            }
                            chat.setUnfold(false);
                            holder.lvunfolblview.setVisibility(View.GONE);
                        }
                        else {
                            holder.tvunfol.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.pullback));
                            chat.setUnfold(true);
                            holder.lvunfolblview.setVisibility(View.VISIBLE);
                            // Replies are bound again each time the entry is unfolded.
                            chat.getAdapter().setReplyData(holder, presenter, chat.getTrendsid());
                        }
                        break;
                    }
                }
                return true;
            }
        });
        holder.lloutreply.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        upY = event.getY();
                        Intent intent = new Intent();
                        intent.setAction("TaskManagerChatsAdapter");
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", holder.index);
                        // Passes the divider's top plus the reply area's measured height, with the
                        // row position, author and trend id, to whoever handles the
                        // "TaskManagerChatsAdapter" broadcast.
                        bundle.putInt("height",holder.divideLineTop.getTop() + holder.lloutreply.getMeasuredHeight());
                        bundle.putString("replyer", chat.getEmpid());
                        bundle.putString("parentid", chat.getTrendsid());
                        intent.putExtras(bundle);
                        context.sendBroadcast(intent);
                        break;
                    }
                }
                return true;
            }
        });
        holder.lloutrecall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        downY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        upY = event.getY();
                        DialogHelper.getInstance().showOkCancelDialog(context, R.string.suretorecall, R.string.Message,
                                0, 0, null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the trend id and position captured when this row
                                        // was bound.
                                        presenter.deleteTrend(chat.getTrendsid(), "", position, 0, "");
                                    }
                                }, false);
                        break;
                    }
                }
                return true;
            }
        });

        // convertView is never reused; each entry always returns the view it owns.
        return chat.getView();
    }
}
