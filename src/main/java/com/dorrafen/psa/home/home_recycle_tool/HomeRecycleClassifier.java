/*
 * Sorts home-screen menu entries, each a map with string keys, into up to four groups and returns
 * them as ClasslyHomeModel objects in a saved order. An entry with a non-empty "oatype" goes
 * straight to the first group. Other entries are matched by their numeric "drawableId" against
 * four fixed id arrays built in the constructor. loadClassifyOrder reads the group order from the
 * "home_seting" SharedPreferences, and saveClassifyOrder writes it back, so classify follows the
 * last saved order.
 */
package com.dorrafen.psa.home.home_recycle_tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.model.ClasslyHomeModel;
import com.dorrafen.psa.prefs.ResultCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeRecycleClassifier {

    /**
     * Used for both SharedPreferences and ResourceCache; only loadClassifyOrder handles it being
     * null, by returning the default order.
     */
    private Context context;

    // 属于OA的图片
    private int[] officeIds = null;
    // 属于考勤的图片
    private int[] attendanceIds = null;
    // 属于项目管理的图片
    private int[] projectIds = null;
    //属于CRM的图片
    private int[] crmIds = null;


    /**
     * Each array decides membership for one group. An id listed in two arrays would put its entry
     * in both groups.
     */
    public HomeRecycleClassifier(Context context){
        this.context = context;

        officeIds = new int[] {
                ResultCodes.teleBook,
                ResultCodes.documents,
                ResultCodes.announcement,
                ResultCodes.expense,
                ResultCodes.handleAffairs,
                ResultCodes.contacts,
                ResultCodes.journal,
                ResultCodes.loanRepayment,
                ResultCodes.grievance,
                ResultCodes.busDocument
        };

        attendanceIds = new int[] {
                ResultCodes.attendance,
                ResultCodes.workOutside,
                ResultCodes.overtime,
                ResultCodes.leave,
                ResultCodes.tcSummary,
                ResultCodes.projClock
        };

        projectIds = new int[] {
                ResultCodes.timesheet,
                ResultCodes.teamTimesheet,
                ResultCodes.projInitiation,
                ResultCodes.projOutsource,
                ResultCodes.projectProduct,
                ResultCodes.matDelivery,
                ResultCodes.materialApply,
                ResultCodes.equipmentUse,
                ResultCodes.taskManager,
                ResultCodes.erout,
                ResultCodes.bidManage,
                ResultCodes.projExp
        };

        crmIds = new int[] {
                ResultCodes.customers,
                ResultCodes.salesChances,
                ResultCodes.contract,
                ResultCodes.invoiceRequest,
                ResultCodes.paymentNotice,
                ResultCodes.renewal
        };

    }

    /**
     * Returns an empty list for null or empty input. The group lists hold the same map objects as
     * menuData rather than copies, so a later change to a map shows up in its group.
     */
    public List<ClasslyHomeModel> classify(ArrayList<HashMap<String, Object>> menuData){
        List<ClasslyHomeModel> result = new ArrayList<ClasslyHomeModel>();
        if(menuData != null && menuData.size() > 0){
            // 办公管理
            ArrayList<HashMap<String, Object>> office = new ArrayList<>();
            // 时间管理
            ArrayList<HashMap<String, Object>> attendance = new ArrayList<>();
            // 项目管理
            ArrayList<HashMap<String, Object>> project = new ArrayList<>();
            //任务管理
            ArrayList<HashMap<String, Object>>  crm = new ArrayList<>();

            for(HashMap<String, Object> map : menuData){
                // 有oatype的单据归为办公管理，其余按图标分类
                if(TextUtils.isEmpty((CharSequence)map.get("oatype")) || map.get("oatype") == null){
                    // A missing "drawableId" becomes 0, which containsId never matches, so that
                    // entry lands in no group. A present value must be a numeric String, or
                    // parseInt throws NumberFormatException.
                    int drawableId = Integer.parseInt(map.get("drawableId") == null ? "0" : (String)map.get("drawableId"));
                    // The four checks are independent rather than else-if. An id found in several
                    // arrays adds the entry to each of those groups, and an id found in none drops
                    // it.
                    if(containsId(drawableId, officeIds)) {
                        office.add(map);
                    }
                    if(containsId(drawableId, attendanceIds)) {
                        attendance.add(map);
                    }
                    if(containsId(drawableId, projectIds)) {
                        project.add(map);
                    }
                    if(containsId(drawableId, crmIds)) {
                        crm.add(map);
                    }
                }else{
                    office.add(map);
                }

            }

            // Example: with the order "3","1","2","4" and no CRM entries, the result holds
            // project, office and attendance in that order. A code outside "1" to "4" matches no
            // branch and is skipped, and a repeated code adds the same group twice.
            String classfyCode[] = loadClassifyOrder();
            ResourceCache cache = ResourceCache.getInstance(context );

            for(int i = 0; i < classfyCode.length; i++){
                String code = classfyCode[i];
                // The code string stored in each model is the value saveClassifyOrder persists
                // later, so these literals must match the defaults in loadClassifyOrder.
                if("1".equals(code)){
                    if(office.size() > 0)
                        result.add(new ClasslyHomeModel(cache.getLocalizedString(R.string.Home_DailyOffice), "1", office));
                }else if("2".equals(code)){
                    if(attendance.size() > 0)
                        result.add(new ClasslyHomeModel(cache.getLocalizedString(R.string.Home_AttendanceOut), "2", attendance));
                }else if("3".equals(code)){
                    if(project.size() > 0)
                        result.add(new ClasslyHomeModel(cache.getLocalizedString(R.string.Home_ProjectManage), "3", project));
                }else if("4".equals(code)){
                    if(crm.size() > 0)
                        result.add(new ClasslyHomeModel(cache.getLocalizedString(R.string.Home_CRM), "4", crm));
                }
            }
        }

        return result;
    }

    /**
     *  判断drawableId是否在数组ids中(0不算)
     */
    private boolean containsId(int drawableId, int[] ids){
        for(int i = 0; i < ids.length; i++){
            // Returns at the first match. The 0 test lets classify use 0 as its marker for a
            // missing drawableId.
            if(ids[i] == drawableId && drawableId != 0){
                return true;
            }
        }

        return false;
    }

    /**
     *  保存首页分类的顺序
     */
    public void saveClassifyOrder(List<ClasslyHomeModel> classlyHomeModels){
        // 共分成4类
        if(classlyHomeModels != null && classlyHomeModels.size() == 4){
            // Nothing is written unless exactly four models are passed, so a classify result that
            // skipped an empty group cannot be saved.
            SharedPreferences preferences = context.getSharedPreferences("home_seting",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = preferences.edit();
            // The slot keys match those read by loadClassifyOrder, so list position becomes
            // display position.
            editor.putString("classfy_one", classlyHomeModels.get(0).getClassfyCode());
            editor.putString("classfy_two", classlyHomeModels.get(1).getClassfyCode());
            editor.putString("classfy_three", classlyHomeModels.get(2).getClassfyCode());
            editor.putString("classfy_four", classlyHomeModels.get(3).getClassfyCode());
            editor.commit();
        }
    }

    /**
     *  加载排序顺序
     */
    public String[] loadClassifyOrder(){
        String[] classfyCode = new String[4];
        // With no context, the default order is returned without reading preferences.
        if(context == null){
            classfyCode[0] = "1";
            classfyCode[1] = "2";
            classfyCode[2] = "3";
            classfyCode[3] = "4";

            return classfyCode;
        }

        SharedPreferences preferences = context.getSharedPreferences("home_seting",
                Context.MODE_MULTI_PROCESS);
        // Each key falls back to its own default, so before any save the order is "1","2","3","4".
        // Stored values are not checked to lie in that range.
        classfyCode[0] = preferences.getString("classfy_one", "1");
        classfyCode[1] = preferences.getString("classfy_two", "2");
        classfyCode[2] = preferences.getString("classfy_three", "3");
        classfyCode[3] = preferences.getString("classfy_four", "4");

        return classfyCode;
    }
}
