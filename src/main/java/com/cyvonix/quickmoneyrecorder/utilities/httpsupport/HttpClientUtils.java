package com.cyvonix.quickmoneyrecorder.utilities.httpsupport;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.net.URI;
import java.util.Map;

/**
 * Asynchronous GET/POST to the app's server over one shared loopj client. A path such as
 * "/api/getCloudInfo" is sent to Common.SCHEME://Common.HOST_SYNC; a full "http(s)://" URL or a
 * URI is used as it is. Parameters go in the query (GET) or as a form body (POST); the answer
 * reaches the JsonResponseHandler on the calling thread's looper.
 */
public abstract class HttpClientUtils {

    private static AsyncHttpClient sClient;

    private static synchronized AsyncHttpClient getClient() {
        if (sClient == null) {
            sClient = new AsyncHttpClient();
            // A failed call is not sent again; its caller asks again at its next occasion (the
            // next start, screen or sync). loopj's retries wait through SystemClock, which under
            // Robolectric moves the app's clock on and sets off its timed dialogs.
            sClient.setMaxRetriesAndTimeout(0, AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        }
        return sClient;
    }

    public static void get(String path, Map<String, String> params, JsonResponseHandler handler) {
        getClient().get(getAbsoluteUrl(path), toRequestParams(params), handler);
    }

    public static void post(String path, Map<String, String> params, JsonResponseHandler handler) {
        getClient().post(getAbsoluteUrl(path), toRequestParams(params), handler);
    }

    public static void post(URI uri, Map<String, String> params, JsonResponseHandler handler) {
        getClient().post(uri.toString(), toRequestParams(params), handler);
    }

    private static String getAbsoluteUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return Common.SCHEME + "://" + Common.HOST_SYNC + (path.startsWith("/") ? "" : "/") + path;
    }

    private static RequestParams toRequestParams(Map<String, String> params) {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    requestParams.put(param.getKey(), param.getValue());
                }
            }
        }
        return requestParams;
    }
}
