/*
 * Lists the HTTP methods a ServerTask can use; POST is the only one.
 */
package shared.toolkit.core.net;

/**
 * The HTTP method a ServerTask sends its request with.
 */
public enum RequestMethod {
    REQUEST_METHOD_POST("POST");

    /**
     * Package-private, read by ServerTask as the verb it passes to setRequestMethod.
     */
    final String method;

    RequestMethod(String method) {
        this.method = method;
    }
}
