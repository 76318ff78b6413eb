/*
 * NestedScrollView that forwards every scroll change to one optional listener after the
 * framework's own handling. It passes itself along so a single listener can tell several views
 * apart.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class ObservableScrollView extends NestedScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // Called after super, so the view's scroll position is already updated when the
            // listener runs.
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }


    /**
     * Only one listener is held; a later call replaces it, and null turns forwarding off.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    /**
     * 滚动的回调接口
     */
    public interface OnScrollChangedListener {
        /**
         * 回调方法， 返回ObservableScrollView滑动的位置
         *
         * @param scrollView 这个自定义ScrollView（重写了onScrollChanged（）方法的类）
         * @param x          当前水平滚动位置
         * @param y          当前垂直滚动位置
         * @param oldX       之前的水平滚动位置
         * @param oldY       之前的垂直滚动位置
         */
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
