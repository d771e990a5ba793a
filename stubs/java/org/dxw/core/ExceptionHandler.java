// Stand-in for the in-house library's org.dxw.core.ExceptionHandler (not available): the handler
// the app delegate hands out, usable wherever a common or error ExceptionHandler is asked for.
package org.dxw.core;

public interface ExceptionHandler extends org.dxw.common.ExceptionHandler, org.dxw.error.ExceptionHandler {
}
