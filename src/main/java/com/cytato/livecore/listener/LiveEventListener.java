package com.cytato.livecore.listener;

import com.cytato.livecore.model.notify.CompleteResult;

/**
 * Told once when a room operation (join, leave, stop) completes.
 */
public interface LiveEventListener {
    void onComplete(CompleteResult result);
}
