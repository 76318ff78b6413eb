package cn.elnora.hbzw.listener;

/**
 * 媒体结果回调的另一个名字，同 MediaPickListener
 */
public interface OnMediaResultListener extends MediaPickListener {
}
