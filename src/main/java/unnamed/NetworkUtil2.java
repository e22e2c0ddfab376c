/*
 * Runs a blocking HTTP GET with the Apache client, building the query string from a map and
 * routing through a proxy when the active mobile network's extra info names one of a few known
 * APNs. getProxyHost feeds httpGet, which buffers the response body and then shuts the client's
 * connection manager down, so every call ends with the client closed.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class NetworkUtil2 {
    private static final String TAG = NetworkUtil2.class.getSimpleName();


    /**
     * Returns the WAP proxy host for mobile networks, or an empty string.
     */
    public static String getProxyHost(Context context) {
        String proxyHost = "";

        ConnectivityManager cm = (ConnectivityManager) SystemServices.get(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network yields the empty string, which httpGet treats as no proxy.
        if (null == info) {
            return proxyHost;
        }
        int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = info.getExtraInfo();
            if (null != extraInfo) {
                // Matching is a substring search on the lowercased extra info; Wi-Fi and all other
                // network types keep the empty host.
                String str = extraInfo.toLowerCase();
                if (str.indexOf("cmwap") != -1 || str.indexOf("3gwap") != -1 || str.indexOf("uniwap") != -1) {

                    proxyHost = "10.0.0.172";
                } else if (str.indexOf("ctwap") != -1) {
                    proxyHost = "10.0.0.200";
                }

            }
        }
        return proxyHost;
    }

    public static HttpResponse httpGet(Context context, String url, Map<String, String> param, String charset,
                                       HttpClient client) {
        Log.i(TAG, "doGet:" + url);
        if (null == client) {
            client = new DefaultHttpClient();
        }

        HttpGet get = null;
        try {
            StringBuilder builder = new StringBuilder();
            // A null or empty map leaves a trailing question mark on the URL.
            builder.append(url).append("?");
            if (null != param && 0 != param.size()) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    // Only values are URL-encoded with the given charset while keys go in as
                    // written; for example, {q: "a b"} with UTF-8 gives url?q=a+b once the
                    // trailing ampersand is removed.
                    builder.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), charset));
                    builder.append("&");
                }
                builder.deleteCharAt(builder.length() - 1);
            }
            get = new HttpGet(builder.toString());
            BasicHttpParams connParams = new BasicHttpParams();
            // Both the connect and the read timeout are 30 seconds.
            HttpConnectionParams.setConnectionTimeout(connParams, 30000);
            HttpConnectionParams.setSoTimeout(connParams, 30000);

            String proxyHost = getProxyHost(context);
            if (!TextUtils.isEmpty(proxyHost)) {
                // The proxy always uses port 80.
                HttpHost proxy = new HttpHost(proxyHost, 80);
                ConnRouteParams.setDefaultProxy(connParams, proxy);
            }
            get.setParams(connParams);
            HttpResponse httpResponse = client.execute(get);
            // The body is read into memory now, because the connection is shut down below.
            httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
            return httpResponse;
        } catch (final Exception e) {
            // Aborting releases the request's connection; any failure, including an unsupported
            // charset, makes the method return null.
            if (null != get) {
                get.abort();
            }
            Log.e(TAG, "", e);
            return null;
        } finally {
            if (null != client) {
                // This runs for a caller-supplied client too, so that client cannot serve later
                // requests.
                ClientConnectionManager mgr = client.getConnectionManager();
                mgr.shutdown();
            }
        }
    }
}
