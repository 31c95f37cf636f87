// Stand-in for TUIKit (Tencent IM UI kit, an app-modified module not published) modules.group.interfaces.IGroupMemberLayout.
package com.tencent.qcloud.tim.uikit.modules.group.interfaces;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

public interface IGroupMemberLayout {
    TitleBarLayout getTitleBar();

    void setParentLayout(Object parent);

    void setDataSource(GroupInfo dataSource);
}
