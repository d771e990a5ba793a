// Stand-in for the in-house library's org.dxw.ui.DelegateHost (not available): the fragment a
// FragmentDelegate works for, which handles the delegate's errors.
package org.dxw.ui;

import org.dxw.exception.ExceptionHandler;

public interface DelegateHost extends ExceptionHandler {
}
