/*
 * Runs GET and POST requests on a shared thread pool. send creates an AdResponse carrying the
 * request id; open connects and checks the status; the body is read as UTF-8 and passed to the
 * ResponseHandler. Any exception along the way becomes the response's error. The callback then
 * runs on the main looper: onSuccess when no error was set and onFailure otherwise.
 */
package com.tormevex.sdk.ad.net;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and calls back on it. The system property
 * {@code tormevex.server} (such as http://127.0.0.1:8080), when set, takes the place of the scheme
 * and host of every URL.
 */
public final class HttpClient {

    public static final String SERVER_PROPERTY = "tormevex.server";
    private static final int TIMEOUT = 8000;
    /**
     * A cached pool starts threads as needed and reuses idle ones, so parallel requests don't wait
     * on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpClient() {
    }

    public static void post(String url, StringEntity entity, Header[] headers, int requestId,
                            AdResponse.ResponseHandler handler, AdResponse.ResponseCallback callback) {
        send("POST", url, entity, headers, requestId, handler, callback);
    }

    public static void get(String url, Header[] headers, int requestId,
                           AdResponse.ResponseHandler handler, AdResponse.ResponseCallback callback) {
        send("GET", url, null, headers, requestId, handler, callback);
    }

    /**
     * The URL as it is sent: scheme and host replaced by the tormevex.server setting, if set.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // With the property unset, URLs are sent unchanged.
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Opens a connection to the resolved URL; a status other than 2xx throws.
     */
    public static HttpURLConnection open(String method, String url, StringEntity entity, Header[] headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(method);
        if (headers != null) {
            for (Header header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
        }
        // A body switches on output and sets a JSON content type. This is set after the passed
        // headers, so it overrides any Content-Type among them.
        if (entity != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
        }
        // getResponseCode sends the request and waits for the status line; any status outside
        // 200–299 disconnects and throws.
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + status);
        }
        return connection;
    }

    private static void send(final String method, final String url, final StringEntity entity, final Header[] headers,
                             final int requestId, final AdResponse.ResponseHandler handler,
                             final AdResponse.ResponseCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final AdResponse response = new AdResponse(requestId);
                try {
                    HttpURLConnection connection = open(method, url, entity, headers);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reading stops at end of stream, where read returns -1. read returns 0 only
                    // for an empty buffer, and this 4096-byte one never is.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    connection.disconnect();
                    // The handler runs on the worker thread, so parsing stays off the main thread;
                    // exceptions it throws are caught below like network ones.
                    response.data = handler == null ? null : handler.handle(body.toString("UTF-8"));
                } catch (Exception e) {
                    // The error text joins the exception's simple class name and message, such as
                    // "IOException: HTTP 404".
                    response.error = new AdResponse.ErrorInfo(e.getClass().getSimpleName() + ": " + e.getMessage());
                }
                // With no callback, the response is built and then dropped.
                if (callback == null) {
                    return;
                }
                // Posting to the main looper lets callbacks touch views; both callbacks receive
                // the whole AdResponse, not just its data.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.error == null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response);
                        }
                    }
                });
            }
        });
    }
}
