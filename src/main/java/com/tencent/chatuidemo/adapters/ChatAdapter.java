/*
 * Adapts a list of chat Message objects to list rows. getView inflates the layout only when no
 * recycled view is offered, and caches its subviews in a ViewHolder stored as the view's tag. Each
 * Message then fills that holder itself through showMessage. Taps on the sender's own avatar and
 * on the send-error icon are forwarded to the AvatarClickListener given through setListener. Group
 * conversations also get a long-press handler on the avatar.
 */
package com.tencent.chatuidemo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.Logger;
import com.tencent.chatuidemo.model.Message;
import com.tencent.chatuidemo.utils.AvatarClickListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {



    private int resourceId;
    private final String TAG = "ChatAdapter";
    /**
     * view and viewHolder are overwritten on every getView call, so they only ever refer to the
     * row built most recently and mean nothing outside getView.
     */
    private View view;
    private ViewHolder viewHolder;
    /**
     * May be null. Every click handler checks it at click time, so setting it later still takes
     * effect.
     */
    protected AvatarClickListener listener; // 接受点击事件

    public ChatAdapter( Context context, int textViewResourceId, List<Message> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflating with a null parent ignores the layout root's own layout parameters.
            view =  LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.tvLeftName = (TextView) view.findViewById(R.id.tvLeftName);
            viewHolder.tvRightName = (TextView) view.findViewById(R.id.tvRightName);

            // Storing the holder as the tag lets a recycled view skip the findViewById lookups
            // above.
            view.setTag(viewHolder);
        }
        if (position < getCount()) {
            final Message data = getItem(position);
            // A null item returns the row unchanged, so a recycled view keeps showing its previous
            // message.
            if (data == null){return view;}

            // The message fills the holder before the listeners are attached.
            data.showMessage(viewHolder, getContext());
            if (data.getMessage().isSelf()) {
                // The listener receives the login user id from TIMManager, not an id taken from
                // the message.
                viewHolder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.OnAvClickListener(TIMManager.getInstance().getLoginUser());
                        }
                        Logger.getLogger("bbbvvvcccccccxxxxxxx").info("111111111111");
                    }
                });
               
                if (data.getMessage().getConversation().getType() == TIMConversationType.Group)  {
                    // Returning true consumes the long press on the user's own avatar in group
                    // chats.
                    viewHolder.rightAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                }

                // A tap on the error icon hands the whole Message to the listener.
                viewHolder.error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            if (data != null){
                                listener.onMessageErrorListener(data);
                            }
                        }
                    }
                });
            }else //接收消息
            {
                viewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            if (data != null){
                                data.getMessage();
                            }
                        }
                    }
                });

                if (data.getMessage().getConversation().getType() == TIMConversationType.Group) {
                    viewHolder.leftAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null){
                                if (data != null){
                                    data.getMessage();
                                }
                            }
                            return true;
                        }
                    });
                }
            }

        }
        return view;
    }

    /**
     * Inner class whose public fields are set once per inflated row and read by
     * Message.showMessage.
     */
    public class ViewHolder {

        public RelativeLayout leftMessage, rightMessage;
        public RelativeLayout leftPanel, rightPanel;
        public TextView rightDesc;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public ImageView rightAvatar;
        public ImageView leftAvatar;
        public TextView tvLeftName;
        public TextView tvRightName;
    }

    public void setListener(AvatarClickListener listener){
        this.listener = listener;
    }
}
