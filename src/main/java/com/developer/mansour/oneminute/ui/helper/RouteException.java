package com.developer.mansour.oneminute.ui.helper;

/**
 * A directions request that gave no route: the server's error message or status, or the
 * connection error.
 */
public class RouteException extends Exception {

    public RouteException(String message) {
        super(message);
    }

    public RouteException(Throwable cause) {
        // The cause's message becomes this exception's message, so getMessage shows the connection
        // error directly.
        super(cause.getMessage(), cause);
    }
}
