/*
 * Builds a vertical container with a swipe pager on top, a one-pixel divider, and a strip of
 * equal-width tabs at the bottom. The pages, tab titles and optional icons are held in parallel
 * lists. Adding or removing items edits those lists, refreshes the fragment adapter, then rebuilds
 * every tab view from the adapter's count. Tab clicks, pager page changes and direct callers all
 * select a tab through setCurrentItem, which restyles each tab and moves the pager. The host
 * context must be a FragmentActivity, because the adapter needs its support fragment manager.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.fragment.AbFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbBottomTabView extends LinearLayout {

    private ViewPager mViewPager = null;
    private LinearLayout mTabLayout = null;
    /**
     * Text views of the current tabs, in tab order; refilled on every rebuild and read only by
     * setTabPadding.
     */
    private ArrayList<TextView> tabItemList = null;
    private ArrayList<Fragment> pagerItemList = null;
    private List<String> tabItemTextList = null;
    /**
     * Holds either one icon per tab, or a pair per tab where index 2i is the normal icon and 2i+1
     * the selected one; which layout is in use is inferred from the list size against the tab
     * count.
     */
    private List<Drawable> tabItemDrawableList = null;
    /**
     * Index of the selected tab, kept across rebuilds and clamped when tabs are removed.
     */
    private int mSelectedTabIndex = 0;
    private AbFragmentPagerAdapter mFragmentPagerAdapter = null;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * -1 means no selected-tab background was set, so tab backgrounds are left untouched.
     */
    private int tabBackgroundResource = -1;
    private int tabTextSize = 15;
    private int tabTextColor = Color.BLACK;
    private int tabSelectColor = Color.WHITE;

    private Context context;

    private boolean notSlip;

    public AbBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbBottomTabView);
        // Index 0 is the first attribute of the AbBottomTabView styleable; when true the pager is
        // built as a NoScrollViewPager instead of a plain ViewPager.
        notSlip = typedArray.getBoolean(0, false);
        typedArray.recycle();

        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        mTabLayout.setGravity(Gravity.BOTTOM);

        View viewLine = new View(context);
        viewLine.setBackgroundColor(Color.parseColor("#ffe3e4e5"));

        if (notSlip) {
            mViewPager = new NoScrollViewPager(context);
        } else {
            mViewPager = new ViewPager(context);
        }
        mViewPager.setId(R.id.bottom_view_pager);

        pagerItemList = new ArrayList<>();

        // Zero height with weight 1 lets the pager take whatever height the divider and the
        // wrap-content tab strip leave.
        this.addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        this.addView(viewLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        this.addView(mTabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabItemList = new ArrayList<>();
        tabItemTextList = new ArrayList<>();
        tabItemDrawableList = new ArrayList<>();

        // Only a FragmentActivity can supply the support fragment manager; any other context makes
        // construction fail with a ClassCastException.
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            mFragmentPagerAdapter = new AbFragmentPagerAdapter(fm, pagerItemList);
            mViewPager.setAdapter(mFragmentPagerAdapter);
            mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
            // Keeps up to four pages on each side of the current one alive, so the fragments of a
            // small tab set stay alive when switching.
            mViewPager.setOffscreenPageLimit(4);
        } else {
            throw new ClassCastException();
        }
    }

    private void addTab(String tabText, int index) {
        addTab(tabText, index, null);
    }

    public void addItemView(String tabText, Fragment fragment) {
        tabItemTextList.add(tabText);
        pagerItemList.add(fragment);
        // The adapter is notified first because notifyTabDataSetChanged takes the tab count from
        // the adapter.
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public void addItemViews(List<String> tabTextList, List<Fragment> fragmentList) {
        // The text list must be at least as long as the fragment list, since the rebuild reads
        // text i for each adapter page.
        tabItemTextList.addAll(tabTextList);
        pagerItemList.addAll(fragmentList);
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Discards all tab views and recreates one per adapter page, then reapplies the selection so
     * colors, icons and background match the current index.
     */
    public void notifyTabDataSetChanged() {
        mTabLayout.removeAllViews();
        tabItemList.clear();

        int count = mFragmentPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // With 3 tabs: 6 or more icons means paired mode, so tab 1 starts with icon 2; 3 to 5
            // icons means one icon per tab, so tab 1 gets icon 1; fewer than 3 leaves every tab
            // without an icon.
            if (tabItemDrawableList.size() >= count * 2) {
                addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i * 2));
            } else if (tabItemDrawableList.size() >= count) {
                addTab(tabItemTextList.get(i), i, tabItemDrawableList.get(i));
            } else {
                addTab(tabItemTextList.get(i), i);
            }
        }
        // If tabs were removed past the selection, e.g. selected 2 with only 2 tabs left, the
        // selection moves to the last tab, index 1; with zero tabs it is left as is.
        if (count > 0 && mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Clears every parallel list and the tab strip so the following rebuild produces an empty bar.
     */
    public void removeAllItemViews() {
        mTabLayout.removeAllViews();
        pagerItemList.clear();
        tabItemList.clear();
        tabItemTextList.clear();
        tabItemDrawableList.clear();
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    /**
     * Removes entry tabIndex from the tab strip and from every parallel list; tabIndex must be a
     * valid tab index.
     */
    public void removeItemView(int tabIndex) {
        mTabLayout.removeViewAt(tabIndex);
        pagerItemList.remove(tabIndex);
        tabItemList.remove(tabIndex);
        tabItemTextList.remove(tabIndex);
        // pagerItemList has already shrunk, so size + 1 is the tab count before removal; paired
        // icons are removed higher index first so the lower index does not shift. E.g. 3 tabs with
        // 6 icons, removing tab 1 drops icons 3 then 2.
        if (tabItemDrawableList.size() >= (pagerItemList.size() + 1) * 2) {
            tabItemDrawableList.remove(tabIndex * 2 + 1);
            tabItemDrawableList.remove(tabIndex * 2);
        } else if (tabItemDrawableList.size() > tabIndex) {
            tabItemDrawableList.remove(tabIndex);
        }
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    /**
     * Selected tab gets the select color, optional background and selected icon; the others get
     * the normal color and icon; the pager then moves to item without animation.
     */
    public void setCurrentItem(int item) {
        // The external listener is told on every call, including calls coming from tab clicks and
        // from the pager's own page changes.
        if (mListener != null) {
            mListener.onPageSelected(item);
        }
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            AbTabItemView v = (AbTabItemView) mTabLayout.getChildAt(i);
            boolean isSelect = (i == mSelectedTabIndex);
            v.setSelected(isSelect);
            if (isSelect) {
                v.setTabTextColor(tabSelectColor);
                if (tabBackgroundResource != -1) {
                    v.setTabBackgroundResource(tabBackgroundResource);
                }
                // In single-icon mode the same icon serves both states, so only text color and
                // background mark the selection.
                if (tabItemDrawableList.size() >= count * 2) {
                    v.setTabCompoundDrawables(null, tabItemDrawableList.get(mSelectedTabIndex * 2 + 1), null, null);
                } else if (tabItemDrawableList.size() >= count) {
                    v.setTabCompoundDrawables(null, tabItemDrawableList.get(mSelectedTabIndex), null, null);
                }
                mViewPager.setCurrentItem(mSelectedTabIndex, false);
            } else {
                if (tabBackgroundResource != -1) {
                    // Backgrounds of unselected tabs are cleared only when a selected background
                    // is in use; otherwise the tab's own background stays.
                    v.setBackground(null);
                }
                if (tabItemDrawableList.size() >= count * 2) {
                    v.setTabCompoundDrawables(null, tabItemDrawableList.get(i * 2), null, null);
                }
                v.setTabTextColor(tabTextColor);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setTabBackgroundColor(int color) {
        mTabLayout.setBackgroundColor(color);
    }

    public void setTabBackgroundResource(int resid) {
        tabBackgroundResource = resid;
    }

    public void setTabLayoutBackgroundResource(int resid) {
        mTabLayout.setBackgroundResource(resid);
    }

    /**
     * Applies only to tabs that exist now; the next rebuild creates new tab views without this
     * padding.
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        for (int i = 0; i < tabItemList.size(); i++) {
            tabItemList.get(i).setPadding(left, top, right, bottom);
        }
    }

    public void setTabSelectColor(int color) {
        tabSelectColor = color;
    }

    /**
     * Only stored; tabs pick it up when created and whenever setCurrentItem restyles them.
     */
    public void setTabTextColor(int color) {
        tabTextColor = color;
    }

    /**
     * Read only when tabs are created, so it takes effect at the next rebuild.
     */
    public void setTabTextSize(int pixelSize) {
        tabTextSize = pixelSize;
    }

    /**
     * Width 0 with weight 1 gives every tab an equal share of the strip; in paired mode
     * setCurrentItem later replaces the starting icon.
     */
    private void addTab(String tabText, int index, Drawable drawable) {
        AbTabItemView v = new AbTabItemView(context);
        if (drawable != null) {
            v.setTabCompoundDrawables(null, drawable, null, null);
        }
        v.setTabTextColor(tabTextColor);
        v.setTabTextSize(tabTextSize);
        v.init(index, tabText);
        tabItemList.add(v.getTextView());
        v.setOnClickListener(mTabClickListener);
        mTabLayout.addView(v, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Appends a tab in paired-icon mode, keeping the normal icon at 2i and the selected icon at
     * 2i+1.
     */
    public void addItemView(String tabText, Fragment fragment, Drawable drawable, Drawable selectDrawable) {
        tabItemTextList.add(tabText);
        pagerItemList.add(fragment);
        tabItemDrawableList.add(drawable);
        tabItemDrawableList.add(selectDrawable);
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    /**
     * drawableList is read with the same size rule as the rest: one icon per tab, or a normal and
     * selected pair per tab.
     */
    public void addItemViews(List<String> tabTextList, List<Fragment> fragmentList, List<Drawable> drawableList) {
        tabItemTextList.addAll(tabTextList);
        pagerItemList.addAll(fragmentList);
        tabItemDrawableList.addAll(drawableList);
        mFragmentPagerAdapter.notifyDataSetChanged();
        notifyTabDataSetChanged();
    }

    private OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final AbTabItemView abTabItemView = (AbTabItemView) v;
            // Each tab view carries the index given to it in addTab, which becomes the new
            // selection.
            setCurrentItem(abTabItemView.getIndex());
        }
    };

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes update the tab strip through the same path as clicks.
            setCurrentItem(position);
        }
    }
}
