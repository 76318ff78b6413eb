package com.symetor.mobile.platform.actionflow;

/**
 * 行为后处理：响应按 ISO-8859-1 读入后转为 GBK
 */
public class CallISO_GBK {

    /**
     * @return 是否需要转换
     */
    public boolean excute() {
        return true;
    }
}
