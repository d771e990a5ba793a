package com.cytato.commonutils;

/**
 * Argument checks that throw NullPointerException for a null reference and return it otherwise.
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T requireNonNull(T reference) {
        return checkNotNull(reference);
    }
}
