/*
 * Stand-in for OkGo's BodyRequest (com.lzy.okgo.request.base): a request with a body, either the
 * one given to upRequestBody, or the params as a multipart form (when isMultipart or a file is
 * among them) or as a url-encoded form; a file part whose file is missing fails the request with
 * FileNotFoundException. Upload progress reaches callback.uploadProgress.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private boolean isMultipart;
    private RequestBody requestBody;

    public BodyRequest(String url) {
        super(url);
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    protected RequestBody generateRequestBody(Callback<T> callback) throws IOException {
        RequestBody body;
        if (requestBody != null) {
            body = requestBody;
        } else if (isMultipart || !params.getFileParamsMap().isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.getUrlParamsMap().entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : params.getFileParamsMap().entrySet()) {
                File file = entry.getValue();
                // a missing file fails here, before anything is sent
                if (!file.isFile()) {
                    throw new FileNotFoundException(file.getPath());
                }
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getUrlParamsMap().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        }
        return new ProgressRequestBody(body, callback);
    }

    /** Counts the bytes written and tells the callback on the main thread. */
    private class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final Callback<T> callback;

        ProgressRequestBody(RequestBody delegate, Callback<T> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final Progress progress = new Progress(written, total);
                    // One Progress is posted for each write that reaches this sink, with no rate
                    // limit, whereas OkGo throttles its upload reports by a refresh interval.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.uploadProgress(progress);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
