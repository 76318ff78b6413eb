/*
 * Converts dp to px and px to sp with the display metrics of the context held by UtilsManager.
 */
package cn.elnora.hbzw.utils;

/**
 * 尺寸换算，按应用的屏幕密度
 */
public class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dp2px(float dp) {
        float density = UtilsManager.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 10 dp at density 2.75 gives
        // 28.
        return (int) (dp * density + 0.5f);
    }

    public static int px2Sp(float px) {
        float scaledDensity = UtilsManager.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }
}
