package cn.elnora.hbzw.a;

/**
 * 下载回调的另一个名字，同 cn.elnora.hbzw.listener.DownloadListener
 */
public interface DownloadListener extends cn.elnora.hbzw.listener.DownloadListener {
}
