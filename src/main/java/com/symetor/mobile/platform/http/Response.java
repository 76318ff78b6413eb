/*
 * Immutable result of a finished HTTP exchange that holds the status code, headers and a fully
 * read body. Callers read the body raw through asBytes or decode it as text through asString.
 */
package com.symetor.mobile.platform.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * HTTP 响应：状态码、响应头和已读完的响应体
 */
public class Response {

    private final int mStatusCode;
    private final Header[] mHeaders;
    private final byte[] mBody;

    public Response(int statusCode, Header[] headers, byte[] body) {
        mStatusCode = statusCode;
        mHeaders = headers;
        // A null body becomes an empty array, so asBytes and asString never see null and a
        // byte-length of zero stays valid.
        mBody = body == null ? new byte[0] : body;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Header[] getHeaders() {
        return mHeaders;
    }

    public byte[] asBytes() {
        return mBody;
    }

    /**
     * @param charSet     响应体的编码，空时按 UTF-8
     * @param isNeedConvert 为 true 时把按 charSet 读出的文本按 ISO-8859-1 还原成字节后再按 GBK 读（CallISO_GBK）
     */
    public String asString(String charSet, boolean isNeedConvert) throws UnsupportedEncodingException {
        String result = new String(mBody, charSet == null || charSet.length() == 0 ? "UTF-8" : charSet);
        if (isNeedConvert) {
            // Re-encodes the decoded text byte for byte as ISO-8859-1 and reads those bytes as
            // GBK. This recovers the original bytes exactly when charSet is ISO-8859-1.
            result = new String(result.getBytes("ISO-8859-1"), "GBK");
        }
        return result;
    }
}
