/*
 * Holds what one ServerTask request produced: a status class drawn from the HTTP code, or
 * NO_CONNECTION, together with the body text.
 */
package shared.toolkit.core.net;

/**
 * The Class ServerResponse. What a ServerTask got back: its status and the body, null when the
 * server could not be reached.
 */
public class ServerResponse {

    public enum Status {
        /** The server answered with a 2xx code. */
        OK,
        /** The server answered with another code. */
        SERVER_ERROR,
        /** The server could not be reached or the connection failed. */
        NO_CONNECTION
    }

    public final Status status;

    /**
     * Null when there was no connection, and also when the server answered but sent no readable
     * stream; otherwise the whole body decoded as UTF-8.
     */
    public final String body;

    public ServerResponse(Status status, String body) {
        this.status = status;
        this.body = body;
    }
}
