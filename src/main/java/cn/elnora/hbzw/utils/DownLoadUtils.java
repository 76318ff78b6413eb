/*
 * Downloads one file per call through OkGo into the app's external files folder and reports each
 * stage to the listener given at construction. onDownloadStart fires before the request is sent,
 * then progress updates, then exactly one of onDownloadSuccess or onDownloadFailed. The tag is
 * fixed per instance and is echoed back on success.
 */
package cn.elnora.hbzw.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.listener.DownloadListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * 文件下载工具类：文件存到应用的外部文件目录 getExternalFilesDir(folderName)/fileName，
 * 回调都在主线程
 */
public class DownLoadUtils {

    /**
     * Echoed in onDownloadSuccess so one listener can tell several downloads apart.
     */
    private String tag;
    private DownloadListener downloadListener;

    public DownLoadUtils(String tag, DownloadListener downloadListener) {
        this.tag = tag;
        this.downloadListener = downloadListener;
    }

    /**
     * 下载文件
     *
     * @param url        地址（写死的服务器地址经 HttpClient2.url 换到设置的服务器上）
     * @param folderName 外部文件目录下的文件夹
     * @param fileName   文件名，为空时取地址的最后一段
     */
    public void downLoadFile(Context context, String url, String folderName, String fileName) {
        // Without a file name the URL's last path segment is used, so ".../files/app-release.apk"
        // saves as "app-release.apk".
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        File folder = context.getExternalFilesDir(folderName);
        // Fires before the request is queued, so the listener can show progress UI before the
        // first progress update arrives.
        downloadListener.onDownloadStart();
        OkGo.<File>get(HttpClient2.url(url)).execute(new FileCallback(folder.getAbsolutePath(), fileName) {
            @Override
            public void downloadProgress(Progress progress) {
                downloadListener.downloadProgress(progress);
            }

            @Override
            public void onSuccess(Response<File> response) {
                // Reports the absolute path where FileCallback saved the file.
                downloadListener.onDownloadSuccess(tag, response.body().getAbsolutePath());
            }

            @Override
            public void onError(Response<File> response) {
                // The failure callback carries no detail about the cause.
                downloadListener.onDownloadFailed();
            }
        });
    }

    /**
     * 下载安装包到外部文件目录的 apk 文件夹，文件名取地址的最后一段
     */
    public void downLoadApk(Context context, String url) {
        // Passing null makes the file name come from the URL.
        downLoadFile(context, url, "apk", null);
    }
}
