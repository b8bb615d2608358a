package com.example.achc.achcscksapp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /** The url with the params as its URL-encoded query. */
    public static String getRequestUrl(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        String sep = "?";
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = "&";
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
