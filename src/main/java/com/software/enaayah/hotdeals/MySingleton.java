/*
 * Lazily creates one process-wide Volley queue that every screen submits requests to, optionally
 * redirecting all of them to another server.
 */
package com.software.enaayah.hotdeals;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

// Holds the app's one Volley request queue
public class MySingleton {

    private static MySingleton mInstance;
    private RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The system property hotdeals.server (like http://127.0.0.1:8080) sends every request to that server instead
        final String server = System.getProperty("hotdeals.server");
        HurlStack.UrlRewriter urlRewriter = server == null ? null : new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The regex strips scheme and host, so a path such as /Service.svc/Get_Cities,
                // query included, is appended to the server value unchanged.
                return server + originalUrl.replaceFirst("^[a-z]+://[^/]+", "");
            }
        };
        // The application context keeps the queue from holding the first calling activity; the
        // property is read only here, so later changes apply only to a new instance.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(urlRewriter));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
