package cn.elnora.hbzw.listener;

import com.lzy.okgo.model.Progress;

/**
 * 下载回调，全部在主线程执行（DownLoadUtils）
 */
public interface DownloadListener {

    void onDownloadStart();

    void downloadProgress(Progress progress);

    /**
     * @param tag  下载标识
     * @param path 下载后的文件路径
     */
    void onDownloadSuccess(String tag, String path);

    void onDownloadFailed();
}
