/*
 * Callbacks a host screen implements to receive a scanned code, the app-directory path of a taken
 * or picked photo, video or file, a cancellation, and a request to upload an image of a given
 * type.
 */
package cn.elnora.hbzw.listener;

/**
 * 拍照、相册、录像、选视频、选文件的结果（MediaControlCenter.onActivityResult 交来），参数是应用目录下的文件路径
 */
public interface MediaPickListener {

    /**
     * 扫码结果（扫码页的结果由宿主界面自己处理）
     */
    void onScan(String code);

    void onTakePhoto(String path);

    void onSelectPhoto(String path);

    void onTakeVideo(String path);

    void onSelectVideo(String path);

    void onSelectFile(String path);

    /**
     * 用户取消了拍照、选择等
     */
    void onCancel();

    /**
     * 上传选好的图片
     *
     * @param type     图片类型
     * @param filePath 图片路径
     */
    void onUpload(String type, String filePath);
}
