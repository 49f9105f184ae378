/*
 * Unchecked exception whose message-taking constructors prefix the caller's text with a fixed base
 * sentence.
 */
package com.tomtom.online.sdk.utils.exceptions;

import com.google.common.base.Joiner;

public class MalformedDataException extends RuntimeException {
    /**
     * Joined to the description with one space, so "bad id" becomes "Provided data is malformed.
     * bad id".
     */
    private static final String BASE_EXCEPTION_MESSAGE = "Provided data is malformed.";

    /**
     * No message is set here, so the base sentence is not added.
     */
    public MalformedDataException() {
    }

    public MalformedDataException(String message, Throwable cause) {
        super(formatExceptionMessage(message), cause);
    }

    public MalformedDataException(String message) {
        super(formatExceptionMessage(message));
    }

    /**
     * The base sentence is not added here either.
     */
    public MalformedDataException(Throwable cause) {
        super(cause);
    }

    /**
     * A null description makes the Joiner throw NullPointerException.
     */
    private static String formatExceptionMessage(String description) {
        return Joiner.on(" ")
                .join(BASE_EXCEPTION_MESSAGE, description);
    }
}
