/*
 * Reports storage figures: the size of an installed package, and the free and total bytes on the
 * internal data partition. Package size is fetched asynchronously. getAppSize stores the listener
 * in a static field, calls the hidden getPackageSizeInfo through reflection, and the Binder
 * observer later reads that field to deliver a PackageSize. Because the field is shared, a second
 * call before the first result arrives sends both results to the newer listener. The two partition
 * methods are synchronous StatFs queries.
 */
package com.symetor.framework.util;

import android.app.Activity;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.UserHandle;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 查询手机内部空间内存情况
 * 查询应用程序大小工具类 
 * 
 */
public class CcbMemorySizeUtil {

    private static final String TAG = "CcbMemorySizeUtil";

    private static OnGetPackageSizeListener onGetPackageSizeListener;

    /**
     * 查询应用程序大小接口
     */
    public interface OnGetPackageSizeListener {
        void onGotPackageSize(PackageSize packageSize);
    }

    /**
     * 应用程序大小值对象
     */
    public static class PackageSize {
        public long cachesize;
        public long codesize;
        public long datasize;
        public long totalsize;
        
        /**
         * The parameter order (cache, data, code, total) differs from the field declaration order,
         * so callers must pass the values in this order.
         */
        PackageSize(long cachesize, long datasize, long codesize, long totalsize) {
            this.cachesize = cachesize;
            this.codesize = codesize;
            this.datasize = datasize;
            this.totalsize = totalsize;
        }
    }

    public static void getAppSize(Activity activity, String packageName, OnGetPackageSizeListener listener) {
        // The listener is stored even when packageName is null, but in that case no query is made
        // and it is never called.
        onGetPackageSizeListener = listener;
        if (packageName != null) { 
            PackageManager pm = activity.getPackageManager();
            Method getPackageSizeInfo;
            try {
                // Below API 17 the hidden method takes (name, observer); from API 17 it also needs
                // the calling user's id.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pm, packageName, new PkgSizeObserver());
                }else{
                    // myUserId is static, so the pm receiver argument is ignored by the reflective
                    // invoke.
                    int user = (Integer)UserHandle.class.getDeclaredMethod("myUserId").invoke(pm);
                    getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class,int.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pm, packageName, user,new PkgSizeObserver());
                }
            } catch (Exception e) {
                // Any reflection failure is only logged, and the listener is never called.
                CcbLogger.error(TAG, "查询应用程序大小出错。。。",e);
            }
        }
    }

    /**
     * aidl文件形成的Binder机制IPackageStatsObserver.Stub类
     */
    private static class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            long cachesize = pStats.cacheSize;
            long datasize = pStats.dataSize;
            long codesize = pStats.codeSize;
            // Total is the sum of the three parts; for example, cache 10, data 20 and code 30 give
            // 60.
            long totalsize = cachesize + datasize + codesize;
            CcbLogger.debug(TAG, "cachesize--->" + cachesize + " datasize---->" + datasize + " codeSize---->" + codesize);
            // The succeeded flag is not consulted; sizes are forwarded as reported.
            if(onGetPackageSizeListener !=null){
                onGetPackageSizeListener.onGotPackageSize(new PackageSize(cachesize,datasize,codesize,totalsize));
            }
            

        }
    }
    
    /**
     * 返回手机内部空闲内存（注：手机内部而非SD卡）byte为单位
     */
    public static long getAvailableInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both values are widened to long before multiplying, so large partitions do not overflow
        // int. For example, 4096-byte blocks × 1,000,000 free blocks gives 4,096,000,000 bytes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;

    }
    
    /**
     * 返回手机内部总容量（注：手机内部而非SD卡）byte为单位
     */
    public static long getTotalInternalMemorySize() {
        
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Uses the block count of the whole partition rather than the available blocks, so the
        // result includes space already in use.
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;

    }
}
