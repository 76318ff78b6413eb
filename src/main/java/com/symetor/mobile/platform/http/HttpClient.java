/*
 * Sends GET and form POST requests through one static pooled Apache client that every instance
 * shares, while each instance keeps its own charsets, extra headers and cookie store. get and post
 * build the request; execute applies the headers, binds the cookie store through a fresh
 * per-request context, reads the whole body into memory and closes the response. Failures,
 * including status 400 and above, surface as HttpException. https goes through TlsSocketFactory,
 * which uses the platform's default SSL factory and host-name verifier.
 */
package com.symetor.mobile.platform.http;

import com.symetor.mobile.platform.utils.MbsLogManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 平台 HTTP 客户端（Apache HttpClient 4.5）：统一的请求头、编码和 Cookie
 */
public class HttpClient {

    /**
     * In milliseconds (30 seconds), used as both the connect timeout and the socket read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * The connection manager is given explicitly: the builder's own https factory
     * (SSLConnectionSocketFactory) clashes with the older org.apache.http.conn.ssl classes Android
     * carries, so https goes through TlsSocketFactory.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory())
                            .build()))
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
                    .setSocketTimeout(TIMEOUT).build())
            .build();

    /**
     * Only copied into mContentCharSet by setHTTP_CONTENT_CHARSET; nothing else in this class
     * reads it.
     */
    private String mCharSet = "UTF-8";
    /**
     * Charset for form bodies; stays UTF-8 unless setHTTP_CONTENT_CHARSET is called.
     */
    private String mContentCharSet = "UTF-8";
    /**
     * Held by reference, so later edits to the caller's map affect later requests; null means no
     * extra headers.
     */
    private HashMap<String, String> mHeaders;
    /**
     * Each instance starts with its own store; passing one store to setCookie on several instances
     * makes them share cookies, and cookies from responses land in it through the request context.
     */
    private CookieStore mCookieStore = new BasicCookieStore();

    public void setChartSet(String charSet) {
        mCharSet = charSet;
    }

    /**
     * 请求体按 setChartSet 设置的编码提交
     */
    public void setHTTP_CONTENT_CHARSET() {
        // Copies the current value, so call order matters: setChartSet("GBK") followed by this
        // call makes form bodies GBK, while the reverse order leaves them UTF-8.
        mContentCharSet = mCharSet;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public void setCookie(CookieStore cookieStore) {
        mCookieStore = cookieStore;
    }

    public CookieStore getCookie() {
        return mCookieStore;
    }

    public Response get(String url) throws HttpException {
        try {
            // A malformed URL makes HttpGet throw IllegalArgumentException, which is rewrapped as
            // HttpException.
            return execute(new HttpGet(url));
        } catch (IllegalArgumentException e) {
            throw new HttpException(e);
        }
    }

    /**
     * @param params 表单参数，可为 null
     */
    public Response post(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
        try {
            HttpPost post = new HttpPost(url);
            if (params != null) {
                // An unknown charset name makes this entity throw UnsupportedEncodingException, an
                // IOException, which is caught below.
                post.setEntity(new UrlEncodedFormEntity(params, mContentCharSet));
            }
            return execute(post);
        } catch (IllegalArgumentException e) {
            throw new HttpException(e);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private Response execute(HttpRequestBase request) throws HttpException {
        if (mHeaders != null) {
            for (String name : mHeaders.keySet()) {
                // setHeader replaces any header of the same name already on the request.
                request.setHeader(name, mHeaders.get(name));
            }
        }
        HttpClientContext context = HttpClientContext.create();
        context.setCookieStore(mCookieStore);
        // The logged URI includes any query string.
        MbsLogManager.logD("#HttpClient# " + request.getMethod() + " " + request.getURI());
        CloseableHttpResponse response = null;
        try {
            response = CLIENT.execute(request, context);
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is read in full before the status check, so a failing status discards it; a
            // response without an entity gives a null body.
            byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
            if (status >= 400) {
                throw new HttpException("HTTP " + status);
            }
            return new Response(status, response.getAllHeaders(), body);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            // Closing the response releases the connection back to the pool; a failure to close is
            // only logged.
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    MbsLogManager.logD("#HttpClient# close " + e);
                }
            }
        }
    }

    /**
     * https sockets from the platform's default SSL socket factory, the host name checked with the
     * default HttpsURLConnection verifier
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // A plain, unconnected socket; TLS is layered on only after connectSocket has
            // connected it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                // Binds to a local address only when the route names one.
                sock.bind(localAddress);
            }
            sock.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on, so the handshake and the
            // verifier check against the name.
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // autoClose is true, so closing the TLS socket also closes the underlying connection.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            // The handshake is forced here so that a session exists for the verifier to check.
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                // On a name mismatch the socket is closed before the exception is thrown, so no
                // connection is left open.
                ssl.close();
                throw new SSLPeerUnverifiedException("host name does not match: " + target);
            }
            return ssl;
        }
    }
}
