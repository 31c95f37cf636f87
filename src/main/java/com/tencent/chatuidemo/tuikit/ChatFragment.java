/*
 * Hosts one chat conversation screen built on the TUIKit ChatLayout. onCreateView registers a
 * broadcast receiver, reads the ChatInfo argument and, when it is present, inflates the layout and
 * calls initView, which wires the title bar, message taps, the custom input panel and the static
 * recall/forward listener. Mentions are made by inserting "[name]" into the input box and
 * registering the name in FaceManager's static lists and bitmap cache, so handlerEmojiText can
 * draw it as an image. Forwarding keeps the chosen message in messageInfo and opens a contact
 * picker; the receiver later sends a copy and posts it to a service through TencentChatTool along
 * with empid.
 */
package com.tencent.chatuidemo.tuikit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ImageActivity;
import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.taskmanager.EmplyModel;
import com.dorrafen.psa.activity.telephone.TelephoneListActivity;
import com.dorrafen.psa.scan.ScanWebView;
import com.dorrafen.psa.tool.FileTypeChecker;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.ImageTool;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.ui.ChatForwardContactActivity;
import com.tencent.chatuidemo.ui.EaseBaiduMapActivity;
import com.tencent.chatuidemo.ui.GroupMemberCustomActivity;
import com.tencent.chatuidemo.ui.GroupProfileActivity;
import com.tencent.chatuidemo.ui.PictureCycleDispalyCache;
import com.tencent.chatuidemo.ui.PictureCycleDisplayActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.InputContentListener;
import com.tencent.qcloud.tim.uikit.utils.PushMessageListener;
import com.tencent.qcloud.tim.uikit.view.MessageLayoutRecallListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements InputContentListener, PushMessageListener {

    private View mBaseView;
    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;
    private String empid;
    private String lastNameStr;
    private String nameStr;
    /**
     * Set by the MessageLayout recall/forward callback and read by the receiver when
     * FORWORD_MESSGAE_BROADCAST arrives, so that callback must have run first.
     */
    private MessageInfo messageInfo;
    protected List<EmplyModel> empList = new ArrayList<>();
    /**
     * Request code for the group member picker; onActivityResult only delegates to super, and the
     * picked member comes back through GroupMemberCustomActivity.callBack.
     */
    private final int CUSTOM_SIGN = 100;

    /**
     * Holds the last accepted getContent time, truncated to int milliseconds; calls within 1000 ms
     * of it are ignored.
     */
    public int no_click = 0;//记录重复点击时

    //获取输入框中名字的bitmap
    private Bitmap getNameBitmap(String name) {
        // String concatenation turns a null name into the text "null" instead of throwing.
        String str = "" + name;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_15));
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(str), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(str, bounds.left, bounds.height() - bounds.bottom, paint);
        return bitmap;
    }

    /**
     * Needs mBaseView already inflated and mChatInfo already set; onCreateView calls it only after
     * both.
     */
    private void initView() {
        //从布局文件中获取聊天面板组件
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        // 单聊组件的默认UI和交互初始化
        mChatLayout.initDefault();
        // 传入聊天参数
        mChatLayout.setChatInfo(mChatInfo);
        // 获取标题栏对象
        mTitleBar = mChatLayout.getTitleBar();
        // 标题栏返回按钮响应，本例以退出聊天界面为例
        mTitleBar.setLeftIcon(R.drawable.return_arrow_nor_new);

        // For one-to-one chats the peer id is looked up in the phone directory; with no match, the
        // title keeps whatever ChatLayout set. The right icon then means "clear history".
        if(mChatInfo.getType() == TIMConversationType.C2C){
            SortModel sortModel = TelePhoneUtils.getIntance().getSortModel(mChatInfo.getId());
            if(sortModel != null){
                mChatInfo.setChatName(sortModel.getEmpname());
                mTitleBar.setTitle(sortModel.getEmpname(), ITitleBarLayout.POSITION.MIDDLE);
            }
            mTitleBar.getRightIcon().setImageResource(R.drawable.ease_mm_title_remove);
        }else{
            //设置群名
            if(mChatInfo.isTuiSong()){
                GroupInfoProvider groupInfoProvider = new GroupInfoProvider();
                groupInfoProvider.loadGroupInfo(mChatInfo.getId(), new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        GroupInfo info = (GroupInfo) data;
                        mChatInfo.setChatName(info.getChatName());
                        mTitleBar.setTitle(info.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });
            }
            mTitleBar.getRightIcon().setImageResource(R.drawable.ease_to_group_details_normal);
        }

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFinish();
            }
        });
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChatInfo.getType() == TIMConversationType.C2C){
                    // Only after the user confirms does the code clear the visible list and delete
                    // the local conversation; a group chat instead opens its profile by group_id.
                    DialogHelper.getInstance().showOkCancelDialog(getActivity(), R.string.IM_ConfirmDeleteRecord, R.string.Message, 0, 0, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MessageListAdapter adapter = (MessageListAdapter) mChatLayout.getMessageLayout().getAdapter();
                                    // Clearing the adapter list and notifying it empties the
                                    // screen at once, without waiting for the conversation
                                    // deletion.
                                    adapter.getDataSource().clear();
                                    adapter.notifyDataSetChanged();
                                    ConversationManagerKit.getInstance().deleteConversation(mChatInfo.getId(), false);
                                }
                            }, false);
                }else{
                    Intent intent = new Intent(getActivity(), GroupProfileActivity.class);
                    intent.putExtra("group_id", mChatInfo.getId());
                    startActivity(intent);
                }
            }
        });

        // Lets ChatLayout hand messages to PushMessage, which mirrors them to the service.
        mChatLayout.setPushMessage(this);

        // Must run after mChatInfo is set, because empid feeds PushMessage and the forward
        // broadcast handler.
        getEmpid();

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageClick(View view, int position, MessageInfo info) {
                // Taps are dispatched only by the first element, so a message with several
                // elements is treated by its element 0.
                TIMElem elem = info.getTIMMessage().getElement(0);
                if(elem.getType() == TIMElemType.Custom){
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    try {
                        // The custom payload is decoded as UTF-8 JSON. A missing TYPE throws a
                        // JSONException, which is caught. URL is read with optString, which gives
                        // an empty string when absent, so the web page is skipped.
                        String str = new String(customElem.getData(), "UTF-8");
                        JSONObject jsonObject = new JSONObject(str);
                        String type = jsonObject.getString("TYPE");
                        if("QRCODE".equals(type)){
                            String qrcodeUrl = jsonObject.optString("URL");

                            if(!TextUtils.isEmpty(qrcodeUrl)){
                                Intent intent = new Intent(getActivity(), ScanWebView.class);
                                intent.putExtra("website", qrcodeUrl);
                                getActivity().startActivity(intent);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (elem.getType() == TIMElemType.Image) {
                    // 预览图片

                    MessageListAdapter adapter= (MessageListAdapter) mChatLayout.getMessageLayout().getAdapter();
                    // Caches the whole message list so the viewer can page through the chat's
                    // images. Each image entry of Original type then launches the viewer with its
                    // uuid and the message timestamp.
                    PictureCycleDispalyCache.getInstance().cacheImageMessageList(adapter.getDataSource());

                    TIMImageElem imageElem = (TIMImageElem) elem;
                    for (TIMImage timImage : imageElem.getImageList()) {
                        // 找到原图并打开图片浏览
                        if (timImage.getType() == TIMImageType.Original) {
                                Intent intent = new Intent(getActivity(), PictureCycleDisplayActivity.class);
                                intent.putExtra("lagerId", timImage.getUuid());
                                intent.putExtra("time", info.getTIMMessage().timestamp());
                                getActivity().startActivity(intent);
                            }
                    }
                }else if(elem.getType() == TIMElemType.Location){
                    TIMLocationElem timLocationElem = (TIMLocationElem) elem;
                    String desc = timLocationElem.getDesc();
                    double latitude = timLocationElem.getLatitude();
                    double longitude = timLocationElem.getLongitude();
                    // Locations without a description are ignored, so no map opens.
                    if(TextUtils.isEmpty(desc)){
                        return ;
                    }
                    Intent intent = new Intent(getActivity(), EaseBaiduMapActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("address", desc);
                    getActivity().startActivity(intent);
                }else if(elem.getType() == TIMElemType.File){
                    TIMFileElem timFileElem = (TIMFileElem) elem;
                    // Passes the message's local data path; judgeFile picks an image view or an
                    // external viewer.
                    judgeFile(timFileElem, info.getDataPath());
                }
            }

            @Override
            public void onMessageLongClick(View view, final int position, MessageInfo messageInfos) {
                // The menu receives position minus one; for example, a click reported at position
                // 5 shows the menu for index 4.
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfos, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if(messageInfo != null ){
                    if(messageInfo.getTIMMessage() != null){
                        // The sender id is resolved through the phone directory; senders not in it
                        // open nothing.
                        SortModel sortModel = TelePhoneUtils.getIntance().getSortModel(messageInfo.getTIMMessage().getSender());
                        if(sortModel != null){
                            Intent intent = new Intent(getActivity(), TelephoneListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SortModel", sortModel);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {
                // Long-pressing an avatar inserts a mention at the cursor. An empty directory name
                // aborts before any shared FaceManager list changes. For the name "Li", the box
                // gets "[Li]", the send list gets " @Li ", and a bitmap of " @Li " is cached under
                // "[Li]". handlerEmojiText then redraws the box, so the placeholder shows as that
                // image.
                String employeeName = TelePhoneUtils.getIntance().getPersonName(info.getFromUser());
                if(TextUtils.isEmpty(employeeName))return;

                int emojiIndex = mChatLayout.getInputLayout().mTextInput.getSelectionStart();// 得到光标所在的位置
                Editable editable = mChatLayout.getInputLayout().mTextInput.getText();

                FaceManager.nameList.add("[" + employeeName + "]");

                FaceManager.nameSendList.add(" @" + employeeName + " ");
                FaceManager.nameNList.add(employeeName);
                editable.insert(emojiIndex, "[" + employeeName + "]");

                Bitmap bitmap = getNameBitmap(" @" + employeeName + " ");
                String faceStr = "[" + employeeName + "]";
                FaceManager.nameCache.put(faceStr, bitmap);
                //重新设置edit的内容
                FaceManager.handlerEmojiText(mChatLayout.getInputLayout().mTextInput, mChatLayout.getInputLayout().mTextInput.getText().toString());
            }
        });
        // Replaces the "more" input panel with CustomInputFragment, bound to this chat and to the
        // same adapter the message list uses.
        mChatLayout.getInputLayout().replaceMoreInput(new CustomInputFragment(mChatInfo, (MessageListAdapter) mChatLayout.getMessageLayout().getAdapter()));
        // 监听聊天面板的各种事件
        mChatLayout.getInputLayout().setInputContentListener(this);

        // A static field, so only the most recently created fragment receives the callback;
        // onDestroy resets it to null. The callback keeps the message for the receiver and opens
        // the forward contact picker.
        MessageLayout.listener =  new MessageLayoutRecallListener() {
            @Override
            public void callBack(int position, MessageInfo msg) {
                messageInfo = msg;
                Intent intent = new Intent(getActivity(), ChatForwardContactActivity.class);
                intent.putExtra("forward_msg_id", "forward_msg_id");
                intent.putExtra("beFrom", "TUIKIT_LABEL_SEND");
                startActivity(intent);
            }
        };
    }

    /**
     * The extension is whatever follows the last dot: "report.final.PDF" gives "PDF", and a name
     * with no dot gives the whole name, because lastIndexOf returns -1. Image types are decoded
     * from the path and passed to ImageActivity as bytes in an intent extra. Other types open
     * through FileMessageUtils with the MIME type mapped by DateUtil.
     */
    private void judgeFile(final TIMFileElem timFileElem, final String path){
        final String fileName = timFileElem.getFileName();
        final String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
        String type = DateUtil.getMimeType(fileType);
        if(FileTypeChecker.isImage(fileType)){
            ImageTool.getInstance();
            byte[] bytes = ImageTool.bitmapToBytes(ImageTool.decodeSampledFile(path));
            Intent intent = new Intent(getActivity(), ImageActivity.class);
            intent.putExtra("image", bytes);
            getActivity().startActivity(intent);
        }else{
            FileMessageUtils.openFile(path, type, getActivity());
        }
    }

    /**
     * Drops one trailing ASCII or fullwidth "@" from the input text, then covers each
     * space-separated name in str with an image span. Only the first occurrence of each name is
     * covered, because indexOf is used, and names missing from the text are skipped. For text "hi
     * Li@" and str "Li", the result is "hi Li" with "Li" drawn as a bitmap.
     */
    private void setAtImageSpan(String str){
        String string = String.valueOf(mChatLayout.getInputLayout().mTextInput.getText());
        if(string.endsWith("@") ||string.endsWith("＠")){
            string = string.substring(0, string.length() - 1);
        }
        final SpannableString spannableString = new SpannableString(string);

        if(str != null){
            String[] strs = str.split(" ");
            if(strs != null && strs.length > 0){
                for(int i = 0; i < strs.length; i++){
                    String name = strs[i];
                    if(name == null || name.trim().length() <= 0) continue;

                    final Bitmap bmp = getNameBitmap(name);
                    if(string.indexOf(name) < 0 || (string.indexOf(name) + name.length()) > string.length()) continue;

                    spannableString.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
                        @Override
                        public Drawable getDrawable() {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                            drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                            return drawable;
                        }
                    }, string.indexOf(name), (string.indexOf(name) + name.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        //重新设置edit的内容
        mChatLayout.getInputLayout().mTextInput.setTextKeepState(spannableString);
        // Runs after setTextKeepState, so emoji and mention images are applied again over the
        // replaced text.
        FaceManager.handlerEmojiText(mChatLayout.getInputLayout().mTextInput, mChatLayout.getInputLayout().mTextInput.getText().toString());
    }

    /**
     * One-to-one messages are posted with the peer's empid; group messages are posted with an
     * empty string.
     */
    @Override
    public void PushMessage(MessageInfo messageInfo) {
        if(mChatInfo.getType() == TIMConversationType.C2C){
            TencentChatTool.getInstance().sendPosttoService(messageInfo.getTIMMessage(), mChatInfo.getId(), TIMConversationType.C2C, empid);
        }else{
            TencentChatTool.getInstance().sendPosttoService(messageInfo.getTIMMessage(), mChatInfo.getId(), TIMConversationType.Group,"");
        }
    }

    /**
     * Debounce: a call at time t is accepted, one at t+400 ms returns early, and one at t+1200 ms
     * is accepted and becomes the new reference. Only group chats act on the call, by opening the
     * member picker.
     */
    @Override
    public void getContent(String str, boolean isSend) {
        int foot_click = (int)System.currentTimeMillis();
        if (Math.abs(foot_click - no_click) > 1000) {
            no_click = foot_click;
        }else{
            return;
        }

        if(mChatInfo.getType() == TIMConversationType.Group){
            // A non-null static instance means a picker is already open, so no second one is
            // started and the callback is not replaced.
            if(GroupMemberCustomActivity.instance == null){
                Intent intent = new Intent(getActivity(), GroupMemberCustomActivity.class);
                intent.putExtra("id", mChatInfo.getId());
                getActivity().startActivityForResult(intent, CUSTOM_SIGN);

                // The callback is static and is set right after the picker starts. It resolves the
                // chosen employee id to a directory name and returns early if the name is empty.
                GroupMemberCustomActivity.callBack = new GroupMemberCustomCallBack() {
                    @Override
                    public void onSuccess(Object employeeId, Object employeeName) {
                        String employeeName1 = TelePhoneUtils.getIntance().getPersonName(employeeId.toString());
                        if(TextUtils.isEmpty(employeeName1))return;

                        int emojiIndex = mChatLayout.getInputLayout().mTextInput.getSelectionStart();// 得到光标所在的位置
                        Editable editable = mChatLayout.getInputLayout().mTextInput.getText();

                        // Deletes the one character just before the cursor and moves the insertion
                        // point back, so "[name]" takes its place; at cursor 0 nothing is deleted.
                        if (emojiIndex > 0) {
                            editable.delete(emojiIndex - 1,emojiIndex);
                            emojiIndex--;
                        }

                        FaceManager.nameList.add("[" + employeeName1 + "]");

                        FaceManager.nameSendList.add(" @" + employeeName1 + " ");
                        FaceManager.nameNList.add(employeeName1);
                        editable.insert(emojiIndex, "[" + employeeName1 + "]");

                        // The cached bitmap has no leading space, unlike the long-press path, but
                        // the send list still gets " @name ".
                        Bitmap bitmap = getNameBitmap("@" + employeeName1 + " ");
                        String faceStr = "[" + employeeName1 + "]";
                        FaceManager.nameCache.put(faceStr, bitmap);
                        //重新设置edit的内容
                        FaceManager.handlerEmojiText(mChatLayout.getInputLayout().mTextInput, mChatLayout.getInputLayout().mTextInput.getText().toString());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                };
            }
        }
    }

    /**
     * Fills empid from the directory entry for the chat id, and uses an empty string rather than
     * null when there is no entry.
     */
    public void getEmpid(){
        SortModel sortModel = TelePhoneUtils.getIntance().getSortModel(mChatInfo.getId());
        if(sortModel != null){
            empid = sortModel.getEmployee();
        }else{
            empid = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The receiver is registered on every call, before the arguments are checked, and onDestroy
     * unregisters it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //////////监听-转发消息-广播/////////
        IntentFilter filter = new IntentFilter();
        filter.addAction("FORWORD_MESSGAE_BROADCAST");
        filter.addAction("chatactivitydeletesuccess_group");
        // From Android 13, runtime registration takes an export flag; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        Bundle bundle = getArguments();
        // 从bundle中获取聊天参数
        mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        // The receiver is already registered at this point even when the method returns null, and
        // onDestroy only uses mChatLayout when initView has set it.
        if (mChatInfo == null) {
            return null;
        }

        mBaseView = inflater.inflate(R.layout.chat_fragment, container, false);
        initView();
        return mBaseView;
    }

    /**
     * Exits the chat only if initView ran, clears the static forward listener so it does not
     * outlive this fragment, then unregisters the receiver that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
        MessageLayout.listener = null;
        getActivity().unregisterReceiver(receiver);
    }

    //转发消息广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles two actions. The forward action sends a copy of messageInfo to the conversation
        // named by the "identify" extra, with the type extra choosing between the CHATFORWARD_C2C
        // and CHATFORWARD_GROUP constants. The delete action empties the visible list.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            if("FORWORD_MESSGAE_BROADCAST".equals(intent.getAction())){
                String identify = intent.getStringExtra("forward_msg_id");
                identify = intent.getStringExtra("identify");
                String type = intent.getStringExtra("type");
                TIMConversation timConversation = null;
                if(TencentChatTool.CHATFORWARD_C2C.equals(type)){
                    timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify);
                }else if(TencentChatTool.CHATFORWARD_GROUP.equals(type)){
                    timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, identify);
                }
                // copyFrom builds a fresh message from the stored one, so the message shown in
                // this chat is not resent itself.
                final TIMMessage tmpMessage = new TIMMessage();
                tmpMessage.copyFrom(messageInfo.getTIMMessage());
                final String id = identify;
                timConversation.sendMessage(tmpMessage, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        // The sent copy is added to the visible list only when the target is the
                        // chat on screen; the adapter is then notified with its own change code
                        // and count.
                        if(mChatInfo.getId().equals(id)){
                            MessageListAdapter adapter = (MessageListAdapter) mChatLayout.getMessageLayout().getAdapter();
                            if(adapter != null){
                                adapter.addDataSource(MessageInfoUtil.TIMMessage2MessageInfo(timMessage, false));
                                adapter.notifyDataSourceChanged(3, 1);
                            }
                        }
                        // The service post compares the type extra with the literals "c2c" and
                        // "group" rather than the forward constants.
                        if("c2c".equals(type)){
                            TencentChatTool.getInstance().sendPosttoService(timMessage, id, TIMConversationType.C2C, empid);
                        }else if("group".equals(type)){
                            TencentChatTool.getInstance().sendPosttoService(timMessage, id, TIMConversationType.Group, "");
                        }
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
            }else if("chatactivitydeletesuccess_group".equals(intent.getAction())){
                // Clears the visible messages after a group deletion succeeds elsewhere.
                MessageListAdapter adapter = (MessageListAdapter) mChatLayout.getMessageLayout().getAdapter();
                adapter.getDataSource().clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * For chats opened from a push, MainActivity1 is started in a new, cleared task with NEWSJUMP
     * false; in every case the host activity then finishes.
     */
    public void setFinish(){
        if(mChatInfo.isTuiSong()){
            Intent intent = new Intent(getActivity(), MainActivity1.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("NEWSJUMP", false);
            getActivity().startActivity(intent);
        }
        getActivity().finish();
    }
}
