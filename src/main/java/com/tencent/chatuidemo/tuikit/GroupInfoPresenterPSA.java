/*
 * Backs the group info screen by passing loads and renames through to a GroupInfoProvider it
 * creates itself. A rename that succeeds is handed back to the layout as a MODIFY_GROUP_NAME
 * event. A failed rename only shows a long toast. setFinish closes the screen by finishing the
 * layout's context when that context is an Activity.
 */
package com.tencent.chatuidemo.tuikit;

import android.app.Activity;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 群资料界面的数据操作
 */
public class GroupInfoPresenterPSA {

    // 群名称修改的事件类型，见 GroupInfoLayoutPSA.onGroupInfoModified
    public static final int MODIFY_GROUP_NAME = 1;

    /**
     * The layout both receives rename results and supplies the context that setFinish closes.
     */
    private GroupInfoLayoutPSA mInfoLayout;
    private GroupInfoProvider mProvider;

    public GroupInfoPresenterPSA(GroupInfoLayoutPSA layout) {
        this.mInfoLayout = layout;
        mProvider = new GroupInfoProvider();
    }

    public void loadGroupInfo(String groupId, IUIKitCallBack callBack) {
        mProvider.loadGroupInfo(groupId, callBack);
    }

    public GroupInfoProvider getProvider() {
        return mProvider;
    }

    public void modifyGroupName(final String name) {
        mProvider.modifyGroupName(name, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The provider's result data is passed on as it is, tagged so the layout can tell
                // a rename from other changes.
                mInfoLayout.onGroupInfoModified(data, MODIFY_GROUP_NAME);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Errors only reach the user as a toast; the layout is not told, so its shown name
                // stays unchanged.
                ToastUtil.toastLongMessage("modifyGroupName fail :" + errCode + "=" + errMsg);
            }
        });
    }

    /**
     * 关闭群资料界面
     */
    public void setFinish() {
        // When the layout sits in a non-Activity context, for example a wrapped one, nothing is
        // closed.
        if (mInfoLayout.getContext() instanceof Activity) {
            ((Activity) mInfoLayout.getContext()).finish();
        }
    }
}
