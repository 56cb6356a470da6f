/*
 * Sends a GET, or a POST when a body is given, to server_url followed by the path. Each request
 * runs on its own new thread. The status and text come back through the Callback, posted to a
 * Handler on the main looper. get and post both go through request, and read turns the chosen
 * response stream into a string.
 */
package com.ly.videoplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ly.videoplayer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the app's server (the server_url setting). They run on a worker thread; the callback
 * runs on the main thread. An answer other than 200 is a failure.
 */
public class HttpUtils {

    public interface Callback {
        void onSuccess(String body);

        void onFailure(String error);
    }

    public static void get(Context context, String path, Callback callback) {
        request(context, path, null, callback);
    }

    public static void post(Context context, String path, String body, Callback callback) {
        request(context, path, body, callback);
    }

    private static void request(Context context, String path, String body, Callback callback) {
        // The path is appended exactly as given, so any slash between the base URL and the path
        // has to be in one of them.
        String url = context.getString(R.string.server_url) + path;
        // The Handler is bound to the main looper, not to the caller's thread, so results reach
        // the main thread whichever thread called.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Both limits are 10 s. A timeout is an IOException and ends in onFailure.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // A null body means no output is opened and the connection keeps its default GET.
                // Turning output on makes HttpURLConnection send a POST.
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                // Answers other than 200 are read from the error stream, which can be null. read
                // then returns "", so a 404 with no body reports "404 ".
                String text = read(code == 200 ? conn.getInputStream() : conn.getErrorStream());
                main.post(() -> {
                    if (code == 200) {
                        callback.onSuccess(text);
                    } else {
                        callback.onFailure(code + " " + text);
                    }
                });
            } catch (IOException e) {
                // Connection, write and read errors, including a malformed URL, arrive here and
                // are reported with the exception's text.
                main.post(() -> callback.onFailure(e.toString()));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends at the first read that returns 0 or less; -1 marks the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
