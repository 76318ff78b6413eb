/*
 * Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback): a Callback that ignores what its
 * subclass does not override.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
