package com.dorrafen.psa.tool.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrafen.psa.activity.MainActivity1;
import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingInfoActivity;
import com.dorrafen.psa.activity.announcement.AnnouncementActivity;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_DetailActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllListActivity;
import com.dorrafen.psa.activity.attendance.AttendanceApproveDetailActivity;
import com.dorrafen.psa.activity.crm.contract.ContractDetailActivity;
import com.dorrafen.psa.activity.customcache.CustomCacheKeys;
import com.dorrafen.psa.activity.equipment.EquipmentDetailActivity;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.leave.Leav_holidayActivity;
import com.dorrafen.psa.activity.material.MaterialDetailActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailActivity;
import com.dorrafen.psa.activity.productionvalue.ProductDetailActivity;
import com.dorrafen.psa.activity.timesheet.TimeSheetDocInfoActivity;
import com.dorrafen.psa.activity.userdefined.model.CustomTypeModel;
import com.dorrafen.psa.tool.BankInfoLoader;

import org.json.JSONObject;

import java.util.List;

/**
 * Turns a news item or a pushed message (its document id and the document type it is bound to)
 * into the Intent of the screen that shows the document. The screen is told it was opened from
 * the news ("isPsaNews"), so a document of someone else opens read-only.
 */
public class NewsIntentFactory {

    /**
     * Whether the news badge is shown; set by the news label screen.
     */
    public static boolean badgeEnabled = false;

    /**
     * Lazily created without locking; the instance holds no state.
     */
    private static NewsIntentFactory instance;

    public static NewsIntentFactory getInstance() {
        if (instance == null) {
            instance = new NewsIntentFactory();
        }
        return instance;
    }

    /**
     * bindto is the document type (LEAVE, OTAPP, EXPAPP ...). A type without a screen gives
     * null, or for a push the home screen (as a push with no page opens). fromPush adds
     * FLAG_ACTIVITY_NEW_TASK, since a push is opened outside an activity.
     */
    public Intent buildIntent(Context context, String reqid, String bindto, String type, String dtype,
                              boolean fromPush, JSONObject extra, boolean fromLabel) {
        // The type is upper-cased so bindto matches in any letter case. Null or empty becomes "",
        // which matches no type.
        String docType = TextUtils.isEmpty(bindto) ? "" : bindto.toUpperCase();
        Class<?> target = null;
        if ("LEAVE".equals(docType) || "CLEAVE".equals(docType)) {
            target = Leav_holidayActivity.class;
        } else if ("OTAPP".equals(docType)) {
            target = OvertimeAppliDetailActivity.class;
        } else if ("ERRANDS".equals(docType)) {
            target = Apply_Errand_DetailActivity.class;
        } else if ("TSAPP".equals(docType)) {
            target = TimeSheetDocInfoActivity.class;
        } else if ("EXPAPP".equals(docType)) {
            target = ExpenseSubmitListActivity.class;
        } else if ("EQUUSEAPP".equals(docType)) {
            target = EquipmentDetailActivity.class;
        } else if ("EQMATAPP".equals(docType)) {
            target = MaterialDetailActivity.class;
        } else if ("OSRECAPP".equals(docType)) {
            target = ProjectOutsourcingInfoActivity.class;
        } else if ("CHECKPROJECT".equals(docType)) {
            target = ProductDetailActivity.class;
        } else if ("CONTRACT".equals(docType)) {
            target = ContractDetailActivity.class;
        } else if ("ATTENDANCE".equals(docType)) {
            target = AttendanceApproveDetailActivity.class;
        } else if ("EROUT".equals(docType) || "BUSTRIP".equals(docType)) {
            target = EroutDetailActivity.class;
        } else if ("ANNOUNCEMENTS".equals(docType) || "ANNOUNCEMENTS".equals(type)) {
            target = AnnouncementActivity.class;
        } else if ("TODOAPPROVEREMIND".equals(docType)) {
            target = ApproveAllListActivity.class;
        }
        // Only a push falls back to the home screen. A news item of an unknown type returns null.
        if (target == null && !fromPush) {
            return null;
        }
        Intent intent = new Intent(context, target == null ? MainActivity1.class : target);
        // The same id is put under several extra names, so the target screen finds it under
        // whichever name it reads.
        intent.putExtra("reqid", reqid);
        intent.putExtra("docid", reqid);
        intent.putExtra("reqids", reqid);
        intent.putExtra("contractid", reqid);
        intent.putExtra("load", "load");
        // This flag marks the screen as opened from news, so another person's document opens
        // read-only.
        intent.putExtra("isPsaNews", true);
        // the mode in which each screen's own list opens a document: a material request and a
        // business trip open as their requester's submitted document, not as a new one
        intent.putExtra("DETAIL_SIGN", "200");
        // Uses the same "200" mode value as DETAIL_SIGN above.
        intent.putExtra("sHOW_VIEW", "200");
        if (fromPush) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Name of a custom OA document type from the cached type list; "" when it is not cached.
     */
    public String getCustomTypeName(String oaType, Context context) {
        List<CustomTypeModel> types = BankInfoLoader.readList(context, CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
        // A missing cached list is treated like an empty one, giving "".
        if (types != null) {
            for (CustomTypeModel model : types) {
                // TextUtils.equals is null-safe: a null oaType matches a cached type whose oatype
                // is null.
                if (TextUtils.equals(oaType, model.getOatype())) {
                    return model.getOaname();
                }
            }
        }
        return "";
    }
}
