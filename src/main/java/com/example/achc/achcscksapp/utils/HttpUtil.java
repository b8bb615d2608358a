/*
 * Volley helpers: a process-wide request queue created on first use, and a StringRequest that
 * sends a parameter map as a form-encoded body. Callers build a FormRequest and add it to the
 * shared queue, and their listeners receive the raw response text.
 */
package com.example.achc.achcscksapp.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * Created on the first call and then kept for the life of the process; access goes through the
     * synchronized getter.
     */
    private static RequestQueue requestQueue;

    /** The app's one request queue: its dispatcher threads start once, not on each tap. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built from the application context, not the caller's activity, so the static queue
            // does not hold a finished screen.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /** A request that sends the params as its form body, so that no password stands in the URL. */
    public static class FormRequest extends StringRequest {
        private final Map<String, Object> params;

        public FormRequest(int method, String url, Map<String, Object> params,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            // Kept by reference; getParams reads it when Volley builds the body.
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> form = new HashMap<String, String>();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Volley's form body takes strings only, so every value goes through
                // String.valueOf; a null value becomes the text null.
                form.put(e.getKey(), String.valueOf(e.getValue()));
            }
            return form;
        }
    }
}
