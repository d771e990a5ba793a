// Stand-in for the in-house library's org.dxw.error.ExceptionHandler (not available): something
// that takes care of an error (shows it, reports it).
package org.dxw.error;

public interface ExceptionHandler {
    void handleException(Exception e);
}
