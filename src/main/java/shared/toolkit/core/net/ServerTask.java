/*
 * Posts form-encoded parameters over HTTP on a background thread and reports start, progress, the
 * classified answer and the end to a listener on the UI thread. The constructor fixes the request;
 * setTimeout and setListener must be called before execute, since onPreExecute and doInBackground
 * read those fields. doInBackground builds the URL, optionally moved to another server by a system
 * property, writes the encoded body, sorts the response code into a ServerResponse status and
 * reads the body while publishing progress. The listener is optional: with none set, the request
 * still runs and its result is dropped.
 */
package shared.toolkit.core.net;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import shared.toolkit.core.model.NameValue;

/**
 * The Class ServerTask. Sends params form-encoded in UTF-8 off the UI thread and hands the answer
 * to its listener on the UI thread: onStart, then onResponse and onFinish.
 */
public class ServerTask extends AsyncTask<Void, Long, ServerResponse> {

    /**
     * System property that, when given (e.g. http://127.0.0.1:8080), replaces the scheme, host and
     * port of every task's URL.
     */
    public static final String SERVER_PROPERTY = "servertask.server";

    /**
     * Held only so that isActive can tell whether the starting screen is still alive.
     */
    private final Activity activity;
    private final RequestMethod method;
    private final String url;
    private final List<NameValue> params;
    private final String userAgent;
    private final List<NameValue> headers;
    /**
     * Defaults to 30 seconds, applied separately to connecting and to reading.
     */
    private int timeoutSeconds = 30;
    /**
     * Not final and may be left null; every callback checks it before use.
     */
    private ServerTaskListener listener;

    /**
     * @param headers extra request headers, or null for none
     */
    public ServerTask(Activity activity, RequestMethod method, String url, List<NameValue> params,
            String userAgent, List<NameValue> headers) {
        this.activity = activity;
        this.method = method;
        this.url = url;
        this.params = params;
        this.userAgent = userAgent;
        this.headers = headers;
    }

    /** Connect and read timeout, in seconds. */
    public void setTimeout(int seconds) {
        // Stored in seconds and multiplied by 1000 when the connection is set up, so 15 becomes
        // 15000 ms for each timeout.
        timeoutSeconds = seconds;
    }

    public void setListener(ServerTaskListener listener) {
        this.listener = listener;
    }

    /** False once the activity that started the task is finishing or destroyed. */
    public boolean isActive() {
        // A caller can check this before touching the activity's views once the answer arrives.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so onStart always comes before any
        // onProgress or onResponse.
        if (listener != null) listener.onStart();
    }

    @Override
    protected ServerResponse doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Read at send time, so setting or clearing the property affects every task that has
            // not yet reached this line.
            String server = System.getProperty(SERVER_PROPERTY);
            // Keeps the path and query from getFile and swaps in the property's scheme, host and
            // port; a malformed url or property throws MalformedURLException, an IOException, and
            // ends as NO_CONNECTION.
            URL target = TextUtils.isEmpty(server) ? new URL(url) : new URL(server + new URL(url).getFile());
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod(method.method);
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            // Set before the extra headers, so a header named User-Agent in headers replaces this
            // value.
            connection.setRequestProperty("User-Agent", userAgent);
            if (headers != null) {
                // setRequestProperty replaces an earlier value with the same name, so a later
                // duplicate in the list wins.
                for (NameValue header : headers) connection.setRequestProperty(header.name, header.value);
            }
            // Set after the extra headers, so the form content type always wins over any
            // Content-Type header passed in.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Enables the request body; the body is written before the response is read, because
            // asking for the response code completes the request.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // try-with-resources closes the stream, which ends the body before getResponseCode
                // sends the request on.
                out.write(encode(params).getBytes("UTF-8"));
            }
            // Blocks until the status line arrives, within the read timeout; a timeout or refused
            // connection throws IOException and becomes NO_CONNECTION.
            int code = connection.getResponseCode();
            // Only 2xx counts as OK; 301 or 404 both become SERVER_ERROR.
            ServerResponse.Status status = (code >= 200 && code < 300)
                    ? ServerResponse.Status.OK : ServerResponse.Status.SERVER_ERROR;
            // Codes below 400, including 3xx, are read from the input stream, and 4xx or 5xx from
            // the error stream, which can be null when the server sent no body.
            InputStream in = (code < 400) ? connection.getInputStream() : connection.getErrorStream();
            // The body is read here, before the finally block disconnects, because the return
            // expression is evaluated first.
            return new ServerResponse(status, (in == null) ? null : read(in, connection.getContentLength()));
        } catch (IOException e) {
            // Any I/O failure, even one while reading the body of an answer that did arrive, is
            // reported as no connection with no body.
            return new ServerResponse(ServerResponse.Status.NO_CONNECTION, null);
        } finally {
            // Runs after the body has been read, or after a failure, and is skipped when the URL
            // step threw before a connection existed.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Joins each name and value with '=' and the pairs with '&', URL-encoding both sides as UTF-8;
     * pairs (ced, "1 2") and (n, "á") give "ced=1+2&n=%C3%A1", and an empty list gives an empty
     * body.
     */
    private static String encode(List<NameValue> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValue param : params) {
            // A separator goes in only once the form already holds a pair, so no '&' comes first
            // or last.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.value, "UTF-8"));
        }
        return form.toString();
    }

    /** Reads the whole body as UTF-8, reporting progress against total (-1 when unknown). */
    private String read(InputStream in, long total) throws IOException {
        // Closing through try-with-resources releases the response stream even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Reads in 8192-byte chunks until end of stream, so a body of 20000 bytes takes three
            // reads of 8192, 8192 and 3616.
            while ((count = input.read(buffer)) != -1) {
                body.write(buffer, 0, count);
                // Reports the bytes read so far, not the size of this chunk; after the second read
                // above, completed is 16384 against total.
                publishProgress((long) body.size(), total);
            }
            // The whole body is held in memory and decoded only at the end, so a multibyte
            // character split across two chunks still decodes correctly.
            return body.toString("UTF-8");
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // values[0] is bytes read so far and values[1] the Content-Length, or -1 when the server
        // did not send one.
        if (listener != null) listener.onProgress(values[0], values[1]);
    }

    @Override
    protected void onPostExecute(ServerResponse response) {
        if (listener != null) {
            // onResponse always comes before onFinish, and both run only when a listener is set.
            listener.onResponse(response.status, response.body);
            listener.onFinish();
        }
    }
}
