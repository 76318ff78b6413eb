/*
 * Shows a looping image banner: the pager holds every banner plus one extra page at each end,
 * where page 0 repeats the last banner and the final page repeats the first. When scrolling
 * settles on either extra page, the pager jumps without animation to the real copy, so swiping
 * never hits an end. A Handler task advances one page every delayMillis while auto-roll is on, the
 * view is attached and no finger is down. A row of dots mirrors the real position, and tapping a
 * dot jumps to its banner.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.model.BannerInfo;
import cn.elnora.hbzw.utils.DimensionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class AutoRollViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Interval between automatic page advances, in milliseconds.
     */
    private long delayMillis = 3000;

    private List<BannerInfo> banners;

    private ViewPager vp;
    private LinearLayout llPoints;

    // 手指是否正在触摸viewpager,触摸时暂停自动滚动
    private boolean isTouchingVp;

    // 区别于getCurrentItem()方法,用于记录ViewPager真实的位置
    private int position;

    // 最后真实的角标
    private int modifyPosition;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isTouchingVp = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isTouchingVp = false;
                    break;
            }
            // The detector only turns a single tap into performClick on this view, so a click
            // listener set on the banner fires even though the pager handles the touches.
            gestureDetector.onTouchEvent(event);
            return false; // 返回false,才能把touch事件给viewPage处理
        }
    };
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            performClick();
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };
    private GestureDetector gestureDetector;
    /**
     * Set while detached; stops the auto-scroll task from rescheduling itself.
     */
    private boolean isClose;
    private boolean isAutoRoll;
    private Handler handler = new Handler();
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // 判断isClose是否执行,当视图被移除就不执行让ViewPager自动滚动的任务
            if (isClose) return;

            // Dropping pending copies of this task before reposting leaves one scheduled, even if
            // setAutoRoll and onAttachedToWindow both posted it.
            handler.removeCallbacks(this);
            // 依次执行任务,判断如果触摸到就不让vp自动滚动
            if (!isTouchingVp) {
                // Moving past the last real banner lands on the trailing copy, which
                // onPageScrollStateChanged then wraps to page 1.
                vp.setCurrentItem(vp.getCurrentItem() + 1);
            }
            handler.postDelayed(this, delayMillis);
        }
    };

    private int prePosition = 1; // 第一个小圆点角标,因为真实位置vp为1(头部多了一张),所以设置为1

    /**
     * 在代码里面创建
     */
    public AutoRollViewPager(Context context) {
        this(context, null);
    }

    /**
     * 在布局文件里面创建
     */
    public AutoRollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 初始化布局
        View.inflate(getContext(), R.layout.widget_auto_roll_view_pager, this);
        initView();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private void initView() {
        vp = findViewById(R.id.vp);
        llPoints = findViewById(R.id.ll_points);
    }

    /**
     * 得到轮播条目当前位置，相当于ViewPager的getCurrentItem()-1
     */
    public int getCurrentItem() {
        // Page 0 is the leading copy, so this returns -1 there and n on the trailing copy of n
        // banners.
        return vp.getCurrentItem() - 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching clears the closed flag and restarts the timer when auto-roll is on, since
        // the task stopped itself while detached.
        isClose = false;
        // 在viewpager被添加到窗体时,监听改变顺序
        vp.addOnPageChangeListener(this);
        if (isAutoRoll) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, delayMillis);
        }
    }

    @Override
    public void onClick(View v) {
        // Dots are tagged with their banner index in setData; the pager page is one higher because
        // of the leading copy.
        int position = (int) v.getTag();
        vp.setCurrentItem(position + 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 移除vp监听
        vp.removeOnPageChangeListener(this);
        isClose = true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) { // 静止
            // With 3 banners the pages are 0 to 4: settling on 0 jumps to 3, settling on 4 jumps
            // to 1, both already worked out in onPageSelected.
            if (position == 0 || position == (banners.size() + 1)) {
                vp.setCurrentItem(modifyPosition, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        modifyPosition = position;
        // modifyPosition maps every page to 1..n, the page holding the real copy of that banner.
        if (position == 0) {
            modifyPosition = banners.size();
        } else if (position == banners.size() + 1) {
            modifyPosition = 1;
        }
        // 根据当前角标位置选中对应小圆点(修改前一个和当前)
        if (prePosition != modifyPosition) {
            // Dot i belongs to page i + 1; the new dot is selected before the previous one is
            // cleared, and nothing changes when the page maps to the same banner.
            llPoints.getChildAt(modifyPosition - 1).setSelected(true);
            llPoints.getChildAt(prePosition - 1).setSelected(false);
            prePosition = modifyPosition;
        }
    }

    /**
     * Enabling posts the task and disabling removes it; the flag is checked again on reattach.
     */
    public void setAutoRoll(boolean isAutoRoll) {
        this.isAutoRoll = isAutoRoll;
        if (isAutoRoll) {
            handler.postDelayed(autoScrollRunnable, delayMillis);
        } else {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Replaces the banners and rebuilds the dots, one per banner, each tagged with its index; a
     * null or empty list clears the dots and the adapter.
     */
    public void setData(List<BannerInfo> data) {
        this.banners = data;
        if (null == data || data.size() == 0) {
            llPoints.removeAllViews();
            vp.setAdapter(null);
            return;
        }

        llPoints.removeAllViews();
        // Resets dot tracking to the first banner, matching the dot selected and the page 1 chosen
        // below.
        prePosition = 1;
        for (int i = 0; i < data.size(); i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimensionUtils.dp2px(7), DimensionUtils.dp2px(7));
            lp.leftMargin = DimensionUtils.dp2px(8);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.banner_points_selector);
            view.setOnClickListener(this);
            view.setTag(i);
            llPoints.addView(view);
        }
        AutoRollAdapter adapter = new AutoRollAdapter();
        vp.setAdapter(adapter);
        llPoints.getChildAt(0).setSelected(true);
        vp.setCurrentItem(1); // 为了实现可以向左滑动,设置初始化位置
        // Pauses auto-scroll while a finger is down and feeds the gesture detector.
        vp.setOnTouchListener(touchListener);
    }

    /**
     * Adapter with n + 2 pages that recycles image views through a small pool.
     */
    private class AutoRollAdapter extends PagerAdapter {

        // 缓存
        private List<ImageView> caches = new ArrayList<>();

        @Override
        public int getCount() {
            return banners == null ? 0 : banners.size() + 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // 最后一条noticeImg + 真实数据 + noticeImg
            if (caches.isEmpty()) {
                // A new view is made only when the pool is empty, so the pool always has a view to
                // take next.
                ImageView iv = new ImageView(getContext());
                // 缓存池的对象创建出来
                caches.add(iv);
            }
            // 使用缓存池中的对象
            ImageView iv = caches.remove(0);

            // 加载真实数据
            BannerInfo b;
            // Page 0 shows the last banner and page n + 1 the first, the same mapping
            // onPageSelected uses.
            if (position == 0) { // 拿头部对应的数据
                b = banners.get(banners.size() - 1);
            } else if (position == banners.size() + 1) { // 加载尾部数据
                b = banners.get(0);
            } else {
                b = banners.get(position - 1);
            }
            // The banner's image path is appended to a fixed server base, passed through
            // HttpClient2.url, and loaded with a placeholder shown until it arrives.
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                    .load(HttpClient2.url("http://server.example:8050" + b.getBannerImg()));
            RequestOptions options = new RequestOptions().placeholder(R.drawable.shape_default_banner);
            options.centerCrop();
            requestBuilder.apply(options);
            requestBuilder.into(iv);
            // 设置图片填充类型
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 移除 view 和 缓存
            View view = (View) object;
            // Views leaving the pager return to the pool for the next instantiateItem.
            container.removeView(view);
            caches.add((ImageView) object);
        }
    }
}
