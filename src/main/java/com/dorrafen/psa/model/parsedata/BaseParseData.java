/*
 * Declares a large table of public int result codes and one String constant, and offers three
 * request helpers built on values that CookieTool has stored for the login session. Each helper
 * reads the login host URL and the token, builds the request, and hands it to another parse-data
 * class together with the caller's Handler. accept and reject both send a token and a uuid to
 * paths under the stored host through TelephoneParseData; reject waits for the user to confirm a
 * comment dialog, then adds the typed notes and shows the optional timer dialog before sending.
 * requestTrailData instead puts the encoded token and request id into a query string, logs the URL
 * with the token masked, and passes it to Apply_Errand_ParseData. None of the helpers returns a
 * value, so any outcome is left to the called class and the Handler it receives.
 */
package com.dorrafen.psa.model.parsedata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 总类
 */
public abstract class BaseParseData {
	/**
	 * Codes are plain ints, not an enum. Groups are not in numeric order and values jump between
	 * ranges: this one is 1285, while the next three are 1281 to 1283. Before adding a code, check
	 * it against every value in the class, including blocks far below.
	 */
	public static final int CONNECTION_EXCEPTION = 1285;
	public static final int GETNUM_SUCCESS = 1281;
	public static final int GETNUM_ERROR = 1282;
	public static final int OVERTIME_HEAD = 1283;
	public static final int OVERTIME_APPROVELIST = 1284;
	/**
	 * OVERTIME_PROJ_TASK_F (1280) and OVERTIME_PROJ_TASK_S (1177) are far apart, so a success
	 * value here cannot be found from its failure value by adding or subtracting one.
	 */
	public static final int OVERTIME_PROJ_TASK_F = 1280;
	public static final int OVERTIME_PROJ_TASK_S = 1177;// --获取项目任务列表成功
	public static final int OVERTIME_DOC_LIST_S = 1172;
	public static final int OVERTIME_DOC_LIST_F = 1173;
	public static final int OVERTIME_DOC_LIST_N_S = 1174;
	public static final int OVERTIME_DOC_LIST_NEW_NEED = 1175;
	public static final int OVERTIME_DOC_SECOND_LIST_NEW_NEED = 1176;
	public static final int CODE3ORCODE5MESSAGE = 1666; //新增消息框
	public static final int EXPENSE_APPROVE_DOCINFO_HEADER_R = 1304;
	public static final int EXPENSE_APPROVE_DOCINFO_R = 1305;
	public static final int EXPENSE_APPROVE_LIST_R_ERROR = 1303;
	public static final int EXPENSE_APPROVE_LIST_R = 1302;
	public static final int EXPENSE_APPROVE_DOCINFO_ERROR = 1312;
	public static final int EXPENSE_APPROVE_DOCINFO_AGREE_R_ERROR = 1314;
	public static final int EXPENSE_APPROVE_DOCINFO_AGREE_R_APPROVER = 1315;
	public static final int EXPENSE_APPROVE_DOCINFO_AGREE_R = 1313;
	public static final int EXPENSE_APPROVE_DOCINFO_REJECT_R = 1316;
	public static final int EXPENSE_APPROVE_DOCINFO_REJECT_R_ERROR = 1317;
	public static final int EXPENSE_DOC_LIST_SUCCESS = 1321;
	public static final int EXPENSE_DOC_TOTAL_SUCCESS = 1320;
	public static final int EXPENSE_DOC_SUBMIT_FAIL = 1329;
	public static final int EXPENSE_DOC_DELETE_FSIGN = 1319;
	public static final int EXPENSE_DOC_DELETE_SSIGN = 1318;
	/**
	 * EXPESNE_TYPE_SELECT_LIST keeps its spelling. Any code that refers to it must use this exact
	 * name.
	 */
	public static final int EXPESNE_TYPE_SELECT_LIST = 1332;
	public static final int EXPENSE_TYPE_NEWS_FAIL = 1331;
	public static final int EXPENSE_TYPE_NEWS_SUCCESS = 1330;
	public static final int EXPENSE_DOC_LIST_FAIL = 1328;
	public static final int EXPENSE_SUBMIT_SUCCESS = 1335;
	public static final int EXPENSE_SUBMIT_FAIL = 1336;
	public static final int EXPENSE_FINDSUBMITLIST_SUCCESS = 1333;
	public static final int EXPENSE_FINDSUBMITLIST_FAIL = 1334;
	public static final int EXPENSE_findproject_SUCCESS = 1345;
	public static final int EXPENSE_findtax_SUCCESS = 1337;
	public static final int EXPENSE_findtax_FAIL = 1344;
	public static final int EXPENSE_findproject_FAIL = 1346;
	public static final int EXPENSE_WBS_SUCCESS = 1347;
	public static final int EXPENSE_WBS_FAIL = 1348;
	public static final int EXPENSE_TASK_SUCCESS = 1349;
	public static final int EXPENSE_TASK_FAIL = 1350;
	public static final int APPLY_OUTWORK_PROJ_SUCCESS = 1351;
	public static final int APPLY_OUTWORK_PROJ_ERROR = 1352;
	public static final int APPLY_OUTWORK_WBS_SUCCESS = 1353;
	public static final int APPLY_OUTWORK_WBS_ERROR = 1360;

	public static final int APPLY_OUTWORK_TASK_SUCCESS = 1361;
	public static final int APPLY_OUTWORK_TASK_ERROR = 1362;
	public static final int APPLY_OUTWORK_DAYS_SUCCESS = 1363;
	public static final int APPLY_OUTWORK_DAYS_ERROR = 1364;
	public static final int APPLY_OUTWORK_UNSUBMIT_SUCCESS = 1369;
	public static final int APPLY_OUTWORK_UNSUBMIT_ERROR = 1376;

	/**
	 * These two sit between the outwork codes (1364 and 1367), so the outwork block is not one
	 * unbroken run of values.
	 */
	public static final int REQUEST_REJECT_MODEL = 1365;
	public static final int REQUEST_REJECT_MODEL2 = 1366;

	public static final int APPLY_OUTWORK_SAVE_CODESIX = 1367;
	public static final int APPLY_OUTWORK_SUBMIT_CODESIX = 1368;
	public static final int APPLY_OUTWORK_SUBMIT_ERRORCODETHREE = 1377;
	public static final int APPLY_OUTWORK_SUBMIT_ERRORCODETHREE_HEAD = 1378;


	public static final int OVERTIME_APPLICATION_DOC_LIST_SUCCESS = 1157;
	public static final int OVERTIME_APPLICATION_DOC_LIST_FAIL = 1158;

	public static final int OVERTIME_APPLICATION_PROJECT_SUCCESS = 1159;
	public static final int OVERTIME_APPLICATION_PROJECT_FAIL = 1160;
	public static final int OVERTIME_APPLICATION_WBS_SUCCESS = 1161;

	public static final int OVERTIME_APPLICATION_TASK_SUCCESS = 1169;
	public static final int OVERTIME_APPLICATION_TASK_FAIL = 1170;

	public static final int OVERTIME_APPLICATION_SAVE_SUCCESS = 1171;

	public static final int OVERTIME_APPLICATION_WBS_FAIL = 1168;

	public static final int OVERTIME_APPLICATION_EDIT_DATE_SUCCESS = 1155;
	public static final int OVERTIME_APPLICATION_EDIT_DATE_FAIL = 1156;
	public static final int OVERTIME_APPLICATION_EDIT_OK = 1152;
	public static final int OVERTIME_APPLICATION_EDIT_ERROR = 1153;
	/**
	 * In this block the success and error values of one action need not be neighbours.
	 * EDIT_SAVE_OK is 1127 while EDIT_SAVE_ERROR is 1154.
	 */
	public static final int OVERTIME_APPLICATION_EDIT_SAVE_OK = 1127;
	public static final int OVERTIME_APPLICATION_EDIT_SAVE_ERROR = 1154;
	public static final int OVERTIME_APPLICATION_EDIT_SUBMIT_OK = 1143;
	public static final int OVERTIME_APPLICATION_EDIT_SUBMIT_ERROR = 1144;
	public static final int OVERTIME_APPLICATION_EDIT_SUBMIT_APPROVER = 1145;

	public static final int OVERTIME_APPLICATION_DELETEOK = 1137;
	public static final int OVERTIME_APPLICATION_DELETEERROR = 1138;
	public static final int OVERTIME_APPLICATION_CANCELOK = 1139;
	public static final int OVERTIME_APPLICATION_CANCELERROR = 1140;
	public static final int OVERTIME_APPLICATION_OK = 1141;
	public static final int OVERTIME_APPLICATION_ERROR = 1142;
	public static final int OVERTIME_APPLICATION_SUBMITOK = 1129;
	public static final int OVERTIME_APPLICATION_SUBMITERROR = 1136;
	public static final int OVERTIME_APPLICATION_SAVE_OK_SUBMITOK_APPROVER = 1128;

	public static final int APPLY_OVERTIME_APPROVE_OK = 1288;

	public static final int APPLY_OVERTIME_APPROVE_ERROR = 1289;
	public static final int APPLY_OVERTIME_APPROVE_APPROVER = 1296;

	public static final int APPLY_OVERTIME_REJECT_OK = 1286;
	public static final int APPLY_OVERTIME_REJECT_ERROR = 1287;
	public static final int APPLY_OVERTIME_APPROVE_CODETWO = 1299;

	public static final int APPLY_OVERTIME_APPROVE_SUCCESS = 1297;
	/**
	 * The constant is named APPLY_OVERTIME_APPROVE_FALIURE, spelled as it stands. It differs in
	 * value from APPLY_OVERTIME_APPROVE_ERROR (1289).
	 */
	public static final int APPLY_OVERTIME_APPROVE_FALIURE = 1298;

	public static final int APPLY_OVERTIME_OK = 1300;
	public static final int APPLY_OVERTIME_ERROR = 1301;

	public static final int APPROVE_ATTENDANCE_SUCCESS = 1049;
	public static final int APPROVE_ATTENDANCE_FAIL = 1056;
	public static final int APPROVE_ATTENDANCE_NEXT_SUCCESS = 1057;
	public static final int APPROVE_ATTENDANCE_NULL_NEXT_SUCCESS = 1058;
	public static final int APPROVE_ATTENDANCE_NEXT_FAIL = 1059;
	//拒绝
	public static final int APPROVE_ATTENDANCE_NEXT_REJECT_SUCCESS = 1060;
	public static final int APPROVE_ATTENDANCE_NEXT_REJECT_FAIL = 1061;

	public static final int APPROVE_OUT_ATTENDANCE_SUCCESS = 1062;
	public static final int APPROVE_OUT_ATTENDANCE_FAIL = 1063;

	public static final int APPROVE_OUT_ATTENDANCE_NEXT_SUCCESS = 1064;
	public static final int APPROVE_OUT_ATTENDANCE_NULL_NEXT_SUCCESS = 1065;
	public static final int APPROVE_OUT_ATTENDANCE_NEXT_FAIL = 1072;
	public static final int APPROVE_OUT_ATTENDANCE_NEXT_REJECT_SUCCESS = 1073;
	public static final int APPROVE_OUT_ATTENDANCE_NEXT_REJECT_FAIL = 1074;

	//我的个人消息
	public static final int ME_COUNT_PERSONAL_MESSAGE_SUCCESS = 1075;
	public static final int ME_PERSONAL_MESSAGE_FAIL = 1076;
	public static final int ME_COMMUNICATE_SUCCESS = 1077;
	public static final int ME_COMMUNICATE_FAIL = 1078;
	public static final int ME_PERSONAL_REVOKE_OK = 1079;
	public static final int ME_PERSONAL_REVOKE_ERROR = 1080;
	public static final int ME_PERSONAL_SUBMIT_SUCCESS = 1081;
	public static final int TELEPHONE_MESSAGE_SUCCESS = 1091;
	public static final int TELEPHONE_MESSAGE_FAIL = 1092;
	public static final int ME_PERSONAL_SUBMIT_FAIL = 1088;
	public static final int ME_COMMUNICATE_SUBMIT_SUCCESS = 1089;
	public static final int ME_COMMUNICATE_SUBMIT_FAIL = 1090;

	//考勤列表
	public static final int ATTENDANCEDEATIL_APPROVE_APPROVER = 1095;
	public static final int ATTENDANCEDEATIL_APPROVEOK = 1093;
	public static final int ATTENDANCEDEATIL_APPROVEERROR = 1094;
	public static final int ATTENDANCEDEATIL_REJECTOK = 1096;
	public static final int ATTENDANCEDEATIL_REJECTERROR = 1097;


	/**
	 * The timesheet codes (857 to 903) are the lowest block in the class, well below the 1024+
	 * range that most other groups use.
	 */
	public static final int	TIMESHEET_DOC_INFO_HEADER = 867;//明细头部
	public static final int	TIMESHEET_DOC_INFO_R = 868;//明细列表
	public static final int	TIMESHEET_DOC_INFO_R_ERROR = 869;//明细列表出错

	public static final int TIMESHEET_DOC_LIST_R = 857;//列表
	public static final int TIMESHEET_DOC_LIST_R_ERROR = 864;//列表出错
	public static final int TIMESHEET_DOC_LIST_SUBMIT_R = 865;//列表提交
	public static final int TIMESHEET_DOC_LIST_SUBMIT_ERROR = 866;//列表提交出错
	public static final int TIMESHEET_DOC_LIST_SUBMIT_R_APPROVER = 870;//列表提交下一个步骤
	public static final int TIMESHEET_DOC_LIST_SUBMIT_ERROR_APPROVER = 871;//列表提交下一个步骤出错

	public static final int TIMESHEET_LIST_SUBMIT_R = 882;
	public static final int TIMESHEET_LIST_SUBMIT_R_APPROVER = 884;
	public static final int TIMESHEET_LIST_SUBMIT_ERROR = 883;
	public static final int TIMESHEET_LIST_SUBMIT_ERROR_SAVE = 885;
	public static final int TIMESHEET_PROJ_R = 886;
	public static final int TIMESHEET_PROJ_R_ERROR = 887;

	public static final int TIMESHEET_DOC_DELETE_R = 872;
	public static final int TIMESHEET_DOC_DELETE_R_ERROR = 873;

	public static final int	TIMESHEET_DOC_UNSUBMIT_R = 880;//未提交
	public static final int	TIMESHEET_DOC_UNSUBMIT_R_ERROR = 881;//未提交出错

	public static final int	APPROVE_TIMESHEET_R = 888;
	public static final int	APPROVE_TIMESHEET_ERROR = 889;

	public static final int	APPROVE_TIMESHEET_REJECT_OK = 899;
	public static final int	APPROVE_TIMESHEET_REJECT_ERROR = 900;

	public static final int	APPROVE_TIMESHEET_APPROVE_DOCINFO_HEADER_R = 901;
	public static final int	APPROVE_TIMESHEET_APPROVE_DOCINFO_R = 902;
	public static final int	APPROVE_TIMESHEET_APPROVE_DOCINFO_ERROR = 903;

	/**
	 * APPROVER_OK (896) and APPROV_OK (897) have near-identical names but distinct values. They
	 * cannot be merged without changing what a receiver sees.
	 */
	public static final int	APPROVE_TIMESHEET_APPROVER_OK = 896;
	public static final int	APPROVE_TIMESHEET_APPROV_OK = 897;
	public static final int	APPROVE_TIMESHEET_APPROVER_ERROR = 898;

	//ApplyErrand
	public static final int	APPLY_ERRAND_SUMMARY_ERROR = 905;
	public static final int	APPLY_ERRAND_SUMMARY_OK = 904;
	public static final int	APPLY_ERRAND_SUMMARY_SUBMITOK = 912;
	public static final int	APPLY_ERRAND_SUMMARY_SUBMITOK_APPROVER = 913;
	public static final int	APPLY_ERRAND_SUMMARY_SUBMITERROR = 914;
	public static final int	APPLY_ERRAND_SUMMARY_DELETEOK = 915;
	public static final int	APPLY_ERRAND_SUMMARY_DELETEERROR = 916;
	public static final int	APPLY_ERRAND_SUMMARY_CANCELOK = 917;
	public static final int	APPLY_ERRAND_SUMMARY_CANCELERROR = 918;
	public static final int	APPLY_ERRAND_EDIT_OK = 919;
	public static final int	APPLY_ERRAND_EDIT_ERROR = 920;
	public static final int	APPLY_ERRAND_EDIT_SAVE_OK = 921;
	/**
	 * The errand edit block jumps from 921 to 1024 here, so its values continue into the range
	 * that the leave codes use next.
	 */
	public static final int	APPLY_ERRAND_EDIT_SAVE_ERROR = 1024;
	public static final int	APPLY_ERRAND_EDIT_SUBMIT_OK = 1025;
	public static final int	APPLY_ERRAND_EDIT_SUBMIT_APPROVER = 1026;
	public static final int	APPLY_ERRAND_EDIT_SUBMIT_ERROR = 1027;
	//Apply_Leave
	public static final int	APPLY_LEAVE_OK = 1030;
	public static final int	APPLY_LEAVE_ERROR = 1031;
	public static final int	APPLY_LEAVE_REJECT_OK = 1032;
	public static final int	APPLY_LEAVE_REJECT_ERROR = 1033;
	public static final int	APPLY_LEAVE_APPROVE_OK = 1040;
	public static final int	APPLY_LEAVE_APPROVE_ERROR = 1041;
	public static final int	APPLY_LEAVE_APPROVE_APPROVER = 1042;
	public static final int	LEAVE_CODE_SIX = 1043;//审批提交 假
	public static final int	LEAVE_UNSUBMIT_CODE_SIX = 1044;//审批保存提交 假
	public static final int	LEAVE_CANCEL_CODE_SIX = 1045;//审批撤销
	public static final int	LEAVE_UNSUBMIT_CODE2_SIX = 1046;//保存提交
	public static final int	LEAVE_UNSUBMIT_CODE2_0 = 1047;//保存提交
	public static final int	LEAVE_SAVE_CODE_SIX = 1048;//保存提交
	/**
	 * LEAVE_SYSTEM_ERROR (1426) lies outside the 1030–1048 leave run, next to the loan and
	 * announcement values.
	 */
	public static final int	LEAVE_SYSTEM_ERROR = 1426;
	public static final int	APPROVE_TRAIL_OK = 1028;
	public static final int	APPROVE_TRAIL_ERROR = 1029;
	//Expense
	public static final int	TOTALS_EXPENSE_TIMESHEET_REJECTED_SUCCESS = 1123;
	public static final int	TOTALS_EXPENSE_TIMESHEET_REJECTED_FAIL = 1124;

	public static final int	WORK_ATTENDANCE_OK = 1125;
	public static final int	WORK_ATTENDANCE_ERROR = 1126;


	public static final int	EMPLOYEE_ACCOUNT_OK = 1104;
	public static final int	EMPLOYEE_ACCOUNT_ERROR = 1105;

	//考勤列表

	public static final int	CHECK_ON_WORK_ATTENDANCE_SUCCESS= 1106;
	public static final int	CHECK_ON_WORK_ATTENDANCE_FAIL= 1107;

	//汇总
	public static final int CHECK_ON_WORK_ATTENDANCE_TOTAL_SUCCESS= 1108;
	public static final int CHECK_ON_WORK_ATTENDANCE_TOTAL_FAIL= 1109;
	public static final int ATTENDANCE_TC_SIGNLIST_SUCCESS= 1110;
	public static final int ATTENDANCE_TC_SIGNLIST_FAIL= 1111;
	public static final int ATTENDANCE_TC_SIGNLIST_LIST_SUCCESS= 1112;
	public static final int ATTENDANCE_TC_SIGNLIST_LIST_FAIL= 1113;

	public static final int ATTENDANCE_TC_UNSUBMIT_SUCCESS= 1120;
	public static final int ATTENDANCE_TC_UNSUBMIT_FAIL= 1121;
	public static final int ATTENDANCE_TC_UNSUBMIT_NEXT_SUCCESS= 1122;




	/***参考日历**/
	public static final int CALENDAR_LIST_POST_SERVICE_SUCCESS= 1411;
	public static final int CALENDAR_LIST_POST_SERVICE_ERROR= 1412;
	public static final int CALENDAR_PERSONALSHARE_DELETE_SUCCESS= 1413;
	public static final int CALENDAR_PERSONALSHARE_DELETE_ERROR= 1414;
	public static final int EMPLOYEE_LOAN_OCCUR_SUCCESS= 1415;
	public static final int EMPLOYEE_LOAN_OCCUR_ERROR= 1416;
	public static final int EMPLOYEE_LOAN_CANCEL_SUCCESS= 1424;
	public static final int EMPLOYEE_LOAN_CANCEL_ERROR= 1425;

	/***参考公告**/
	public static final int ANNOUNCEMENT_LIST_POST_SERVICE_SUCCESS= 1427;
	public static final int ANNOUNCEMENT_LIST_POST_SERVICE_ERROR= 1428;
	/**
	 * ANNOUNCEMENT_PLACE_SERVICE_SUCCESS is 1941, far from its error value 1430. That 1430 is also
	 * REQUEST_DATA_FAILURE, so a receiver cannot tell those two apart by value.
	 */
	public static final int ANNOUNCEMENT_PLACE_SERVICE_SUCCESS= 1941;
	public static final int ANNOUNCEMENT_PLACE_SERVICE_ERROR= 1430;

	/***参考移动附件付款**/
	public static final int EMPLOYEE_PAY_OCCUR_SUCCESS= 1379;
	public static final int EMPLOYEE_PAY_OCCUR_ERROR= 1380;
	public static final int EMPLOYEE_PAY_CANCEL_SUCCESS= 1381;
	public static final int EMPLOYEE_PAY_CANCEL_ERROR= 1382;

	/***参考移动费用结算**/
	public static final int EMPLOYEE_EXPENSE_OCCUR_SUCCESS= 1383;
	public static final int EMPLOYEE_EXPENSE_OCCUR_ERROR= 1384;
	public static final int EMPLOYEE_EXPENESE_CANCEL_SUCCESS= 1385;
	public static final int EMPLOYEE_EXPENSE_CANCEL_ERROR= 1392;
	/***参考移动预借款**/
	public static final int EMPLOYEE_PRECASH_OCCUR_SUCCESS= 1393;
	public static final int EMPLOYEE_PRECASH_OCCUR_ERROR= 1394;
	public static final int EMPLOYEE_PRECASH_CANCEL_SUCCESS= 1395;
	public static final int EMPLOYEE_PRECASH_CANCEL_ERROR= 1396;
	/***参考加班**/
	public static final int EMPLOYEE_OVERTIME_OCCUR_SUCCESS= 1397;
	public static final int EMPLOYEE_OVERTIME_OCCUR_ERROR= 1398;
	public static final int EMPLOYEE_OVERTIME_CANCEL_SUCCESS= 1399;
	public static final int EMPLOYEE_OVERTIME_CANCEL_ERROR= 1400;
	/***参考福利**/
	public static final int EMPLOYEE_WELFARE_OCCUR_SUCCESS= 1401;
	public static final int EMPLOYEE_WELFARE_OCCUR_ERROR= 1408;
	public static final int EMPLOYEE_WELFARE_CANCEL_SUCCESS= 1409;
	public static final int EMPLOYEE_WELFARE_CANCEL_ERROR= 1410;


	/**
	 * Several names here share a value: SUCCESS and CODE2 are 1553, FAILURE and CODE3 are 1554,
	 * CODE4 and SUCCESS_CODE2 are 1555, FAILURE_CODE2 and CODE5 are 1556. Java rejects duplicate
	 * case labels, so one switch can use only one name per value.
	 */
	public static final int SUBMIT_DATA_SUCCESS = 1553;
	public static final int SUBMIT_DATA_CODE2 = 1553;
	public static final int SUBMIT_DATA_FAILURE_CODE2 = 1556;
	public static final int SUBMIT_DATA_FAILURE = 1554;
	public static final int SUBMIT_DATA_CODE3 = 1554;
	public static final int SUBMIT_DATA_CODE4 = 1555;
	public static final int SUBMIT_DATA_CODE5 = 1556;
	public static final int SUBMIT_DATA_SUCCESS_CODE2 = 1555;
	public static final int SUBMIT_DATA_CODE6 = 1557;

	/**
	 * In the cancel group, SUCCESS and CODE5 are both 1589 and FAILURE and CODE6 are both 1590.
	 * CODE2 to CODE4 (1586–1588) and the CODE2 success and failure values (1591, 1592) are
	 * distinct.
	 */
	public static final int CANCEL_DATA_SUCCESS = 1589;
	public static final int CANCEL_DATA_CODE2 = 1586;
	public static final int CANCEL_DATA_FAILURE_CODE2 = 1592;
	public static final int CANCEL_DATA_FAILURE = 1590;
	public static final int CANCEL_DATA_CODE3 = 1587;
	public static final int CANCEL_DATA_CODE4 = 1588;
	public static final int CANCEL_DATA_CODE5 = 1589;
	public static final int CANCEL_DATA_SUCCESS_CODE2 = 1591;
	public static final int CANCEL_DATA_CODE6 = 1590;

	/**
	 * Delete pairs: SUCCESS equals CODE3 (1561), FAILURE equals CODE4 (1568), SUCCESS_CODE2 equals
	 * CODE5 (1569), FAILURE_CODE2 equals CODE6 (1570). CODE2 (1560) stands alone.
	 */
	public static final int DELETE_DATA_SUCCESS = 1561;
	public static final int DELETE_DATA_CODE2 = 1560;
	public static final int DELETE_DATA_FAILURE_CODE2 = 1570;
	public static final int DELETE_DATA_FAILURE = 1568;
	public static final int DELETE_DATA_CODE3 = 1561;
	public static final int DELETE_DATA_CODE4 = 1568;
	public static final int DELETE_DATA_CODE5 = 1569;
	public static final int DELETE_DATA_SUCCESS_CODE2 = 1569;
	public static final int DELETE_DATA_CODE6 = 1570;

	/**
	 * The UBSUBMIT names are kept as written. UBSUBMIT_DATA_SUCCESS equals UNSUBMIT_DATA_CODE4
	 * (1575), UBSUBMIT_DATA_FAILURE equals CODE5 (1576), and SUCCESS_CODE2 equals CODE6 (1577).
	 */
	public static final int UNSUBMIT_DATA_SUCCESS_CODE2 = 1577;
	public static final int UNSUBMIT_DATA_CODE2 = 1573;
	public static final int UNSUBMIT_DATA_FAILURE_CODE2 = 1584;
	public static final int UNSUBMIT_DATA_CODE3 = 1574;
	public static final int UNSUBMIT_DATA_CODE4 = 1575;
	public static final int UBSUBMIT_DATA_FAILURE = 1576;
	public static final int UNSUBMIT_DATA_CODE5 = 1576;
	public static final int UBSUBMIT_DATA_SUCCESS = 1575;
	public static final int UNSUBMIT_DATA_CODE6 = 1577;

	/**
	 * This group overlaps other groups. APPROVE_DATA_CODE2 (1606) equals
	 * UNCANCEL_DATA_FAILURE_CODE2, APPROVE_DATA_SUCCESS_CODE2 (1619) equals REJECT_DATA_CODE2, and
	 * APPROVE_DATA_FAILURE_CODE2 (1620) equals REJECT_DATA_CODE3.
	 */
	public static final int APPROVE_DATA_CODE2 = 1606;
	public static final int APPROVE_DATA_SUCCESS_CODE2 = 1619;
	public static final int APPROVE_DATA_FAILURE_CODE2 = 1620;
	public static final int APPROVE_DATA_CODE3 = 1607;
	public static final int APPROVE_DATA_CODE4 = 1608;
	public static final int APPROVE_DATA_CODE5 = 1609;
	public static final int APPROVE_DATA_SUCCESS = 1617;
	public static final int APPROVE_DATA_FAILURE = 1618;
	public static final int APPROVE_DATA_CODE6 = 1616;

	/**
	 * UNCANCEL_DATA_SUCCESS and UNCANCEL_DATA_CODE6 are both 1603. The other uncancel values are
	 * distinct within the group.
	 */
	public static final int UNCANCEL_DATA_CODE2 = 1593;
	public static final int UNCANCEL_DATA_SUCCESS_CODE2 = 1605;
	public static final int UNCANCEL_DATA_FAILURE_CODE2 = 1606;
	public static final int UNCANCEL_DATA_CODE3 = 1600;
	public static final int UNCANCEL_DATA_CODE4 = 1601;
	public static final int UNCANCEL_DATA_CODE5 = 1602;
	public static final int UNCANCEL_DATA_SUCCESS = 1603;
	public static final int UNCANCEL_DATA_FAILURE = 1604;
	public static final int UNCANCEL_DATA_CODE6 = 1603;

	/**
	 * REJECT_DATA_CODE2 and CODE3 reuse approve values (see above). CODE4 to CODE6 and the success
	 * and failure values (1621–1634) do not collide with the approve group.
	 */
	public static final int REJECT_DATA_CODE2 = 1619;
	public static final int REJECT_DATA_SUCCESS_CODE2 = 1633;
	public static final int REJECT_DATA_FAILURE_CODE2 = 1634;
	public static final int REJECT_DATA_CODE3 = 1620;
	public static final int REJECT_DATA_CODE4 = 1621;
	public static final int REJECT_DATA_CODE5 = 1622;
	public static final int REJECT_DATA_CODE6 = 1623;
	public static final int REJECT_DATA_SUCCESS = 1625;
	public static final int REJECT_DATA_FAILURE = 1632;

	public static final int ACCEPT_INVITATION_SUCCESS = 1639;
	public static final int ACCEPT_INVITATION_FAILURE = 1640;
	public static final int REJECT_INVITATION_SUCCESS = 1641;
	public static final int REJECT_INVITATION_FAILURE = 1648;
	public static final int REQUEST_CUSTOM_RES_SUCCESS = 1649;// 请求自定义返回json数据成功
	public static final int REQUEST_CUSTOM_RES_FAILURE = 1650;// 请求自定义返回json数据失败
	public static final int REQUEST_DATA_HEADER_SUCCESS = 1651;
	public static final int REQUEST_LOOKUP_SUCCESS = 1652;// 请求公式列表成功
	public static final int REQUEST_LOOKUP_FAILURE = 1653;// 请求公式列表失败
	public static final int REQUEST_COMPLETE_SUCCESS = 1654;// 请求完成成功
	public static final int REQUEST_COMPLETE_FAILURE = 1655;// 请求完成失败
	public static final int REQUEST_NEED_UPDATE_APK = 1656;
	public static final int REQUEST_DATA_SUCCESS_CODE5 = 1657;

	/**
	 * Request codes pair up by value: SUCCESS_CODE2 equals CODE2 (1431), FAILURE_CODE2 equals
	 * CODE3 (1432), SUCCESS_CODE3 equals CODE4 (1433), FAILURE_CODE3 equals CODE5 (1536),
	 * SUCCESS_CODE4 equals CODE6 (1537). The group spans 1429–1433 and continues at 1536–1538.
	 */
	public static final int REQUEST_DATA_SUCCESS = 1429;// 请求数据成功
	public static final int REQUEST_DATA_SUCCESS_CODE2 = 1431;// 请求数据成功的code2
	public static final int REQUEST_DATA_SUCCESS_CODE3 = 1433;// 请求数据成功的code3
	public static final int REQUEST_DATA_SUCCESS_CODE4 = 1537;// 请求数据成功的code4
	public static final int REQUEST_DATA_FAILURE = 1430;// 请求数据失败
	public static final int REQUEST_DATA_FAILURE_CODE2 = 1432;// 请求数据失败的Code2
	public static final int REQUEST_DATA_FAILURE_CODE3 = 1536;// 请求数据失败的code3
	/**
	 * Save codes continue the request range at 1539–1544. FAILURE equals CODE2 (1540),
	 * SUCCESS_CODE2 equals CODE3 (1541), FAILURE_CODE2 equals CODE4 (1542), while SUCCESS, CODE5
	 * and CODE6 are unique.
	 */
	public static final int SAVE_DATA_SUCCESS = 1539;// 保存单据数据成功
	public static final int SAVE_DATA_FAILURE = 1540;// 保存单据数据失败
	public static final int REQUEST_DATA_FAILURE_CODE4 = 1538;// 请求数据失败的code4
	public static final int REQUEST_DATA_CODE2 = 1431;
	public static final int REQUEST_DATA_CODE3 = 1432;
	public static final int REQUEST_DATA_CODE4 = 1433;
	public static final int REQUEST_DATA_CODE5 = 1536;
	public static final int REQUEST_DATA_CODE6 = 1537;
	public static final int SAVE_DATA_SUCCESS_CODE2 = 1541;// 保存单据数据成功的code2
	public static final int SAVE_DATA_CODE2 = 1540;
	public static final int SAVE_DATA_FAILURE_CODE2 = 1542;// 保存单据数据失败的code2
	public static final int SAVE_DATA_CODE3 = 1541;
	public static final int SAVE_DATA_CODE4 = 1542;
	public static final int SAVE_DATA_CODE5 = 1543;
	public static final int SAVE_DATA_CODE6 = 1544;


	/**
	 * These three values and CODE3ORCODE5MESSAGE (1666) form the 1664–1667 run, above every other
	 * code in the class except 1941.
	 */
	public static final int GETBACKVERSION = 1665;
	public static final int SSLHANDSHAKEEXCEPTION = 1664;

	public static final int CRMFINDCURRENCY = 1667;
	/**
	 * 接受电话信息
	 *
	 * @param uuid
	 *            电话信息的uuid
	 */
	public void accept(Handler handler, Context context, String uuid) {
		// The host is read at call time from the stored login URL. If getValue returned null, the
		// concatenation below would produce a URL starting with the text null, because Java string
		// concatenation turns null into that word.
		String hostUrl = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		String URL = hostUrl + "/app/comm/appevent";
		// The token comes from the login session store, not from the loginUrl store used just
		// above. Both keys must have been saved by a prior login for the request to carry real
		// values.
		String token = CookieTool.getValue(context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		// A fresh TelephoneParseData is created on every call, so nothing is carried between calls
		// through this object.
		TelephoneParseData telephonePara = new TelephoneParseData();
		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("uuid", uuid);
		// The uuid is added as given, with no empty or null check, unlike requestTrailData below.
		// Any reply is delivered through the caller's Handler by way of TelephoneParseData.
		telephonePara.parsePhoneMsgAcceptPost(handler, params, URL);
	}

	/**
	 * A String constant, unlike the int codes around it, so code that compares it must use equals
	 * rather than ==.
	 */
	public static final String COUNTRY = "1";

	/**
	 * 拒绝电话信息
	 */
	public void reject(Handler handler, final Context context,
					   final String reqid,final TimerDialog timerDialog) {
		// The listener captures tip, so the click reads the input from the same helper instance
		// that opened the dialog.
		final DialogHelper tip = DialogHelper.getInstance();
		// Nothing is sent when reject itself runs. The request is built and posted only inside
		// onClick, after the user acts on the comment dialog, so host, token and notes reflect the
		// state at click time.
		tip.showCommentDialog(context, null, null, null, new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// A null input becomes an empty string, so the notes parameter is always present.
				// An empty note is sent as an empty value rather than left out.
				String notes = tip.getInputText() == null ? "" : tip
						.getInputText();
				// Host and token are re-read inside the click handler rather than captured when
				// reject was called. A login change made while the dialog was open therefore
				// affects the request.
				String hostUrl = CookieTool.getValue(context,
						CookieTool.SessionKeys.loginUrl,
						CookieTool.SessionKeys.loginUrl,
						Context.MODE_MULTI_PROCESS);
				String URL = hostUrl + "/app/comm/rejevent";
				String token = CookieTool.getValue(context,
						CookieTool.SessionKeys.login,
						CookieTool.SessionKeys.token,
						Context.MODE_MULTI_PROCESS);
				TelephoneParseData telephonePara = new TelephoneParseData();
				RequestParams params = new RequestParams();
				params.add("token", token);
				params.add("uuid", reqid);
				params.add("notes", notes);
				// The timer dialog is optional; with null the post still goes out. It is shown
				// before the post so it is already visible while the request runs, and dismissing
				// it is left to other code.
				Dialog mdialog = timerDialog;
				if (mdialog != null) {
					mdialog.show();
				}
				// The outer method's handler is used directly from the anonymous listener, which
				// compiles because the parameter is never reassigned.
				telephonePara.parsePhoneMsgRejectPost(handler, params, URL);
			}

		}, true, false);
	}

	/**
	 * 请求审批跟踪数据
	 */
	@SuppressWarnings("rawtypes")
	public void requestTrailData(Handler handler, String reqId, Activity context) {
		// Apply_Errand_ParseData performs the trail request even though this base class serves
		// other document types too.
		Apply_Errand_ParseData process = new Apply_Errand_ParseData();
		String hostUrl = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		CookieTool.getValue(context,
				CookieTool.EntityKeys.entityKey,
				CookieTool.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
		// The raw Map is read with get("token") and cast to String below. The session must hold a
		// token; otherwise URLEncoder.encode receives null and throws NullPointerException, which
		// the catch below does not cover.
		Map sessionMap = CookieTool.getValues(context,
				CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp});
		try {
			String reqid = reqId;
			// TextUtils.isEmpty is true for both null and "", so either becomes "". URLEncoder
			// never sees a null reqid, and the request is still sent with an empty reqid
			// parameter.
			if (TextUtils.isEmpty(reqId)) {
				reqid = "";
			}
			// Both values are URL-encoded with UTF-8. For example, host H, token "a b" and reqid
			// "R/1" give H/app/comm/apptrack?token=a+b&reqid=R%2F1, since URLEncoder turns a space
			// into + and / into %2F.
			hostUrl += "/app/comm/apptrack?token="
					+ URLEncoder.encode((String) sessionMap.get("token"), "utf-8")
					+ "&reqid=" + URLEncoder.encode(reqid, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, hostUrl would keep only the bare host and the trail request would go out
			// without its query.
			e.printStackTrace();
		}
		// 日志中隐藏token
		String logUrl = hostUrl == null ? null : hostUrl.replaceAll("token=[^&]*", "token=***");
		// Only the masked copy is logged. The unmasked hostUrl, token included, is what goes to
		// the request.
		Logger.getLogger("daddsdsdsdddsaaaaaaaa").log("url=" + logUrl);
		// The GET URL carries the token and reqid in its query. The trail result is delivered
		// through the caller's Handler by Apply_Errand_ParseData.
		process.detailGetTrail(handler, hostUrl);
	}

}
