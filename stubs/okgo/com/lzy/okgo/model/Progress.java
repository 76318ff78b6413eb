/*
 * Stand-in for OkGo's Progress (com.lzy.okgo.model): how much of an upload or download is done.
 */
package com.lzy.okgo.model;

public class Progress {

    /** 0 to 1; 0 while the whole size is unknown */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
