/*
 * A full-size ViewPager has a row of dots laid over its bottom edge; setViews fills both from the
 * same list. Page changes select the matching dot and then reach the outside page listener. Every
 * touch passes through dispatchTouchEvent, which only watches the drags to spot a left swipe on
 * the last page and reports it as "next". Before setViews the list is empty, so no swipe can count
 * as "next".
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide: the given pages side by side with a dot for each below them. A swipe on
 * to the left from the last page is the guide's "next": it goes past the guide.
 */
public class GuideView extends FrameLayout {

    /**
     * Called for a long enough left swipe that starts and ends while the last page is shown.
     */
    public interface OnNextBtnClickLister {
        void onClickNext();
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout llPoints;
    /**
     * Also read by the adapter and the swipe check, so both follow this same list object.
     */
    private List<View> views = new ArrayList<>();
    private OnNextBtnClickLister onNextBtnClickLister;
    private OnPageChangeListener onPageChangeListener;
    /**
     * X of the last ACTION_DOWN, in this view's coordinates.
     */
    private float downX;

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llPoints = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DimensionUtils.dp2px(30);
        addView(llPoints, lp);
        // Dots follow the pager first; the outside listener is told after.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public void setViews(List<View> views) {
        this.views = views;
        llPoints.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimensionUtils.dp2px(7), DimensionUtils.dp2px(7));
            // Dots are 7 dp with an 8 dp gap and none before the first; three pages give a row of
            // 7 + 15 + 15 = 37 dp.
            lp.leftMargin = i == 0 ? 0 : DimensionUtils.dp2px(8);
            point.setBackgroundResource(R.drawable.banner_points_selector);
            llPoints.addView(point, lp);
        }
        // A new adapter each time replaces the previous page set.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the field each time, so the count comes from whichever list was set last.
                return GuideView.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, because instantiateItem returns the page view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A View can have only one parent, so each page must be a distinct view not
                // attached anywhere else.
                View page = GuideView.this.views.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the dot for the page shown now, without waiting for a page change.
        selectPoint(viewPager.getCurrentItem());
    }

    public void setOnNextBtnClickLister(OnNextBtnClickLister onNextBtnClickLister) {
        this.onNextBtnClickLister = onNextBtnClickLister;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    private void selectPoint(int position) {
        for (int i = 0; i < llPoints.getChildCount(); i++) {
            llPoints.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Read before the pager handles the lift: the page shown while the finger was down.
                boolean onLastPage = !views.isEmpty() && viewPager.getCurrentItem() == views.size() - 1;
                // The finger must move left by more than a quarter of the width. With a width of
                // 1080, the limit is 270; down at 900 and up at 500 gives 400, which counts.
                if (onLastPage && downX - ev.getX() > getWidth() / 4f && onNextBtnClickLister != null) {
                    onNextBtnClickLister.onClickNext();
                }
                break;
        }
        // The event always goes on, so the pager still scrolls; the check above only watches.
        return super.dispatchTouchEvent(ev);
    }
}
