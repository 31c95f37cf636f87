/*
 * Offers navigation to an address through whichever of three map apps are installed. navigateTo
 * checks each package in mapPackages and shows a toast when none is found. Otherwise it opens a
 * MapSelectPopup with a button for each installed app. The chosen button's listener builds that
 * app's URI with the address and starts it.
 */
package com.dorrafen.psa.tool.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dorrafen.psa.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 地图导航
 */
public class MapNavigator {
    /**
     * Replaced on every showMapPopup call, so it holds only the most recently created popup.
     */
    private static MapSelectPopup selectPopup;

    private static String[] mapPackages = new String[]{"com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map"};

    public static void navigateTo(Activity activity, String address) {
        List<String> packages = getInstalledMapPackages(activity);
        if (packages == null || packages.isEmpty()) {
            Toast.makeText(activity, "请下载百度或高德或者腾讯地图客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The seven branches cover every non-empty mix of installed packages, so each flag passed
        // on is true exactly when its package is installed. For example, if only the second and
        // third are present, the flags are false, true, true.
        if (packages.contains(mapPackages[0]) && packages.contains(mapPackages[1]) && packages.contains(mapPackages[2])) {
            showMapPopup(activity, true, true, true, address);
        } else if (packages.contains(mapPackages[0]) && packages.contains(mapPackages[1])) {
            showMapPopup(activity, true, true, false, address);
        } else if (packages.contains(mapPackages[1]) && packages.contains(mapPackages[2])) {
            showMapPopup(activity, false, true, true, address);
        } else if (packages.contains(mapPackages[0]) && packages.contains(mapPackages[2])) {
            showMapPopup(activity, true, false, true, address);
        }else if (packages.contains(mapPackages[0])) {
            showMapPopup(activity, true, false, false, address);
        } else if (packages.contains(mapPackages[1])) {
            showMapPopup(activity, false, true, false, address);
        } else if (packages.contains(mapPackages[2])) {
            showMapPopup(activity, false, false, true, address);
        }
    }

    public static void showMapPopup(final Activity activity, boolean hasGaode, boolean hasbaidu, boolean hasTencent, final String keyword) {

        selectPopup = new MapSelectPopup(activity, new MapSelectPopup.MapSelectListener() {
            @Override
            public void onMapSelected(View view) {
                // The view is whichever popup button was clicked. The cancel button matches none
                // of these ids, so it starts nothing.
                if (view.getId() == R.id.btn_select_baidu) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/geocoder?src=YOUR_APP_SRC&address="+keyword));
                    activity.startActivity(intent);
                } else if (view.getId() == R.id.btn_select_gaode) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://keywordNavi?sourceApplication=示例应用&keyword="+keyword+"&style=2"));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // This intent is pinned to the first package in mapPackages. The other two are
                    // resolved only by their URI scheme.
                    intent.setPackage("com.autonavi.minimap");
                    activity.startActivity(intent);
                } else if (view.getId() == R.id.btn_select_tencent) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/search?keyword="+keyword+"&region=&referer=YOUR_TENCENT_MAP_KEY"));
                    activity.startActivity(intent);
                }
            }
        }, hasGaode, hasbaidu, hasTencent);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // 导航栏的高度
        int navigationHeight = activity.getWindow().getDecorView().getHeight() - rect.bottom;
        selectPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, navigationHeight);
    }

    private static List<String> getInstalledMapPackages(Context context) {
        // The result keeps the order of mapPackages and holds only the names found installed.
        List<String> result = new LinkedList<>();
        for (String pkg : mapPackages) {
            String installedApp = findInstalledPackage(context, pkg);
            if (installedApp != null) {
                result.add(installedApp);
            }
        }
        return result;
    }

    private static String findInstalledPackage(Context c, String packageName) {
        PackageManager pm = c.getPackageManager();
        // Scans the whole installed-package list once for each requested name. It returns the name
        // on a match and null otherwise.
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        for (PackageInfo pkg : infos) {
            if (packageName.equals(pkg.packageName)) {
                return packageName;
            }
        }
        return null;
    }
}
