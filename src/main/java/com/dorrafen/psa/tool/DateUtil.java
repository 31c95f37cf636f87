/*
 * Converts dates between seven display patterns and a compact yyyyMMdd string, and also holds
 * device, file and formatting helpers. The toCompact* methods split a display string on its
 * separator, zero-pad a one-digit day and month, and join year, month and day. The display methods
 * such as toDashDate cut an eight-character compact string by position and rejoin it with
 * separators. convertDate picks a toCompact* method by pattern and formatByPattern picks a display
 * method; formatDate and normalizeDate chain the two directions. Each single-pattern converter
 * falls back to today's date when given an empty string.
 */
package com.dorrafen.psa.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Shared instance returned by getInstance; only the non-static helpers such as getVersionName,
     * getDeviceId and sendBroadcast need an instance.
     */
    public static DateUtil INSTANCE = new DateUtil();

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Takes a dash-separated year-month-day string and renders it in the expected pattern.
     * Example: "2024-03-05" with "dd/MM/yyyy" becomes "20240305" and then "05/03/2024". An empty
     * input gives an empty string rather than today's date.
     */
    public static String formatDate(Context context, String input, String expected) {
        String date = null;
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        expected = TextUtils.isEmpty(expected) ? "yyyy-MM-dd" : expected;
        // The length check and the split on "-" both use the trimmed value.
        if (input.trim().length() == 10) {
            input = toCompactDate(context, input.trim());
            date = formatByPattern(context, expected, input);
        } else {
            date = "";
        }

        return date;
    }

    /**
     * Turns a date written in outformater's pattern into compact yyyyMMdd. The ifs are separate
     * rather than chained, but the patterns all differ, so at most one matches. Example:
     * "5.3.2024" with "dd.MM.yyyy" gives "20240305".
     */
    public static String convertDate(Context context, String date, String outformater) {
        // default pattern
        if (TextUtils.isEmpty(outformater)) {
            outformater = "yyyy-MM-dd";
        }

        // stays null when the pattern is not supported
        String result = null;
        //--yyyy-MM-dd
        if (outformater.equals("yyyy-MM-dd")) {
            result = toCompactDate(context, date);
        }
        //--MM/dd/yyyy
        if (outformater.equals("MM/dd/yyyy")) {
            result = toCompactSlashMonthFirst(context, date);
        }
        //--dd/MM/yyyy
        if (outformater.equals("dd/MM/yyyy")) {
            result = toCompactSlashDayFirst(context, date);
        }
        //--yyyy/MM/dd
        if (outformater.equals("yyyy/MM/dd")) {
            result = toCompactSlashYearFirst(context, date);
        }
        //--dd.MM.yyyy
        if (outformater.equals("dd.MM.yyyy")) {
            result = toCompactDotDayFirst(context, date);
        }
        //--yyyy.MM.dd
        if (outformater.equals("yyyy.MM.dd")) {
            result = toCompactDotYearFirst(context, date);
        }
        //--MM.dd.yyyy
        if (outformater.equals("MM.dd.yyyy")) {
            result = toCompactDotMonthFirst(context, date);
        }

        return result;
    }

    /**
     * Splits on a literal dot, which the regex needs escaped, as day, month and year, and returns
     * year+month+day with a one-digit day and month padded. Fewer than three segments throws
     * ArrayIndexOutOfBoundsException, and a non-numeric day or month throws NumberFormatException.
     */
    public static String toCompactDotDayFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            // With no input, today's date in this same pattern is split instead, so the result is
            // today's compact date.
            date = df.format(new Date());
        }
        String dn = date.split("\\.")[0];
        String dm = date.split("\\.")[1];
        String dy = date.split("\\.")[2];

        if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
            dm = "0" + dm;
        }

        if (Integer.parseInt(dn) < 10 && !dn.startsWith("0")) {
            dn = "0" + dn;
        }

        dateTime = dy + dm + dn;
        return dateTime;
    }

    /**
     * Here the first segment, held in dn, is the year and the last, held in dy, is the day.
     * Padding is therefore applied to dm and dy, and the join dn+dm+dy is already year, month,
     * day. Example: "2024/3/5" gives "20240305".
     */
    public static String toCompactSlashYearFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            date = df.format(new Date());
        }
        String dn = date.split("/")[0];
        String dm = date.split("/")[1];
        String dy = date.split("/")[2];

        if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
            dm = "0" + dm;
        }

        if (Integer.parseInt(dy) < 10 && !dy.startsWith("0")) {
            dy = "0" + dy;
        }
        dateTime = dn + dm + dy;
        return dateTime;
    }

    /**
     * Day-first slash form: "5/3/2024" gives "20240305"; the year segment is never padded.
     */
    public static String toCompactSlashDayFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            date = df.format(new Date());
        }
        String dn = date.split("/")[0];
        String dm = date.split("/")[1];
        String dy = date.split("/")[2];

        if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
            dm = "0" + dm;
        }

        if (Integer.parseInt(dn) < 10 && !dn.startsWith("0")) {
            dn = "0" + dn;
        }

        dateTime = dy + dm + dn;
        return dateTime;
    }

    /**
     * The first segment, in dn, is the month and the second, in dm, is the day, so joining
     * dy+dn+dm gives year, month, day. Example: "3/5/2024" gives "20240305".
     */
    public static String toCompactSlashMonthFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            date = df.format(new Date());
        }
        String dn = date.split("/")[0];
        String dm = date.split("/")[1];
        String dy = date.split("/")[2];

        if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
            dm = "0" + dm;
        }

        if (Integer.parseInt(dn) < 10 && !dn.startsWith("0")) {
            dn = "0" + dn;
        }

        dateTime = dy + dn + dm;

        return dateTime;
    }

    /**
     * Same layout as toCompactSlashYearFirst but split on an escaped dot: "2024.3.5" gives
     * "20240305".
     */
    public static String toCompactDotYearFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            date = df.format(new Date());
        }
        String dn = date.split("\\.")[0];
        String dm = date.split("\\.")[1];
        String dy = date.split("\\.")[2];

        if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
            dm = "0" + dm;
        }

        if (Integer.parseInt(dy) < 10 && !dy.startsWith("0")) {
            dy = "0" + dy;
        }

        dateTime = dn + dm + dy;

        return dateTime;
    }

    /**
     * Month-first dot form, mapped like toCompactSlashMonthFirst: "3.5.2024" gives "20240305".
     */
    public static String toCompactDotMonthFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("MM.dd.yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            date = df.format(new Date());
        }
        String dn = date.split("\\.")[0];
        String dm = date.split("\\.")[1];
        String dy = date.split("\\.")[2];

        if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
            dm = "0" + dm;
        }

        if (Integer.parseInt(dn) < 10 && !dn.startsWith("0")) {
            dn = "0" + dn;
        }

        dateTime = dy + dn + dm;

        return dateTime;
    }

    /**
     * Formats a compact yyyyMMdd string as yyyy-MM-dd by fixed positions: "20240305" gives
     * "2024-03-05". Inputs shorter than eight characters throw StringIndexOutOfBoundsException,
     * and characters past the eighth are dropped. A null or empty input returns today's date, so a
     * null from convertDate inside normalizeDate becomes today.
     */
    public static String toDashDate(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
        } else {
            String dy = date.substring(0, 4);
            String dm = date.substring(4, 6);
            String dn = date.substring(6, 8);
            dateTime = dy + "-" + dm + "-" + dn;
        }
        return dateTime;
    }

    /**
     * Turns a dash-separated date into yyyyMMdd, padding a one-digit month and day: "2024-3-5"
     * gives "20240305". The empty branch splits today's yyyy-MM-dd string the same way.
     */
    public static String toCompactDate(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
            String dy = dateTime.split("-")[0];
            String dm = dateTime.split("-")[1];
            String dn = dateTime.split("-")[2];

            if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
                dm = "0" + dm;
            }

            if (Integer.parseInt(dn) < 10 && !dn.startsWith("0")) {
                dn = "0" + dn;
            }

            dateTime = dy + dm + dn;
        } else {
            String dy = date.split("-")[0];
            String dm = date.split("-")[1];
            String dn = date.split("-")[2];

            if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
                dm = "0" + dm;
            }

            if (Integer.parseInt(dn) < 10 && !dn.startsWith("0")) {
                dn = "0" + dn;
            }

            dateTime = dy + dm + dn;
        }
        return dateTime;
    }

    /**
     * Distance in calendar days between two compact yyyyMMdd dates, always non-negative. Example:
     * 20240131 and 20240201 give 1.
     */
    public static long dayDistance(int a, int b) {
        Calendar ca = Calendar.getInstance();
        ca.clear();
        // An int like 20240305 is split arithmetically. 20240305/10000 is 2024, and
        // 20240305/100%100 is 3, minus one because Calendar months start at 0. 20240305%100 is 5.
        // clear() first removes the current time of day, so both instants are local midnight.
        ca.set(a / 10000, a / 100 % 100 - 1, a % 100);
        Calendar cb = Calendar.getInstance();
        cb.clear();
        cb.set(b / 10000, b / 100 % 100 - 1, b % 100);
        // Dividing by 86,400,000 ms and rounding absorbs a daylight-saving day of 23 or 25 hours,
        // which would otherwise give a fractional count.
        return Math.abs(Math.round((ca.getTimeInMillis() - cb.getTimeInMillis()) / 86400000.0));
    }


    /**
     * Compact to dd.MM.yyyy by fixed positions: "20240305" gives "05.03.2024"; an empty input
     * gives today in this pattern.
     */
    public static String toDotDayFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
        } else {
            String dn = date.substring(6, 8);
            String dm = date.substring(4, 6);
            String dy = date.substring(0, 4);

            dateTime = dn + "." + dm + "." + dy;
        }
        return dateTime;
    }

    /**
     * Compact to yyyy.MM.dd: "20240305" gives "2024.03.05".
     */
    public static String toDotYearFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
        } else {
            String dn = date.substring(6, 8);
            String dm = date.substring(4, 6);
            String dy = date.substring(0, 4);

            dateTime = dy + "." + dm + "." + dn;
        }
        return dateTime;
    }

    /**
     * Compact to MM.dd.yyyy: "20240305" gives "03.05.2024".
     */
    public static String toDotMonthFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("MM.dd.yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
        } else {
            String dn = date.substring(6, 8);
            String dm = date.substring(4, 6);
            String dy = date.substring(0, 4);

            if (Integer.parseInt(dm) < 10 && !dm.startsWith("0")) {
                dm = "0" + dm;
            }

            if (Integer.parseInt(dn) < 10 && !dn.startsWith("0")) {
                dn = "0" + dn;
            }

            dateTime = dm + "." + dn + "." + dy;
        }
        return dateTime;
    }

    /**
     * Compact to dd/MM/yyyy: "20240305" gives "05/03/2024".
     */
    public static String toSlashDayFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
        } else {
            String dn = date.substring(6, 8);
            String dm = date.substring(4, 6);
            String dy = date.substring(0, 4);

            dateTime = dn + "/" + dm + "/" + dy;
        }
        return dateTime;
    }

    /**
     * Compact to yyyy/MM/dd: "20240305" gives "2024/03/05".
     */
    public static String toSlashYearFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
        } else {
            String dn = date.substring(6, 8);
            String dm = date.substring(4, 6);
            String dy = date.substring(0, 4);

            dateTime = dy + "/" + dm + "/" + dn;
        }
        return dateTime;
    }

    /**
     * Compact to MM/dd/yyyy: "20240305" gives "03/05/2024".
     */
    public static String toSlashMonthFirst(Context context, String date) {
        String dateTime = null;
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");//设置日期格式
        if (TextUtils.isEmpty(date)) {
            dateTime = df.format(new Date());
        } else {
            String dn = date.substring(6, 8);
            String dm = date.substring(4, 6);
            String dy = date.substring(0, 4);

            dateTime = dm + "/" + dn + "/" + dy;
        }
        return dateTime;
    }

    /**
     * Reads versionName of the app's own package. Any failure, such as a missing package entry, is
     * logged and yields the string "nothing".
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        String version;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
            return version;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "nothing";
    }

    /**
     * Builds "Android_<brand>_<model>_<sdk>_<release>", for example "Android_huawei_X_33_13".
     * Since && binds tighter than ||, each null check guards only its own comparison. A brand of
     * honor or a manufacturer of huawei both map to huawei, and a null brand with no match prints
     * as "null".
     */
    public static String getDeviceDescription(Context context) {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        // unify the brand names of the same vendor
        if (brand != null && brand.toLowerCase().equals("honor")
                || brand != null && brand.toLowerCase().equals("huawei")
                || manufacturer != null && manufacturer.toLowerCase().equals("huawei")) {
            brand = "huawei";
        } else if (brand != null && brand.toLowerCase().equals("meizu")
                || manufacturer != null && manufacturer.toLowerCase().equals("meizu")) {
            brand = "meizu";
        } else if (brand != null && brand.toLowerCase().equals("xiaomi")
                || manufacturer != null && "xiaomi".equalsIgnoreCase(manufacturer)) {
            brand = "xiaomi";
        }
        return "Android_" + brand + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;
    }

    public String getDeviceId(Activity ctx) {
        return DeviceId.getDeviceId(ctx);
    }

    public static class DeviceId {
        @SuppressLint("MissingPermission")
        public static String getDeviceId(Activity ctx) {
            // A null ANDROID_ID still concatenates, as "null", so the text passed to md5 is never
            // null.
            String id = Settings.System.getString(ctx.getContentResolver(), Settings.System.ANDROID_ID); // androidid
            // Both branches append the same suffix, so the hashed text is ANDROID_ID + "unknown" +
            // brand + model on every SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id += "unknown";
            } else {
                id += "unknown";
            }
            id += Build.BRAND;// 品牌
            id += Build.MODEL;  // 型号

            return md5(id);
        }

        /**
         * Hex-encodes the 16-byte MD5 digest, padding each byte to two characters so the string is
         * 32 long. It then keeps characters 8 to 23, the middle 16.
         */
        private static String md5(String text) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            byte[] digestOfPassword = md.digest(text.getBytes());
            StringBuilder buf = new StringBuilder();
            for (int offset = 0; offset < digestOfPassword.length; offset++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 before hex
                // conversion, so it prints as ff and not ffffffff.
                int i = (digestOfPassword[offset] & 0xFF);
                String hex = Integer.toHexString(i);
                if (hex.length() < 2) {
                    buf.append(0);
                }
                buf.append(hex);
            }

            return buf.toString().substring(8, 24);// md5 16
        }
    }

    /**
     * Renders a compact yyyyMMdd string in the expected display pattern. The result starts as the
     * dash form, so an unsupported pattern still returns yyyy-MM-dd; each matching if then
     * overwrites it.
     */
    public static String formatByPattern(Context context, String expected, String input) {
        String date = toDashDate(context, input);
        //--yyyy-MM-dd
        if (expected.equals("yyyy-MM-dd")) {
            date = toDashDate(context, input);
        }
        //--MM/dd/yyyy
        if (expected.equals("MM/dd/yyyy")) {
            date = toSlashMonthFirst(context, input);
        }
        //--dd/MM/yyyy
        if (expected.equals("dd/MM/yyyy")) {
            date = toSlashDayFirst(context, input);
        }
        //--yyyy/MM/dd
        if (expected.equals("yyyy/MM/dd")) {
            date = toSlashYearFirst(context, input);
        }
        //--dd.MM.yyyy
        if (expected.equals("dd.MM.yyyy")) {
            date = toDotDayFirst(context, input);
        }
        //--yyyy.MM.dd
        if (expected.equals("yyyy.MM.dd")) {
            date = toDotYearFirst(context, input);
        }
        //--MM.dd.yyyy
        if (expected.equals("MM.dd.yyyy")) {
            date = toDotMonthFirst(context, input);
        }
        return date;
    }

    /**
     * 替换时间的格式
     *
     * @param context
     * @param input
     * @param expected
     * @return
     */
    public static String normalizeDate(Context context, String input, String expected) {
        // Parses input in the expected pattern to compact form and re-renders it as yyyy-MM-dd:
        // "05/03/2024" with "dd/MM/yyyy" gives "2024-03-05". An unsupported pattern makes
        // convertDate return null, which toDashDate turns into today's date.
        expected = TextUtils.isEmpty(expected) ? "yyyy-MM-dd" : expected;
        return toDashDate(context, convertDate(context, input, expected));
    }

    public static String getMimeType(String extension) {
        if (extension == null) {
            extension = "";
        }
        if (extension.equals("doc") || extension.equals("docx")) {
            return "application/msword";
        }
        if (extension.equals("jpg")) {
            return "image/*";
        }
        if (extension.equals("pdf")) {
            return "application/pdf";
        }
        if (extension.equals("png")) {
            return "image/*";
        }
        if (extension.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        }
        if (extension.equals("rar")) {
            return "application/x-rar-compressed";
        }
        if (extension.equals("txt")) {
            return "text/plain";
        }
        if (extension.equals("xls")) {
            return "application/vnd.ms-excel";
        }
        if (extension.equals("xlsx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }
        if (extension.equals("zip")) {
            return "application/zip";
        }
        if (extension.equals("mpg4") || extension.equals("mp4")) {
            return "video/mp4";
        }
        if (extension.equals("3gp")) {
            return "video/3gpp";
        }
        if (extension.equals("mpe")) {
            return "video/mpeg";
        }
        return "*/*";
    }

    /**
     * 发送广播
     */
    public void sendBroadcast(Context context, String action, int type, Bundle args) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (args != null) {
            intent.putExtras(args);
        }
        // Set after putExtras, so this type value replaces any "type" entry carried in args.
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }

    /**
     * Divides by 1024 until the value is below 1024, counting steps to pick the unit: 1536 gives
     * "1.5KB" and 1048576 gives "1.0MB". Values of 1024 PB or more would step past the six units.
     * Negative sizes skip the loop and print in B, and the decimal separator follows the default
     * locale.
     */
    public static String formatFileSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB", "PB",};
        //定义单位
        int index = 0;
        while (size >= 1024d) {
            size = size / (double) 1024;
            index++;
        }
        return new DecimalFormat("0.0").format(size) + units[index];
    }

    /**
     * Writes bytes over any existing content of file and reports success. Any exception, including
     * one from a null file or array, returns false, and close failures are ignored.
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(bytes);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns an empty string unless external storage is mounted with read-write access.
     */
    public static String getSdCardPath() {
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!exist) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "";
    }

    /**
     * Joins folder and name with a slash and creates the file if it does not exist. The File is
     * returned even when creation failed, so exists() tells whether it is really there.
     */
    public static File createFile(String folderPath, String fileName) {
        String filePath = folderPath + "/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }

        return file;
    }

    /**
     * Both dates are parsed at midnight, and the millisecond difference is rounded to whole
     * days. A future date gives a negative count.
     */
    public static long getDaysSince(String dateStr) throws ParseException {
        // Both dates use this pattern, so CommonUtils.getCurrentDate must return yyyy-MM-dd text
        // or parse throws ParseException. Example: "2024-03-01" against a current date of
        // "2024-03-05" gives 4.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // create date object from string
        Date date = sdf.parse(dateStr);

        // get the current date
        String current = CommonUtils.getCurrentDate();
        Date currentDate = sdf.parse(current);

        // calculate the difference in milliseconds
        long diff = currentDate.getTime() - date.getTime();

        // convert milliseconds to days and return as a long value
        return Math.round(diff / (24 * 60 * 60 * 1000d));
    }
}
