// Stand-in for the in-house library's org.dxw.common.ExceptionHandler (not available): something
// that takes care of an error (shows it, reports it).
package org.dxw.common;

public interface ExceptionHandler {
    void handleException(Exception e);
}
