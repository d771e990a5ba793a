package com.cytato.scribble.service;

import com.cytato.scribble.ScribbleView;
import com.cytato.scribble.legacy.LegacyDocManager;

/**
 * Page switching of the new scribble service; pages show as with the legacy service.
 */
public class DocViewManager extends LegacyDocManager {

    public DocViewManager(ScribbleView scribbleView) {
        super(scribbleView);
    }
}
