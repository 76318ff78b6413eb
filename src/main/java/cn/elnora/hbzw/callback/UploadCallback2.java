package cn.elnora.hbzw.callback;

/**
 * 上传回调的另一个名字，同 UploadListener
 */
public interface UploadCallback2 extends UploadListener {
}
