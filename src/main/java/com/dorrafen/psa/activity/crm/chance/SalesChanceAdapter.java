/*
 * Lists sales-chance communications grouped by date, each item being a LinkedHashMap from a date
 * key to that date's communications. getView hands the work to CommunicationViewHelper, which
 * reads the group back through getItem, inflates one child row per communication and binds it. A
 * click on a child returns through onItemClick, which copies the communication into a seed bean
 * and opens CreateSalesCommunicationActivity with it.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SalesChanceAdapter extends BaseAdapter implements CommunicationViewHelper.ItemClickListener {

    private List<LinkedHashMap<String, List<SalesChanceCommunicationBean>>> groups;
    private CommunicationViewHelper helper;
    private List<LookupModel> actionLookups;
    private Context context;

    public SalesChanceAdapter(Context context) {
        this.context = context;
        helper = new CommunicationViewHelper(context);
        helper.setListener(this);
        // The SALESACTIONS lookup list is loaded once and passed to every bind.
        actionLookups = LookupCache.getInstance(context).getLookupList("SALESACTIONS");
    }

    public void setGroups(List<LinkedHashMap<String, List<SalesChanceCommunicationBean>>> groups) {
        this.groups = groups;
        // The list is held as given and a redraw is requested at once.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public LinkedHashMap<String, List<SalesChanceCommunicationBean>> getItem(int i) {
        return groups != null ? groups.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This call must come first: it records the group's date key, which bindChildViews reads
        // through getDateAt.
        List<SalesChanceCommunicationBean> group = helper.loadGroupData(position, this);
        // convertView is not reused; each call inflates a new group container, so the number of
        // child rows always matches the group's current size.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_comparent, parent, false);
        ViewGroup viewGroup = (ViewGroup) rootView;
        List<ChildViewHolder> childViews = helper.createChildViews(viewGroup, parent, group);
        helper.bindChildViews(position, group, childViews, actionLookups);
        return rootView;
    }

    @Override
    public void onItemClick(SalesChanceCommunicationBean bean, View container) {
        if (bean == null) {
            return;
        }
        SalesChanceSeedCommunicationBean seedBean = toSeedBean(bean);
        Intent intent = new Intent(context, CreateSalesCommunicationActivity.class);
        // custdesc is sent as its own extra because toSeedBean does not copy it into the seed
        // bean.
        intent.putExtra("isCreateNew", false);
        intent.putExtra("bean", seedBean);
        intent.putExtra("custdesc", bean.getCustdesc());
        context.startActivity(intent);
    }

    private SalesChanceSeedCommunicationBean toSeedBean(SalesChanceCommunicationBean bean) {
        // Invitees are reduced to their employee ids; getInvits must return a list, since its size
        // is read directly.
        List<SalesChanceCommunicationBean.Invitee> invits = bean.getInvits();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < invits.size(); i++) {
            ids.add(invits.get(i).getEmpid());
        }
        // Copies the fields below one by one; any field not listed stays unset in the seed bean.
        SalesChanceSeedCommunicationBean seedBean = new SalesChanceSeedCommunicationBean();
        seedBean.setContactname(bean.getContactname());
        seedBean.setTask(bean.getTask());
        seedBean.setAddress(bean.getAddress());
        seedBean.setNotes(bean.getNotes());
        seedBean.setStatus(bean.getStatus());
        seedBean.setInvitees(ids);
        seedBean.setIsremind(bean.getIsremind());
        seedBean.setDate(bean.getDate());
        seedBean.setBtime(bean.getBtime());
        seedBean.setEtime(bean.getEtime());
        seedBean.setRemdate(bean.getRemdate());
        seedBean.setRemtime(bean.getRemtime());
        seedBean.setComid(bean.getComid());
        seedBean.setAttach(bean.getAttach());
        return seedBean;
    }

    /**
     * Views of one child row; groupDateView and weekView are shared by all children of a group, as
     * createChildViews sets them up.
     */
    static class ChildViewHolder {
        TextView groupDateView;
        TextView weekView;
        TextView beginTimeView;
        TextView endTimeView;
        TextView nameView;
        TextView notesView;
        TextView descView;
        LinearLayout layoutAll;
        ImageView headImage;
    }
}
