package com.symetor.hce.PBOCHCE.util;

import android.content.Context;
import android.os.Build;

/**
 * @ClassName:  HCETools  
 * @Description:用于判断 HCE相关工具类
 */
public class HCETools {
    /**
     * 
     * @Description: 是否支持HCE，结合系统功能和系统版本
     * @param @param context
     * @param @return    
     * @return boolean  
     * @throws
     */
    public static boolean checkSystemSupportHce(Context context)
    {
        // Both the HCE feature flag and API level 19 or higher are required.
        return (isSupportHce(context) && isSystemVersonAbove4_4());
    }
    /**
     * 获取Android SDK版本号
     * @return
     */
    public static int getSDKVersionNumber() {  
        int sdkVersion;  
        try {  
            // An unparsable value falls back to 0, which makes isSystemVersonAbove4_4 return
            // false.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK); 
        } catch (NumberFormatException e) {  
            sdkVersion = 0;  
        } 
        return sdkVersion;  
    }
    

    

    /**
     * 
     * @Description: 判断系统是否支持HCE
     * @param @param context
     * @param @return    
     * @return boolean  
     * @throws
     */
    public static boolean isSupportHce(Context context)
    {
        // This string matches PackageManager.FEATURE_NFC_HOST_CARD_EMULATION.
        return context.getPackageManager()
                .hasSystemFeature("android.hardware.nfc.hce");
    }
    
    /**
     * 
     * @Description: 当前系统是否在4.4以上
     * @param @return    
     * @return boolean  
     * @throws
     */
    public static boolean isSystemVersonAbove4_4()
    {
        // API level 19 is Android 4.4, the first release with host card emulation.
        return (getSDKVersionNumber() >= 19);
    }
}
