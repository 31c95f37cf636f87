/*
 * Turns a scanned string into a screen launch or a broadcast. onScan keeps the first three
 * characters as a tag and the rest as a code, and onCode parses that code and passes it to
 * launchModule only for the "wok" tag. launchModule reads module switches from stored preferences
 * and resets the code to 0 wherever a reached switch is "0" or another rule blocks the module. It
 * then either sends a "smartselect" broadcast carrying the code or, unless checkUpdate stops it,
 * starts the matching activity. The context saved by onScan is shared state that launchModule and
 * its helpers use, so onScan has to run before them.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrafen.psa.activity.alienchange.projectout.ProjectOutsourcingActivity;
import com.dorrafen.psa.activity.appeal.AppealListActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllListActivity;
import com.dorrafen.psa.activity.bkrecnotice.activity.BkrecnoticeListActivity;
import com.dorrafen.psa.activity.contant.C_Activity_ContantMainShow;
import com.dorrafen.psa.activity.crm.chance.activity.SaleChanceListActivity;
import com.dorrafen.psa.activity.crm.contract.ContractListActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerActivity;
import com.dorrafen.psa.activity.crm.invoice.activity.InvoiceMainListActivity;
import com.dorrafen.psa.activity.customcache.CustomCacheKeys;
import com.dorrafen.psa.activity.erout.activity.EroutMainActivity;
import com.dorrafen.psa.activity.productionvalue.Production_listActivity;
import com.dorrafen.psa.activity.teamtimesheet.activity.TeamTSFindprojectActivity;
import com.dorrafen.psa.activity.userdefined.activity.CustomMainActivity;
import com.dorrafen.psa.activity.userdefined.model.CustomTypeModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.ModuleVersions;
import com.dorrafen.psa.prefs.ResultCodes;

import java.util.List;
import java.util.Map;

/**
 * Each scan overwrites the instance fields below, so values read after a call reflect only the
 * most recent scan.
 */
public class SmartSelectDispatcher {
	/**
	 * Tags are compared with the first three characters of a scan; both are public, non-final
	 * statics, so changing one changes matching for every instance.
	 */
	public static String wokTag = "wok";
	public static String aveTag = "ave";
	/**
	 * Set at the start of each onScan and used by launchModule, loadOaPrefs and checkUpdate;
	 * calling onCode on a fresh instance leaves it null.
	 */
	private Context context;
	/**
	 * Per-module switches read from the display-setting store, keyed by ModuleCodes names; a value
	 * of "0" turns the matching request code into 0, and a missing key leaves the code alone.
	 */
	private Map<String, String> settings;
	/**
	 * Only whether this is null matters below, because the handleAffairs check reads its switch
	 * from settings.
	 */
	private Map<String, String> extraSettings;
	/**
	 * Switches from login data, re-read on each launch; an exact "0" blocks materialApply or
	 * equipmentUse before the display settings are checked.
	 */
	public String materialFlag = "";
	public String equipmentFlag = "";
	/**
	 * Filled by loadOaPrefs only on the customType path and passed unchanged to
	 * CustomMainActivity.launch.
	 */
	public String oaType = "";
	public String oaName = "";
	public String oaCancel = "";
	public com.dorrafen.psa.prefs.ResultCodes codes;
	/**
	 * True only after the customType path finds a cached model whose oatype equals oaType; scans
	 * that take other paths leave its previous value.
	 */
	public boolean oaTypeMatched = false;

	/**
	 * Stores ctx for the later steps, then splits the scan into a three-character tag and the
	 * remainder.
	 */
	public void onScan(Context ctx, String number) {
		context = ctx;
		if (TextUtils.isEmpty(number)) {
			return;
		}
		// At least four characters are needed so the code after the tag is non-empty; "wok" on its
		// own returns here.
		if (number.length() < 4) {
			return;
		}
		// Example: "wok105" gives tag "wok" and code "105"; the tag comparison below is
		// case-sensitive.
		String smartTag = number.substring(0, 3);
		String smartCode = number.substring(3, number.length());
		codes = new com.dorrafen.psa.prefs.ResultCodes();
		if (aveTag.equals(smartTag)) {
		} else if (wokTag.equals(smartTag)) {
		}
		// The tag is passed on as given, so a scan with an unknown tag still reaches onCode and is
		// dropped there after parsing.
		onCode(smartCode, smartTag);
	}

	/**
	 * A code with non-digit characters or too large for an int is ignored. Only the "wok" tag
	 * leads to a module launch.
	 */
	public void onCode(String code, String type) {
		int requestCode;
		try {
			// Integer.valueOf accepts a leading '+' or '-', so "wok-5" parses to -5 and reaches
			// launchModule, where no branch matches it unless a ResultCodes constant equals -5.
			requestCode = Integer.valueOf(code);
		} catch (NumberFormatException e) {
			return;
		}
		if (aveTag.equals(type)) {
		} else if (wokTag.equals(type)) {
			// Example: onCode("105", "wok") calls launchModule(105).
			launchModule(requestCode);
		}
	}

	/**
	 * Loads the three oa strings that CustomMainActivity.launch receives; MODE_MULTI_PROCESS makes
	 * the read pick up changes written by other processes.
	 */
	private void loadOaPrefs() {
		SharedPreferences customDrawRequestCode = context.getSharedPreferences(CustomCacheKeys.CUSTOM_CACHENAME,
				Context.MODE_MULTI_PROCESS);
		// Missing keys read as "", so with no stored oatype only a model whose oatype is empty can
		// match later.
		oaType = customDrawRequestCode.getString("oatype", "");
		oaName = customDrawRequestCode.getString("oaname", "");
		oaCancel = customDrawRequestCode.getString("oacancel", "");
	}

	/**
	 * Runs the code through gates that may reset it to 0, then dispatches whatever survives. The
	 * order matters: the login switches, the display switches, the to-do switch and the
	 * custom-type check each see the value left by the stage before. A 0 then passes through the
	 * dispatch without effect as long as no ResultCodes constant is 0.
	 */
	private void launchModule(int findrequestCode) {
		// Re-read on every call, so a changed switch takes effect on the next scan.
		settings = com.dorrafen.psa.prefs.CookieTool.getValues(context, com.dorrafen.psa.prefs.ModuleCodes.displaySettingSp, com.dorrafen.psa.prefs.ModuleCodes.bookingCode, com.dorrafen.psa.prefs.ModuleCodes.businessUnitCode,
				com.dorrafen.psa.prefs.ModuleCodes.calendarCode, com.dorrafen.psa.prefs.ModuleCodes.companyCode, com.dorrafen.psa.prefs.ModuleCodes.leaveCode, com.dorrafen.psa.prefs.ModuleCodes.overtimeCode,
				com.dorrafen.psa.prefs.ModuleCodes.outWorkCode, com.dorrafen.psa.prefs.ModuleCodes.docCode, com.dorrafen.psa.prefs.ModuleCodes.psaTypeCode, com.dorrafen.psa.prefs.ModuleCodes.timeClockCode, com.dorrafen.psa.prefs.ModuleCodes.expenseCode,
				com.dorrafen.psa.prefs.ModuleCodes.todoCode, com.dorrafen.psa.prefs.ModuleCodes.timesheetCode, com.dorrafen.psa.prefs.ModuleCodes.logCode, com.dorrafen.psa.prefs.ModuleCodes.oaCode, com.dorrafen.psa.prefs.ModuleCodes.calendarCode,
				com.dorrafen.psa.prefs.ModuleCodes.customerCode, com.dorrafen.psa.prefs.ModuleCodes.contractCode, com.dorrafen.psa.prefs.ModuleCodes.oppCode, com.dorrafen.psa.prefs.ModuleCodes.contCode, com.dorrafen.psa.prefs.ModuleCodes.eqpUseCode, com.dorrafen.psa.prefs.ModuleCodes.matCode, com.dorrafen.psa.prefs.ModuleCodes.matDeliveryModule,
				com.dorrafen.psa.prefs.ModuleCodes.outProjCode, com.dorrafen.psa.prefs.ModuleCodes.invoiceCode, com.dorrafen.psa.prefs.ModuleCodes.pocCode, com.dorrafen.psa.prefs.ModuleCodes.cashModule, com.dorrafen.psa.prefs.ModuleCodes.appealModule,
				com.dorrafen.psa.prefs.ModuleCodes.busDocumentModule, com.dorrafen.psa.prefs.ModuleCodes.setProjModule, com.dorrafen.psa.prefs.ModuleCodes.teamTsModule,com.dorrafen.psa.prefs.ModuleCodes.bidManageModule,com.dorrafen.psa.prefs.ModuleCodes.projExpModule);

		// Material and equipment switches come from login data rather than the display settings,
		// so these two codes can be blocked here and again further down.
		Map<String, String> equipmentSettings = com.dorrafen.psa.prefs.CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData,
				CookieTool.UserInfoKeys.swMaterial, CookieTool.UserInfoKeys.swEquipment);
		materialFlag = equipmentSettings.get(CookieTool.UserInfoKeys.swMaterial);
        equipmentFlag = equipmentSettings.get(CookieTool.UserInfoKeys.swEquipment);
		// Example: a materialFlag of "0" with code materialApply sets the code to 0 here; a null
		// flag from a missing key leaves it unchanged, because "0".equals(null) is false.
		if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.materialApply) {   //常用材料申请
			if ("0".equals(materialFlag)) {
				findrequestCode = 0;
			}
		}
		// Same rule as above for equipmentUse: only an exact "0" flag blocks it.
		if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.equipmentUse) {   //设备使用
			if ("0".equals(equipmentFlag)) {
				findrequestCode = 0;
			}
		}

		extraSettings = com.dorrafen.psa.prefs.CookieTool.getValues(context, com.dorrafen.psa.prefs.ModuleCodes.displaySettingSp, com.dorrafen.psa.prefs.ModuleCodes.oaCode, com.dorrafen.psa.prefs.ModuleCodes.todoCode, com.dorrafen.psa.prefs.ModuleCodes.biCode,
				com.dorrafen.psa.prefs.ModuleCodes.psaTypeCode);

		// Without display settings nothing is dispatched, not even the broadcast codes, and the
		// login-data checks above have no effect.
		if (settings == null) {
			return;
		}

		// Only one branch of this chain runs, chosen by the code as it was on entry; each branch
		// sets the code to 0 when its switch is "0", and codes not named in any branch pass
		// through unchanged.
		if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.calendar) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.calendarCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.calendarCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.teleBook) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.companyCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.companyCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.announcement) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.businessUnitCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.businessUnitCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.attendance) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.timeClockCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.timeClockCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.leave) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.leaveCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.leaveCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.timesheet) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.timesheetCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.timesheetCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.expense) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.expenseCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.expenseCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.overtime) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.overtimeCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.overtimeCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.workOutside) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.outWorkCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.outWorkCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.documents) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.docCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.docCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.journal) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.logCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.logCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.customers) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.customerCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.customerCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.contract) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.contractCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.contractCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.salesChances) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.oppCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.oppCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.invoiceRequest || findrequestCode == com.dorrafen.psa.prefs.ResultCodes.grievance) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.oaCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.oaCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.contacts) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.contCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.contCode))) {
				findrequestCode = 0;
			}
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.timesheet || findrequestCode == com.dorrafen.psa.prefs.ResultCodes.expense ||
				   findrequestCode == com.dorrafen.psa.prefs.ResultCodes.loanRepayment || findrequestCode == com.dorrafen.psa.prefs.ResultCodes.customers ||
				   findrequestCode == com.dorrafen.psa.prefs.ResultCodes.salesChances || findrequestCode == com.dorrafen.psa.prefs.ResultCodes.contract||
				   findrequestCode == com.dorrafen.psa.prefs.ResultCodes.materialApply || findrequestCode == com.dorrafen.psa.prefs.ResultCodes.invoiceRequest ||
				   findrequestCode == com.dorrafen.psa.prefs.ResultCodes.equipmentUse) { //这些模块还要考虑psa类型
			// With distinct constants, codes already named in an earlier branch (timesheet,
			// expense, customers, salesChances, contract, invoiceRequest) take that branch, so
			// this one is left to loanRepayment, materialApply and equipmentUse; a psaType of "1"
			// disables them.
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.psaTypeCode) && "1".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.psaTypeCode))) {
				findrequestCode = 0;
			}

			// && binds tighter than ||, so this reads as (psaType present and not "0") or (oaCode
			// is "0"). Example: psaType "2" disables the code; psaType "0" with oaCode "1" keeps
			// it; a missing psaType with oaCode "0" still disables it.
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.psaTypeCode) && !"0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.psaTypeCode))
					|| null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.oaCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.oaCode))) {
				findrequestCode = 0;
			}
		} else {
			// Codes not named in any branch above land here and are checked against their own
			// module switch; a code with no matching switch passes through unchanged.
			if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.grievance) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.contCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.contCode))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.equipmentUse) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.eqpUseCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.eqpUseCode))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.materialApply) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.matCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.matCode))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.matDelivery) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.matDeliveryModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.matDeliveryModule))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.projOutsource) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.outProjCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.outProjCode))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.invoiceRequest) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.invoiceCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.invoiceCode))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.projectProduct) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.pocCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.pocCode))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.loanRepayment) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.cashModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.cashModule))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.grievance) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.appealModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.appealModule))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.taskManager) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.taskCoopModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.taskCoopModule))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.busDocument) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.busDocumentModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.busDocumentModule))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.projInitiation) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.setProjModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.setProjModule))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.teamTimesheet) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.teamTsModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.teamTsModule))) {
					findrequestCode = 0;
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.bidManage) {
				if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.bidManageModule) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.bidManageModule))) {
					findrequestCode = 0;
				}
			}
		}

		// The to-do switch for handleAffairs is checked only when extraSettings loaded, but its
		// value is read from settings.
		if (null == extraSettings) {
		} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.handleAffairs) {
			if (null != settings.get(com.dorrafen.psa.prefs.ModuleCodes.todoCode) && "0".equals(settings.get(com.dorrafen.psa.prefs.ModuleCodes.todoCode))) {
				findrequestCode = 0;
			}
		}

		// A custom type can launch only if the oatype saved in preferences matches one of the
		// cached custom-type models; a null or empty list disables it.
		if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.customType) {
			List<CustomTypeModel> customtypemodels = BankInfoLoader.readList(context,
					CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
			// Has to run before the match and before the launch further down, which passes oaType,
			// oaName and oaCancel on; this is the only path that refreshes them.
			loadOaPrefs();
			// Reset so that a match from an earlier scan cannot carry over.
			oaTypeMatched = false;
			if (null != customtypemodels && customtypemodels.size() != 0) {
				for (CustomTypeModel customtypemodel : customtypemodels) {
					// equals gives an exact, case-sensitive match on the model's oatype.
					if (customtypemodel.getOatype().equals(oaType)) {
						oaTypeMatched = true;
						break;
					}
				}
			} else {
				findrequestCode = 0;
			}
			// Also covers the empty-list case, where the loop never ran and the flag stayed false.
			if (!oaTypeMatched) {
				findrequestCode = 0;
			}
		}


		// These three codes are not opened here; they skip the version check and go out as a
		// broadcast, which has an effect only where a receiver for the "smartselect" action is
		// registered.
		if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.telephoneMessages || findrequestCode == com.dorrafen.psa.prefs.ResultCodes.communicationRecord
				|| findrequestCode == com.dorrafen.psa.prefs.ResultCodes.calendar) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Receivers read the code from the "draw" int extra, for example the value of
			// ResultCodes.calendar for a calendar scan.
			bundle.putInt("draw", findrequestCode);
			intent.setAction("smartselect");
			intent.putExtras(bundle);
			context.sendBroadcast(intent);
		}else if (!checkUpdate(mapCodeToVersion(findrequestCode))) {
			// Each branch below opens one screen for the surviving code; a code that matches none
			// opens nothing.
			if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.teleBook) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.telephone.TelephoneMainActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.documents) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.docbase.activity.DocMainListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.announcement) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.announcement.AnnouncementActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.attendance) {
				// The attendance screen depends on a separate preference: "1" opens the newer
				// clock-in screen, and any other value, or none, opens the older list.
				if (TextUtils.equals("1", CookieTool.getValue(context, "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS))) {//新的上下班打卡页面
					Intent intent = new Intent(context, com.dorrafen.psa.activity.tc.activity.TcAttendanceMainActivity.class);
					context.startActivity(intent);
				} else {//旧的
					Intent intent = new Intent(context, com.dorrafen.psa.activity.tc.activity.TcListMainActivity.class);
					context.startActivity(intent);
				}
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.leave) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.leave.LeaveActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.timesheet) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.timesheet.activity.TimeSheetFindprojectActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.expense) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.expenses.ExpensesActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.overtime) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.overtime_application.OvertimeApplicationActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.workOutside) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.apply_errands.Apply_Errand_Activity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.journal) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.log.activity.LogMainListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.loanRepayment) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.cash.activity.CashMainActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.equipmentUse) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.equipment.EquipmentListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.materialApply) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.mtuse.activity.MtuseListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.matDelivery) {
				Intent intent = new Intent(context, com.dorrafen.psa.activity.matrec.activity.MatrecappsCommonMainActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.customers) {
				Intent intent = new Intent(context, CustomerActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.salesChances) {
				Intent intent = new Intent(context, SaleChanceListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.contract) {
				Intent intent = new Intent(context, ContractListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.invoiceRequest) {
				Intent intent = new Intent(context, InvoiceMainListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.projOutsource) {
				Intent intent = new Intent(context, ProjectOutsourcingActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.projectProduct) {
				Intent intent = new Intent(context, Production_listActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.grievance) {
				Intent intent = new Intent(context, AppealListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.contacts) {
				Intent intent = new Intent(context, C_Activity_ContantMainShow.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.handleAffairs) {
				Intent intent = new Intent(context, ApproveAllListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.erout) {
				Intent intent = new Intent(context, EroutMainActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.paymentNotice) {
				Intent intent = new Intent(context, BkrecnoticeListActivity.class);
				context.startActivity(intent);
			} else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.customType) {
				// Uses the values set by loadOaPrefs in the customType check above, which the code
				// must have passed to still equal customType here.
				CustomMainActivity.launch(context, oaType, oaName, oaCancel);
			}else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.busDocument) {
				// This module is opened through its own static start helper rather than an Intent
				// built here.
				com.dorrafen.psa.activity.busdocument.activity.BusdocumentMainActivity.start(context);
			}else if (findrequestCode == com.dorrafen.psa.prefs.ResultCodes.projInitiation) { //立项审批
				Intent intent = new Intent(context, com.dorrafen.psa.activity.projectapproval.SetprojaMainListActivity.class);
				context.startActivity(intent);
			}else if(findrequestCode == com.dorrafen.psa.prefs.ResultCodes.teamTimesheet) {
				Intent intent = new Intent(context, TeamTSFindprojectActivity.class);
				context.startActivity(intent);
			}
			 }
		}

	/**
	 * Maps a request code to its module version, or "" when none matches. Every line is evaluated,
	 * so if two codes were equal, the later line would win.
	 */
	private String mapCodeToVersion(int requestCode) {
		// Example: ResultCodes.calendar maps to ModuleVersions.ca. A code with no line here,
		// including a gated 0 unless a constant equals it, maps to "", and checkUpdate treats that
		// as no upgrade needed.
		String result = "";
		result = requestCode == ResultCodes.calendar ? ModuleVersions.ca : result;
		result = requestCode == ResultCodes.teleBook ? ModuleVersions.empDir : result;
		result = requestCode == ResultCodes.documents ? ModuleVersions.doc : result;
		result = requestCode == ResultCodes.announcement ? ModuleVersions.bu : result;
		result = requestCode == ResultCodes.attendance ? ModuleVersions.tc : result;
		result = requestCode == ResultCodes.leave ? ModuleVersions.lv : result;
		result = requestCode == ResultCodes.timesheet ? ModuleVersions.ts : result;
		result = requestCode == ResultCodes.expense ? ModuleVersions.exp : result;
		result = requestCode == ResultCodes.overtime ? ModuleVersions.ot : result;
		result = requestCode == ResultCodes.workOutside ? ModuleVersions.ow : result;
		result = requestCode == ResultCodes.journal ? ModuleVersions.log : result;
		result = requestCode == ResultCodes.loanRepayment ? ModuleVersions.cash : result;
		result = requestCode == ResultCodes.equipmentUse ? ModuleVersions.eqp : result;
		result = requestCode == ResultCodes.materialApply ? ModuleVersions.material : result;
		result = requestCode == ResultCodes.matDelivery ? ModuleVersions.matDelivery : result;
		result = requestCode == ResultCodes.customers ? ModuleVersions.cust : result;
		result = requestCode == ResultCodes.salesChances ? ModuleVersions.opp : result;
		result = requestCode == ResultCodes.contract ? ModuleVersions.contract : result;
		result = requestCode == ResultCodes.invoiceRequest ? ModuleVersions.inv : result;
		result = requestCode == ResultCodes.projOutsource ? ModuleVersions.outsourcing : result;
		result = requestCode == ResultCodes.projectProduct ? ModuleVersions.prod : result;
		result = requestCode == ResultCodes.grievance ? ModuleVersions.griev : result;
		result = requestCode == ResultCodes.contacts ? ModuleVersions.contact : result;
		result = requestCode == ResultCodes.handleAffairs ? ModuleVersions.tdl : result;
		result = requestCode == ResultCodes.erout ? ModuleVersions.erout : result;
		result = requestCode == ResultCodes.paymentNotice ? ModuleVersions.bkRecNotice : result;
		result = requestCode == ResultCodes.customType ? ModuleVersions.autoCustom : result;
		result = requestCode == ResultCodes.renewal ? ModuleVersions.conRenewal : result;
		result = requestCode == ResultCodes.busDocument ? ModuleVersions.busDoc : result;
		result = requestCode == ResultCodes.projInitiation ? ModuleVersions.setProj : result;
		result = requestCode == ResultCodes.teamTimesheet ? ModuleVersions.teamTs : result;
		result = requestCode == ResultCodes.tcSummary ? ModuleVersions.tcSummary : result;
		result = requestCode == ResultCodes.projClock ? ModuleVersions.pmClock : result;
		result = requestCode == ResultCodes.bidManage ? ModuleVersions.bidManage : result;
		result = requestCode == ResultCodes.projExp ? ModuleVersions.projExp : result;
		return result;
	}
//	标识大于"70901"时弹出升级框并返回true
	private boolean checkUpdate(String moduleVersion) {
		// An empty version leaves nothing to compare, so the caller goes ahead with the launch.
		if (TextUtils.isEmpty(moduleVersion)) {
			return false;
		}
		// compareTo compares the strings character by character, not numerically: "71000" and "8"
		// are both greater than "70901", while "700000" is smaller because its third character '0'
		// is below '9'.
		if (moduleVersion.compareTo("70901") > 0) {
			// The manager gets the shared context and null as its second argument; returning true
			// tells launchModule to skip the launch.
			com.zendeNo.UpdateManager um = new com.zendeNo.UpdateManager(context, null);
			um.showUpgradeDialog();
			return true;
		}
		return false;
	}
}
