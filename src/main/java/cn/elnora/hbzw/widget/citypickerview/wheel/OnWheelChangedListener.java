package cn.elnora.hbzw.widget.citypickerview.wheel;

/**
 * CityPickerView implements this to refill its districts when the city wheel moves.
 */
public interface OnWheelChangedListener {
    /**
     * 当前的WheelView的值改变时调用的回调
     *
     * @param wheel    WheelView
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
