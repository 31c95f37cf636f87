/*
 * Turns a group-tips element of an instant message into a one-line system notice. getSummary reads
 * the message's first element and maps each user ID to an employee name through TelePhoneUtils'
 * SortModel lookup, falling back to the raw ID. It then fills localized templates through
 * DialogHelper.formatPlaceholders. showMessage hides both chat bubbles and puts that text in the
 * system-message row, and save does nothing.
 */
package com.tencent.chatuidemo.model;

import android.content.Context;
import android.view.View;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.adapters.ChatAdapter;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.Iterator;
import java.util.Map;

public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Member entries are shown by their user ID.
     */
    private String getName(TIMGroupMemberInfo info) {
        return   info.getUser();
    }


    @Override
    public void save() {
    }

    @Override
    public String getSummary() {
        // Assumes the first element is a group-tips element; any other element type makes this
        // cast throw ClassCastException.
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder group = new StringBuilder();
        StringBuilder group1 = new StringBuilder();
        String name = "";
        // The changed-member map and its iterator are prepared for every tip type, but only Join,
        // Kick and ModifyMemberInfo walk them.
        Map<String, TIMGroupMemberInfo> map = elem.getChangedGroupMemberInfo();
        Iterator iter = map.entrySet().iterator();
        SortModel model;
        switch (elem.getTipsType()) {
            case Join:
                while(iter.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = (Map.Entry<String, TIMGroupMemberInfo>) iter.next();
                    // A member with no matching SortModel is shown by raw user ID; otherwise the
                    // employee name is used, each followed by the separator string.
                    model = TelePhoneUtils.getIntance().getSortModel(getName(entry.getValue()));
                    if(model==null){
                        group.append(getName(entry.getValue()));
                        group.append(PSAApplication.getInstance().getResources().getString(R.string.separator));
                    }else {
                        group.append(model.getEmpname());
                        group.append(PSAApplication.getInstance().getResources().getString(R.string.separator));
                    }
                }
                // Drops the last character to remove the trailing separator, e.g. members Ann and
                // Bob with separator S give AnnSBobS, trimmed to AnnSBob. With no members, name
                // stays empty.
                if(group.length()>1) {
                    name = group.substring(0, group.length() - 1).toString();
                }
                model = TelePhoneUtils.getIntance().getSortModel( elem.getOpUser());
                if(model==null){
                    group1.append(elem.getOpUser());
                }else {
                    group1.append(model.getEmpname());
                }
               // The template receives the operator's name first and the joined member names
               // second.
               return DialogHelper.formatPlaceholders (ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.TIM_IntoGroup)
                        ,group1.toString()
                      , name);
            // Builds the same member and operator names as Join, but fills the removal template.
            case Kick:
                while(iter.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = (Map.Entry<String, TIMGroupMemberInfo>) iter.next();
                    model = TelePhoneUtils.getIntance().getSortModel(getName(entry.getValue()));
                    if(model==null){
                        group.append(getName(entry.getValue()));
                        group.append(PSAApplication.getInstance().getResources().getString(R.string.separator));
                    }else {
                        group.append(model.getEmpname());
                        group.append(PSAApplication.getInstance().getResources().getString(R.string.separator));
                    }
                }
                if(group.length()>1) {
                    name = group.substring(0, group.length() - 1).toString();
                }
                model = TelePhoneUtils.getIntance().getSortModel( elem.getOpUser());
                if(model==null){
                    group1.append(elem.getOpUser());
                }else {
                    group1.append(model.getEmpname());
                }
                return DialogHelper.formatPlaceholders (ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.TIM_OutGroup)
                        ,group1.toString()
                        , name);

            case Quit:
                // Quit names only the operator. If a model is found but its employee name is null,
                // name stays empty.
                model = TelePhoneUtils.getIntance().getSortModel(elem.getOpUser());
                if(model==null){
                    name = elem.getOpUser();
                }else {
                    if(model.getEmpname()!=null){
                        name = model.getEmpname();
                    }
                }
                return DialogHelper.formatPlaceholders(
                        ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.TIM_ExitGroup)
                        ,name);

            // Both admin changes share one fixed string that names nobody.
            case SetAdmin:
            case CancelAdmin:
                return PSAApplication.getInstance().getString(R.string.summary_group_admin_change);
            case ModifyGroupInfo:
                // A null group name leaves name empty; the name is wrapped in double quotes, so an
                // empty name renders as "".
                if(elem.getGroupName()!=null){
                    name = elem.getGroupName();
                }
                 model = TelePhoneUtils.getIntance().getSortModel( elem.getOpUser());

                String opName;
                if(model==null){
                    opName = elem.getOpUser();
                }else {
                    opName = model.getEmpname();
                }
                return DialogHelper.formatPlaceholders(
                        ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.TIM_ModiyGroupName)
                              , opName
                        , "\""+name+"\"");
            case ModifyMemberInfo:
                // Member IDs are joined with no separator and no name lookup, then the fixed
                // member-modified suffix is appended.
                StringBuilder builder = new StringBuilder();
                while(iter.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = (Map.Entry<String, TIMGroupMemberInfo>) iter.next();
                    builder.append(getName(entry.getValue()));
                }
                return builder + PSAApplication.getInstance().getString(R.string.summary_group_mem_modify);
            default:
                // Any other tip type produces an empty summary.
                return "";
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        // Group tips render as a centered system line instead of a chat bubble.
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(getSummary());
    }
}
