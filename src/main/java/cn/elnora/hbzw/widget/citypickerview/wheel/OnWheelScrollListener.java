package cn.elnora.hbzw.widget.citypickerview.wheel;

/**
 * Pair of callbacks around a scroll: started first, then finished.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用的回调
     *
     * @param wheel WheelView
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束后调用的回调
     *
     * @param wheel WheelView
     */
    void onScrollingFinished(WheelView wheel);
}
