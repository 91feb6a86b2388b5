/*
 * Checked exception that KeyClient uses to report setup, HTTP, header and response-format
 * failures, either with a message or wrapping the cause.
 */
package ru.torteza.keyclient;

public class KeyClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public KeyClientException(Throwable cause) {
        super(cause);
    }

    public KeyClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public KeyClientException(String message) {
        super(message);
    }

    public KeyClientException() {
    }
}
