package cn.elnora.hbzw.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * position is the page's offset in page widths: 0 is centered, and -1 or 1 is one full page to
 * either side.
 */
class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {//[-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0) { //[-1,0]
            //当前页面
            // Use the default slide transition when moving to the left page
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1) { //(0,1]
            //下一页面
            // Fade the page out.
            view.setAlpha(1 - position);
            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);
            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // At position 0.5 the page has alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875. The
            // negated translation holds it in place while it fades and shrinks.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
