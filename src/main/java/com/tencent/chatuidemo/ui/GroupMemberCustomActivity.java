/*
 * Shows the members of the group whose id comes in the "id" extra, keeps only those found in the
 * local phone book, leaves out the signed-in user, and returns the member the user taps. onCreate
 * reads every phone-book entry into listAll and binds the adapter to the still-empty list. It then
 * requests the group's member details, and the success callback refills list in place and
 * refreshes the adapter. A tap sends the member's name and IM id to the static callBack, if one is
 * set, and also returns them as the RESULT_OK result before finishing.
 */
package com.tencent.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.tencent.chatuidemo.adapters.GroupMemberCustomAdapter;
import com.tencent.chatuidemo.model.UserInfo;
import com.tencent.chatuidemo.tuikit.GroupMemberCustomCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberCustomActivity extends Activity {

    TemplateTitle title;
    ListView listView;
    GroupMemberCustomAdapter adapter;
    String groupId;
    private PhoneBookDao dao;
    /**
     * Backing list of the adapter; it is cleared and refilled in place and never replaced, so the
     * adapter built in onCreate always shows the current matches.
     */
    private List<SortModel> list = new ArrayList<>();
    /**
     * Every phone-book entry, read once in onCreate and used as the lookup table for turning group
     * accounts into contacts.
     */
    private List<SortModel> listAll = new ArrayList<>();

    public static GroupMemberCustomCallBack callBack;//回调接口
    /**
     * Set in onCreate and set back to null in onDestroy, so it points to a live screen only
     * between those two calls.
     */
    public static GroupMemberCustomActivity instance;//单例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_group_member);
        title = (TemplateTitle) findViewById(R.id.group_mem_title);

        dao = new PhoneBookDao(GroupMemberCustomActivity.this);
        // Must be filled before the group request below, because the success callback matches
        // member accounts against it.
        listAll = dao.queryAll();

        groupId = getIntent().getStringExtra("id");
        listView = (ListView) findViewById(R.id.list);
        adapter = new GroupMemberCustomAdapter(GroupMemberCustomActivity.this, R.layout.item_profile_summary, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, since the adapter was built on that same list
                // object.
                SortModel sortModel=list.get(position);
                if (callBack!=null){
                    callBack.onSuccess(sortModel.getEmpname(),sortModel.getImid());
                }
                Intent intent=new Intent();
                intent.putExtra("strname", sortModel.getEmpname());
                intent.putExtra("strid", sortModel.getImid());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        new GroupInfoProvider().loadGroupInfo(groupId, new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                TUIKitLog.e("loadGroupInfo", errCode + ":" + errMsg);
                if (callBack != null) {
                    callBack.onError(module,errCode,errMsg);
                }
            }

            @Override
            public void onSuccess(Object data) {
                GroupInfo groupInfo = (GroupInfo) data;
                List<GroupMemberInfo> list2 = groupInfo.getMemberDetails();
                // Cleared before the null check, so a group with no member details ends with an
                // empty list.
                list.clear();
                if (list2 == null) return;

                //遍历群信息成员，如果对象Imid与查询出来的列表成员Imid相等，将群成员信息加入列表
                for (int i = 0; i < list2.size(); i++) {
                    // Each member account is compared with every contact IM id, and the first
                    // match is added. Members missing from the phone book are skipped. Example:
                    // members [a, b, c] with contacts for a and c gives list [a, c], in group
                    // order.
                    for (int j = 0; j < listAll.size(); j++) {
                        if (list2.get(i).getAccount().equals(listAll.get(j).getImid())) {
                            list.add(listAll.get(j));
                            break;
                        }
                    }
                }

                //遍历列表移除自己（不含自己的Imid信息）
                if (list != null){

                    // Only the first entry whose IM id equals the signed-in user's id is removed;
                    // the break stops the loop before the shifted indexes matter.
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).getImid().equals(UserInfo.getInstance().getId())){
                            list.remove(i);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
