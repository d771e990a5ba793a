package com.drasavia.source;

/**
 * {@link Loader} under the name the storage sessions implement.
 */
public interface MediaLoader extends Loader {
}
