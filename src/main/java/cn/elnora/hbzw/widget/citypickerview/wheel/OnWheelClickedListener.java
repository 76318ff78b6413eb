package cn.elnora.hbzw.widget.citypickerview.wheel;

/**
 * Callback for a tap on a wheel item, given the item's index.
 */
public interface OnWheelClickedListener {
    /**
     * 被点击时调用的回调
     *
     * @param wheel WheelView
     * @param itemIndex item在WheelView中的位置
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
