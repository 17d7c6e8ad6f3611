/*
 * Keeps one Volley RequestQueue per process. The first getInstance call builds it from the
 * application context's cache directory and starts it, and every later call returns that same
 * queue whatever context is passed. Each queued request goes to the nested Network, which opens an
 * HttpURLConnection, reads the whole body into memory and turns the outcome into a NetworkResponse
 * or a Volley error.
 */
package kr.valtalio.focusmsmalib;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * One Volley request queue for the library, built on the application context: a disk cache in
 * cacheDir/volley, as Volley.newRequestQueue builds it. Its network is a plain HttpURLConnection
 * GET, since Volley's own stacks refer to the Apache HttpClient, which this host's class path
 * does not have.
 */
public class VolleySingleton {

    /**
     * Assigned once, by the first getInstance call, under the class lock.
     */
    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new UrlNetwork());
        // start() launches the queue's cache and network dispatcher threads; requests added to a
        // queue that was never started would never run.
        requestQueue.start();
    }

    /**
     * Synchronized so two threads making the first call at once cannot build two queues with two
     * sets of dispatcher threads.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /** Runs a GET request; an answer outside 2xx is a ServerError, no answer a NoConnectionError. */
    private static class UrlNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = SystemClock.elapsedRealtime();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // Only the URL and the timeout are taken from the request. The two limits are
                // separate, and the read limit applies to each read, so one request can take
                // longer than getTimeoutMs in total.
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                // getResponseCode sends the request and waits for the status line; a timeout or
                // refused connection throws here.
                int status = connection.getResponseCode();
                // For statuses of 400 and up the body comes from the error stream, which can be
                // null when there is no body.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies 4096 bytes at a time until end of stream; a null stream skips the loop,
                // so a 404 with no body yields an empty byte array.
                for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // Reported as never not-modified, with no headers, and with network time measured
                // from the elapsedRealtime taken at the start.
                NetworkResponse response = new NetworkResponse(status, body.toByteArray(), false,
                        SystemClock.elapsedRealtime() - start, new ArrayList<Header>());
                // Any status outside 200–299 (for example 404 or 500) becomes a ServerError that
                // carries the full response, so error listeners can still read the status and
                // body.
                if (status < 200 || status > 299) throw new ServerError(response);
                return response;
            } catch (SocketTimeoutException e) {
                throw new TimeoutError();
            } catch (IOException e) {
                // Every other I/O failure lands here, including a malformed URL and a stream that
                // fails mid-read.
                throw new NoConnectionError(e);
            } finally {
                // Runs on success and on every error path, so the connection is always released.
                if (connection != null) connection.disconnect();
            }
        }
    }
}
