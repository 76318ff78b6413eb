package cn.elnora.hbzw.listener;

import cn.elnora.hbzw.callback.UploadListener;

/**
 * 上传回调的另一个名字，同 UploadListener
 */
public interface OnUploadListener extends UploadListener {
}
