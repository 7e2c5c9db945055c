package com.weltavio.exceptions;

/**
 * Thrown when an argument that must be given is null; the message names the argument.
 */
public class NullArgumentException extends IllegalArgumentException {
    public NullArgumentException(final String argumentName) {
        super("Argument '" + argumentName + "' must not be null");
    }

    public static void test(final Object value, final String argumentName) {
        if (value == null) {
            throw new NullArgumentException(argumentName);
        }
    }
}
