// Stand-in for the in-house library's org.dxw.exception.ExceptionHandler (not available): the
// handler activities, fragments and the app's ErrorHandler implement; usable wherever any other
// org.dxw ExceptionHandler is asked for.
package org.dxw.exception;

public interface ExceptionHandler extends org.dxw.core.ExceptionHandler {
}
