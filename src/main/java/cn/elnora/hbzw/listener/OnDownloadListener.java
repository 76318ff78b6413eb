package cn.elnora.hbzw.listener;

/**
 * 下载回调的另一个名字，同 DownloadListener
 */
public interface OnDownloadListener extends DownloadListener {
}
