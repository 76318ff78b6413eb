/*
 * Sends a destination to an external navigation app chosen by the map type. Type 0 builds an amap
 * route URI from the coordinates, type 1 builds a Baidu intent URI from the destination name, and
 * any other type shows a toast. A point with both coordinates zero opens MapActivity first, and a
 * missing app leads to its store page.
 */
package cn.elnora.hbzw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.elnora.hbzw.activity.MapActivity;
import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.model.NavigationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图或百度地图是否安装
 */
public class MapUtils {

    // 判断各种应用是否安装，true 安装了
    private static boolean isAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Copies every installed package name into a list and then checks membership, so each call
        // is a full scan. A null package list gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }


    /**
     * 点击跳转到对应地图
     *
     */
    public static void startMap(NavigationInfo navigationInfo) {
        Activity mContext = AppManager.getInstance().currentActivity();
        int type = navigationInfo.getMapType();
        String aim = navigationInfo.getDestination();//目的地点名称
        double lat = navigationInfo.getLatitude();//目的地点纬度
        double lon = navigationInfo.getLongitude();//目的地点经度
        // 页面只给了地址、没有坐标时，打开地图检索页找到该地点再导航
        if (lat == 0 && lon == 0) {
            // Both values must be exactly 0.0; a point such as lat 0, lon 114.3 still goes on to
            // the map app.
            mContext.startActivity(new Intent(mContext, MapActivity.class));
            return;
        }

        if (type == 0) {
            //高德地图
            final String amapPackage = "com.autonavi.minimap";// 高德地图应用的包名
            // 判断高德地图是否存在
            boolean isInstalled = isAvailable(mContext, amapPackage);
            // 如果没有安装
            if (!isInstalled) {
                // 进行提示
                ToastUtils.ToastShort("您尚未安装高德地图!");
                // 给个下载链接，跳转应用市场下载
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                // Returns after opening the store, so the route URI is built only when the app is
                // present.
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(it);
                return;
            }try {
                // Only the name is encoded, so "A&B" becomes "A%26B" and cannot add a parameter.
                // Coordinates use default double formatting, so 30.5 gives "&dlat=30.5".
                String uriString = "androidamap://route?sourceApplication="
                        +"示例应用"
                        +"&sname="
                        +"我的位置"
                        +"&dlat=" +lat
                        +"&dlon=" +lon
                        +"&dname=" +Uri.encode(aim)
                        +"&dev=0&m=0&t=2";
                Intent intent = new Intent();
                intent.setData(Uri.parse(uriString));
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            //百度地图
            final String baiduPackage = "com.baidu.BaiduMap";
            boolean isInstalled = isAvailable(mContext, baiduPackage);
            if (!isInstalled) {
                // 进行提示
                ToastUtils.ToastShort("您尚未安装百度地图!");
                // 给个下载链接，跳转应用市场下载
                Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(it);
            } else {
                // Baidu is given only the name, so lat and lon serve just the zero check above. A
                // parse or launch failure is caught, then printed and logged.
                try {
                    // 目的地名称需编码，避免改写 intent URI 的其余部分
                    Intent naviIntent = Intent.parseUri(
                            "intent://map/direction?origin=我的位置&destination="+Uri.encode(aim)+"&mode=driving&src=示例应用" +
                                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
                    mContext.startActivity(naviIntent);
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.e("intent", e.getMessage());
                }
            }
        }
        else {
            // Reached for any type other than 0 or 1.
            ToastUtils.ToastShort("未知错误");
        }
    }
}
