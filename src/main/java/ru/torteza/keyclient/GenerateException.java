/*
 * Checked exception that only wraps a cause, with no message of its own.
 */
package ru.torteza.keyclient;

public class GenerateException extends Exception {
    private static final long serialVersionUID = 1L;

    public GenerateException(Throwable cause) {
        super(cause);
    }
}
