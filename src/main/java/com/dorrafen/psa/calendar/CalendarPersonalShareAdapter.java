/*
 * Drives a grid of people shared on a calendar entry, with one cell per contact followed by two
 * trailing cells. The add cell sits at index contacts.size() and the minus cell at contacts.size()
 * + 1. getView reuses a view holder, rewrites its position on each bind and stores it as the
 * container's tag, so this adapter's click, long-click and touch handlers can tell which cell
 * fired. The showDelete and editable flags, set in the constructor or through updateData, decide
 * badge visibility, footer icons and what a tap does. Actions leave as broadcasts through the
 * context, or as a start of the add-contact activity with the list handed over through
 * SelectionHolder.
 */
package com.dorrafen.psa.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择参与者的适配器
 */
public class CalendarPersonalShareAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener,View.OnTouchListener{




    /**
     * Caches the child views of one cell. position is rewritten on every bind because convert
     * views are recycled across positions.
     */
    class PersonalShareViewHolder {

        public int position;
        ImageView image;
        TextView title;
        ImageView deleteButton;
        RelativeLayout container;
        TextView employee;

        public PersonalShareViewHolder(ImageView image, TextView title, ImageView deleteButton, RelativeLayout container,TextView employee) {
            this.image = image;
            this.title = title;
            this.deleteButton = deleteButton;
            this.employee=employee;
            this.container=container;
        }
    }


    private Context context;

    private List<SortModel> contacts;

    /**
     * When true, contact cells show their delete badge, and tapping such a cell broadcasts a
     * delete request for it.
     */
    private boolean showDelete;

    /**
     * Switches the trailing cells between add and minus icons (false) and blank cells (true), and
     * changes what tapping them sends.
     */
    private boolean editable;

    public CalendarPersonalShareAdapter() {}

    public CalendarPersonalShareAdapter(Context context, List<SortModel> list, boolean showDelete, boolean editable) {
        // A null list becomes an empty one, so the size checks in binding and click handling need
        // no null guard.
        this.contacts = list != null ? list : new ArrayList<SortModel>();
        this.context = context;
        this.showDelete = showDelete;
        this.editable = editable;
        ImageCacheConfig config = new ImageCacheConfig(this.context);
        new ImageLoader(context, config.getMemoryCache(),
                config.getDiskCache());
    }


    @Override
    public int getCount() {
        // Two cells always follow the contacts, so three contacts give a count of five.
        if (contacts == null) {
            return 2;
        } else
            return contacts.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Footer positions are clamped to the last contact: with three contacts, positions 3 and 4
        // both return the item at index 2.
        return contacts.get( position >= contacts.size() ? contacts.size() -1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalShareViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendarpersonalshareadapter_item, null);
            ImageView image = (ImageView) convertView.findViewById(R.id.calendar_share_ItemImage);
            TextView title = (TextView) convertView.findViewById(R.id.calendar_share_ItemText);
            ImageView deleteButton = (ImageView) convertView.findViewById(R.id.calendar_share_delete);
            RelativeLayout container=(RelativeLayout) convertView.findViewById(R.id.zongbuju) ;
            TextView employee=(TextView) convertView.findViewById(R.id.tv_employee);
            holder = new PersonalShareViewHolder(image, title, deleteButton, container,employee);
            convertView.setTag(holder);
        } else {
            holder = (PersonalShareViewHolder) convertView.getTag();
        }

        // The holder rides on the container, so onClick, onLongClick and onTouch read this
        // position back from the view they receive.
        holder.position = position;
        holder.container.setTag(holder);
        holder.container.setOnClickListener(this);
        holder.container.setOnLongClickListener(this);
        holder.container.setOnTouchListener(this);
        // Reset to visible because bindEmptyFooter hides the image, and a recycled view would
        // otherwise stay hidden when reused for a contact.
        holder.image.setVisibility(View.VISIBLE);

        if(position < contacts.size()){
            bindContact(holder, position);
        }else{
            bindFooterView(holder, position);
        }
        return convertView;
    }



    /**
     * Replaces the list and both flags together, then redraws. A null list again becomes an empty
     * one.
     */
    public void updateData(List<SortModel> sharedList, boolean showDelete, boolean editable){
        this.contacts = sharedList != null ? sharedList : new ArrayList<SortModel>();
        this.showDelete = showDelete;
        this.editable = editable;
        this.notifyDataSetChanged();
    }


    private void bindContact(PersonalShareViewHolder holder, int position) {

        if(!showDelete)
            holder.deleteButton.setVisibility(View.INVISIBLE);
        else
            holder.deleteButton.setVisibility(View.VISIBLE);

        // Avatar, name and employee text are all filled by TelePhoneUtils from the contact's
        // employee value.
        TelePhoneUtils.getIntance().showHeader(contacts.get(position).getEmployee(),holder.image,holder.title,holder.employee);
    }

    private void bindFooterView(PersonalShareViewHolder holder, int position) {

        // Footer cells never show the delete badge, whatever showDelete says.
        holder.deleteButton.setVisibility(View.INVISIBLE);

        if (contacts.size() == 0) {

            bindEmptyFooter(holder, position);

        } else {
            bindFooter(holder, position);
        }

    }

    private void bindEmptyFooter(PersonalShareViewHolder holder, int position) {

        holder.title.setText("");

        // With no contacts, position 0 shows the add icon and position 1 keeps only an invisible
        // image.
        if (position == contacts.size()) {   //添加人的按钮背景
            holder.image.setImageResource(R.drawable.addgroupj);
        } else if (position > contacts.size()) {   //删除人的按钮背景
            holder.image.setVisibility(View.INVISIBLE);
        }
    }

    private void bindFooter(PersonalShareViewHolder holder, int position) {

        // Non-editable mode shows the add icon at contacts.size() and the minus icon at
        // contacts.size() + 1. Editable mode blanks both cells.
        if (!editable) {
            if(position == contacts.size()) {
                //添加人的按钮
                holder.title.setText("");
                holder.image.setImageResource(R.drawable.addgroupj);

            }else if(position == contacts.size() + 1){
                //删除人的按钮
                holder.title.setText("");
                holder.image.setImageResource(R.drawable.addgroupjianhao);
            }
        } else {
            if (position == contacts.size()) {
                clearFooter(holder);
            } else if (position == contacts.size() + 1) {
                clearFooter(holder);
            }

        }
    }


    /**
     * Blanks a footer cell: no badge, an empty title and the touming drawable in place of the
     * icon.
     */
    private void clearFooter(PersonalShareViewHolder holder) {
        holder.deleteButton.setVisibility(View.INVISIBLE);
        holder.title.setText("");
        holder.image.setImageResource(R.drawable.touming);
    }


    @Override
    public void onClick(View v) {
        // Only the container view is wired to this listener, and its tag holds the holder set in
        // getView.
        switch (v.getId()){
            case R.id.zongbuju:
                PersonalShareViewHolder holder = (PersonalShareViewHolder) v.getTag();
                // A contact tap acts only when the delete badge is visible, that is when
                // showDelete was true at bind time.
                if(holder.position < contacts.size()){
                    if(holder.deleteButton.getVisibility() == View.VISIBLE){
                        broadcastDeleteItem(holder);
                    }
                }else if(holder.position == contacts.size()){   //加人按钮
                    if(!editable){
                        openAddContact();
                    }else{
                        broadcastShowJiaJian();
                    }
                }else if(holder.position > contacts.size()){		//减人按钮
                    if(!editable){
                        broadcastShowAllMinus();
                    }else{
                        broadcastShowJiaJian();
                    }

                }
                break;
        }
    }



    @Override
    public boolean onLongClick(View v) {
        PersonalShareViewHolder holder = (PersonalShareViewHolder) v.getTag();
        if(holder.position < contacts.size()){
            broadcastShowAllMinus();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // In non-editable mode only, the add and minus icons switch to their pressed drawables
        // while the finger moves and switch back on release. Other actions leave the icon as it
        // is.
        switch (v.getId()) {
            case R.id.zongbuju:
                PersonalShareViewHolder holder = (PersonalShareViewHolder) v.getTag();

                if (holder.position == contacts.size()) {   //加人按钮
                    if (!editable) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            holder.image.setImageResource(R.drawable.addgroupj);
                        }


                        if ( event.getAction() == MotionEvent.ACTION_MOVE) {
                            holder.image.setImageResource(R.drawable.addgroupjbackgroud);
                        }

                    }

                } else if ( holder.position > contacts.size() ) {		//减人按钮
                    if ( !editable ) {
                        if ( event.getAction() == MotionEvent.ACTION_UP ) {
                            holder.image.setImageResource( R.drawable.addgroupjianhao );
                        }


                        if ( event.getAction() == MotionEvent.ACTION_MOVE ) {
                            holder.image.setImageResource( R.drawable.addgroupjianhaobackgroud );
                        }

                    }
                }
                break;
        }




        // Returning false lets the container's own touch handling run, so taps still reach onClick
        // and onLongClick.
        return false;
    }








    /**
     * Sends show_jia_jian with no extras. Both footer cells send it in editable mode.
     */
    private void broadcastShowJiaJian(){
        Intent intent = new Intent();
        intent.setAction("show_jia_jian");
        context.sendBroadcast(intent);
    }

    /**
     * Sends SHOW_ALL_MINUS through the context. It is reached from the minus cell and from a long
     * press on a contact.
     */
    private void broadcastShowAllMinus(){
        Intent intent = new Intent();
        intent.setAction("SHOW_ALL_MINUS");
        Bundle bundle = new Bundle();
        bundle.putBoolean("click_yes_no", true);
        context.sendBroadcast(intent);
    }

    /**
     * The current list is stored in the SelectionHolder singleton before the activity starts, and
     * the beFrom extra carries i_ca.
     */
    private void openAddContact(){
        Intent intent = new Intent(context,InviteesAddContactActivity.class);
        SelectionHolder.getInstance().setSelectedList(contacts);
        intent.putExtra("beFrom","i_ca");
        context.startActivity(intent);
    }

    /**
     * POSITION is an index into contacts, because this is only called for cells below
     * contacts.size().
     */
    private void broadcastDeleteItem(PersonalShareViewHolder holder){
        Intent intent = new Intent();
        intent.setAction("SHOW_ALL_DELETE");
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", holder.position);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }




}
