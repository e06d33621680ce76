/*
 * Callbacks from ServerTask, all on the UI thread: onStart once, onProgress any number of times,
 * then onResponse followed by onFinish.
 */
package shared.toolkit.core.net;

/**
 * Receives a ServerTask's events, all on the UI thread.
 */
public interface ServerTaskListener {

    void onStart();

    void onFinish();

    void onResponse(ServerResponse.Status status, String response);

    void onProgress(long completed, long total);
}
