/*
 * Defines integer codes as consecutive numbers counting up from 199305 * 10000 + 1250, then gives
 * home tiles names that reuse those values. Each code is the base 1993050000 plus an offset. The
 * largest, altCodeL at 1993051287, still fits in an int, whose maximum is 2147483647.
 */
package com.dorrafen.psa.prefs;

/**
 * 校验结果码
 *
 */
public class ResultCodes {

	/**
	 * 1993051250
	 */
	public static int calendar = 199305*10000+1250;
	/**
	 * Offsets climb by one per field: reqCodeB is 1993051251, one above calendar, and the run ends
	 * with reqCodeX at 1993051273.
	 */
	public static int reqCodeB = 199305*10000+1251;
	public static int reqCodeC = 199305*10000+1252;
	public static int reqCodeD = 199305*10000+1253;
	public static int reqCodeE = 199305*10000+1254;
	public static int reqCodeF = 199305*10000+1255;
	public static int reqCodeG = 199305*10000+1256;
	public static int reqCodeH = 199305*10000+1257;
	public static int reqCodeI = 199305*10000+1258;
	public static int reqCodeJ = 199305*10000+1259;
	public static int reqCodeK = 199305*10000+1260;
	public static int reqCodeL = 199305*10000+1261;
	public static int reqCodeM = 199305*10000+1262;
	public static int reqCodeN = 199305*10000+1263;
	public static int reqCodeO = 199305*10000+1264;
	public static int reqCodeP = 199305*10000+1265;
	public static int reqCodeQ = 199305*10000+1266;
	public static int reqCodeR = 199305*10000+1267;
	public static int reqCodeS = 199305*10000+1268;
	public static int reqCodeT = 199305*10000+1269;
	public static int reqCodeU = 199305*10000+1270;
	public static int reqCodeV = 199305*10000+1271;
	public static int reqCodeW = 199305*10000+1272;
	public static int reqCodeX = 199305*10000+1273;
	/**
	 * These two continue the sequence at 1993051274 and 1993051275, between reqCodeX and altCodeA.
	 */
	public static int telephoneMessages = 199305*10000+1274;
	public static int communicationRecord = 199305*10000+1275;

	/**
	 * A second run, from 1993051276 to 1993051287, covers altCodeA through altCodeL.
	 */
	public static int altCodeA = 199305*10000+1276;
	public static int altCodeB = 199305*10000+1277;
	public static int altCodeC = 199305*10000+1278;
	public static int altCodeD = 199305*10000+1279;
	public static int altCodeE = 199305*10000+1280;
	public static int altCodeF = 199305*10000+1281;
	public static int altCodeG = 199305*10000+1282;
	public static int altCodeH = 199305*10000+1283;
	public static int altCodeI = 199305*10000+1284;
	public static int altCodeJ = 199305*10000+1285;
	public static int altCodeK = 199305*10000+1286;
	public static int altCodeL = 199305*10000+1287;

	/**
	 * Home tile codes (a tile's drawableId): each module's request code above, the one its tile
	 * reports when opened.
	 */
	public static int teleBook = reqCodeB;
	/**
	 * Each tile name copies its code's value when the class initializes, so assigning a new value
	 * to reqCodeC later would not change documents.
	 */
	public static int documents = reqCodeC;
	public static int announcement = reqCodeD;
	public static int attendance = reqCodeE;
	public static int leave = reqCodeF;
	public static int timesheet = reqCodeG;
	public static int expense = reqCodeH;
	public static int overtime = reqCodeI;
	public static int workOutside = reqCodeJ;
	public static int journal = reqCodeK;
	public static int loanRepayment = reqCodeL;
	public static int equipmentUse = reqCodeM;
	public static int materialApply = reqCodeN;
	public static int customers = reqCodeO;
	public static int salesChances = reqCodeP;
	public static int contract = reqCodeQ;
	public static int invoiceRequest = reqCodeR;
	public static int projOutsource = reqCodeS;
	public static int projectProduct = reqCodeT;
	public static int grievance = reqCodeU;
	public static int contacts = reqCodeV;
	public static int handleAffairs = reqCodeW;
	/**
	 * taskManager takes reqCodeX, the last of the reqCode run. calendar, telephoneMessages and
	 * communicationRecord get no tile name here.
	 */
	public static int taskManager = reqCodeX;
	/**
	 * Tiles after taskManager draw from the alt run, starting with erout at altCodeA.
	 */
	public static int erout = altCodeA;
	public static int customType = altCodeB;
	public static int matDelivery = altCodeC;
	public static int paymentNotice = altCodeD;
	public static int renewal = altCodeE;
	public static int busDocument = altCodeF;
	public static int projInitiation = altCodeG;
	public static int teamTimesheet = altCodeH;
	public static int tcSummary = altCodeI;
	public static int projClock = altCodeJ;
	public static int bidManage = altCodeK;
	public static int projExp = altCodeL;
	/**
	 * Holds the same value as bidManage, since both are set from altCodeK.
	 */
	public static int bidAttachType = altCodeK;

}
