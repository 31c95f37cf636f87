/*
 * An Android group-settings panel for an IM group chat. It loads a group through the presenter and
 * shows the group's name, member count, member grid, mute switch and a leave or dissolve button.
 * Loading runs from setGroupId or updataGroupId into presenter.loadGroupInfo. Its callback
 * rewrites each member's display name and avatar URL from the local contact lookup, then hands the
 * group to setGroupInfo, which fills the views and asks the IM SDK for the user's receive option.
 * onClick branches on the view id to handle rename, history clearing, dissolving through the
 * backend, quitting through the provider, and the mute toggle. These share groupId, mGroupInfo
 * (null until a load finishes) and silence.
 */
package com.tencent.chatuidemo.tuikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.tencent.chatuidemo.model.UpDataGroupCountModel;
import com.tencent.chatuidemo.model.UserInfo;
import com.tencent.chatuidemo.ui.EditActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoAdapter;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.IGroupMemberLayout;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A layout that is both the member-layout contract for the UIKit and the single click listener for
 * its own rows. Call setGroupId after construction so the handlers that read mGroupInfo have data.
 */
public class GroupInfoLayoutPSA extends LinearLayout implements IGroupMemberLayout, View.OnClickListener {
    private static final String TAG = GroupInfoLayoutPSA.class.getSimpleName();
    private LineControllerView mMemberView;
    private LineControllerView mGroupNameView;
    private LineControllerView mGroupClear;
    private ImageView mChatNotify;
    private Button mDissolveBtn;
    private TitleBarLayout mTitleBar;

    /**
     * Stays null until a load callback reaches setGroupInfo with a non-null group, so the handlers
     * that dereference it must either guard or be reachable only after loading.
     */
    private GroupInfo mGroupInfo;

    /**
     * Feeds the member GridView; setGroupInfo replaces its data with each loaded group, and
     * setRouter gives it the router for member actions.
     */
    private GroupInfoAdapter mMemberAdapter;
    /**
     * Set only through setRouter; the member-bar branch of onClick does nothing while it is null.
     */
    private IGroupMemberRouter mMemberPreviewListener;
    private GroupInfoPresenterPSA mPresenter;
    /**
     * Base address read once in init from multi-process preferences; the load callbacks prefix it
     * to each contact photo path to build avatar URLs.
     */
    private String norUrl=null;

    /**
     * "0" means the user receives and is notified, "1" means any other receive option. It is null
     * until the SDK self-info callback runs, and a toggle made then takes the else branch, so it
     * becomes "0" with the switch off.
     */
    private String silence;//勿扰模式接口数据
    /**
     * Path appended to the token-bearing base URL in getFindgroupsetup.
     */
    private String STR_URLFINDGROUPSETUP = "/app/comm/findgroupsetup";
    /**
     * Group the panel is bound to; setGroupId or updataGroupId sets it before loading, and the
     * self-info query, history clear and mute calls read it directly rather than mGroupInfo.
     */
    private String groupId;

    private TextView tv_chat_to_notifyres;
    /**
     * Reset to false when setGroupInfo starts and set to true right after it issues the async
     * self-info query, so it is already true before that query answers.
     */
    private boolean allowChanged=false;

    /**
     * Each constructor delegates to init, so every inflation path gets the same views, listeners
     * and presenter.
     */
    public GroupInfoLayoutPSA(Context context) {
        super(context);
        init();
    }

    public GroupInfoLayoutPSA(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupInfoLayoutPSA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Posts the current groupId to the find-group-setup endpoint with a token built by UrlBuilder.
     * Only a response whose code is "2" is walked, and any exception in handling, including a
     * failed JSONObject cast, is swallowed.
     */
    private void getFindgroupsetup() {//请求接口
        String url = UrlBuilder.getInstance().buildUrlWithToken(getContext(),STR_URLFINDGROUPSETUP,null);
        AsyncHttpController controller = AsyncHttpController.getInstance(getContext());
        RequestParams params = new RequestParams();
        params.put("groupid",groupId);

        controller.post(getContext(), url, params, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object o) {
                try {
                    // optString gives "" rather than throwing when code is missing, so a malformed
                    // reply simply falls through.
                    if ("2".equals(((JSONObject) o).optString("code"))) {
                        JSONArray arr = ((JSONObject) o).getJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject isnt = arr.getJSONObject(i);
                                isnt.optString("silence");
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });

    }

    /**
     * The layout must be inflated first, because every findViewById below looks up views inside
     * it; the presenter is created last, once the views it may touch exist.
     */
    private void init() {
        inflate(getContext(), R.layout.group_info_layoutpsa, this);
        norUrl = CookieTool.getValue(PSAApplication.getInstance(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        mTitleBar = (TitleBarLayout) findViewById(R.id.group_info_title_bar);
        // The right side of the title bar is hidden, so only the back arrow and the title are
        // active.
        mTitleBar.getRightGroup().setVisibility(View.GONE);

        mTitleBar.setLeftIcon(R.drawable.return_arrow_nor_new);
        // Back closes the hosting screen, which requires the context to be an Activity; any other
        // context makes the cast throw.
        mTitleBar.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });
        mMemberView = (LineControllerView) findViewById(R.id.group_member_bar);
        mMemberView.setResource(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.group_members));
        // The member row shows no navigation arrow and gets no click listener here.
        mMemberView.setCanNav(false);
        GridView memberGv = findViewById(R.id.group_members);
        mMemberAdapter = new GroupInfoAdapter();
        memberGv.setAdapter(mMemberAdapter);

        mGroupNameView = (LineControllerView) findViewById(R.id.group_name);
        mGroupNameView.setResource(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Change_the_group_name));

        mGroupClear = (LineControllerView) findViewById(R.id.group_clear);
        mGroupClear.setResource(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Empty_the_chat_record));
        // Clear-history is handled by the shared onClick, keyed on R.id.group_clear.
        mGroupClear.setOnClickListener(this);
        mGroupClear.setCanNav(false);

        mChatNotify = findViewById(R.id.chat_to_notify);
        tv_chat_to_notifyres= findViewById(R.id.tv_chat_to_notifyres);
        tv_chat_to_notifyres.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.mute_notifications));
        // The mute switch is an ImageView whose drawable, not a checked state, shows the current
        // setting; onClick flips it.
        mChatNotify.setOnClickListener(this);

        mDissolveBtn = (Button) findViewById(R.id.group_dissolve_button);
        mDissolveBtn.setOnClickListener(this);

        // The presenter keeps a reference to this layout, and loadGroupInfo, modifyGroupName,
        // setFinish and getProvider all go through it.
        mPresenter = new GroupInfoPresenterPSA(this);
    }

    /**
     * 群基础信息变更通知
     *
     * @param obj   群信息变更的具体内容
     * @param type  群信息变更的事件类型
     */
    public void onGroupInfoModified(Object obj, int type) {
        // Only event type 1 is handled, and its payload is taken as the new group name through
        // toString; every other type is ignored.
        if (type == 1) {
            mGroupNameView.setContent(obj.toString());
        }
    }

    /**
     * 设置 GroupInfoLayout 的数据源，请参考 {@link GroupInfo}
     *
     * @param info 数据源为 GroupInfo 类型的数据
     */
    private void setGroupInfo(GroupInfo info) {
        // A null group returns early and leaves every view and mGroupInfo as they were.
        allowChanged=false;
        if (info == null) {
            return;
        }
        mGroupInfo = info;

        // Asks the SDK for this user's membership in groupId, not info's id, so the two must
        // match. The switch is set asynchronously: ReceiveAndNotify gives silence "0" and the off
        // image, and any other option, such as ReceiveNotNotify, gives "1" and the on image. An
        // error leaves silence unchanged.
        TIMGroupManager.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMGroupSelfInfo info) {
                Log.i("tag","TIMGroupManager=="+info.getRecvOpt());
                // The options are compared through their toString names rather than as enum
                // values.
                if (TIMGroupReceiveMessageOpt.ReceiveAndNotify.toString().equals(info.getRecvOpt().toString())) {
                    silence="0";
                    mChatNotify.setImageResource(R.drawable.switchbutton_off);
                }else {
                    silence="1";
                    mChatNotify.setImageResource(R.drawable.switchbutton_on);
                }

            }
        });

        allowChanged=true;

        // The title and the name row both show the group name; the rename handler later updates
        // only the row.
        mTitleBar.setTitle(mGroupInfo.getGroupName(), ITitleBarLayout.POSITION.MIDDLE);
        mGroupNameView.setContent(mGroupInfo.getGroupName());
        // The capacity shown is a fixed 200, so a group with 12 members reads "12/200".
        mMemberView.setContent(mGroupInfo.getMemberCount()+"/200");
        mMemberAdapter.setDataSource(mGroupInfo);

        // The text set here is overwritten in both branches below with the localized owner or
        // non-owner label.
        mDissolveBtn.setText(R.string.dissolve);
        // Only the owner gets the rename listener and arrow, so for other members tapping the name
        // row does nothing.
        if (mGroupInfo.isOwner()) {
            mDissolveBtn.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.dismiss_group));
            mGroupNameView.setOnClickListener(this);
            mGroupNameView.setCanNav(true);
        } else {
            mDissolveBtn.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Exit_the_group_chat));
        }
    }

    /**
     * Binds the panel to a group and starts loading it.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        // Loading is asynchronous, so mGroupInfo stays null until it completes. The dissolve and
        // notify handlers guard against that, the clear handler uses groupId, and the rename
        // handler is only set once it has loaded.
        mPresenter.loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                GroupInfo info = (GroupInfo) data;
                // Each member is matched to a local contact by account. With no match, the account
                // is used as the name and the icon is left empty. With a match, the contact's
                // employee name is used, and the icon becomes norUrl, a slash, then the photo
                // path, so a base of "base" and a photo path of "p/a.png" give "base/p/a.png".
                if(info.getMemberDetails() != null && info.getMemberDetails().size() > 0) {
                    for(GroupMemberInfo groupMemberInfo : info.getMemberDetails()) {
                        SortModel sortModel = TelePhoneUtils.getIntance().getSortModel(groupMemberInfo.getAccount());
                        if (sortModel == null){
                            groupMemberInfo.setPsaname(groupMemberInfo.getAccount());
                            groupMemberInfo.setIconUrl("");
                        }else {
                            groupMemberInfo.setPsaname(sortModel.getEmpname());
                            if (TextUtils.isEmpty(sortModel.getPhotopath())){//头像为空
                                groupMemberInfo.setIconUrl("");
                            }else {
                                groupMemberInfo.setIconUrl(norUrl+"/"+sortModel.getPhotopath());
                            }
                        }
                    }
                }
                // Members are renamed before setGroupInfo, so the adapter receives the already
                // rewritten details.
                setGroupInfo(info);
            }

            // A failed load is ignored, so mGroupInfo stays as it was, which is null on the first
            // load.
            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * The same router serves the member-bar click and the adapter's member management.
     */
    public void setRouter(IGroupMemberRouter router) {
        mMemberPreviewListener = router;
        mMemberAdapter.setManagerCallBack(router);
    }

    /**
     * The group arrives only through setGroupId or updataGroupId, so this interface hook keeps
     * nothing.
     */
    @Override
    public void setDataSource(GroupInfo obj) {

    }

    @Override
    public void setParentLayout(Object parent) {

    }

    @Override
    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onClick(View v) {
        // Forwards whatever mGroupInfo holds, which is null before loading, to the router.
        if (v.getId() == R.id.group_member_bar) {
            if (mMemberPreviewListener != null) {
                mMemberPreviewListener.forwardListMember(mGroupInfo);
            }
        } else if (v.getId() == R.id.group_name) {
            // Opens the editor titled with the localized group-name label and prefilled with the
            // current name; the two integer arguments are passed to EditActivity as they are.
            EditActivity.navToEdit((Activity) getContext(), ResourceCache.getInstance(getContext()).getLocalizedString(R.string.group_mingpin), mGroupInfo.getGroupName(),
                    100, new EditActivity.EditInterface() {
                        @Override
                        public void onEdit(String content, TIMCallBack callBack) {
                            // The row is updated as soon as the presenter is asked to rename,
                            // without waiting for a result, and the supplied TIMCallBack is never
                            // invoked here.
                            mPresenter.modifyGroupName(content.toString());
                            mGroupNameView.setContent(content.toString());
                        }
                    },20);
        }
        else if (v.getId() == R.id.group_clear) {
            // After confirmation, deletes the local conversation for groupId and broadcasts the
            // group id under the extra "identify".
            DialogHelper.getInstance().showOkCancelDialog(getContext(), R.string.IM_ConfirmDeleteRecord,R.string.Message,0,0,null,new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationManagerKit.getInstance().deleteConversation(groupId, true);
                    Intent intent=new Intent();
                    intent.setAction("remove_group");
                    // This second setAction replaces the first, so the broadcast goes out with the
                    // action "chatactivitydeletesuccess_group" only.
                    intent.setAction("chatactivitydeletesuccess_group");
                    intent.putExtra("identify",groupId);
                    getContext().sendBroadcast(intent);
                }
            },false);
        } else if (v.getId() == R.id.group_dissolve_button) {
            // Returns quietly until a group has loaded, because both branches below read
            // mGroupInfo.
            if (mGroupInfo == null) {
                return;
            }
            // The owner's confirmation dissolves the group through the backend; non-owners quit
            // through the IM provider instead.
            if (mGroupInfo.isOwner()) {
                new TUIKitDialog(getContext())
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.IM_DissloveGroupMsg))
                        .setDialogWidth(0.75f)
                        .setPositiveButton(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The token and the base URL are read from multi-process
                                // preferences at the moment of confirmation, not at load time.
                                String sessionToken = CookieTool.getValue(getContext(), CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
                                String sessionUrl = CookieTool.getValue(getContext(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
                                RequestParams params = new RequestParams();
                                params.put("groupid", mGroupInfo.getId());
                                // With no stored base URL, no request is sent and the dialog
                                // simply closes.
                                if(!TextUtils.isEmpty(sessionUrl)) {
                                    try {
                                        // The token is URL-encoded into the query string. If
                                        // encoding throws, sessionUrl remains the bare base URL
                                        // and the post still goes there.
                                        sessionUrl = sessionUrl + "/app/comm/removegroup?token=" + URLEncoder.encode(sessionToken, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    AsyncHttpController controller = AsyncHttpController.getInstance(getContext());
                                    controller.post(getContext(), sessionUrl, params, 1, true, false, new HaiResponseHandler() {
                                        @Override
                                        public void onHaiSuccess(Object o) {
                                            try {
                                                // Only code "0" counts as success, which removes the
                                                // local conversation, broadcasts "remove_group" with
                                                // the group id and then finishes through the
                                                // presenter. Any other code, or a missing code, does
                                                // nothing beyond a printed stack trace.
                                                if ("0".equals(((JSONObject) o).getString("code"))) {
                                                    ConversationManagerKit.getInstance().deleteConversation(mGroupInfo.getId(), true);
                                                    Intent intent = new Intent();
                                                    intent.setAction("remove_group");
                                                    intent.putExtra("identify", mGroupInfo.getId());
                                                    getContext().sendBroadcast(intent);
                                                    mPresenter.setFinish();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onHaiSuccessOther(Object o) {

                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            } else {
                new TUIKitDialog(getContext())
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.IM_ExitGroupMsg))
                        .setDialogWidth(0.75f)
                        .setPositiveButton(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no provider, confirming does nothing.
                                GroupInfoProvider groupInfoProvider = mPresenter.getProvider();
                                if (groupInfoProvider != null) {
                                    groupInfoProvider.quitGroup(new IUIKitCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // After the SDK quit succeeds, the backend is told
                                            // that the current employee left. A single removal
                                            // entry is sent, holding this user's employee id and
                                            // an empty IM id.
                                            List<UpDataGroupCountModel> removelist=new ArrayList<>();
                                            UpDataGroupCountModel model=new UpDataGroupCountModel();
                                            model.setImid("");
                                            model.setEmpid(UserManager.getInstance().getEmployeeId());
                                            removelist.add(model);
                                            // updateGroupMembers reads mGroupInfo.getId(), which
                                            // is non-null here because the dissolve branch
                                            // returned early otherwise.
                                            updateGroupMembers(null,removelist,true);
                                            mPresenter.setFinish();
                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {
                                            // The screen finishes on failure as well, so the user
                                            // leaves either way and the error appears only in the
                                            // log.
                                            mPresenter.setFinish();
                                            TUIKitLog.e("quitGroup", errCode + ":" + errMsg);
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        } else if (v.getId() == R.id.chat_to_notify) {
            // Returns quietly until a group has loaded, because both branches pass the group's id,
            // name and notice to TencentChatTool.
            if (mGroupInfo == null) {
                return;
            }
            // silence "0" (notified) switches to muted: it sets "1", shows the on image, tells
            // TencentChatTool "1" and asks the SDK for ReceiveNotNotify. Any other value switches
            // back with "0", the off image and ReceiveAndNotify.
            if ("0".equals(silence)){
                silence="1";
                mChatNotify.setImageResource(R.drawable.switchbutton_on);
                TencentChatTool.getInstance().noDisturbing(mGroupInfo.getId(),mGroupInfo.getGroupName(),mGroupInfo.getNotice(),"1");
                // The SDK change targets groupId and the signed-in user's id; only its outcome is
                // logged, and it never reverts silence or the image.
                final TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId, UserInfo.getInstance().getId());
                param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {

                    @Override
                    public void onError(int code, String desc) {
                        Log.i("tag","TIMGroupManager==onError");
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("tag","TIMGroupManager==onSuccess  == "+param.getReceiveMessageOpt());
                    }
                });
            }else {
                silence="0";
                mChatNotify.setImageResource(R.drawable.switchbutton_off);
                TencentChatTool.getInstance().noDisturbing(mGroupInfo.getId(),mGroupInfo.getGroupName(),mGroupInfo.getNotice(),"0");
                final TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId, UserInfo.getInstance().getId());
                param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {

                    @Override
                    public void onError(int code, String desc) {
                        Log.i("tag","TIMGroupManager==onError");
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("tag","TIMGroupManager==onSuccess  == "+param.getReceiveMessageOpt());
                    }
                });
            }
            Log.i("tag","v.getId()==getId()");
        }
    }

    /**
     * Rebinds the panel to another group with the same load, rename and display steps as
     * setGroupId.
     */
    public void updataGroupId(String groupId){
        this.groupId = groupId;
        mPresenter.loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                GroupInfo info = (GroupInfo) data;
                if(info.getMemberDetails() != null && info.getMemberDetails().size() > 0) {
                    for(GroupMemberInfo groupMemberInfo : info.getMemberDetails()) {
                        SortModel sortModel = TelePhoneUtils.getIntance().getSortModel(groupMemberInfo.getAccount());
                        if (sortModel == null){
                            groupMemberInfo.setPsaname(groupMemberInfo.getAccount());
                            groupMemberInfo.setIconUrl("");
                        }else {
                            groupMemberInfo.setPsaname(sortModel.getEmpname());
                            // Same avatar rule as in setGroupId: an empty photo path gives an
                            // empty icon URL, and anything else is joined to norUrl with a slash.
                            if (TextUtils.isEmpty(sortModel.getPhotopath())){//头像为空
                                groupMemberInfo.setIconUrl("");
                            }else {
                                groupMemberInfo.setIconUrl(norUrl+"/"+sortModel.getPhotopath());
                            }
                        }
                    }
                }
                setGroupInfo(info);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }
    /**
     * Reports membership changes to the backend. The employee ids from memberlist are sent as a
     * JSON array string under "add", and those from exitlist under "remove"; a null list sends
     * "[]". flag is not read. For example, one exit entry with employee id E sends add "[]" and
     * remove "[\"E\"]". This requires mGroupInfo to be loaded for its id.
     */
    public void updateGroupMembers(final List<UpDataGroupCountModel> memberlist, List<UpDataGroupCountModel> exitlist, boolean flag){
        final String sessionUrl = CookieTool.getValue(getContext(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        final String token = CookieTool.getValue(getContext(), CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String PostUrl=sessionUrl;
        // With no stored base URL, nothing is posted at all.
        if(!TextUtils.isEmpty(sessionUrl)) {
            try {
                // If encoding the token throws, PostUrl keeps the bare base URL.
                PostUrl = sessionUrl + "/app/comm/updategroupmembers?token=" + URLEncoder.encode(token, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.put("groupid",mGroupInfo.getId());
            JSONArray addarray=new JSONArray();
            JSONArray errarray=new JSONArray();
            if (memberlist!=null){
                for (int i=0;i<memberlist.size();i++){
                    addarray.put(memberlist.get(i).getEmpid());
                }
            }
            if (exitlist!=null){
                for (int i=0;i<exitlist.size();i++){
                    errarray.put(exitlist.get(i).getEmpid());
                }
            }
            params.put("add",addarray.toString());
            params.put("remove",errarray.toString());
            AsyncHttpController controller = AsyncHttpController.getInstance(getContext());
            controller.post(getContext(), PostUrl, params, 1, true, false, new HaiResponseHandler() {
                @Override
                public void onHaiSuccess(Object object) {
                    try {
                        // A reply with code "0" takes no further action, and parse failures are
                        // only printed.
                        if ("0".equals(((JSONObject) object).getString("code"))){

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHaiSuccessOther(Object object) {

                }
            });

        }
    }
}
