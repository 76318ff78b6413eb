/*
 * Lets a horizontal scroll view's single child be dragged sideways while the scroll is at an edge,
 * then snaps it back on release. Once a drag has moved the child, the snap-back fires a load-more
 * callback. The content view is taken in onFinishInflate and its bounds are recorded in onLayout.
 * ACTION_DOWN records the edge flags and start x, ACTION_MOVE re-lays the child out by an offset,
 * and ACTION_UP/CANCEL restore it. Scroll changes are forwarded unchanged to a separate listener.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 水平方向 可监听滑动的ScrollView
 */
public class HObservableScrollView extends HorizontalScrollView {
    private  static final int ANIM_TIME=300;
    private static final float MOVE_FACTOR = 0.5f;// 移动因子, 手指移动100px, ScrollView控件移动50px


    /*判断手指滑动方向*/
    private float startX;
    /*content整体控价*/
    private View contentView;
    /**
     * Child bounds from the last layout pass; drag offsets are applied to these and boundBack
     * restores them exactly.
     */
    private Rect originalRect = new Rect();
    /*content控件是否可以向左滑动*/
    private boolean canPullDown = false;
    /*content控件是否可以向右滑动*/
    private boolean canPullUp = false;
    /*content控件是否可以滑动*/
    private boolean isMoved = false;

    /*滑动监听*/
    private OnScrollChangedListener onScrollChangedListener;

    //滑动加载更多数据
    private OnScrollLoadMoreListener onScrollLoadMoreListener;

    public HObservableScrollView(Context context) {
        super(context);
    }

    public HObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {  //contentView为null时直接交给父类处理
            return super.dispatchTouchEvent(ev);
        }

        boolean isBack = false;
        // A touch at or past either side (x <= 0 or x >= width, e.g. x = 1080 on a 1080px view)
        // ends the drag and is consumed without reaching super.
        if(ev.getX() >= getWidth() || ev.getX() <= 0){  //滑出屏幕
            isBack = true;
        }
        if(isBack){//拉回到原来的位置
            if(isMoved){
                boundBack();
            }
            return true;
        }


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge flags are sampled once per gesture here and again on moves while neither is
                // set.
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // While no edge is reached, startX keeps being reset so the drag distance counts
                // from where the edge was hit, not from the original touch point.
                if(!canPullDown && !canPullUp){
                    startX = ev.getX();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                }else{
                    //手指滑动的距离 小于0--》 左滑，大于0--》右滑
                    int deltaX = (int) (ev.getX() - startX);
                    // The child moves on a leftward drag when the right end is reached, or in
                    // either direction when both flags hold (e.g. at scrollX 0 with content no
                    // wider than the view).
                    boolean shouldMove = (canPullUp && deltaX < 0) || (canPullUp && canPullDown);
                    if (shouldMove) {
                        // Halves the finger distance: deltaX -120 gives offset -60, so the child
                        // is laid out 60px left of originalRect.
                        int offset = (int) (deltaX * MOVE_FACTOR);
                        contentView.layout(originalRect.left + offset, originalRect.top,
                                originalRect.right + offset, originalRect.bottom);
                        isMoved = true;  // 记录滚动状态
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both restore the child; boundBack does nothing if no move
                // happened.
                boundBack();
                break;
            default:
                break;
        }
        // Events still reach super, so normal scrolling runs alongside the manual offset.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 向左滑动到尽头
     */
    private boolean isCanPullUp() {
        // True once the content's right end is inside the viewport: content 2000, view 1080,
        // scrollX 920 gives 2000 <= 2000.
        if(contentView.getWidth() <= getWidth() + getScrollX()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 向右滑动到尽头
     */
    private boolean isCanPullDown() {
        // True at the left end, or when content is strictly narrower than width plus scrollX.
        if(getScrollX() == 0 || contentView.getWidth() < getWidth() + getScrollX()){
            return true;
        }else{
            return false;
        }
    }



    /**
     * 回弹效果 结束动画的时候
     */
    private void boundBack() {
        // Without a prior move there is nothing to restore, and load-more is not fired.
        if(!isMoved){
            return;
        }
        contentView.layout(originalRect.left,originalRect.top,originalRect.right,originalRect.bottom);

        // Fires on every snap-back after a move, whichever way the child was pulled.
        if(onScrollLoadMoreListener != null){
            onScrollLoadMoreListener.onScrollLoadMore();
        }

        // Clearing the flags makes the next ACTION_MOVE re-sample edges and re-base startX.
        canPullDown = false;
        canPullUp = false;
        isMoved = false;
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is dragged; with no child, all touches go straight to super.
            contentView = getChildAt(0);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // Recorded after super.onLayout so the rect matches the child's laid-out position.
        originalRect.set(contentView.getLeft(), contentView.getTop(),
                contentView.getRight(), contentView.getBottom());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollX = getScrollX();
        int width = getWidth();
        int rightX = scrollX + width;
        int scrollView = computeHorizontalScrollRange();
        if (onScrollChangedListener != null) {
            // Passes the framework's values through as given.
            onScrollChangedListener.onScrollChanged(l,t,oldl,oldt);
        }


    }


    /**
     * 设置滚动接口
     */

    public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    /**
     * 设置滑动加载更多接口
     */

    public void setOnScrollLoadMoreListener(OnScrollLoadMoreListener onScrollLoadMoreListener) {
        this.onScrollLoadMoreListener = onScrollLoadMoreListener;
    }

    /**
     * 滚动的回调接口
     *
     */
    public interface OnScrollChangedListener {
         void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     *滑动加载更多
     *
     */
    public interface OnScrollLoadMoreListener {
        void onScrollLoadMore();
    }
}
