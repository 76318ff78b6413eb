/*
 * Tabs are made only by newTab, and each tab's TextView sends its clicks to selectTab. addTab
 * numbers a tab and lays it out in the row. selectedTab is the one piece of shared state:
 * setSelected writes it, and dispatchDraw reads it to place the bar. Listeners hear of a change
 * only through selectTab.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width text tabs with a bar of a set width under the selected one. The first
 * tab added is selected without telling the listeners; a tap on another tab unselects the old
 * one and selects it, a tap on the selected tab reselects it.
 */
public class TabLayout extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#3D75C5");

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * A tab owns one TextView, made in its private constructor with the layout's context.
     */
    public final class Tab {
        private final TextView view;
        /**
         * Stays -1 until addTab gives the tab its index in the list.
         */
        private int position = -1;

        private Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(15);
            view.setTextColor(COLOR_NORMAL);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap goes through selectTab, which tells a reselect apart from a
                    // change.
                    selectTab(Tab.this);
                }
            });
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight = DimensionUtils.dp2px(2);
    /**
     * A value of zero or below means the bar takes the tab's full width (see dispatchDraw).
     */
    private int indicatorWidth = -1;
    private Tab selectedTab;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(COLOR_SELECTED);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        // The index is read before the add, so positions run 0, 1, 2 in the order tabs are added.
        // A tab can be added only once, because addView throws if its view already has a parent.
        tab.position = tabs.size();
        tabs.add(tab);
        // A width of 0 with weight 1 gives every tab an equal share of the row.
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selectedTab == null) {
            setSelected(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * @param width the bar's width in pixels; without it the bar is as wide as the tab
     */
    public void setSelectedTabIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    private void selectTab(Tab tab) {
        if (tab == selectedTab) {
            // The listener list is copied, so a listener that adds a listener while being told
            // does not break the loop.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedTab;
        // The new tab is marked before any listener runs. Each listener then hears the old tab's
        // unselect before the new tab's select.
        setSelected(tab);
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old != null) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(tab);
        }
    }

    /**
     * Changes only look and state, never listeners. invalidate makes dispatchDraw move the bar.
     */
    private void setSelected(Tab tab) {
        if (selectedTab != null) {
            selectedTab.view.setSelected(false);
            selectedTab.view.setTextColor(COLOR_NORMAL);
        }
        selectedTab = tab;
        tab.view.setSelected(true);
        tab.view.setTextColor(COLOR_SELECTED);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedTab == null) {
            return;
        }
        View v = selectedTab.view;
        // For example, with indicatorWidth 60 and a tab 200 wide, the width is 60 and left is the
        // tab's left plus 70. With 300 the bar is capped at the tab's 200.
        int width = indicatorWidth > 0 ? Math.min(indicatorWidth, v.getWidth()) : v.getWidth();
        int left = v.getLeft() + (v.getWidth() - width) / 2;
        // The bar lies on the layout's bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, left + width, getHeight(), indicatorPaint);
    }
}
