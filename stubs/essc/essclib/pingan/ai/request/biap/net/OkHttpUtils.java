/*
 * Stand-in for the e-social-card SDK's HTTP helper (essclib.pingan.ai.request.biap.net, not
 * served): one shared OkHttp client.
 */
package essclib.pingan.ai.request.biap.net;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
