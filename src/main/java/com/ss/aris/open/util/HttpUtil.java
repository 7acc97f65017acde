package com.ss.aris.open.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {

    /**
     * One client serves every call, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the request in the background; the callback gets the response or the failure.
     */
    public static void post(Request request, Callback callback) {
        // Returns at once; the callback runs on an OkHttp worker thread, not the main thread.
        client.newCall(request).enqueue(callback);
    }
}
